package com.syratix.chechengwang.bean.response;

/**
 * One dealer promotion in a list. No caller reads its fields yet.
 */
public class AgencyPromotionItem {
}
