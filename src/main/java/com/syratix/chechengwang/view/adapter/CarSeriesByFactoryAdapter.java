/*
 * Binds car series from a by-factory response into rows of type name, price and picture, with
 * Glide loading the picture.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.CarSeriesByFactoryResp;

import java.util.List;

public class CarSeriesByFactoryAdapter extends BaseQuickAdapter<CarSeriesByFactoryResp.CarSeries, BaseViewHolder> {

    public CarSeriesByFactoryAdapter(List<CarSeriesByFactoryResp.CarSeries> datas) {
        super(R.layout.item_brand_desc, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarSeriesByFactoryResp.CarSeries item) {
        holder.setText(R.id.brand_name, item.getTypename())
                .setText(R.id.price, item.getPrice());
        ImageView imageView = (ImageView) holder.getView(R.id.car_img);
        // The placeholder drawable shows while the picture loads, so a recycled row does not show
        // the previous series' image meanwhile.
        Glide.with(imageView.getContext()).load(item.getPicurl())
                .placeholder(R.drawable.ic_default_210_160)
                .into(imageView);
    }
}
