/*
 * Binds article rows into the item_article_we_media layout. Each row gets a Glide-loaded
 * thumbnail, the title, a read count and the author, and the title colour shows whether the item
 * has been read. The library calls convert once per bound row, and convert hands the work to
 * bindArticle.
 */
package com.syratix.chechengwang.view.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.NormalItem;

import java.util.List;

public class ArticleWeMediaAdapter extends BaseQuickAdapter<NormalItem, BaseViewHolder> {
    public ArticleWeMediaAdapter(List<NormalItem> data) {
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
        // The count is joined to the suffix meaning "people read", so 120 shows as "120人阅读".
        view.setText(item.getViewTimes() + "人阅读");
        // An empty or null author name falls back to a fixed media label, so the author slot is
        // never blank.
        author.setText(TextUtils.isEmpty(item.getAuthorName()) ? "示例媒体" : item.getAuthorName());

        // Both branches set a colour because rows are recycled; without the else branch, a reused
        // row would keep the grey of a read item.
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
