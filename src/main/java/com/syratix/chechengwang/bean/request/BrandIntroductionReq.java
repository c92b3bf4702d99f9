package com.syratix.chechengwang.bean.request;

/**
 * Body of the brand introduction request.
 */
public class BrandIntroductionReq {

    private String brandId;

    public BrandIntroductionReq(String brandId) {
        this.brandId = brandId;
    }
}
