package com.syratix.chechengwang.bean;

/**
 * Reply of the QQ union-id query.
 */
public class QQInfo {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
