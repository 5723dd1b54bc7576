/*
 * Runs one Robolectric pass through the module's event calls in a fixed order (background, become
 * active, deeplink, button tap, image download error), so each event line can be read on standard
 * output. The screen-name and config state are set before any event is tracked.
 */
package com.norvenia.photolab.utils.analytics;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: the calls an app makes on this module. Each event line is printed
 * (tag VMAnalytics) as the analytics stand-in writes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void run() {
        // Sends ShadowLog output to standard output, so the logged event lines show in the test
        // run.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // The config field is static, so a fresh Config also replaces anything a previous test
        // left there.
        AnalyticsWrapper.config = new AnalyticsWrapper.Config();
        AnalyticsWrapper.getScreenNames(context).current = "com.norvenia.photolab.activities.MainActivity";

        AnalyticsEvent.trackAppEnterBackground(context, "com.norvenia.photolab.activities.MainActivity", "home", false);
        AnalyticsEvent.trackAppBecomeActive(context, "com.norvenia.photolab.activities.MainActivity");
        AnalyticsEvent.trackDeeplinkReceived(context, Uri.parse("emolfik://navigate/effects?id=12&src=newsletter"),
                true, AnalyticsEvent.DeeplinkType.NOTIFICATION, "1700000000", "id=12");
        AnalyticsEvent.trackButtonTapped(context, "save", "MainActivity", "result", null, null, null, null);
        AnalyticsEvent.trackImageDownloadError(context, "https://example.com/images/12345/result.jpg", "timeout");
    }
}
