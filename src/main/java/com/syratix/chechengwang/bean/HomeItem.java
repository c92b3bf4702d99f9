package com.syratix.chechengwang.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A home feed row; type is a HomeItemType value and data depends on it.
 */
public class HomeItem<T> implements MultiItemEntity {
    private int type;
    private T data;

    public HomeItem(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
