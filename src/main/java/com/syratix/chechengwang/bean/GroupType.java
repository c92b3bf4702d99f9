package com.syratix.chechengwang.bean;

/**
 * A car group tab.
 */
public class GroupType {
    private int type;
    private String typeName;

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
