/*
 * Puts the city name into a parameter map under "cityname" and returns the common service's
 * getCityId Observable, which carries a BaseModel of CityResp.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.response.CityResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;
import java.util.Map;

public class CityRepository {
    public rx.Observable<BaseModel<CityResp>> fetchCityId(String location) {
        Map<String, String> params = new HashMap<>();
        params.put("cityname", location);
        return ApiManager.getmCommonService().getCityId(params);
    }
}
