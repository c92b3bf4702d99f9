package com.syratix.chechengwang.bean.response;

/**
 * The id of a city looked up by name.
 */
public class CityResp {

    private String cityId;

    public String getCityId() {
        return cityId;
    }
}
