/*
 * Adds source and author text to the detail fields inherited from ArticleDetailResp.
 */
package com.syratix.chechengwang.bean.response;

/**
 * Detail of an ordinary article.
 */
public class DetailResp extends ArticleDetailResp {

    private String source;
    private String auther;

    public String getAuther() {
        return auther;
    }

    public String getSource() {
        return source;
    }
}
