package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the first page of a home category.
 */
public class HomeCategoryReq {

    private String id;

    public HomeCategoryReq(String id) {
        this.id = id;
    }
}
