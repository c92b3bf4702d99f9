package com.syratix.chechengwang.bean.request;

/**
 * Body of the car series detail request.
 */
public class CarSeriesDetailReq {

    private String typeId;
    private String cityId;

    public CarSeriesDetailReq(String typeId, String cityId) {
        this.typeId = typeId;
        this.cityId = cityId;
    }
}
