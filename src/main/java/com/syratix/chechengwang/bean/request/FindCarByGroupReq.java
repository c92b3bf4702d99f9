package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the series that suit a buyer group.
 */
public class FindCarByGroupReq {

    private int type;
    private int page;

    public FindCarByGroupReq(int type, int page) {
        this.type = type;
        this.page = page;
    }
}
