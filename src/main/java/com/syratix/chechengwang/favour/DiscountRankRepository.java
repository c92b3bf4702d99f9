/*
 * Builds the query map for one page of the discount ranking and sends it through the common
 * service. Filters, location, sort order and a fixed page size all go into a single map. The class
 * holds no state besides that constant.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class DiscountRankRepository {
    /**
     * Sent as limit on every request, so callers paging through results step curPage by one per 20
     * entries.
     */
    private final int pageSize = 20;

    public Observable<BaseModel<DiscountRankResp>> getDiscountRank(int curPage,
                                                              String cityId, String brand, String carType, String carSeries,
                                                              String priceMin, String priceMax, String lat, String lon, String typeId, String order) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(curPage));
        // String.valueOf turns a null cityId into the text "null", while the other null strings
        // below go in as null values.
        map.put("city_id", String.valueOf(cityId));
        map.put("brand_id", brand);
        map.put("type_id", carType);
        map.put("son_type_id", carSeries);
        // The price range goes as a two-element list [min, max], for example ["10", "20"]; the
        // list keeps two entries even when a bound is null.
        List<String> price = new ArrayList<>();
        price.add(priceMin);
        price.add(priceMax);
        map.put("price", price);
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("level", typeId);
        map.put("order", order);
        map.put("limit", String.valueOf(pageSize));
        return ApiManager.getmCommonService().getDiscountRankList(map);
    }
}
