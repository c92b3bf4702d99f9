// Stands in for Tinker's TinkerLog.
package com.tencent.tinker.lib.util;

import android.util.Log;

/**
 * Logs to logcat; the message is a format string when arguments follow it.
 */
public class TinkerLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
