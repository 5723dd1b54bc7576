package com.norvenia.kbd.notifications;

import android.app.NotificationManager;
import android.content.Context;

public class KbdNotificationHelper {

    private static final String PREFS = "KbdNotificationHelper";

    /**
     * The user is back: the notifications the app has posted are cancelled.
     */
    public static void onAppActive(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    /**
     * Saves which screen the app left from, and when.
     */
    public static void onAppBackground(Context context, String className) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("background_class", className)
                .putLong("background_time", System.currentTimeMillis()).apply();
    }
}
