package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the parameters of the models of a car series.
 */
public class CarParamsBySeriesReq {

    private String typeId;

    public CarParamsBySeriesReq(String typeId) {
        this.typeId = typeId;
    }
}
