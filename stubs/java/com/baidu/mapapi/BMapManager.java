// Stands in for the Baidu map SDK's BMapManager.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Gives the application context.
 */
public class BMapManager {

    /** The running application, looked up on each call (no copy kept, so it is never stale). */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : ((Context) app).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }
}
