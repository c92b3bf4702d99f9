package com.syratix.chechengwang.bean.request;

/**
 * Body of the lowest price request. One of typeId (series) and carId (model) is empty.
 */
public class LowestPriceReq {

    private String typeId;
    private String carId;
    private String cityId;

    public LowestPriceReq(String typeId, String carId, String cityId) {
        this.typeId = typeId;
        this.carId = carId;
        this.cityId = cityId;
    }
}
