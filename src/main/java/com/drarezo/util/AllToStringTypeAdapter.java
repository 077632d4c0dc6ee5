package com.drarezo.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads any JSON value into a String field: a string as it is, anything else as its JSON text.
 * A String that holds JSON is written back as that JSON.
 */
public class AllToStringTypeAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        try {
            JsonElement element = JsonParser.parseString(value);
            if (element.isJsonObject() || element.isJsonArray()) {
                out.jsonValue(value);
                return;
            }
        } catch (RuntimeException ignored) {
            // Not JSON: written as a string.
        }
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.STRING) {
            return in.nextString();
        }
        return JsonParser.parseReader(in).toString();
    }
}
