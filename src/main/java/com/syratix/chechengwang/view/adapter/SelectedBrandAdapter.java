/*
 * Lists the selected search conditions as chips, each showing the text from its showMsg. Any type
 * that implements CarConditionSelectedInterface can appear in the same list.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarConditionSelectedInterface;

import java.util.List;

public class SelectedBrandAdapter extends BaseQuickAdapter<CarConditionSelectedInterface, BaseViewHolder> {
    public SelectedBrandAdapter(List<CarConditionSelectedInterface> data) {
        super(R.layout.item_selected_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarConditionSelectedInterface item) {
        helper.setText(R.id.brand_name, item.showMsg());
    }
}
