package com.syratix.chechengwang.view.adapter;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.FindCarConditionWithChild;

import java.util.List;

/**
 * One selectable condition per row, showing only its value text.
 */
public class ChooseCarConditionAdapter extends b_2<FindCarConditionWithChild, c_2> {

    public ChooseCarConditionAdapter(List<FindCarConditionWithChild> datas) {
        super(R.layout.item_choose_car_condition, datas);
    }

    @Override
    protected void a(c_2 holder, FindCarConditionWithChild item) {
        holder.a(R.id.condition, item.getValue());
    }
}
