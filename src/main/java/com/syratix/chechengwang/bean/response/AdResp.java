package com.syratix.chechengwang.bean.response;

import java.io.Serializable;

/**
 * Start-screen advert. Cached in Hawk, so it is Serializable. begintime and endtime are date
 * texts; delay is the countdown in seconds, as text.
 */
public class AdResp implements Serializable {

    private String begintime;
    private String delay;
    private String endtime;
    private String img;
    private String url;

    public String getBegintime() {
        return begintime;
    }

    public String getDelay() {
        return delay;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
