package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.Banner;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.NormalItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home feed page: banners, brands and articles. Cached in Hawk, so it is Serializable.
 */
public class HomeIndexResp implements Serializable {

    private ArrayList<Banner> picShow;
    private ArrayList<Brand> brand;
    private ArrayList<NormalItem> normalItems;

    public ArrayList<Brand> getBrand() {
        return brand;
    }

    public ArrayList<NormalItem> getNormalItems() {
        return normalItems;
    }

    public ArrayList<Banner> getPicShow() {
        return picShow;
    }
}
