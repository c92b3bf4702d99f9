package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.WOMCar;

import java.util.List;

/**
 * The reviewed models of a car series.
 */
public class WOMCarResp {

    private List<WOMCar> womCars;

    public List<WOMCar> getWomCars() {
        return womCars;
    }
}
