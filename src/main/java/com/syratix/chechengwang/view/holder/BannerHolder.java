/*
 * Serves each page of the ConvenientBanner: createView builds one centre-cropped ImageView and
 * keeps it in a field, and UpdateUI fills that same view, so UpdateUI must follow createView on
 * the same holder.
 */
package com.syratix.chechengwang.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Banner;

/**
 * One page of the home banner: the banner's picture, cropped to fill.
 */
public class BannerHolder implements Holder<Banner> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Banner data) {
        // Glide loads the banner's thumb into the view, showing one default drawable while loading
        // and again if the load fails.
        Glide.with(context).load(data.getThumb())
                .placeholder(R.drawable.ic_default_720_360)
                .error(R.drawable.ic_default_720_360)
                .into(imageView);
    }
}
