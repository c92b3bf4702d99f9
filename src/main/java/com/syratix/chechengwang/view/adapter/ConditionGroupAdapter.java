/*
 * Renders groups of car search conditions in two row types. Type 0 shows a titled GridView of the
 * group's conditions, and type 1 nests a RecyclerView driven by ProfileAdapter. Taps in both go to
 * the ConditionSelectListener given through setListener. Grid taps call that listener directly, so
 * it has to be set before the user can tap a cell.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionWrap;
import com.syratix.chechengwang.view.activity.FindCarMoreConditionActivity;

import java.util.List;

public class ConditionGroupAdapter extends BaseMultiItemQuickAdapter<CarConditionWrap, BaseViewHolder> {
    private FindCarMoreConditionActivity.ConditionSelectListener listener;

    public ConditionGroupAdapter(List<CarConditionWrap> data) {
        super(data);
        // 0: grid of conditions, 1: list of profile rows
        addItemType(0, R.layout.item_condition);
        // The numbers passed to addItemType must match the item types the CarConditionWrap beans
        // report, or convert falls into neither branch.
        addItemType(1, R.layout.item_condition_profile);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarConditionWrap item) {
        if (helper.getItemViewType() == 0) {
            helper.setText(R.id.tv_title, item.getTitle());
            GridView gv = helper.getView(R.id.gv_condition);

            BaseAdapter adapter;
            // The group title picks the grid. "级别" (level) uses the car-type grid adapter in 3
            // columns, "结构" (structure) uses the plain grid in 3 columns, and every other title
            // uses the plain grid in 4 columns.
            if (item.getTitle().equals("级别")) {
                adapter = new ConditionCarTypeGridAdapter(mContext, item.getList());
                gv.setNumColumns(3);
            } else if (item.getTitle().equals("结构")) {
                adapter = new ConditionGridAdapter(mContext, item.getList());
                gv.setNumColumns(3);
            } else {
                adapter = new ConditionGridAdapter(mContext, item.getList());
                gv.setNumColumns(4);
            }

            gv.setAdapter(adapter);
            // The click position indexes the same list the grid adapter was built from, so the
            // tapped cell maps to that entry, which is cast to CarCondition.
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onConditionSelected((CarCondition) item.getList().get(position));
                }
            });
        }

        if (helper.getItemViewType() == 1) {
            RecyclerView profile = helper.getView(R.id.rv_condition);
            // A new layout manager and ProfileAdapter are created on every bind, so the nested
            // list always shows the current item's data and listener.
            profile.setLayoutManager(new LinearLayoutManager(helper.getConvertView().getContext()));
            profile.setAdapter(new ProfileAdapter(item.getList(), listener));
        }
    }

    public void setListener(FindCarMoreConditionActivity.ConditionSelectListener listener) {
        this.listener = listener;
    }
}
