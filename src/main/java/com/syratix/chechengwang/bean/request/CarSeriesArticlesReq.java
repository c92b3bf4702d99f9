package com.syratix.chechengwang.bean.request;

/**
 * Body of the article list request for a car series. tabId is the article category.
 */
public class CarSeriesArticlesReq {

    private String tabId;
    private String typeId;
    private int page;

    public CarSeriesArticlesReq(String tabId, String typeId, int page) {
        this.tabId = tabId;
        this.typeId = typeId;
        this.page = page;
    }
}
