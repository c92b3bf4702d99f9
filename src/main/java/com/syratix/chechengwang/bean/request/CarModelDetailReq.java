package com.syratix.chechengwang.bean.request;

/**
 * Body of the car model detail request. pmin and pmax bound the price range of the listed dealers.
 */
public class CarModelDetailReq {

    private String carId;
    private String pmin;
    private String pmax;
    private String cityId;

    public CarModelDetailReq(String carId, String pmin, String pmax, String cityId) {
        this.carId = carId;
        this.pmin = pmin;
        this.pmax = pmax;
        this.cityId = cityId;
    }
}
