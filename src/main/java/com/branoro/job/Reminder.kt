/*
 * Serializable reminder offset parsed from JSON with Gson.
 */
package com.branoro.job

import com.google.gson.Gson
import java.io.Serializable

class Reminder : Serializable {
    var beforeStart: Int? = 0
    var timeUnit: String? = null

    companion object{
        /**
         * Null or empty input gives a 15-minute default; malformed JSON throws.
         */
        fun parse(json: String?): Reminder {
            return Gson().fromJson(json, Reminder::class.java) ?:
                Reminder().apply {
                    beforeStart = 15
                    timeUnit = "MINUTE"
                }
        }
    }

}
