package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a further page of the home feed.
 */
public class HomeMoreReq {

    private int page;

    public HomeMoreReq(int page) {
        this.page = page;
    }
}
