/*
 * Shows each Brand's name in an item_selected_brand row; the base quick adapter inflates the
 * layout and calls convert once per bound position.
 */
package com.syratix.chechengwang.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class BrandAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

    public BrandAdapter(List<Brand> data) {
        super(R.layout.item_selected_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Brand item) {
        helper.setText(R.id.brand_name,item.getName());
    }


}
