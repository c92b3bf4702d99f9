// Stand-in for the com.stats.agent analytics SDK (not served by any registry here): events are only logged.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

/** Analytics events: each one is written to the log under the tag "EventReporter". */
public final class EventReporter {

    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
