package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a page of word-of-mouth reviews of a car model, in one menu category.
 */
public class WOMByCarTypeReq {

    private String carId;
    private String menuId;
    private int page;

    public WOMByCarTypeReq(String carId, String menuId, int page) {
        this.carId = carId;
        this.menuId = menuId;
        this.page = page;
    }
}
