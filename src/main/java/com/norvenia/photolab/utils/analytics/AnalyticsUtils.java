package com.norvenia.photolab.utils.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AnalyticsUtils {

    /**
     * The simple name of an activity class name, the part after the last '.'; null stays null.
     */
    public static String getScreenName(Context context, String className) {
        return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
    }

    public static String getActivityScreenName(Activity activity) {
        return getScreenName(activity, activity.getClass().getName());
    }

    /**
     * No crash reporter in this build: the exception is only logged.
     */
    public static void logException(Throwable throwable, Context context) {
        Log.e(AnalyticsEvent.logTag, "logException", throwable);
    }
}
