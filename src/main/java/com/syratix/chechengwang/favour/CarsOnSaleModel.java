/*
 * Asks the shared service for one dealer's cars on sale, sending the id in a one-entry string map.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.CarsOnSaleInfo;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The cars a dealer has on sale, grouped by series.
 */
public class CarsOnSaleModel {

    public Observable<BaseModel<List<CarsOnSaleInfo>>> getCarsOnSale(String agencyId) {
        Map<String, String> params = new HashMap<>();
        // The server key is "dealerId" while the argument is agencyId; the value passes unchanged.
        params.put("dealerId", agencyId);
        return ApiManager.getmCommonService().getCarsOnSale(params);
    }
}
