package com.syratix.chechengwang.bean.response;

/**
 * The address of an uploaded avatar.
 */
public class UploadAvatarResp {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
