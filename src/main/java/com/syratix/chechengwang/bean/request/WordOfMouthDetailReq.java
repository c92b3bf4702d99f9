package com.syratix.chechengwang.bean.request;

/**
 * Body of the word-of-mouth detail request.
 */
public class WordOfMouthDetailReq {

    private String id;

    public WordOfMouthDetailReq(String id) {
        this.id = id;
    }
}
