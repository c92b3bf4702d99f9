/*
 * Holds one system message as string fields with no setters or constructor, so its values only
 * arrive by something writing the fields directly. addtime and the ids are kept as strings.
 */
package com.syratix.chechengwang.bean;

/**
 * A system message.
 */
public class SystemMsgInfo {
    private String msg_id;
    private String btype;
    private String title;
    private String content;
    private String addtime;
    private String art_id;
    private String url;

    public String getMsg_id() {
        return msg_id;
    }

    public String getBtype() {
        return btype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getArt_id() {
        return art_id;
    }

    public String getUrl() {
        return url;
    }
}
