/*
 * Fills each brand row of a grouped find-car list with the brand name, price, a highlighted count
 * of matching models and a Glide-loaded picture. Taps on the series and count views go to the
 * adapter's child-click listener.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class BrandGroupAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {
    public BrandGroupAdapter(List<Brand> data) {
        super(R.layout.item_find_car_by_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Brand item) {
        // The count sits inside an HTML font tag, so Html.fromHtml shows it in red within the
        // sentence. For example, 12 gives "共12款车型符合要求" with the 12 coloured.
        String format = "共<font color='#ff2525'>%s</font>款车型符合要求";
        format = String.format(format, item.getNum());

        helper.setText(R.id.brand_name, item.getName())
                .setText(R.id.price, item.getPrice())
                .setText(R.id.count, Html.fromHtml(format))
                .addOnClickListener(R.id.car_series)
                .addOnClickListener(R.id.count);

        ImageView carImg = helper.getView(R.id.car_img);
        // The default image serves as both the placeholder and the error image, so a failed URL
        // still fills the slot.
        Glide.with(carImg.getContext())
                .load(item.getPicUrl())
                .placeholder(R.drawable.ic_default_160_120)
                .error(R.drawable.ic_default_160_120)
                .into(carImg);
    }
}
