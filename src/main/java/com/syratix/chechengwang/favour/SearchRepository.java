/*
 * Implements the search model by passing each request to the common service and returning its
 * Observable: hot keys, more articles, keyword suggestions, full search and search logging. Calls
 * that take keyword text wrap it in a fresh map under "keywords", while fetchMoreArticles forwards
 * its request object as it is.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.bean.request.ArticleMoreReq;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.bean.response.SearchResp;
import com.syratix.chechengwang.contract.SearchContract;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRepository implements SearchContract.SearchModel {
    @Override
    public rx.Observable<BaseModel<List<SearchKey>>> fetchSearchKeys() {
        // Hot keys need no parameters.
        return ApiManager.getmCommonService().getHotKey();
    }

    @Override
    public rx.Observable<BaseModel<ArticleResp>> fetchMoreArticles(ArticleMoreReq req) {
        return ApiManager.getmCommonService().getSearchArticlesMore(req);
    }

    @Override
    public rx.Observable<BaseModel<List<SearchKey>>> fetchTipKeys(String words) {
        // fetchTipKeys, searchContent and postSearchLog all send the same single "keywords" entry
        // and differ only in the service method they call.
        Map<String, String> params = new HashMap<>();
        params.put("keywords", words);
        return ApiManager.getmCommonService().getRecommendKey(params);
    }

    @Override
    public rx.Observable<BaseModel<SearchResp>> searchContent(String words) {
        Map<String, String> params = new HashMap<>();
        params.put("keywords", words);
        return ApiManager.getmCommonService().search(params);
    }
    @Override
    public rx.Observable<BaseModel> postSearchLog(String key){
        Map<String,String> params = new HashMap<>();
        params.put("keywords",key);
        return ApiManager.getmCommonService().addKeyWords(params);
    }
}
