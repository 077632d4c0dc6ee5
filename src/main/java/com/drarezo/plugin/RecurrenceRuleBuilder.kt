package com.drarezo.plugin

import java.util.Calendar

/**
 * Builds the RFC 5545 RRULE of a calendar event that a web page adds: type 1 daily, 2 weekly,
 * 3 monthly, 4 yearly, anything else no repeat (null). Week days count as java.util.Calendar's
 * (1 Sunday .. 7 Saturday); month days and months (1 .. 12) are taken as given. Without week
 * days a weekly rule repeats on the start's week day.
 */
class RecurrenceRuleBuilder(
    private val start: Calendar,
    private val type: Int,
    private val weekDays: IntArray,
    private val monthDays: IntArray,
    private val months: IntArray
) {

    fun build(): String? {
        val freq = when (type) {
            1 -> "DAILY"
            2 -> "WEEKLY"
            3 -> "MONTHLY"
            4 -> "YEARLY"
            else -> return null
        }
        val rule = StringBuilder("FREQ=").append(freq)
        val days = if (type == 2 && weekDays.isEmpty()) intArrayOf(start.get(Calendar.DAY_OF_WEEK)) else weekDays
        val byDay = days.filter { it in 1..7 }.joinToString(",") { WEEK_DAYS[it - 1] }
        if (byDay.isNotEmpty()) rule.append(";BYDAY=").append(byDay)
        if (monthDays.isNotEmpty()) rule.append(";BYMONTHDAY=").append(monthDays.joinToString(","))
        if (months.isNotEmpty()) rule.append(";BYMONTH=").append(months.joinToString(","))
        return rule.toString()
    }

    companion object {
        private val WEEK_DAYS = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")
    }
}
