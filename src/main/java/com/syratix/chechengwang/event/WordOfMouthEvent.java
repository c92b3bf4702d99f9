package com.syratix.chechengwang.event;

import com.syratix.chechengwang.bean.WOMCar;

/**
 * Posted when the word-of-mouth screen switches to another car.
 */
public class WordOfMouthEvent {

    private WOMCar car;

    public WordOfMouthEvent(WOMCar car) {
        this.car = car;
    }

    public WOMCar getCar() {
        return car;
    }
}
