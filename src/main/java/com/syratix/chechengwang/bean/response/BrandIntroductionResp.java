/*
 * Holds the brand introduction text returned by the server.
 */
package com.syratix.chechengwang.bean.response;

/**
 * Brand introduction.
 */
public class BrandIntroductionResp {
    private String content;

    public String getContent() {
        return content;
    }
}
