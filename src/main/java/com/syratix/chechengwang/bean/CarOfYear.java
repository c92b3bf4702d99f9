package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Car groups of one model year.
 */
public class CarOfYear {
    private String year;
    private List<CarInfo> carInfos;

    public String getYear() {
        return year;
    }

    public List<CarInfo> getCarInfos() {
        return carInfos;
    }
}
