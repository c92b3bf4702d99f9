/*
 * Groups first-level conditions for a multi-type list adapter. The row type is derived from
 * requestKey each time getItemType is called, not stored.
 */
package com.syratix.chechengwang.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * A group of first-level conditions under one request key. The "otherSearchs" group is item
 * type 1, the others 0.
 */
public class CarConditionWrap implements MultiItemEntity {
    private String requestKey;
    private String title;
    private ArrayList<CarConditionFirstLevel> list;

    public CarConditionWrap(String requestKey, String title, ArrayList<CarConditionFirstLevel> list) {
        this.requestKey = requestKey;
        this.title = title;
        this.list = list;
    }

    @Override
    public int getItemType() {
        // Comparing from the literal means a null requestKey gives type 0 instead of throwing.
        return "otherSearchs".equals(requestKey) ? 1 : 0;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<CarConditionFirstLevel> getList() {
        return list;
    }
}
