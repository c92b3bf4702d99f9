package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.HomeTabInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home category tabs. Cached in Hawk, so it is Serializable.
 */
public class HomeTabResp implements Serializable {

    private ArrayList<HomeTabInfo> menu;

    public ArrayList<HomeTabInfo> getMenu() {
        return menu;
    }
}
