package com.syratix.chechengwang.bean.request;

/**
 * Body of the price enquiry. dealerIds may be empty; clue_id is the id of the button that led here
 * (0 if none).
 */
public class SubmitInfoReq {

    private String name;
    private String mobile;
    private String typeId;
    private String carId;
    private String cityId;
    private String[] dealerIds;
    private int clue_id;

    public SubmitInfoReq(String name, String mobile, String typeId, String carId, String cityId,
            String[] dealerIds, int clue_id) {
        this.name = name;
        this.mobile = mobile;
        this.typeId = typeId;
        this.carId = carId;
        this.cityId = cityId;
        this.dealerIds = dealerIds;
        this.clue_id = clue_id;
    }
}
