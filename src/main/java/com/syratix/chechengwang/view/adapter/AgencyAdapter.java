package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.AgencyNew;

import java.util.List;

/**
 * Dealer rows with name and address; the row, its call button and its ask-price button report
 * child clicks (ids container, call, ask_low_price).
 */
public class AgencyAdapter extends BaseQuickAdapter<AgencyNew, BaseViewHolder> {

    public AgencyAdapter(List<AgencyNew> data) {
        super(R.layout.item_agency, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyNew item) {
        helper.setText(R.id.agency_name, item.getName())
                .setText(R.id.address, item.getAddress())
                .addOnClickListener(R.id.container)
                .addOnClickListener(R.id.call)
                .addOnClickListener(R.id.ask_low_price);
    }
}
