/*
 * Color entry with read-only id, name and value, plus two mutable flags, checked and top. Both
 * flags start false and change only through their setters.
 */
package com.syratix.chechengwang.bean;

/**
 * A body or interior color; value is a color string such as "#ffffff".
 */
public class ColorInfo {
    private String colorId;
    private String name;
    /**
     * Kept as text; nothing here parses it into a color int.
     */
    private String value;
    private boolean checked;
    private boolean top;

    public String getColorId() {
        return colorId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
