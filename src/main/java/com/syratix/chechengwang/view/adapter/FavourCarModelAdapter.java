/*
 * Lists favourite car models on top of BaseHistoryAdapter. Each row shows a Glide thumbnail, the
 * model name, the brand, a price formatted by AppUtil.formatMoney and a selection checkbox.
 * Tapping a row opens CarModelActivity with the model id through startForResult.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.fragment.FavourFragment;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class FavourCarModelAdapter extends BaseHistoryAdapter<UserModelFavour> {

    public FavourCarModelAdapter(FavourFragment fragment, List<UserModelFavour> data) {
        super(fragment, R.layout.item_history_car_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserModelFavour item) {
        ImageView iv = helper.getView(R.id.iv);

        Glide.with(mContext)
                .load(item.getThumb())
                .placeholder(R.drawable.ic_default_160_120)
                .into(iv);

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_brand_name, item.getBrand());
        // The raw price goes through AppUtil.formatMoney before display, not straight to the view.
        helper.setText(R.id.tv_price, AppUtil.formatMoney(item.getPrice()));

        // The checkbox state comes from the bean's selected flag, not from the view.
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, CarModelActivity.class);
        // The numeric id is sent as a String under "id".
        intent.putExtra("id", String.valueOf(getItem(position).getId()));
        startForResult(intent);
    }
}
