package com.syratix.chechengwang.bean.response;

/**
 * The id of a new subscription to a we-media author.
 */
public class WeMediaSubscribeResp {

    private String id;

    public String getId() {
        return id;
    }
}
