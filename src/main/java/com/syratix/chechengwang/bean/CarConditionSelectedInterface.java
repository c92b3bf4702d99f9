package com.syratix.chechengwang.bean;

/**
 * Something shown in the selected-conditions strip.
 */
public interface CarConditionSelectedInterface {
    String showMsg();
}
