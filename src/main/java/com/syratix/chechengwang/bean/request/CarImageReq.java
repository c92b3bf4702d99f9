package com.syratix.chechengwang.bean.request;

/**
 * Body of the car picture list request, by series or model and colour. page starts at 1;
 * cityId stays 0 when no city is known.
 */
public class CarImageReq {

    private String typeId;
    private String carId;
    private String colorId;
    private int categoryID;
    private int cityId;
    private int limit;
    private int page = 1;

    public CarImageReq(String typeId, String carId, String colorId) {
        this.typeId = typeId;
        this.carId = carId;
        this.colorId = colorId;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
