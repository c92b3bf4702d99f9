package com.syratix.chechengwang.network;

/**
 * The key the request header is encrypted with.
 */
public class Security {
    private static final String KEY = "ChechengwangKey1";

    public static String getKey() {
        return KEY;
    }
}
