/*
 * Shows the user's article reading history as rows of thumbnail, title, author and read count,
 * with the shared edit-mode CheckBox from BaseHistoryAdapter. A tap handled by onItemClick opens
 * one of two detail screens, chosen by the article's type. The article id goes along as a String
 * extra named id.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserArticleHistory;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;

import java.util.List;

public class ArticleHistoryAdapter extends BaseHistoryAdapter<UserArticleHistory> {

    final String readText = "人阅读";

    public ArticleHistoryAdapter(List<UserArticleHistory> data) {
        super(R.layout.item_history_article, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserArticleHistory item) {
        ImageView iv = helper.getView(R.id.iv);
        Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.ic_default_160_120).into(iv);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_left, item.getAuthorName());
        // The count and the readText suffix are joined as text, so a count of 120 shows as 120
        // followed by that suffix.
        helper.setText(R.id.tv_right, item.getViewTimes() + readText);
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        UserArticleHistory item = getItem(position);
        // Type 2 opens WeMediaArticleActivity; every other value, such as 0 or 1, falls through to
        // NormalDetailActivity.
        if(item.getArtType() == 2){
            intent.setClass(mContext, WeMediaArticleActivity.class);
        }else {
            intent.setClass(mContext, NormalDetailActivity.class);
        }
        intent.putExtra("id", String.valueOf(item.getId()));
        mContext.startActivity(intent);
    }
}
