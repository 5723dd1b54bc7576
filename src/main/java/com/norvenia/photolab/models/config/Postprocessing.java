/*
 * Nests the Kind enum, whose analytic name lowercases the constant under US locale rules, so
 * CONSTRUCTOR_EFFECTS gives constructor_effects.
 */
package com.norvenia.photolab.models.config;

import java.util.Locale;

public class Postprocessing {

    public enum Kind {
        ALL,
        EFFECTS,
        CONSTRUCTOR_ALL,
        CONSTRUCTOR_EFFECTS;

        public String getAnalyticName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
