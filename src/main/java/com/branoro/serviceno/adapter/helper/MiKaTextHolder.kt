/*
 * Turns a Mika answer into plain text: its "text" value and, for type "TL", one "- title" line for
 * each object in "list" and then in "buttons". With no answer data the result is empty.
 */
package com.branoro.serviceno.adapter.helper

import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.util.forEachJsonObject
import org.json.JSONObject

class MiKaTextHolder : TextContentHolder() {
    override fun getDisplayText(message: ServicePushInfo): String? {
        val miKaInfo = message.serviceMikaInfo
        val answerData = miKaInfo?.answerData
        if (answerData != null) {
            var content: String? = answerData.optString("text")
            val type = answerData.optString("type")
            when (type) {
                "TL" -> {
                    run {
                        val array = answerData.optJSONArray("list")
                        array?.forEachJsonObject(JSONObject::class.java) {
                            // For text "Pick", one list title "A" and one button title "OK", the
                            // result is "Pick\n- A\n- OK".
                            content = "${content}\n- ${it.optString("title")}"
                        }
                    }
                    run {
                        val array = answerData.optJSONArray("buttons")
                        array?.forEachJsonObject(JSONObject::class.java) {
                            content = "${content}\n- ${it.optString("title")}"
                        }
                    }
                }
            }
            return content ?: ""
        }
        return ""
    }
}
