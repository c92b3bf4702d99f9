/*
 * Carries a hot-update check result parsed by Gson: a patch download URL, the patch and app
 * version strings, a channel and an integer switch, with three fields renamed from their JSON
 * keys.
 */
package com.syratix.chechengwang.bean.response;

import com.google.gson.annotations.SerializedName;

public class AppHotUpdateResp {

    private String hotUrl;
    /**
     * Versions are kept as strings, so any comparison is left to the caller.
     */
    @SerializedName("hotVersion")
    private String newPatchVersion;
    @SerializedName("version")
    private String appVersion;
    /**
     * Read from "ischeck"; when the key is missing it stays 0, the int default.
     */
    @SerializedName("ischeck")
    private int isOpen;

    private String channel;

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getHotUrl() {
        return hotUrl;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public String getNewPatchVersion() {
        return newPatchVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setNewPatchVersion(String newPatchVersion) {
        this.newPatchVersion = newPatchVersion;
    }
}
