/*
 * Turns either a content block or the bottom block into one row for a multi-type list adapter. The
 * row type is fixed once in the constructor, so getItemType stays constant for the row's life.
 */
package com.syratix.chechengwang.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of an article page: a content block (1 text, 2 image, 3 bold text) or the bottom block
 * (4).
 */
public class ArticleDetailItem implements MultiItemEntity {
    private int itemType;
    private DetailContent item;
    private ArticleDetailBottomInfo bottomInfo;

    public ArticleDetailItem(DetailContent item) {
        this.item = item;
        String type = item.getType();
        // Any type other than "img" or "strong", null included, falls back to 1. item must not be
        // null, because getType is called on it.
        this.itemType = "img".equals(type) ? 2 : ("strong".equals(type) ? 3 : 1);
    }

    public ArticleDetailItem(ArticleDetailBottomInfo bottomInfo) {
        this.bottomInfo = bottomInfo;
        this.itemType = 4;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public DetailContent getItem() {
        return item;
    }

    public ArticleDetailBottomInfo getBottomInfo() {
        return bottomInfo;
    }
}
