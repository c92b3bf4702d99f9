/*
 * Wraps one page of articles as a list of NormalItem; the list is null when the response has none.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.NormalItem;

import java.util.List;

/**
 * A page of articles.
 */
public class ArticleResp {

    private List<NormalItem> articles;

    public List<NormalItem> getArticles() {
        return articles;
    }
}
