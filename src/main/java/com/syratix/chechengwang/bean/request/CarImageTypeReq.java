package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the picture categories of a series or model, with their counts.
 */
public class CarImageTypeReq {

    private String typeId;
    private String carId;
    private String colorId;

    public CarImageTypeReq(String typeId, String carId, String colorId) {
        this.typeId = typeId;
        this.carId = carId;
        this.colorId = colorId;
    }
}
