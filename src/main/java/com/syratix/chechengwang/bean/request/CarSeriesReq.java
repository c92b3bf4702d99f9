package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the series of a brand.
 */
public class CarSeriesReq {

    private String brandId;

    public CarSeriesReq(String brandId) {
        this.brandId = brandId;
    }
}
