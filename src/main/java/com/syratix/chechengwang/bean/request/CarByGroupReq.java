package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the cars that suit a buyer group.
 */
public class CarByGroupReq {

    private int type;
    private int page;

    public CarByGroupReq(int type, int page) {
        this.type = type;
        this.page = page;
    }
}
