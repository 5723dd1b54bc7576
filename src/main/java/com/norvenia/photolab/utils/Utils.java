package com.norvenia.photolab.utils;

import android.content.res.Resources;
import android.graphics.RectF;

public class Utils {

    /**
     * No billing in this build: the user is never pro.
     */
    public static boolean isPro() {
        return false;
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * In place: sorts the edges so that left <= right and top <= bottom, then clamps each into 0..1.
     */
    public static void normalizeRect(RectF rect) {
        rect.sort();
        rect.set(clamp(rect.left), clamp(rect.top), clamp(rect.right), clamp(rect.bottom));
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
