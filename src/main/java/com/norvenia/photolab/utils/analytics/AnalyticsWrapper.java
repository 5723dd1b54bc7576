package com.norvenia.photolab.utils.analytics;

import android.content.Context;

import com.norvenia.analytics.vmanalytics.VMAnalyticManager;

public class AnalyticsWrapper {

    /**
     * Null until the app's caller sets it.
     */
    public static Config config;

    private static VMAnalyticManager manager;

    private static ScreenNames screenNames;

    /**
     * The one manager of the process, made on first use.
     */
    public static synchronized VMAnalyticManager getManager(Context context) {
        if (manager == null) {
            manager = new VMAnalyticManager();
        }
        return manager;
    }

    /**
     * The one holder of the process; the app's screens set current.
     */
    public static synchronized ScreenNames getScreenNames(Context context) {
        if (screenNames == null) {
            screenNames = new ScreenNames();
        }
        return screenNames;
    }

    public static class Config {
        public boolean disabled;

        public boolean isDisabled() {
            return disabled;
        }
    }

    public static class ScreenNames {
        /**
         * Class name of the screen now shown, null until a screen sets it.
         */
        public String current;
    }
}
