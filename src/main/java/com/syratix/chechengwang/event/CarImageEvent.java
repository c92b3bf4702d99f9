package com.syratix.chechengwang.event;

import com.syratix.chechengwang.bean.CarType;

/**
 * Posted when the picture screen switches to another series (series true) or model. carType is
 * the chosen model, if any.
 */
public class CarImageEvent {

    private String id;
    private boolean series;
    private CarType carType;

    public CarImageEvent(String id, boolean series) {
        this.id = id;
        this.series = series;
    }

    public CarType getCarType() {
        return carType;
    }

    public String getId() {
        return id;
    }

    public boolean isSeries() {
        return series;
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
    }
}
