// Stands in for the Baidu map SDK's BMapManager.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Gives the application context.
 */
public class BMapManager {

    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application context", e);
            }
        }
        return context;
    }
}
