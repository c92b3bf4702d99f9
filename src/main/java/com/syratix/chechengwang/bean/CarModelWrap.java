/*
 * Read-only pair of a group title and its models, with no setters. Both default to null.
 */
package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Car models of one group.
 */
public class CarModelWrap {
    private String title;
    private List<CarModel> carModels;

    public String getTitle() {
        return title;
    }

    public List<CarModel> getCarModels() {
        return carModels;
    }
}
