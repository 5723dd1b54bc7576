/*
 * A template with a numeric id, a legacy id, and animated and pro flags; getProcessingLegacyId
 * returns legacyId as is.
 */
package com.norvenia.photolab.models;

public class TemplateModel {
    public long id;
    public String legacyId;
    public boolean animated;
    public boolean isPro;

    public String getProcessingLegacyId() {
        return legacyId;
    }
}
