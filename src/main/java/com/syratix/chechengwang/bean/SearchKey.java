package com.syratix.chechengwang.bean;

/**
 * A search keyword. With no page, type 1 is a brand, 2 a maker, 3 a series.
 */
public class SearchKey {
    private String id;
    private String name;
    private int type;
    private String page;
    private String picurl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public String getPicurl() {
        return picurl;
    }
}
