/*
 * Defines the presenter and view pair for an article detail page. The presenter loads the detail,
 * opens the more menu and the picture viewer, reports whether back navigation is possible, and
 * posts comments or replies to them. The view receives text size, praise count, author data,
 * content blocks, article metadata, comment pages and related items. Both sides also carry the
 * refresh methods from RefreshContract.
 */
package com.syratix.chechengwang.contract;

import android.content.Context;

import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.ArticleComment;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.response.ArticleDetailResp;

import java.util.ArrayList;

public interface ArticleDetailContract {
    interface ArticlePresenter extends RefreshContract.RefreshPresenter {

        void loadDetail();

        /**
         * Takes an android.support.v7.app.AppCompatActivity instance, while openPictureViewer takes a plain Context
         * passed per call.
         */
        void showMoreMenu(android.support.v7.app.AppCompatActivity activity);

        void openPictureViewer(Context context, String url);

        /**
         * Returns a boolean, so the caller decides whether to handle back navigation itself.
         */
        boolean canGoBack();

        /**
         * Targets an existing comment by id; postComment takes only the text.
         */
        void replyToComment(String commentId, String content);

        void postComment(String content);
    }

    interface ArticleView extends RefreshContract.RefreshView, BaseView {
        void applyTextSize(int textSize);

        void setPraiseCount(int praiseCount);

        /**
         * The counts careNum and articleCnt arrive as Strings, while existFans is the only
         * boolean.
         */
        void showAuthorInfo(String author, String authorPic, String authorId, String authorDescription,
                            boolean existFans, String careNum, String articleCnt);

        void showContentBlocks(ArrayList<DetailContent> detailContentList);

        void showArticleInfo(String title, String source, String authorName, String viewCount, String publishTime);

        /**
         * hasMore tells the view whether more comment pages follow the one it is receiving.
         */
        void showComments(ArrayList<ArticleComment> comments, boolean hasMore);

        void scrollToComments();

        /**
         * Takes the same pair of lists as showMoreRelatedItems: plain related items and related
         * car series from ArticleDetailResp.
         */
        void showRelativeItems(ArrayList<NormalItem> normalItemList, ArrayList<ArticleDetailResp.RelativeCarSeries> relativeSeries32);

        void showMoreRelatedItems(ArrayList<NormalItem> normalItemList, ArrayList<ArticleDetailResp.RelativeCarSeries> relativeSeries32);
    }
}
