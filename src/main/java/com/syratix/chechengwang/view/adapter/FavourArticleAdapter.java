/*
 * Lists favourite articles on top of BaseHistoryAdapter. Each row shows a thumbnail, title,
 * author, read count and a selection checkbox driven by the bean's selected flag. A tap opens the
 * article in an activity chosen by its type, started through startForResult with the id as a
 * string extra.
 */
package com.syratix.chechengwang.view.adapter;

import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.fragment.FavourFragment;

import java.util.List;

public class FavourArticleAdapter extends BaseHistoryAdapter<UserArticleFavour> {

    public FavourArticleAdapter(FavourFragment fragment, List<UserArticleFavour> data) {
        super(fragment, R.layout.item_history_article, data);
    }

    /**
     * Suffix meaning "people read"; a count of 35 shows as "35人阅读".
     */
    final String viewCountSuffix = "人阅读";

    @Override
    protected void convert(BaseViewHolder helper, UserArticleFavour item) {
        ImageView iv = helper.getView(R.id.iv);

        Glide.with(mContext)
                .load(item.getThumb())
                .placeholder(R.drawable.ic_default_160_120)
                .into(iv);

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_left, item.getAuthorName());
        helper.setText(R.id.tv_right, item.getViewTimes() + viewCountSuffix);

        // The checkbox mirrors isSelected on the bean, so selection survives row recycling.
        bindCheckBox(helper, item.isSelected());
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        UserArticleFavour item = getItem(position);

        // Article type 2 opens the we-media article screen; every other type opens the normal
        // detail screen.
        if (item.getArtType() == 2) {
            intent.setClass(mContext, WeMediaArticleActivity.class);
        } else {
            intent.setClass(mContext, NormalDetailActivity.class);
        }

        // The id is sent as a String under the "id" key, so the receiving screen has to read it as
        // a string.
        intent.putExtra("id", String.valueOf(item.getId()));
        startForResult(intent);
    }
}
