/*
 * One composition step, carrying only a legacy id string.
 */
package com.norvenia.photolab.models;

public class CompositionStep {
    public String legacyId;
}
