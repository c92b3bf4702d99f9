/*
 * Binds related series (Brand items) into rows of name, price and picture, with an arrow icon that
 * the caller switches on for the whole list. Pictures go through the app's ImageLoader with one
 * shared ImageOptions that sets a default image.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.cache.image.options.ImageOptions;
import com.syratix.chechengwang.cache.image.ImageLoader;

import java.util.List;

public class RelatedCarSeriesAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

    /**
     * Built once per adapter and reused for every row, so each load falls back to the same default
     * drawable.
     */
    private ImageOptions imageOptions;
    /**
     * Fixed at construction and applied to every row, so the arrow is either shown for all rows or
     * hidden for all rows.
     */
    private boolean showArrow;

    public RelatedCarSeriesAdapter(List<Brand> datas) {
        this(datas, false);
    }

    public RelatedCarSeriesAdapter(List<Brand> datas, boolean showArrow) {
        super(R.layout.item_realted_car_series, datas);
        imageOptions = new ImageOptions();
        imageOptions.defaultImageRes = R.drawable.ic_default_210_160;
        this.showArrow = showArrow;
    }

    @Override
    protected void convert(BaseViewHolder holder, Brand item) {
        // An empty or null price shows "暂无报价" (no quote yet) instead of a blank.
        String price = TextUtils.isEmpty(item.getPrice()) ? "暂无报价" : item.getPrice();
        holder.setText(R.id.brand_name, item.getName())
                .setText(R.id.price, price);
        ImageView imageView = (ImageView) holder.getView(R.id.car_img);
        ImageLoader.getInstance().displayImage(imageView, item.getPicUrl(), imageOptions);

        // Visibility is set on every bind, including GONE, so a recycled row never keeps a stale
        // state.
        ImageView ivArrow = (ImageView) holder.getView(R.id.iv_arrow);
        if (showArrow){
            ivArrow.setVisibility(View.VISIBLE);
        }else {
            ivArrow.setVisibility(View.GONE);
        }
    }
}
