package com.syratix.chechengwang.bean.request;

/**
 * Body of the request that has the chosen dealers notified by SMS after a price enquiry.
 */
public class SmsReq {

    private String mobile;
    private String carId;
    private String[] dealerIds;

    public SmsReq(String mobile, String carId, String[] dealerIds) {
        this.mobile = mobile;
        this.carId = carId;
        this.dealerIds = dealerIds;
    }
}
