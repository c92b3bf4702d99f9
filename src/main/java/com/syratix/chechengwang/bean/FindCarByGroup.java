package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Series found by a group or condition search.
 */
public class FindCarByGroup {
    private List<Brand> brands;

    public List<Brand> getBrands() {
        return brands;
    }
}
