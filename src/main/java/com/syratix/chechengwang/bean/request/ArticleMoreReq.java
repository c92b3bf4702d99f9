package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a further page of article search results.
 */
public class ArticleMoreReq {

    private String keywords;
    private int page;

    public ArticleMoreReq(String keywords, int page) {
        this.keywords = keywords;
        this.page = page;
    }
}
