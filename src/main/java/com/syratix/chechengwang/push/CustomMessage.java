package com.syratix.chechengwang.push;

/**
 * A pushed or listed message. msgType 1 opens an article, 2 a we-media article, 3 the url.
 */
public class CustomMessage {

    private int msgType;
    private String msgId;
    private String artId;
    private String url;

    public CustomMessage(int msgType, String msgId, String artId, String url) {
        this.msgType = msgType;
        this.msgId = msgId;
        this.artId = artId;
        this.url = url;
    }

    public String getArtId() {
        return artId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getUrl() {
        return url;
    }
}
