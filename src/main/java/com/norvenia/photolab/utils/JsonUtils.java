/*
 * Gson helpers; the nested serializer writes Boolean values as the JSON numbers 1 and 0 instead of
 * true and false.
 */
package com.norvenia.photolab.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * Writes true as 1 and false as 0.
     */
    public static class BooleanToIntSerializer implements JsonSerializer<Boolean> {

        /**
         * The serializer holds no state, so one shared instance can be registered wherever it is
         * needed.
         */
        private static final BooleanToIntSerializer instance = new BooleanToIntSerializer();

        public static BooleanToIntSerializer getInstance() {
            return instance;
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            // true becomes 1 and false becomes 0, so a status whose enabled field is true
            // serialises as {"enabled":1}.
            return new JsonPrimitive(src ? 1 : 0);
        }
    }
}
