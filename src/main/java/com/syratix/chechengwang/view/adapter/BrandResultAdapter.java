/*
 * Fills each brand row of a find-car result list with the name, price and picture. It registers
 * car_series for child clicks, so the host can react when that part of a row is tapped.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class BrandResultAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {
    public BrandResultAdapter(List<Brand> data) {
        super(R.layout.item_find_car_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Brand item) {

        helper.setText(R.id.brand_name, item.getName())
                .setText(R.id.price, item.getPrice())
                .addOnClickListener(R.id.car_series);

        ImageView carImg = helper.getView(R.id.car_img);

        // Glide is tied to the image view's own context. The default image is shown while loading
        // and also when loading fails.
        Glide.with(carImg.getContext())
                .load(item.getPicUrl())
                .placeholder(R.drawable.ic_default_160_120)
                .error(R.drawable.ic_default_160_120)
                .into(carImg);
    }
}
