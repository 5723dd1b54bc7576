package com.norvenia.photolab.adapters;

import com.norvenia.photolab.client.CompositionAPI;

public class TagChipAdapter {

    /**
     * The tag that stands for the "more" chip.
     */
    public static final CompositionAPI.Tag MORE_TAG = new CompositionAPI.Tag();
}
