/*
 * A mutable width and height in ints, both zero until set.
 */
package com.norvenia.stickers.models;

public class Size {
    public int width;
    public int height;
}
