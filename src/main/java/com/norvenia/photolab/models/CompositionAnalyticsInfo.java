/*
 * Adds a composition analytics id string to the inherited processing type.
 */
package com.norvenia.photolab.models;

public class CompositionAnalyticsInfo extends AnalyticsInfo {
    public String compositionAnalyticsId;
}
