package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.a.a.e_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.CarSeriesByFactoryResp;

import java.util.List;

/**
 * Row of one series from a factory. The price is shown exactly as received, with no fallback for
 * empty values.
 */
public class CarSeriesByFactoryAdapter extends b_2<CarSeriesByFactoryResp.CarSeries, c_2> {

    public CarSeriesByFactoryAdapter(List<CarSeriesByFactoryResp.CarSeries> datas) {
        super(R.layout.item_brand_desc, datas);
    }

    @Override
    protected void a(c_2 holder, CarSeriesByFactoryResp.CarSeries item) {
        holder.a(R.id.brand_name, item.getTypename())
                .a(R.id.price, item.getPrice());
        ImageView imageView = (ImageView) holder.b(R.id.car_img);
        // The picture loads into the row's ImageView with the same placeholder drawable as the
        // related-series rows.
        e_2.b(imageView.getContext()).a(item.getPicurl())
                .a(R.drawable.ic_default_210_160)
                .a(imageView);
    }
}
