/*
 * Holds one free-form reason string, which banner events report as onlaunch_reason.
 */
package com.norvenia.photolab.models.config;

public class ShowOnLaunchReason {
    public String reason;
}
