/*
 * Lists favourite car series on top of BaseHistoryAdapter. Each row shows a Glide thumbnail, the
 * series title, a price formatted by AppUtil.formatMoney and a selection checkbox. Tapping a row
 * opens CarSeriesActivity through startForResult, passing the id.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.fragment.FavourFragment;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class FavourCarSeriesAdapter extends BaseHistoryAdapter<UserSeriesFavour> {

    public FavourCarSeriesAdapter(FavourFragment fragment, List<UserSeriesFavour> data) {
        super(fragment, R.layout.item_history_car_series, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSeriesFavour item) {
        ImageView iv = helper.getView(R.id.iv);

        Glide.with(mContext)
                .load(item.getThumb())
                .placeholder(R.drawable.ic_default_160_120)
                .into(iv);

        helper.setText(R.id.tv_name, item.getTitle());
        // The price is formatted through AppUtil.formatMoney before it is shown.
        helper.setText(R.id.tv_price, AppUtil.formatMoney(item.getPrice()));

        // The checkbox is driven by the bean's selected flag, so recycled rows show the right
        // state.
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, CarSeriesActivity.class);
        // The series id is converted to a String and passed under the "id" key.
        intent.putExtra("id", String.valueOf(getItem(position).getId()));
        startForResult(intent);
    }
}
