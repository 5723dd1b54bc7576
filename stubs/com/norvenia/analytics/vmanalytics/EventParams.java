/*
 * Stand-in for the analytics SDK's EventParams: the maker's SDK can't be had, so this small
 * replacement holds an event's parameters for VMAnalyticManager.
 */
package com.norvenia.analytics.vmanalytics;

import java.util.LinkedHashMap;

public class EventParams {

    public static final EventParams EMPTY = new EventParams();

    /**
     * Parameters in the order they were put.
     */
    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public final EventParams params = new EventParams();

        /**
         * A null value leaves the key out; anything else is stored as its toString().
         */
        public void put(String key, Object value) {
            if (value != null) {
                params.map.put(key, value.toString());
            }
        }
    }
}
