package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.AgencyNew;

import java.util.ArrayList;

/**
 * One page of dealers and the total count.
 */
public class AgencyListResp {

    private int count;
    private ArrayList<AgencyNew> list;

    public int getCount() {
        return count;
    }

    public ArrayList<AgencyNew> getList() {
        return list;
    }
}
