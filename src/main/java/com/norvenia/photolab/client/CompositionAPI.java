/*
 * Nests a Tag type whose only data is its public term string.
 */
package com.norvenia.photolab.client;

public class CompositionAPI {

    public static class Tag {
        public String term;
    }
}
