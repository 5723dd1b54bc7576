/*
 * Base holder for a processing type; subclasses add fields for composition or template processing.
 */
package com.norvenia.photolab.models;

import com.norvenia.photolab.utils.analytics.AnalyticsEvent;

public class AnalyticsInfo {
    public AnalyticsEvent.ProcessingType processingType;
}
