package com.syratix.chechengwang.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Dealers quoting a lowest price, and the car models they can quote.
 */
public class AgencyLowPrice {
    private List<Agency> agencies;
    private ArrayList<CarType> carTypes;

    public List<Agency> getAgencies() {
        return agencies;
    }

    public ArrayList<CarType> getCarTypes() {
        return carTypes;
    }
}
