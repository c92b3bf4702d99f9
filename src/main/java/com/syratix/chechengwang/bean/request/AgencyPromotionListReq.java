package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a page of a dealer's promotions.
 */
public class AgencyPromotionListReq {

    private String dealerId;
    private int page;

    public AgencyPromotionListReq(String dealerId, int page) {
        this.dealerId = dealerId;
        this.page = page;
    }
}
