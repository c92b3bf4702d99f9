/*
 * Binds each CarType to a CheckBox row, showing its name and checked state and marking entries
 * whose sale state is 1 with a grey text suffix.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.Html;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarType;

import java.util.List;

public class CarTypeAdapter extends BaseQuickAdapter<CarType, BaseViewHolder> {

    public CarTypeAdapter(List<CarType> data) {
        super(R.layout.item_car_type, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarType item) {
        CheckBox carType = holder.getView(R.id.car_type);
        // Only sale state 1 gets the HTML suffix; every other value shows the plain name, so a
        // recycled row never keeps an earlier suffix.
        if (item.getSaleState() == 1) {
            carType.setText(Html.fromHtml(item.getName() + "<font color='#999999'>(停售)</font>"));
        } else {
            carType.setText(item.getName());
        }
        carType.setChecked(item.isChecked());
    }
}
