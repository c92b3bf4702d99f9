package com.syratix.chechengwang.bean.request;

/**
 * Body of the car model detail request: the model, the city and the user's position as text, each
 * null when unknown.
 */
public class CarModelDetailReq {

    private String carId;
    private String cityId;
    private String lat;
    private String lon;

    public CarModelDetailReq(String carId, String cityId, String lat, String lon) {
        this.carId = carId;
        this.cityId = cityId;
        this.lat = lat;
        this.lon = lon;
    }
}
