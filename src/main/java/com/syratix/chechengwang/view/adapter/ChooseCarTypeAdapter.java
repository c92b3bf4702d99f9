/*
 * Lists Car entries as rows of name, factory price and a description made of driving mode and
 * gearbox.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Car;

import java.util.List;

public class ChooseCarTypeAdapter extends BaseQuickAdapter<Car, BaseViewHolder> {

    public ChooseCarTypeAdapter(List<Car> datas) {
        super(R.layout.item_choose_car_type, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, Car item) {
        // The price is wrapped as a yuan amount in units of ten thousand, so a factory price
        // "12.98" shows as "¥12.98万". The description joins mode and gearbox with one space.
        holder.setText(R.id.car_type_name, item.getCarName())
                .setText(R.id.price, String.format("¥%s万", item.getFactoryPrice()))
                .setText(R.id.desc, String.format("%s %s", item.getDrivingMode(), item.getGearbox()));
    }
}
