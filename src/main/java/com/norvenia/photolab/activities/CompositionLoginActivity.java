/*
 * Defines three From constants, each carrying a fixed lowercase string in its public value field.
 */
package com.norvenia.photolab.activities;

public class CompositionLoginActivity {

    public enum From {
        LIKE("like"),
        COMMENT("comment"),
        PROFILE("profile");

        public final String value;

        From(String value) {
            this.value = value;
        }
    }
}
