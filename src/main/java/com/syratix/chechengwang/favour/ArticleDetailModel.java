/*
 * Fetches an article body by id from the shared service. A normal article is sent as a DetailReq,
 * and a we-media article as a string map. Both return the service's Observable of the reply
 * envelope unchanged, leaving the code check and threading to the caller.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.request.DetailReq;
import com.syratix.chechengwang.bean.response.DetailResp;
import com.syratix.chechengwang.bean.response.WeMediaDetailResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;

import rx.Observable;

/**
 * Article bodies: normal articles and we-media articles, by id. trafficMode 1 asks for smaller
 * pictures.
 */
public class ArticleDetailModel {

    /**
     * The id and trafficMode go into one request object; the service builds the request body from
     * it.
     */
    public Observable<BaseModel<DetailResp>> getArticleDetail(String id, int trafficMode) {
        return ApiManager.getmCommonService().getDetail(new DetailReq(id, trafficMode));
    }

    public Observable<BaseModel<WeMediaDetailResp>> getWeMediaDetail(String id, int trafficMode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // The map holds strings only, so trafficMode goes as its decimal text; for example 1
        // becomes "1".
        params.put("trafficMode", String.valueOf(trafficMode));
        return ApiManager.getmCommonService().getWeMediaDetail(params);
    }
}
