/*
 * Base for the history list adapters, whose items must be Checkable. Each subclass binds its row
 * and then calls bindCheckBox, which shows the cb CheckBox only while edit mode is on. Subclasses
 * also supply onItemClick to decide where a tapped row leads.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Checkable;
import com.syratix.chechengwang.view.fragment.FavourFragment;

import java.util.List;

public abstract class BaseHistoryAdapter<T extends Checkable> extends BaseQuickAdapter<T, BaseViewHolder> {
    private boolean editMode = false;
    private FavourFragment fragment;

    public BaseHistoryAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Only this constructor stores a fragment; after the other constructor, startForResult does
     * nothing.
     */
    public BaseHistoryAdapter(FavourFragment fragment, int layoutResId, List<T> data){
        super(layoutResId, data);
        this.fragment = fragment;
    }

    public abstract void onItemClick(int position);

    public void startForResult(Intent intent){
        if(fragment != null){
            // The fragment gets request code 11 back in its onActivityResult.
            fragment.startActivityForResult(intent, 11);
        }
    }

    protected void bindCheckBox(BaseViewHolder helper, boolean isChecked){
        CheckBox cb = helper.getView(R.id.cb);
        if(isEditMode()){
            cb.setVisibility(View.VISIBLE);
        }else {
            cb.setVisibility(View.GONE);
        }
        // The checked state is applied even while the box is hidden, so it is already right when
        // edit mode makes the box visible.
        cb.setChecked(isChecked);
    }

    /**
     * This only stores the flag. Rows already on screen keep their old CheckBox visibility until
     * they are bound again, for example after notifyDataSetChanged.
     */
    public void setEditMode(boolean mode){
        this.editMode = mode;
    }

    public boolean isEditMode(){
        return editMode;
    }

}
