package com.syratix.chechengwang.bean;

/**
 * Reply of the dealer query.
 */
public class AgencyWrap {
}
