// Stands in for TalkingData's TalkingDataAppCpa.
package com.tendcloud.appcpa;

import android.util.Log;

/**
 * Records sign-ups and logins in logcat; no analytics service is reached from here.
 */
public class TalkingDataAppCpa {

    private static final String TAG = "TalkingDataAppCpa";

    public static void onRegister(String account) {
        Log.i(TAG, "register " + account);
    }

    public static void onLogin(String account) {
        Log.i(TAG, "login " + account);
    }
}
