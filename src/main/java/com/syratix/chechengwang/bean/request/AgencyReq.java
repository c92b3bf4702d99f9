package com.syratix.chechengwang.bean.request;

/**
 * Body of the dealer list request for a car series in a city.
 */
public class AgencyReq {

    private String typeId;
    private String cityId;
    private int page;

    public AgencyReq(String typeId, String cityId, int page) {
        this.typeId = typeId;
        this.cityId = cityId;
        this.page = page;
    }
}
