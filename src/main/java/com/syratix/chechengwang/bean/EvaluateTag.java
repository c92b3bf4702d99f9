package com.syratix.chechengwang.bean;

/**
 * An owner-review tag; type "3" marks a negative tag.
 */
public class EvaluateTag {
    private String name;
    private String num;
    private String type;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
}
