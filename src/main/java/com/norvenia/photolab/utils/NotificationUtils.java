/*
 * Snapshots whether the app may post notifications into a boxed Boolean field for JSON
 * serialisation.
 */
package com.norvenia.photolab.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * What getNotificationStatusJson serialises.
     */
    public static class NotificationStatus {
        public Boolean enabled;

        public NotificationStatus(Context context) {
            // Read once in the constructor, so a later change to the setting needs a new instance.
            enabled = context.getSystemService(NotificationManager.class).areNotificationsEnabled();
        }
    }
}
