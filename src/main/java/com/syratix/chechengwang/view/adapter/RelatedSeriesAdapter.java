/*
 * Lists car series related to an article. Each row shows a Glide picture, the name and the price,
 * and the ask button is registered for child clicks so the host handles that tap. convert hands
 * each row to convertSeries.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.ArticleDetailResp;

import java.util.List;

public class RelatedSeriesAdapter extends BaseQuickAdapter<ArticleDetailResp.RelativeCarSeries, BaseViewHolder> {
    public RelatedSeriesAdapter(List<ArticleDetailResp.RelativeCarSeries> data) {
        super(R.layout.item_detail_brand_type, data);
    }

    private void convertSeries(BaseViewHolder helper, ArticleDetailResp.RelativeCarSeries item) {
        ImageView pic = helper.getView(R.id.iv);

        // No placeholder or error image is set, unlike the other Glide rows in these adapters.
        Glide.with(mContext)
                .load(item.getPicurl())
                .into(pic);

        helper.setText(R.id.tv_name, item.getName());
        // The price text comes from getZhidaoprice as given, with no suffix or formatting added.
        helper.setText(R.id.tv_price, item.getZhidaoprice());
        // Taps on btn_ask reach the host's child-click listener rather than the row click.
        helper.addOnClickListener(R.id.btn_ask);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleDetailResp.RelativeCarSeries item) {
        convertSeries(helper, item);
    }
}
