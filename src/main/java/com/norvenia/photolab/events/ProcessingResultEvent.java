package com.norvenia.photolab.events;

import android.net.Uri;

public class ProcessingResultEvent {
    /**
     * Null when processing failed.
     */
    public Uri result;
    public String trackingInfo;
}
