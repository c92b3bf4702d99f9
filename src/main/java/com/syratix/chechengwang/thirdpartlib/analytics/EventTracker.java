/*
 * Forwards events to the analytics reporter and times page visits in memory. onPageStart records
 * the elapsed-realtime clock under the page name, and onPageEnd removes it and logs the duration.
 * Starts and ends pair by name; a second start before the end overwrites the first time.
 */
package com.syratix.chechengwang.thirdpartlib.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.stats.agent.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: events go to the analytics SDK; page visits are timed here and logged when
 * the page ends.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static void onEvent(Context context, String eventId) {
        // A null context drops the event without reporting it.
        if (context != null) {
            EventReporter.onEvent(context, eventId);
        }
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        // elapsedRealtime is unaffected by wall-clock changes, so durations stay correct if the
        // user changes the time.
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        // remove makes each start count once, so an end with no start, or a second end, logs
        // nothing. For example, a start at 10000 ms and an end at 12500 ms log 2500 ms.
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Log.i(TAG, pageName + " shown for " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
