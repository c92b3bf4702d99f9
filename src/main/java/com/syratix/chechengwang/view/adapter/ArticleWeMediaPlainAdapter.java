/*
 * Binds article rows into the same layout as ArticleWeMediaAdapter, with a thumbnail, title, read
 * count and a read-state title colour. It writes the author name exactly as given, with no
 * fallback label, so an empty name leaves the author slot blank.
 */
package com.syratix.chechengwang.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.NormalItem;

import java.util.List;

public class ArticleWeMediaPlainAdapter extends BaseQuickAdapter<NormalItem, BaseViewHolder> {
    public ArticleWeMediaPlainAdapter(List<NormalItem> data) {
        super(R.layout.item_article_we_media, data);
    }

    private void bindArticle(BaseViewHolder helper, NormalItem item) {
        ImageView iv = helper.getView(R.id.iv);
        TextView title = helper.getView(R.id.tv_title);
        TextView view = helper.getView(R.id.tv_view);
        TextView author = helper.getView(R.id.tv_author);

        Glide.with(mContext)
                .load(item.getThumb())
                .placeholder(R.drawable.ic_default_160_120)
                .into(iv);


        title.setText(item.getTitle());
        // The count is joined to the "people read" suffix, so 120 becomes "120人阅读".
        view.setText(item.getViewTimes() + "人阅读");
        // No empty-name check is made here, unlike the sibling adapter.
        author.setText(item.getAuthorName());

        // The colour is set in both branches so that a recycled row which last showed a read item
        // is reset.
        if (item.isHaveRead()) {
            title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_light_888888));
        } else {
            title.setTextColor(android.support.v4.content.ContextCompat.getColor(helper.getConvertView().getContext(), R.color.text_black));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, NormalItem item) {
        bindArticle(helper, item);
    }
}
