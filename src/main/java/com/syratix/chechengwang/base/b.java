package com.syratix.chechengwang.base;

import java.util.Map;

/**
 * The channel written into the APK Signing Block, with any extra values beside it.
 */
public final class b {
    private final String channel;
    private final Map<String, String> extraInfo;

    b(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String a() {
        return channel;
    }

    public Map<String, String> b() {
        return extraInfo;
    }
}
