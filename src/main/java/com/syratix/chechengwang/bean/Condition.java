package com.syratix.chechengwang.bean;

/**
 * A preset condition of the find-car page.
 */
public class Condition {
    private String index;
    private String key;
    private String value;

    public String getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
