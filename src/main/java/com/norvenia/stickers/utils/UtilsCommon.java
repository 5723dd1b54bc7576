/*
 * Static helpers: a class's simple name for use as a tag, and null-or-empty checks for text, URIs
 * and maps.
 */
package com.norvenia.stickers.utils;

import android.net.Uri;

import java.util.Map;

public class UtilsCommon {

    public static String getTag(Class<?> clazz) {
        // An anonymous class has an empty simple name, so its tag is empty.
        return clazz.getSimpleName();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyUri(Uri uri) {
        // Uri.EMPTY counts as empty, just as null does.
        return uri == null || Uri.EMPTY.equals(uri);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
