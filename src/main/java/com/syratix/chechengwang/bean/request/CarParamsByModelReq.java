package com.syratix.chechengwang.bean.request;

import java.util.List;

/**
 * Body of the request for the parameters of the given car models.
 */
public class CarParamsByModelReq {

    private List<String> carIds;

    public CarParamsByModelReq(List<String> carIds) {
        this.carIds = carIds;
    }
}
