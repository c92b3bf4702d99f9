// Stands in for ShareSDK's ShareSDK entry point.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Entry point for the share and sign-in platforms. No such service can be reached from here:
 * every platform answers authorize and share with an error.
 */
public class ShareSDK {

    /**
     * Nothing to set up: no service is reached from here.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
