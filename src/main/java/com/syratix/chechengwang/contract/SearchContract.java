/*
 * Defines search in three parts. SearchPresenter saves keywords, loads hot keys and history,
 * suggests keys as the user types, runs a search and loads more articles. SearchView shows keys,
 * tips, results, article results and error hints. SearchModel returns rx Observables of
 * BaseModel-wrapped server responses.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.bean.TipKey;
import com.syratix.chechengwang.bean.request.ArticleMoreReq;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.bean.response.SearchResp;
import com.syratix.chechengwang.network.BaseModel;

import java.util.List;

import rx.Observable;

public interface SearchContract {
    interface SearchPresenter extends BasePresenter {
        /**
         * Takes no arguments, so the presenter builds the ArticleMoreReq that fetchMoreArticles
         * needs.
         */
        void loadMoreArticles();

        void saveKeyword(String keyWord);

        void loadHotKeysAndHistory();

        void loadRecommendKeys(String keyWord);

        void searchFor(String keyword);
    }

    interface SearchView extends BaseView {
        void showKeys(List<SearchKey> searchKeys);

        void showTip(TipKey tip);

        void showSearchResult(SearchResp resp);

        void showErrorHint(String errMsg);

        void showArticleResult(ArticleResp articleResp);
    }

    interface SearchModel {
        Observable<BaseModel<List<SearchKey>>> fetchSearchKeys();

        Observable<BaseModel<List<SearchKey>>> fetchTipKeys(String keyWord);

        /**
         * Returns a raw BaseModel with no payload type, unlike the other fetches.
         */
        Observable<BaseModel> postSearchLog(String keyWord);

        Observable<BaseModel<SearchResp>> searchContent(String keyWord);

        Observable<BaseModel<ArticleResp>> fetchMoreArticles(ArticleMoreReq req);
    }
}
