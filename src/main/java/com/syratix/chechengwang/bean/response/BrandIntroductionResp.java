package com.syratix.chechengwang.bean.response;

/**
 * Brand introduction. No caller reads its fields yet.
 */
public class BrandIntroductionResp {
}
