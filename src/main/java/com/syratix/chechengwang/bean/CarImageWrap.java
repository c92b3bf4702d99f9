/*
 * Holds one page of pictures together with the count and the current page number, as read-only
 * ints that default to 0.
 */
package com.syratix.chechengwang.bean;

import java.util.List;

/**
 * One page of car pictures.
 */
public class CarImageWrap {
    private List<CarImage> carImages;
    private int count;
    private int curPage;

    public List<CarImage> getCarImages() {
        return carImages;
    }

    public int getCount() {
        return count;
    }

    public int getCurPage() {
        return curPage;
    }
}
