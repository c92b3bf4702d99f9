/*
 * Lists car series the user viewed, showing thumbnail, title and formatted price with the shared
 * edit-mode CheckBox. A tap opens CarSeriesActivity with the series id as a String extra named id.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserSeriesHistory;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class CarSeriesHistoryAdapter extends BaseHistoryAdapter<UserSeriesHistory> {

        public CarSeriesHistoryAdapter(List<UserSeriesHistory> data) {
        super(R.layout.item_history_car_series, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSeriesHistory item) {
        ImageView iv = helper.getView(R.id.iv);
        Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.ic_default_160_120).into(iv);
        // Unlike the car model history row, no brand text is set here.
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_price, AppUtil.formatMoney(item.getPrice()));
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, CarSeriesActivity.class);
        UserSeriesHistory item = getItem(position);
        // The id goes under the same key and in the same String form as in CarModelHistoryAdapter.
        intent.putExtra("id", String.valueOf(item.getId()));
        mContext.startActivity(intent);
    }

}
