/*
 * Binds each Agency row with its name, formatted price and address, and registers child clicks on
 * the ask-price and call buttons so the owner can handle them through the adapter's child-click
 * listener.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class CarModelAgencyAdapter extends BaseQuickAdapter<Agency, BaseViewHolder> {


    public CarModelAgencyAdapter(List<Agency> data) {
        super(R.layout.item_car_model_agency, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Agency item) {
        helper.setText(R.id.agency_name, item.getName())
                .setText(R.id.tv_price, AppUtil.formatMoney(item.getPrice()))
                .setText(R.id.tv_address, item.getAddress())
                .addOnClickListener(R.id.tv_ask_price)
                .addOnClickListener(R.id.tv_call);
    }
}
