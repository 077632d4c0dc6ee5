/*
 * Null-tolerant getters over Gson trees. Every getter goes through member, which returns null for
 * a parent that is not an object, a missing key or a JSON null. Each typed getter then checks the
 * element's kind and falls back to null, 0 or false.
 */
package util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads members of Gson JSON objects, giving a default (null, 0, false) where the member is
 * missing, null or of another kind.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Missing and JSON null both become Java null, the single case the callers check.
     */
    private static JsonElement member(JsonElement object, String key) {
        if (object == null || !object.isJsonObject()) return null;
        JsonElement value = ((JsonObject) object).get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    public static JsonObject getJsonObject(JsonElement object, String key) {
        JsonElement value = member(object, key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(JsonElement object, String key) {
        JsonElement value = member(object, key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    public static JsonArray getArray(JsonElement object, String key) {
        return getJsonArray(object, key);
    }

    /** A string member as it is, any other value as its JSON text. */
    public static String getString(JsonElement object, String key) {
        return asString(member(object, key));
    }

    public static String asString(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        // A primitive gives its plain text (number 5 gives "5", string "a" gives "a"); an object
        // or array gives its JSON, e.g. {"a":1}.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public static int getInt(JsonElement object, String key) {
        JsonElement value = member(object, key);
        try {
            // Number 12.5 gives 12, and string "12" gives 12. String "12.5", "abc" or a boolean
            // throws NumberFormatException, which gives 0.
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLong(JsonElement object, String key) {
        JsonElement value = member(object, key);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsLong() : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static boolean getBoolean(JsonElement object, String key) {
        JsonElement value = member(object, key);
        // A boolean is read as it is; any other primitive is true only for the text "true" in any
        // case, so the number 1 gives false.
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }
}
