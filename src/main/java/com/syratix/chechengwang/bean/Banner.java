package com.syratix.chechengwang.bean;

/**
 * A home carousel page. Types 2 and 3 open a web page at adurl.
 */
public class Banner {
    private String id;
    private String title;
    private int type;
    private String adurl;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getAdurl() {
        return adurl;
    }

    public String getThumb() {
        return thumb;
    }
}
