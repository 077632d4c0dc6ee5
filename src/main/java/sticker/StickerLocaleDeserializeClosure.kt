/*
 * Holds the arguments of one deserialize call so the aspect can later run the original locale-map
 * parsing. run ignores its own args and unpacks the saved state instead.
 */
package sticker

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import java.lang.reflect.Type

class StickerLocaleDeserializeClosure(os: Array<Any?>) : AroundClosure(os) {
    override fun run(args: Array<Any?>): Any? {
        // 取出闭包保存的参数，执行原始的反序列化逻辑
        val state = this.state
        // The state order must match the array built in StickerLocaleJsonDeserializer.deserialize:
        // deserializer, json, type, context, join point. Any other order fails with a
        // ClassCastException.
        return StickerLocaleJsonDeserializer.deserializeLocaleMap(
            (state[0] as StickerLocaleJsonDeserializer),
            (state[1] as JsonElement), (state[2] as Type),
            (state[3] as JsonDeserializationContext),
            state[4] as JoinPoint
        )
    }

}
