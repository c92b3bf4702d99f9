/*
 * Combines four result sets of one search, read through getters. brands and relatedBrands share
 * the Brand type, and keywords come as stored Area records.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.db.Area;

import java.util.List;

/**
 * Search result: articles, matching series (brands), related brands and keywords.
 */
public class SearchResp {

    private ArticleResp articleResp;
    private List<Brand> brands;
    private List<Brand> relatedBrands;
    private List<Area> keywords;

    public ArticleResp getArticleResp() {
        return articleResp;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<Area> getKeywords() {
        return keywords;
    }

    public List<Brand> getRelatedBrands() {
        return relatedBrands;
    }
}
