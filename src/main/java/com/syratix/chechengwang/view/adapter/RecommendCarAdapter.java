/*
 * Binds a dealer's recommended cars: a combined type and car name, the promotion price, the
 * factory price struck through, and a Glide picture with a placeholder.
 */
package com.syratix.chechengwang.view.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.AgencyDetailResp;
import com.syratix.commonlib.utils.AppUtil;

import java.util.List;

public class RecommendCarAdapter extends BaseQuickAdapter<AgencyDetailResp.RecommendCar, BaseViewHolder> {


    public RecommendCarAdapter(List<AgencyDetailResp.RecommendCar> data) {
        super(R.layout.item_recommend_car, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyDetailResp.RecommendCar item) {
        TextView tvPrice=helper.getView(R.id.price);
        // setFlags replaces all paint flags, so this keeps anti-aliasing while adding
        // strike-through to the factory price.
        tvPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);

        // "%s %s" puts the type name before the car name. Both prices pass through
        // AppUtil.formatMoney before display.
        helper.setText(R.id.car_name, String.format("%s %s",item.getTypename(),item.getCarname())).
                setText(R.id.promotion_price, AppUtil.formatMoney(item.getShowprice())).
                setText(R.id.price, AppUtil.formatMoney(item.getFacprice()));


        ImageView img=helper.getView(R.id.car_img);
        Glide.with(img.getContext()).load(item.getPicurl()).placeholder(R.drawable.ic_default_210_160).into(img);
    }
}
