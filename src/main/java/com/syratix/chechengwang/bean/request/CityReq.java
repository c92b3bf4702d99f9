package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the cities of a province.
 */
public class CityReq {

    private String provinceId;

    public CityReq(String provinceId) {
        this.provinceId = provinceId;
    }
}
