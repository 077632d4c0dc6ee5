/*
 * Serializable batch of calendar events with sync time and count.
 */
package com.branoro.job

import java.io.Serializable

class SyncCalendarResult : Serializable {
    var list: List<CalendarBean>? = null
    var syncTime: Long = 0
    var size: Int = 0
}
