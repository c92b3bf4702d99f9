/*
 * Holds one row of a dealer promotion list: its id, which a detail request can carry, plus its
 * title, thumbnail and input time.
 */
package com.syratix.chechengwang.bean.response;

/**
 * One dealer promotion in a list.
 */
public class AgencyPromotionItem {
    private String id;
    private String title;
    private String thumb;
    private String inputtime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getInputtime() {
        return inputtime;
    }
}
