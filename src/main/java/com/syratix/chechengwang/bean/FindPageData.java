package com.syratix.chechengwang.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of the find-car page.
 */
public class FindPageData implements Serializable {
    private List<Brand> hotBrands;
    private List<Brand> brands;
    private List<FindCarConditionWithChild> conditions;

    public List<Brand> getHotBrands() {
        return hotBrands;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public List<FindCarConditionWithChild> getConditions() {
        return conditions;
    }
}
