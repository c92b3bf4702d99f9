/*
 * Loads home page data from the network and keeps a local copy in Hawk under the key
 * "HomeIndexResp". saveHomeIndexCache writes that key and loadHomeIndex reads it back in the same
 * BaseModel wrapper the network calls use. A load before any save yields an empty HomeIndexResp
 * rather than null.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.request.HomeMoreReq;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import rx.Observable;
import rx.Subscriber;

public class HomeRepository {
    public Observable<BaseModel<HomeIndexResp>> fetchHomeIndex() {
        return ApiManager.getmCommonService().getHomeIndex();
    }

    public Observable<BaseModel<HomeIndexResp>> fetchHomeMore(int pageIndex) {
        HomeMoreReq req = new HomeMoreReq(pageIndex);
        return ApiManager.getmCommonService().getHomeMore(req);
    }

    /**
     * Returns Hawk's result for the write, so false means the copy was not stored.
     */
    public boolean saveHomeIndexCache(HomeIndexResp data) {
        return com.orhanobut.hawk.Hawk.put("HomeIndexResp", data);
    }

    public Observable<BaseModel<HomeIndexResp>> loadHomeIndex() {
        return Observable.create(new Observable.OnSubscribe<BaseModel<HomeIndexResp>>() {
            @Override
            public void call(Subscriber<? super BaseModel<HomeIndexResp>> subscriber) {
                // The read happens at subscription time, on whichever thread subscribes; with
                // nothing stored, a new empty HomeIndexResp is returned.
                HomeIndexResp cache = com.orhanobut.hawk.Hawk.get("HomeIndexResp", new HomeIndexResp());
                BaseModel<HomeIndexResp> data = new BaseModel<>();
                // code is fixed at "0" and msg is left unset, so subscribers receive the cache in
                // the same wrapper as a network reply.
                data.code = "0";
                data.data = cache;
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<BaseModel<HomeTabResp>> fetchHomeTab() {
        return ApiManager.getmCommonService().getHomeTab();
    }
}
