/*
 * Turns a message of type F into T; the factory's default body converter parses JSON text into a
 * Gson element tree.
 */
package com.drarezo.im.api;

import com.google.gson.JsonParser;

import javax.annotation.Nullable;

public interface Converter<F, T> {

    @Nullable
    public T convert(F message);

    public abstract class Factory {
        @Nullable
        public Object msgBodyConverter(int type, int subtype, @Nullable String content) {
            // Null content short-circuits to null; type and subtype are not used by this default.
            if (content == null) return null;
            JsonParser parser = new JsonParser();
            return parser.parse(content);
        }
    }
}
