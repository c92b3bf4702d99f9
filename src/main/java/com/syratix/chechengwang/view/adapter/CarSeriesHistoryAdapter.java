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

/**
 * History rows for car series; tapping one opens CarSeriesActivity.
 */
public class CarSeriesHistoryAdapter extends BaseHistoryAdapter<UserSeriesHistory> {

        public CarSeriesHistoryAdapter(List<UserSeriesHistory> data) {
        super(R.layout.item_history_car_series, data);
    }

    @Override
    protected void a(BaseViewHolder helper, UserSeriesHistory item) {
        ImageView iv = helper.b(R.id.iv);
        Glide.b(b_3).a(item.getThumb()).a(R.drawable.ic_default_160_120).a(iv);
        // The name view is filled from getTitle, not from a name field.
        helper.a(R.id.tv_name, item.getTitle());
        helper.a(R.id.tv_price, AppUtil.formatMoney(item.getPrice()));
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(b_3, CarSeriesActivity.class);
        UserSeriesHistory item = b(position);
        // The id is sent as a string under "id", e.g. 7 becomes "7", as in the other history
        // adapters.
        intent.putExtra("id", String.valueOf(item.getId()));
        b_3.startActivity(intent);
    }

}
