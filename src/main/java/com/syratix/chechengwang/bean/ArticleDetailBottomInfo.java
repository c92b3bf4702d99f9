/*
 * Mutable holder filled through its setters and wrapped by ArticleDetailItem, which always gives
 * it row type 4. The type field only tells the two bottom-block variants apart and changes nothing
 * inside this class.
 */
package com.syratix.chechengwang.bean;

import com.syratix.chechengwang.bean.response.ArticleDetailResp;

import java.util.ArrayList;

/**
 * Bottom block of an article page: related articles and car series. Type 0 is the recommend
 * variant, 1 the article variant.
 */
public class ArticleDetailBottomInfo {
    /**
     * Defaults to 0, the recommend variant, when setType is never called.
     */
    private int type;
    /**
     * Both lists stay null until set, and the setters keep the reference they are given.
     */
    private ArrayList<NormalItem> relativeList;
    private ArrayList<ArticleDetailResp.RelativeCarSeries> relativeCarSeries;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<NormalItem> getRelativeList() {
        return relativeList;
    }

    public void setRelativeList(ArrayList<NormalItem> relativeList) {
        this.relativeList = relativeList;
    }

    public ArrayList<ArticleDetailResp.RelativeCarSeries> getRelativeCarSeries() {
        return relativeCarSeries;
    }

    public void setRelativeCarSeries(ArrayList<ArticleDetailResp.RelativeCarSeries> relativeCarSeries) {
        this.relativeCarSeries = relativeCarSeries;
    }
}
