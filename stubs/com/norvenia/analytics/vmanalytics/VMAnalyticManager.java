/*
 * Stand-in for the analytics SDK's manager: the maker's SDK and its server can't be had. In place
 * of sending, each event is written as one line to Logcat, tag VMAnalytics:
 * "event_name {key=value, ...}", the common params first, then the event's own.
 */
package com.norvenia.analytics.vmanalytics;

import android.util.Log;

import java.util.LinkedHashMap;

public class VMAnalyticManager {

    public static final String TAG = "VMAnalytics";

    /**
     * Parameters sent with every event.
     */
    public final EventParams.Builder commonParams = EventParams.builder();

    /**
     * Sends the event at once: there is no queue here, so delayed changes nothing. The given
     * params are only read, never changed.
     */
    public void track(String event, EventParams params, boolean delayed, boolean unused) {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(commonParams.params.map);
        all.putAll(params.map);
        Log.i(TAG, event + " " + all);
    }
}
