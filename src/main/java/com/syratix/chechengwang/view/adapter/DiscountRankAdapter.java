/*
 * Binds one discount-ranking row. It shows the car name, a picture through the app ImageLoader,
 * the dealer name, an optional sales range and distance, the current and manufacturer prices in 万
 * (ten thousand yuan), and the discount. The manufacturer price is struck through. The calculator,
 * call and ask-lowest-price views are registered for child clicks so the host handles those taps.
 */
package com.syratix.chechengwang.view.adapter;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

import java.util.List;

public class DiscountRankAdapter extends BaseQuickAdapter<DiscountRankResp.DiscountRankItemInfo, BaseViewHolder> {
    public DiscountRankAdapter(List<DiscountRankResp.DiscountRankItemInfo> data) {
        super(R.layout.item_discount_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscountRankResp.DiscountRankItemInfo item) {
        TextView tv_sale_range = helper.getView(R.id.tv_sale_range);
        TextView tv_distance_range = helper.getView(R.id.tv_distance_range);

        // The sales-range label is hidden when its text is null or empty and shown otherwise. Both
        // branches are needed because rows are recycled.
        if (TextUtils.isEmpty(item.getOrderrange())) {
            tv_sale_range.setVisibility(View.GONE);
        } else {
            tv_sale_range.setVisibility(View.VISIBLE);
        }

        // The distance label follows the same rule: it is hidden when the text is null or empty.
        if (TextUtils.isEmpty(item.getJuli())) {
            tv_distance_range.setVisibility(View.GONE);
        } else {
            tv_distance_range.setVisibility(View.VISIBLE);
        }

        // The brand type name and sub-type name are joined with no separator.
        helper.setText(R.id.tv_car_name, item.getCAR_BRAND_TYPE_NAME() + item.getCAR_BRAND_SON_TYPE_NAME());
        // Only the default image resource is set on the options passed to the loader.
        ImageOptions o = new ImageOptions();
        o.defaultImageRes = R.drawable.ic_default_160_120;
        ImageLoader.getInstance().loadImage((ImageView) helper.getView(R.id.iv), item.getPIC_URL(), o);

        helper.setText(R.id.tv_agency_name, item.getShortname());
        helper.setText(R.id.tv_sale_range, item.getOrderrange());
        helper.setText(R.id.tv_distance_range, item.getJuli());
        // Both prices get the 万 suffix, so 12.5 shows as "12.5万".
        helper.setText(R.id.tv_current_price, item.getShow_price() + "万");
        helper.setText(R.id.tv_origin_price, item.getManufacturer_price() + "万");
        // Both discount values go into one line. For example, 2 and "8%" give "降2万 | 降8%".
        helper.setText(R.id.tv_discount_info, String.format("降%s万 | 降%s", item.getDiscount_price(), item.getReducPre()));

        TextView mTvOriginPrice = helper.getView(R.id.tv_origin_price);
        TextPaint tp = mTvOriginPrice.getPaint();
        // The strike-through is added to the paint's flags, keeping anti-aliasing; this runs on
        // every bind, so the original price is always struck through.
        tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // These three registrations route taps on the row's buttons to the host's child-click
        // handler instead of the row click.
        helper.addOnClickListener(R.id.iv_calc);
        helper.addOnClickListener(R.id.call);
        helper.addOnClickListener(R.id.ask_low_price);
    }
}
