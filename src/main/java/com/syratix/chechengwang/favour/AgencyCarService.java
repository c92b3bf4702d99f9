/*
 * Wraps three dealer requests of the shared service from ApiManager and returns their Observables
 * unchanged. The list request sends the caller's request object as it is. The profile and series
 * requests both build their one-key map through dealer.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.bean.request.AgencyNewReq;
import com.syratix.chechengwang.bean.response.AgencyCompanyIntroduceResp;
import com.syratix.chechengwang.bean.response.AgencyListResp;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Dealer data: dealer lists, a dealer's company profile and the series it sells. Dealers are
 * named by id under the "dealerId" key.
 */
public class AgencyCarService {

    public Observable<BaseModel<AgencyListResp>> fetchAgencies(AgencyNewReq req) {
        return ApiManager.getmCommonService().getAgencies(req);
    }

    public Observable<BaseModel<AgencyCompanyIntroduceResp>> fetchIntroduce(String agencyId) {
        return ApiManager.getmCommonService().getAgencyCompanyIntroduce(dealer(agencyId));
    }

    public Observable<BaseModel<List<AgencyCarSeries>>> getAgencyCarSeries(String agencyId) {
        return ApiManager.getmCommonService().getAgencyCarSeries(dealer(agencyId));
    }

    /**
     * Makes a new map on each call, so no map is shared between requests; a null id is put as a
     * null value, which HashMap allows.
     */
    private static HashMap<String, String> dealer(String agencyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dealerId", agencyId);
        return params;
    }
}
