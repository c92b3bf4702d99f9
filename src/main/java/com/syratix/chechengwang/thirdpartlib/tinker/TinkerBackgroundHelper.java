/*
 * Holds a process-wide background flag and provides a one-shot waiter that runs a callback on the
 * next screen-off broadcast. The flag is read and written only through the static accessors.
 * Nothing in this class updates it on its own, so code that tracks app visibility has to call
 * setBackground.
 */
package com.syratix.chechengwang.thirdpartlib.tinker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerBackgroundHelper {

    /**
     * Stays false until setBackground is called.
     */
    private static boolean background;

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }

    public static class ScreenOffWaiter {
        public interface ScreenOffCallback {
            void onScreenOff();
        }

        /**
         * The receiver is registered in the constructor, so creating a waiter is enough to arm it,
         * and no reference to it needs to be kept.
         */
        public ScreenOffWaiter(final Context context, final ScreenOffCallback callback) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    TinkerLog.i("Tinker.Utils", "ScreenReceiver action [%s] ", intent == null ? "" : intent.getAction());
                    // A null intent compares as an empty string and so never triggers the
                    // callback.
                    if (Intent.ACTION_SCREEN_OFF.equals(intent == null ? "" : intent.getAction())) {
                        if (callback != null) {
                            callback.onScreenOff();
                        }
                    }
                    // Unregisters after the first broadcast it receives, so each waiter fires its
                    // callback at most once.
                    context.unregisterReceiver(this);
                }
            };
            context.registerReceiver(receiver, filter);
        }
    }
}
