/*
 * Serializable price-range holder whose toString builds the label shown for the range.
 */
package com.syratix.chechengwang.bean;

import java.io.Serializable;

/**
 * A price range in units of 10,000 yuan; 0 to 99999 means no limit.
 */
public class CarConditionPrice implements Serializable {
    private int minPrice;
    private int maxPrice;

    public CarConditionPrice(int minPrice, int maxPrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    @Override
    public String toString() {
        // For example, (10, 20) gives "10-20万", (50, 99999) gives "50万以上", (0, 10) gives "10万以下"
        // and (0, 99999) gives "不限". Any max above 100 is treated as open-ended, so (0, 150) also
        // gives "不限".
        if (minPrice > 0) {
            return maxPrice <= 100 ? minPrice + "-" + maxPrice + "万" : minPrice + "万以上";
        }
        return maxPrice <= 100 ? maxPrice + "万以下" : "不限";
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }
}
