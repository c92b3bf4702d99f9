/*
 * Shows each HomeTabInfo as a CheckBox row with its name and checked state, reusing the car-type
 * item layout.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.HomeTabInfo;

import java.util.List;

public class HomeTabAdapter extends BaseQuickAdapter<HomeTabInfo,BaseViewHolder> {
    public HomeTabAdapter(List<HomeTabInfo> data) {
        super(R.layout.item_car_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTabInfo item) {
        CheckBox carType = helper.getView(R.id.car_type);
        // Both checked state and text are set on every bind so a recycled row never keeps an
        // earlier tab's state.
        carType.setChecked(item.isChecked());
        carType.setText(item.getName());
    }
}
