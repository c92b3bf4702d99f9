/*
 * Binds each CarImage's small picture into a row image with Glide, showing the same default
 * drawable while loading and on failure.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarImage;

import java.util.List;

public class CarImageAdapter extends BaseQuickAdapter<CarImage, BaseViewHolder> {


    public CarImageAdapter(List<CarImage> data) {
        super(R.layout.item_car_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarImage item) {
        ImageView imageView = helper.getView(R.id.car_img);
        // Glide.with is given the view's context, which ties the request to the lifecycle of that
        // context.
        Glide.with(imageView.getContext()).load(item.getSmallpic()).placeholder(R.drawable.ic_default_210_160).error(R.drawable.ic_default_210_160).into(imageView);
    }
}
