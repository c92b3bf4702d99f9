/*
 * Author data whose only mutable part is the subscribed flag. setSubscribed changes it without
 * touching the other fields.
 */
package com.syratix.chechengwang.bean;

/**
 * A we-media author.
 */
public class Author {
    private String id;
    private String name;
    private String imgurl;
    private boolean subscribed;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
