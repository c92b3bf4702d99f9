package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.ColorInfo;

import java.util.List;

/**
 * Interior and exterior colours of a series or model.
 */
public class ColorResp {

    private List<ColorInfo> inColorInfos;
    private List<ColorInfo> outColorInfos;

    public List<ColorInfo> getInColorInfos() {
        return inColorInfos;
    }

    public List<ColorInfo> getOutColorInfos() {
        return outColorInfos;
    }
}
