package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.bean.request.CityReq;
import com.syratix.chechengwang.bean.response.AreaDataResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The city list: every city with its pinyin and first letter, read from the city endpoint with
 * no province given; and the provinces, cities and districts of the region picker.
 */
public class AreaApi {

    public Observable<BaseModel<List<Area>>> fetchAreas() {
        return ApiManager.getRetrofit().create(AreaService.class).getCities(new CityReq(null));
    }

    public Observable<BaseModel<List<Area>>> getAllAreas() {
        return fetchAreas();
    }

    /**
     * Loads provinces, cities and districts into the cache that the region picker reads.
     */
    public void cacheAreaInfo() {
        ApiManager.getmCommonService().getAreaData(new HashMap<String, String>())
                .compose(RxHelper.<AreaDataResp>handleResult())
                .subscribe(new RxSubscribe<AreaDataResp>() {
                    @Override
                    protected void _onNext(AreaDataResp resp) {
                        CacheHelper.saveAreaInfo(resp.toAreaInfo());
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                });
    }

    interface AreaService {
        @POST("api/area/getCitys")
        Observable<BaseModel<List<Area>>> getCities(@Body CityReq req);
    }

    /**
     * Provinces, the cities of each province and the districts of each city, in matching order.
     */
    public static class AreaInfo implements Serializable {
        public List<Area> provinces;
        public List<List<Area>> cities;
        public List<List<List<Area>>> areas;
    }
}
