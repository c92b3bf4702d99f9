/*
 * Lists favourite word-of-mouth posts on top of BaseHistoryAdapter. Each row shows the title, view
 * count, input time and a selection checkbox. A tap opens WordOfMouthDetailActivity through
 * startForResult, passing the post id.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserWordOfMouthFavour;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;
import com.syratix.chechengwang.view.fragment.FavourFragment;

import java.util.List;

public class FavourWordOfMouthAdapter extends BaseHistoryAdapter<UserWordOfMouthFavour> {

    public FavourWordOfMouthAdapter(FavourFragment fragment, List<UserWordOfMouthFavour> data) {
        super(fragment, R.layout.item_history_wom, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserWordOfMouthFavour item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_view, item.getViewTimes());
        helper.setText(R.id.tv_time, item.getInputTime());

        // The checkbox follows the bean's selected flag.
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        UserWordOfMouthFavour item = getItem(position);
        Intent intent = new Intent(mContext, WordOfMouthDetailActivity.class);
        // This screen reads the id under "PARAM_WOM_ID" rather than the "id" key the other
        // favourite adapters use; the value is a String.
        intent.putExtra("PARAM_WOM_ID", String.valueOf(item.getId()));
        startForResult(intent);
    }
}
