package com.syratix.chechengwang.bean;

/**
 * A list row that can be selected in edit mode.
 */
public interface Checkable {
    boolean isSelected();

    void setSelected(boolean selected);
}
