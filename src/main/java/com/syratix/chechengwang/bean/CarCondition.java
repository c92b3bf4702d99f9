/*
 * Serializable search condition that can be listed as an option and also shown in the selected
 * strip, where showMsg returns the display value. CarConditionFirstLevel and
 * CarConditionSecondLevel extend it, so they share its index, key, value and checked state.
 */
package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * One search condition: index, request key and display value.
 */
public class CarCondition implements Serializable, CarConditionSelectedInterface {
    private int index;
    private String key;
    private String value;
    /**
     * Starts false and is set by neither constructor, only by setChecked.
     */
    private boolean checked;

    public CarCondition() {
    }

    public CarCondition(int index, String key, String value) {
        this.index = index;
        this.key = key;
        this.value = value;
    }

    @Override
    public String showMsg() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
