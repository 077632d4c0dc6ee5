package jsonutil

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Null-safe reads of Gson JSON: a missing key, a JSON null or a value of another kind gives the
 * type's empty value instead of an exception.
 */
object JsonUtils {

    @JvmStatic
    fun asString(element: JsonElement?): String =
            if (element == null || element.isJsonNull) "" else if (element.isJsonPrimitive) element.asString else element.toString()

    /**
     * A string value as it is, any other value as its JSON text, "" when absent.
     */
    @JvmStatic
    fun getString(obj: JsonObject?, key: String): String = asString(obj?.get(key))

    @JvmStatic
    fun getInt(obj: JsonObject?, key: String): Int =
            try { obj?.get(key)?.takeUnless { it.isJsonNull }?.asInt ?: 0 } catch (e: RuntimeException) { 0 }

    @JvmStatic
    fun getLong(obj: JsonObject?, key: String): Long =
            try { obj?.get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L } catch (e: RuntimeException) { 0L }

    @JvmStatic
    fun getBoolean(obj: JsonObject?, key: String): Boolean =
            try { obj?.get(key)?.takeUnless { it.isJsonNull }?.asBoolean ?: false } catch (e: RuntimeException) { false }

    @JvmStatic
    fun getJsonObject(obj: JsonObject?, key: String): JsonObject? =
            obj?.get(key)?.takeIf { it.isJsonObject }?.asJsonObject

    @JvmStatic
    fun getJsonArray(obj: JsonObject?, key: String): JsonArray? =
            obj?.get(key)?.takeIf { it.isJsonArray }?.asJsonArray

    @JvmStatic
    fun getArray(obj: JsonObject?, key: String): JsonArray? = getJsonArray(obj, key)
}

/**
 * The string at key, as JsonUtils.getString reads it.
 */
fun JsonObject.getString(key: String): String = JsonUtils.getString(this, key)
