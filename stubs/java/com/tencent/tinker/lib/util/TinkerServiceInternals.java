// Stands in for Tinker's TinkerServiceInternals.
package com.tencent.tinker.lib.util;

import android.content.Context;

/**
 * Service process helpers.
 */
public class TinkerServiceInternals {

    /**
     * Nothing patches the installed app here, so no patch service process is ever started and
     * there is none to kill.
     */
    public static void killTinkerPatchServiceProcess(Context context) {
    }
}
