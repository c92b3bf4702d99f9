package com.syratix.chechengwang.bean.request;

/**
 * Body of the app update check.
 */
public class UpdateReq {

    private String channel;
    private int versionCode;

    public UpdateReq(String channel, int versionCode) {
        this.channel = channel;
        this.versionCode = versionCode;
    }
}
