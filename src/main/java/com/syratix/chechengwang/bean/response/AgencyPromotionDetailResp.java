/*
 * Holds one dealer promotion's title, input time and content as text from the server, each read
 * through a getter.
 */
package com.syratix.chechengwang.bean.response;

/**
 * Detail of a dealer promotion.
 */
public class AgencyPromotionDetailResp {
    private String title;
    private String inputtime;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getContent() {
        return content;
    }
}
