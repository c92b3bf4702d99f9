/*
 * Holds a city's id, name, pinyin and first letter as read-only values. It is Serializable so it
 * can be passed or stored whole. toString returns the name, which is null if none was set.
 */
package com.syratix.chechengwang.bean.db;

import java.io.Serializable;

/**
 * A city of the city list; toString gives the name.
 */
public class Area implements Serializable {
    private String id;
    private String name;
    private String pinyin;
    private String firstLetter;

    @Override
    public String toString() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
