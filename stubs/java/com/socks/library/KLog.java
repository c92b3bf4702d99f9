// Stand-in for KLog (com.socks.library, not served by any registry here): static logging through android.util.Log.
package com.socks.library;

import android.util.Log;

/**
 * Static log calls per level. The one-argument forms log under the tag "KLog"; the tag forms
 * join their messages with ", ". A Throwable is logged with its stack trace.
 */
public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void v() {
        print(Log.VERBOSE, TAG, "execute");
    }

    public static void v(Object msg) {
        print(Log.VERBOSE, TAG, msg);
    }

    public static void v(String tag, Object... objects) {
        print(Log.VERBOSE, tag, objects);
    }

    public static void d() {
        print(Log.DEBUG, TAG, "execute");
    }

    public static void d(Object msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object... objects) {
        print(Log.DEBUG, tag, objects);
    }

    public static void i() {
        print(Log.INFO, TAG, "execute");
    }

    public static void i(Object msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, objects);
    }

    public static void w() {
        print(Log.WARN, TAG, "execute");
    }

    public static void w(Object msg) {
        print(Log.WARN, TAG, msg);
    }

    public static void w(String tag, Object... objects) {
        print(Log.WARN, tag, objects);
    }

    public static void e() {
        print(Log.ERROR, TAG, "execute");
    }

    public static void e(Object msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, Object... objects) {
        print(Log.ERROR, tag, objects);
    }

    public static void a() {
        print(Log.ASSERT, TAG, "execute");
    }

    public static void a(Object msg) {
        print(Log.ASSERT, TAG, msg);
    }

    public static void a(String tag, Object... objects) {
        print(Log.ASSERT, tag, objects);
    }

    /**
     * Each message is written as given; KLog also puts a header naming the calling file, line and
     * method in front of it, which this stub never adds.
     */
    private static void print(int priority, String tag, Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (objects == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < objects.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                Object o = objects[i];
                sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
            }
        }
        Log.println(priority, tag == null ? TAG : tag, sb.toString());
    }
}
