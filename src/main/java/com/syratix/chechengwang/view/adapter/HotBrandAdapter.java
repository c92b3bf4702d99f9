/*
 * Binds each Brand to a row showing its name and a logo that Glide loads from the brand's picture
 * URL. The one-argument constructor uses item_hot_brand; the other lets the caller pick any layout
 * that has brand_name and brand_img views.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class HotBrandAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

    public HotBrandAdapter(int layoutResId, List<Brand> data) {
        super(layoutResId, data);
    }

    public HotBrandAdapter(List<Brand> data) {
        super(R.layout.item_hot_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Brand item) {
        holder.setText(R.id.brand_name, item.getName());
        ImageView imageView = holder.getView(R.id.brand_img);
        Glide.with(imageView.getContext()).load(item.getPicUrl()).into(imageView);
    }
}
