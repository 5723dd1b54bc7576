/*
 * One call sends a named event with parameters, and two hooks report an activity starting and
 * stopping.
 */
package com.norvenia.stickers.utils;

import android.app.Activity;
import android.content.Context;

import com.norvenia.analytics.vmanalytics.EventParams;

/**
 * How the sticker module reports its events.
 */
public interface IStickerAnalyticsTracker {

    /**
     * action becomes the event name; in the tests the manager's common params are listed before
     * the entries in params.
     */
    void trackEvent(Context context, String action, EventParams params);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
