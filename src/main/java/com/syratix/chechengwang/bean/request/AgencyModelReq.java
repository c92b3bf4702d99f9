package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for one model at one dealer.
 */
public class AgencyModelReq {

    private String dealerId;
    private String carId;

    public AgencyModelReq(String dealerId, String carId) {
        this.dealerId = dealerId;
        this.carId = carId;
    }
}
