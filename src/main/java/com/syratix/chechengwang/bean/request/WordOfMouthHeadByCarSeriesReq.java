package com.syratix.chechengwang.bean.request;

/**
 * Body of the request for the word-of-mouth summary of a car series, or for its reviewed
 * models.
 */
public class WordOfMouthHeadByCarSeriesReq {

    private String typeId;

    public WordOfMouthHeadByCarSeriesReq(String typeId) {
        this.typeId = typeId;
    }
}
