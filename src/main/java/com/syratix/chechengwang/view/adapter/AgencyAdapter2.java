/*
 * Binds each Agency to the item_new_agency row. Name and address are shown as given, the price
 * goes through AppUtil.formatMoney, and the row's CheckBox takes the item's checked flag.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class AgencyAdapter2 extends BaseQuickAdapter<Agency, BaseViewHolder> {
    public AgencyAdapter2(List<Agency> data) {
        // 4s店item布局
        super(R.layout.item_new_agency, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Agency item) {
        holder.setText(R.id.name, item.getName())
                .setText(R.id.address, item.getAddress())
                .setText(R.id.price, AppUtil.formatMoney(item.getPrice()));
        // The check state is written on every bind, so a recycled row never keeps the tick of the
        // agency it showed before.
        CheckBox checkBox = holder.getView(R.id.check);
        checkBox.setChecked(item.isChecked());
    }
}
