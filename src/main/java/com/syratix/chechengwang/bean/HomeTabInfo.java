package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * A news category tab.
 */
public class HomeTabInfo implements Serializable {
    private String id;
    private String name;
    private boolean checked;

    public HomeTabInfo() {
    }

    public HomeTabInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
