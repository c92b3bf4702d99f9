/*
 * Lists word-of-mouth entries the user viewed as text-only rows of title, view count and input
 * time, plus the shared edit-mode CheckBox. A tap opens WordOfMouthDetailActivity with the entry
 * id as a String under PARAM_WOM_ID.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserWordOfMouthHistory;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;

import java.util.List;

public class WordOfMouthHistoryAdapter extends BaseHistoryAdapter<UserWordOfMouthHistory> {

    public WordOfMouthHistoryAdapter(List<UserWordOfMouthHistory> data) {
        super(R.layout.item_history_wom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserWordOfMouthHistory item) {
        ImageView iv = helper.getView(R.id.iv);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_view, item.getViewTimes());
        helper.setText(R.id.tv_time, item.getInputTime());
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        UserWordOfMouthHistory item = getItem(position);
        Intent intent = new Intent(mContext, WordOfMouthDetailActivity.class);
        // This screen reads the key PARAM_WOM_ID, not the id key the other history adapters send.
        intent.putExtra("PARAM_WOM_ID", String.valueOf(item.getId()));
        mContext.startActivity(intent);
    }

}
