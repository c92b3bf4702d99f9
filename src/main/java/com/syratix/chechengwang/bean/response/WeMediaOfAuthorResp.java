package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.Author;
import com.syratix.chechengwang.bean.WeMedia;

import java.util.List;

/**
 * A we-media author and a page of the author's articles.
 */
public class WeMediaOfAuthorResp {

    private Author author;
    private List<WeMedia> articles;

    public List<WeMedia> getArticles() {
        return articles;
    }

    public Author getAuthor() {
        return author;
    }
}
