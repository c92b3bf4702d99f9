/*
 * Hands a prepared car-series or car-model request straight to the shared service and returns its
 * Observable of the ArticleResp envelope untouched. Unwrapping and threading are left to the
 * caller.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.request.CarSeriesArticlesReq;
import com.syratix.chechengwang.bean.request.CarTypeArticlesReq;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import rx.Observable;

/**
 * Articles about a car series or a car model.
 */
public class CarArticleRepository {

    public Observable<BaseModel<ArticleResp>> fetchCarSeriesArticles(CarSeriesArticlesReq req) {
        return ApiManager.getmCommonService().getCarSeriesArticles(req);
    }

    /**
     * Same reply type as the series call; only the service endpoint differs.
     */
    public Observable<BaseModel<ArticleResp>> fetchCarTypeArticles(CarTypeArticlesReq req) {
        return ApiManager.getmCommonService().getCarTypeArcticles(req);
    }
}
