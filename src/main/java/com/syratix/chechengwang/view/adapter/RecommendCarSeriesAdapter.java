/*
 * Shows recommended series (Brand items) with picture, name, price and an average evaluation. When
 * no positive evaluation exists, placeholder text appears instead of a score.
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

public class RecommendCarSeriesAdapter extends BaseQuickAdapter<Brand, BaseViewHolder> {

    public RecommendCarSeriesAdapter(List<Brand> datas) {
        super(R.layout.item_recommend_car_series, datas);
    }


    @Override
    protected void convert(BaseViewHolder holder, Brand item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv);
        Glide.with(mContext).load(item.getPicUrl()).into(imageView);
        holder.setText(R.id.tv_name, item.getName());
        // A non-empty value must be numeric, because Float.parseFloat is applied to it. "4.5"
        // shows as "4.5", while "0", "-1" or an empty value show "暂无数据" (no data yet).
        String evaluate = !TextUtils.isEmpty(item.getEvaluateAverage()) && Float.parseFloat(item.getEvaluateAverage()) > 0 ? item.getEvaluateAverage() : "暂无数据";
        holder.setText(R.id.tv_evaluate, "口碑：  " + evaluate);
        holder.setText(R.id.tv_price, item.getPrice());
    }
}
