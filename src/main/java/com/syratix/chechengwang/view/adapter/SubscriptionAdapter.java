/*
 * Renders each publisher as a row with its name and a head image, which is loaded through the
 * app's ImageLoader singleton.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

import java.util.List;

public class SubscriptionAdapter extends BaseQuickAdapter<WeMediaPublisher, BaseViewHolder> {

    public SubscriptionAdapter(List<WeMediaPublisher> data) {
        super(R.layout.item_subscription, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeMediaPublisher item) {
        helper.setText(R.id.subscription_title, item.getName());
        ImageView imageView = helper.getView(R.id.iv_head);
        // A new options object is made on each bind, and it carries the 100x100 default drawable
        // that the loader is given for this head image.
        ImageOptions options = new ImageOptions();
        options.defaultImageRes = R.drawable.ic_default_100_100;
        ImageLoader.getInstance().displayImage(imageView, item.getPic(),options);
    }
}
