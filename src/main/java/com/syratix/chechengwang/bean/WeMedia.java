/*
 * Holds an article's id, title, thumbnail, add time and click count as strings with getters only.
 * haveRead is the one field with a setter, so it can change after the object is filled.
 */
package com.syratix.chechengwang.bean;

/**
 * A we-media article.
 */
public class WeMedia {
    private String id;
    private String title;
    private String thumb;
    private String addtime;
    private String click;
    private boolean haveRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getClick() {
        return click;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }
}
