/*
 * Holds a result variant's template name; toString returns that field unchanged, null included.
 */
package com.norvenia.photo.opeapi.retrofit;

public class ResultVariant {
    public String templateName;

    @Override
    public String toString() {
        return templateName;
    }
}
