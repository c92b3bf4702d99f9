package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the word-of-mouth summary of a car model.
 */
public class WOMHeadByCarTypeReq {

    private String carId;

    public WOMHeadByCarTypeReq(String carId) {
        this.carId = carId;
    }
}
