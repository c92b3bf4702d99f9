/*
 * Lists find-car conditions, showing only each condition's value text in a row.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.FindCarConditionWithChild;

import java.util.List;

public class ChooseCarConditionAdapter extends BaseQuickAdapter<FindCarConditionWithChild, BaseViewHolder> {

    public ChooseCarConditionAdapter(List<FindCarConditionWithChild> datas) {
        super(R.layout.item_choose_car_condition, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, FindCarConditionWithChild item) {
        holder.setText(R.id.condition, item.getValue());
    }
}
