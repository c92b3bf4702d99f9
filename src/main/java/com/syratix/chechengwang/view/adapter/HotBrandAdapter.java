package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.a.a.e_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class HotBrandAdapter extends b_2<Brand, c_2> {

    public HotBrandAdapter(int layoutResId, List<Brand> data) {
        super(layoutResId, data);
    }

    public HotBrandAdapter(List<Brand> data) {
        super(R.layout.item_hot_brand, data);
    }

    @Override
    protected void a(c_2 holder, Brand item) {
        holder.a(R.id.brand_name, item.getName());
        ImageView imageView = holder.b(R.id.brand_img);
        // The picture value is passed as is. Unlike the home sub-list, numeric resource ids and
        // empty values get no special handling.
        e_2.b(imageView.getContext()).a(item.getPicUrl()).a(imageView);
    }
}
