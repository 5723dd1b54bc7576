/*
 * Adds a template legacy id, a start time in epoch milliseconds and a photo count.
 */
package com.norvenia.photolab.models;

public class ProcessingAnalyticsInfo extends AnalyticsInfo {
    public String templateLegacyId;
    public long startTime;
    public int numberOfPhotos;
}
