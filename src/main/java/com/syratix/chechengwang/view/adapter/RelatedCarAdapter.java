/*
 * Binds related car series with a name, a guide price, a picture loaded by the app's ImageLoader
 * and an ask button. The ask button's taps reach the host as child clicks.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.response.AskPriceResp;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

import java.util.List;

public class RelatedCarAdapter extends BaseQuickAdapter<AskPriceResp.RelateCar,BaseViewHolder> {

    private ImageOptions imageOptions=new ImageOptions();
    public RelatedCarAdapter(List<AskPriceResp.RelateCar> data) {
        super(R.layout.item_realted_car_series,data);
        imageOptions.defaultImageRes=R.drawable.ic_default_210_160;
    }


    @Override
    protected void convert(BaseViewHolder helper, AskPriceResp.RelateCar item) {
        helper.setText(R.id.brand_name,item.getName()).
                setText(R.id.price,TextUtils.isEmpty(item.getZhidaoprice())?"暂无报价":item.getZhidaoprice());
        ImageView img=helper.getView(R.id.car_img);
        com.syratix.chechengwang.cache.image.ImageLoader.getInstance().displayImage(img,item.getPicurl(),imageOptions);

        // The ask button is registered as a child click and made visible on every bind, whatever
        // the layout's default is.
        helper.addOnClickListener(R.id.btn_ask);
        Button btn=helper.getView(R.id.btn_ask);
        btn.setVisibility(View.VISIBLE);
    }

}
