/*
 * Nests two plain enums: FeedType with TAG and USER, and FeedMode with GRID and LIST.
 */
package com.norvenia.photolab.fragments;

public class FeedFragment {

    public enum FeedType {
        TAG,
        USER
    }

    public enum FeedMode {
        GRID,
        LIST
    }
}
