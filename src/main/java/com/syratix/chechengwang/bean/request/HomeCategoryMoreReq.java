package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a further page of a home category.
 */
public class HomeCategoryMoreReq {

    private String id;
    private int page;

    public HomeCategoryMoreReq(String id, int page) {
        this.id = id;
        this.page = page;
    }
}
