package com.syratix.chechengwang.cache;

import com.orhanobut.hawk.Hawk;

/**
 * Two stored settings: push messages (on until turned off) and the traffic-saving mode, in which
 * pictures are loaded smaller (off until turned on). The differently named methods read or write
 * the same setting.
 */
public class TrafficModeUtil {
    private static final String PUSH_ENABLED = "push_enabled";
    private static final String SAVE_TRAFFIC = "save_traffic";

    public static boolean isPushEnabled() {
        return Hawk.get(PUSH_ENABLED, true);
    }

    public static void setPushEnabled(boolean enabled) {
        Hawk.put(PUSH_ENABLED, enabled);
    }

    public static boolean isSaveTraffic() {
        return Hawk.get(SAVE_TRAFFIC, false);
    }

    public static void setSaveTraffic(boolean saveTraffic) {
        Hawk.put(SAVE_TRAFFIC, saveTraffic);
    }

    public static boolean isSaveTrafficEnabled() {
        return isSaveTraffic();
    }

    public static void setSaveTrafficEnabled(boolean saveTraffic) {
        setSaveTraffic(saveTraffic);
    }

    public static boolean isSaveTrafficMode() {
        return isSaveTraffic();
    }

    public static void setSaveTrafficMode(boolean saveTraffic) {
        setSaveTraffic(saveTraffic);
    }

    public static boolean isTrafficSaveMode() {
        return isSaveTraffic();
    }
}
