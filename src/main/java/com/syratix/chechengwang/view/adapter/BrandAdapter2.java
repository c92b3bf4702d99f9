package com.syratix.chechengwang.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

/**
 * Brand rows of the A-Z brand lists: logo and name, with a check mark on checked brands (only
 * the multiple-choice list checks any).
 */
public class BrandAdapter2 extends BaseQuickAdapter<Brand, BaseViewHolder> {

    public BrandAdapter2(List<Brand> data) {
        super(R.layout.item_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Brand item) {
        helper.setText(R.id.brand_name, item.getName());
        Glide.with(mContext).load(item.getPicUrl())
                .placeholder(R.drawable.ic_default_100_100)
                .error(R.drawable.ic_default_100_100)
                .into((ImageView) helper.getView(R.id.brand_img));
        helper.getView(R.id.is_checked).setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
