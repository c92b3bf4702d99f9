package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.bean.request.CityReq;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.io.Serializable;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The city list: every city with its pinyin and first letter, read from the city endpoint with
 * no province given.
 */
public class AreaApi {

    public Observable<BaseModel<List<Area>>> fetchAreas() {
        return ApiManager.getRetrofit().create(AreaService.class).getCities(new CityReq(null));
    }

    public Observable<BaseModel<List<Area>>> getAllAreas() {
        return fetchAreas();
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
