/*
 * Fetches a home category's first page and its following pages from the common service.
 * fetchHomeCategory sends only the category id, and fetchHomeCategoryMore adds the page number.
 * Both return the same HomeIndexResp shape, and nothing is cached here.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.request.HomeCategoryMoreReq;
import com.syratix.chechengwang.bean.request.HomeCategoryReq;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import rx.Observable;

public class HomeCategoryRepository {
    public Observable<BaseModel<HomeIndexResp>> fetchHomeCategory(String id) {
        HomeCategoryReq req = new HomeCategoryReq(id);
        return ApiManager.getmCommonService().getHomeCategoryList(req);
    }

    /**
     * The page counter belongs to the caller, which passes the next page number on each call.
     */
    public Observable<BaseModel<HomeIndexResp>> fetchHomeCategoryMore(String id, int curPage) {
        HomeCategoryMoreReq req = new HomeCategoryMoreReq(id, curPage);
        return ApiManager.getmCommonService().getHomeCategoryMore(req);
    }
}
