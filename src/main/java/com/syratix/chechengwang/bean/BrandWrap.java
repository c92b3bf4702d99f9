package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * Brands or series under one group name.
 */
public class BrandWrap {
    private String name;
    private List<Brand> brands;

    public String getName() {
        return name;
    }

    public List<Brand> getBrands() {
        return brands;
    }
}
