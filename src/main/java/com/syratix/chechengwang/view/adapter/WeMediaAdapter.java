/*
 * Binds article items to rows with title, add time, read count and a thumbnail, and the title
 * colour shows whether the item has been read.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WeMedia;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.cache.image.options.ImageOptions;

import java.util.List;

public class WeMediaAdapter extends BaseQuickAdapter<WeMedia, BaseViewHolder> {

    public WeMediaAdapter(List<WeMedia> data) {
        super(R.layout.item_we_media, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeMedia item) {
        // The click count is followed by a fixed reader suffix, so a count of 120 is shown as
        // "120人阅读".
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.date, item.getAddtime())
                .setText(R.id.view_count, item.getClick() + "人阅读");
        ImageView imageView = helper.getView(R.id.iv);
        ImageOptions options = new ImageOptions();
        // The 210x160 default drawable is handed to the loader for the thumbnail through a new
        // options object on each bind.
        options.defaultImageRes = R.drawable.ic_default_210_160;
        ImageLoader.getInstance().displayImage(imageView, item.getThumb(),options);
        TextView titleView = helper.getView(R.id.title);
        // Both branches set a colour because rows are recycled. If only the read colour were set,
        // a reused row would stay grey when it shows an unread item.
        if (item.isHaveRead()){
            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(),R.color.text_light_888888));
        }else {
            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(),R.color.text_black));
        }
    }
}
