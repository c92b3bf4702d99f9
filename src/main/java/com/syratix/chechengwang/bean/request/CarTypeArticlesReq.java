package com.syratix.chechengwang.bean.request;

/**
 * Body of the article list request for a car model. tabId is the article category.
 */
public class CarTypeArticlesReq {

    private String tabId;
    private String carId;
    private int page;

    public CarTypeArticlesReq(String tabId, String carId, int page) {
        this.tabId = tabId;
        this.carId = carId;
        this.page = page;
    }
}
