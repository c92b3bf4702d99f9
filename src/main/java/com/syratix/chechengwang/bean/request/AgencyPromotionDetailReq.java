package com.syratix.chechengwang.bean.request;

/**
 * Body of the dealer promotion detail request.
 */
public class AgencyPromotionDetailReq {

    private String id;

    public AgencyPromotionDetailReq(String id) {
        this.id = id;
    }
}
