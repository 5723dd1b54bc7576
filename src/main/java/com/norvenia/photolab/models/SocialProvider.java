/*
 * Three provider constants; getName lowercases the constant name under US locale rules, so GOOGLE
 * gives google.
 */
package com.norvenia.photolab.models;

import java.util.Locale;

public enum SocialProvider {
    FACEBOOK,
    INSTAGRAM,
    GOOGLE;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
