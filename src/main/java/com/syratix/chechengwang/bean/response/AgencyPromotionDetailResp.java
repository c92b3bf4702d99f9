package com.syratix.chechengwang.bean.response;

/**
 * Detail of a dealer promotion. No caller reads its fields yet.
 */
public class AgencyPromotionDetailResp {
}
