/*
 * Holds an image's int id; with no equals or hashCode override, each instance is a separate map
 * key even when ids are equal.
 */
package com.norvenia.photolab.wastickers;

public class WAImage {
    public int id;
}
