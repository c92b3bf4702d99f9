package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Cars of one group in a year list.
 */
public class CarInfo {
    private String title;
    private List<Car> cars;

    public String getTitle() {
        return title;
    }

    public List<Car> getCars() {
        return cars;
    }
}
