/*
 * Lists cars, each with its word-of-mouth count and a checkbox whose label and checked state come
 * from the item.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WOMCar;

import java.util.List;

public class WomCarAdapter extends BaseQuickAdapter<WOMCar, BaseViewHolder> {

    public WomCarAdapter(List<WOMCar> data) {
        super(R.layout.item_wom_car, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WOMCar item) {
        // The count goes into a fixed template, so a koubei_num of 12 is shown as "共12篇口碑".
        helper.setText(R.id.count, String.format("共%s篇口碑", item.getKoubei_num()));
        CheckBox checkBox = helper.getView(R.id.desc);
        checkBox.setText(item.getCar_name());
        // The checked state is set again from the item on every bind, so a recycled checkbox shows
        // the model and not the previous row.
        checkBox.setChecked(item.isChecked());
    }
}
