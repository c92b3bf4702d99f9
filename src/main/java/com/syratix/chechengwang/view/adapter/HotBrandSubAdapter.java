/*
 * Fills the hot brand grid inside the home feed's brand row with each brand's name and logo.
 * picUrl holds either a web address or a number, and Glide is handed a String or an int
 * accordingly.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public class HotBrandSubAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {
    public HotBrandSubAdapter(List<Brand> data) {
        super(R.layout.item_home_hot_brand_subitem, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Brand item) {
        holder.setText(R.id.brand_name, item.getName());
        ImageView imageView = holder.getView(R.id.brand_img);
        String picUrl = item.getPicUrl();
        // A null or empty picUrl loads nothing, so the ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(picUrl)) {
            // This prefix test also accepts https addresses.
            if (picUrl.startsWith("http")) {
                Glide.with(imageView.getContext()).load(item.getPicUrl()).into(imageView);
            } else {
                // a non-URL value is a local drawable resource id
                Glide.with(imageView.getContext()).load(Integer.parseInt(item.getPicUrl())).into(imageView);
            }
        }
    }
}
