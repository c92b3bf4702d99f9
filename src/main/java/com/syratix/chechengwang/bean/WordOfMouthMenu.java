/*
 * Holds an unchangeable pair made of a review tab's id and its display name, both fixed in the
 * constructor.
 */
package com.syratix.chechengwang.bean;

/**
 * An owner-review tab.
 */
public class WordOfMouthMenu {
    private String id;
    private String name;

    public WordOfMouthMenu(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
