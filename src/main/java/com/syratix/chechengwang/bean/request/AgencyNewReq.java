package com.syratix.chechengwang.bean.request;

/**
 * Body of the dealer list request for a car series. lat and lon are the user's position as text,
 * null when unknown.
 */
public class AgencyNewReq {

    private String typeId;
    private String cityname;
    private String lat;
    private String lon;
    private int page;
    private int scopestatus;

    public AgencyNewReq(String typeId, String cityname) {
        this.typeId = typeId;
        this.cityname = cityname;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setScopestatus(int scopestatus) {
        this.scopestatus = scopestatus;
    }
}
