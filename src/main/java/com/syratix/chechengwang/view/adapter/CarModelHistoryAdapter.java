/*
 * Lists car models the user viewed, each with thumbnail, name, brand, formatted price and the
 * shared edit-mode CheckBox. Tapping a row through onItemClick opens CarModelActivity for that
 * model, passing its id as a String extra named id.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserModelHistory;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class CarModelHistoryAdapter extends BaseHistoryAdapter<UserModelHistory> {

    public CarModelHistoryAdapter(List<UserModelHistory> data) {
        super(R.layout.item_history_car_model, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserModelHistory item) {
        ImageView iv = helper.getView(R.id.iv);
        // Glide shows the placeholder drawable until the thumbnail arrives.
        Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.ic_default_160_120).into(iv);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_brand_name, item.getBrand());
        helper.setText(R.id.tv_price, AppUtil.formatMoney(item.getPrice()));
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, CarModelActivity.class);
        UserModelHistory item = getItem(position);
        // The numeric id is turned into a String, so the receiving screen reads it as a string
        // extra.
        intent.putExtra("id", String.valueOf(item.getId()));
        mContext.startActivity(intent);
    }
}
