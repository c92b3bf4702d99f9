/*
 * Carries one page of messages with the total page count, which lets a caller know when paging is
 * done.
 */
package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.SystemMsgInfo;

import java.util.List;

/**
 * One page of system messages.
 */
public class SystemMsgResp {

    private List<SystemMsgInfo> list;
    private int totalpage;

    public List<SystemMsgInfo> getList() {
        return list;
    }

    public int getTotalpage() {
        return totalpage;
    }
}
