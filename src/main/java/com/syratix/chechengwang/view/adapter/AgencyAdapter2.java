package com.syratix.chechengwang.view.adapter;

import android.widget.CheckBox;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

/**
 * Dealer list rows showing name, address, formatted price and a checkbox.
 */
public class AgencyAdapter2 extends b_2<Agency, c_2> {
    public AgencyAdapter2(List<Agency> data) {
        // 4s店item布局
        super(R.layout.item_new_agency, data);
    }

    @Override
    protected void a(c_2 holder, Agency item) {
        holder.a(R.id.name, item.getName())
                .a(R.id.address, item.getAddress())
                .a(R.id.price, AppUtil.formatMoney(item.getPrice()));
        CheckBox checkBox = holder.b(R.id.check);
        // Checked state is read from the item on every bind, so recycled rows always match their
        // agency.
        checkBox.setChecked(item.isChecked());
    }
}
