package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the models of a car series.
 */
public class CarReq {

    private String typeId;

    public CarReq(String typeId) {
        this.typeId = typeId;
    }
}
