/*
 * Wraps any condition object with a type tag (one of the three TYPE_ constants) and a label. This
 * lets brands, prices and other conditions share the selected strip through showMsg.
 */
package com.syratix.chechengwang.bean;

/**
 * A selected condition (brand, price range or other condition) with its label.
 */
public class CarConditionSelected<T> implements CarConditionSelectedInterface {
    private T condition;
    private int type;
    /**
     * Has no getter besides showMsg, and stays null until setShowInfo is called.
     */
    private String showInfo;

    public static final int TYPE_BRAND = 1;
    public static final int TYPE_PRICE = 2;
    public static final int TYPE_MORE = 3;

    @Override
    public String showMsg() {
        return showInfo;
    }

    public T getCondition() {
        return condition;
    }

    public void setCondition(T condition) {
        this.condition = condition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }
}
