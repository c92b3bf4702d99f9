/*
 * Binds NormalItem articles: title, read count, author and a Glide thumbnail that uses the same
 * default picture while loading and on error. The title colour marks whether the article has been
 * read.
 */
package com.syratix.chechengwang.view.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.NormalItem;

import java.util.List;

public class NormalArticleAdapter extends BaseQuickAdapter<NormalItem, BaseViewHolder> {

    public NormalArticleAdapter(List<NormalItem> data) {
        super(R.layout.item_article_normal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NormalItem item) {
        // The view count is concatenated with the suffix before String.valueOf, so 120 becomes
        // "120人阅读".
        helper.setText(R.id.tv_title,item.getTitle()).
                setText(R.id.tv_view,String.valueOf(item.getViewTimes()+"人阅读")).
                setText(R.id.tv_author,item.getAuthorName());

        ImageView img=helper.getView(R.id.iv);
        Glide.with(img.getContext()).load(item.getThumb()).
                placeholder(R.drawable.ic_default_160_120).
                error(R.drawable.ic_default_160_120)
                .into(img);
        TextView tvTitle=helper.getView(R.id.tv_title);
        // Both branches set a colour because rows are recycled; read articles are grey and unread
        // ones black.
        if (item.isHaveRead()){
            tvTitle.setTextColor(ContextCompat.getColor(helper.getConvertView().getContext(),
                    R.color.text_light_888888));
        }else{
            tvTitle.setTextColor(ContextCompat.getColor(helper.getConvertView().getContext(),
                    R.color.text_black));
        }
    }
}
