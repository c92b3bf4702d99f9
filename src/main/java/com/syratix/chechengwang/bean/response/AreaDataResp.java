package com.syratix.chechengwang.bean.response;

/**
 * Province, city and district data. No caller reads its fields yet.
 */
public class AreaDataResp {
}
