package com.syratix.commonlib.update;

/**
 * The newest release as the server describes it: its version, where to download the APK, what
 * changed, and whether the update is required.
 */
public class AppUpdateInfo {
    private int versionCode;
    private String versionName;
    private String url;
    private String description;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForce() {
        return force;
    }
}
