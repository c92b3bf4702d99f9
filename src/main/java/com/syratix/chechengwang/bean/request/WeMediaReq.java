package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a page of the articles of a we-media author.
 */
public class WeMediaReq {

    private String authorId;
    private int page;

    public WeMediaReq(String authorId, int page) {
        this.authorId = authorId;
        this.page = page;
    }
}
