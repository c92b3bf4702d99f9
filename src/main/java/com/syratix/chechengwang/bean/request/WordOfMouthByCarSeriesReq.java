package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for a page of word-of-mouth reviews of a car series, in one menu category.
 */
public class WordOfMouthByCarSeriesReq {

    private String typeId;
    private String menuId;
    private int page;

    public WordOfMouthByCarSeriesReq(String typeId, String menuId, int page) {
        this.typeId = typeId;
        this.menuId = menuId;
        this.page = page;
    }
}
