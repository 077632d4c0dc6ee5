/*
 * Turns a JSON array of locale entries into a StickerLocaleMap, with the call routed through an
 * AspectJ around advice. deserialize builds a join point from the shared static part and packs its
 * arguments into a StickerLocaleDeserializeClosure. It then hands that closure to CustomAspect,
 * and the aspect's result is returned. When the closure runs, it calls deserializeLocaleMap, which
 * does the actual parsing. The static part is set once when the companion is initialised.
 */
package sticker

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.drarezo.aop.CustomAspect
import com.drarezo.sticker.model.StickerLocaleMap
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import java.lang.reflect.Type

/**
 * 自定义反序列化类
 */
class StickerLocaleJsonDeserializer : JsonDeserializer<StickerLocaleMap> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): StickerLocaleMap? {
        val joinPoint = Factory.makeJP(joinPointStaticPart, this, this, arrayOf<Any?>(json, typeOfT, context))
        // The return value is whatever CustomAspect.deserializeStickerLocaleJson returns, not
        // necessarily the parsed map.
        return CustomAspect.aspectOf().deserializeStickerLocaleJson(StickerLocaleDeserializeClosure(arrayOf(this, json,
            typeOfT, context, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    companion object {
        @JvmField
        var joinPointStaticPart: JoinPoint.StaticPart? = null

        @JvmStatic
        fun initJoinPoints(): Unit {
            val factory = Factory("StickerLocaleMap.kt", StickerLocaleJsonDeserializer::class.java)
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deserialize", "com.drarezo.sticker" +
                    ".model.StickerLocaleJsonDeserializer", "com.google.gson.JsonElement:java.lang.reflect" +
                    ".Type:com.google.gson.JsonDeserializationContext", "json:typeOfT:context", "",
                "com.drarezo.sticker.model.StickerLocaleMap"), 0)
        }

        @JvmStatic
        fun deserializeLocaleMap(deserializer: StickerLocaleJsonDeserializer, json: JsonElement, typeOfT: Type, context:
        JsonDeserializationContext, joinPoint: JoinPoint): StickerLocaleMap? {
            val localeMap = StickerLocaleMap()
            if (json.isJsonArray) {
                val jsonArray = json.asJsonArray
                jsonArray.forEach {
                    if (it.isJsonObject) {
                        // For an element {"locale":{"name":"en"},"value":"Hi"}, the key is "en"
                        // and the value is "Hi". An object missing locale, name or value throws
                        // instead of being skipped.
                        val key = it.asJsonObject["locale"].asJsonObject["name"].asString
                        val value = it.asJsonObject["value"].asString
                        localeMap[key] = (value)
                    }
                }
            }
            // A non-array input, or an array with no object elements, gives an empty map and
            // therefore returns null rather than an empty map.
            return if (localeMap.isNotEmpty()) {
                localeMap
            } else {
                null
            }
        }

        /**
         * Runs on the first use of the companion, so joinPointStaticPart is set before any
         * deserialize call reads it.
         */
        init {
            initJoinPoints()
        }
    }
}
