package com.syratix.chechengwang.bean.request;

/**
 * Body of the article detail request. trafficMode 1 asks for the traffic-saving form.
 */
public class DetailReq {

    private String id;
    private int trafficMode;

    public DetailReq(String id, int trafficMode) {
        this.id = id;
        this.trafficMode = trafficMode;
    }
}
