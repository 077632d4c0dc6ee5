/*
 * Bridges calendar and local-notification requests into Android APIs from a headless fragment that
 * obtain finds or adds by tag. Each public method posts its work and stops silently if the
 * fragment has no context. It then checks its JSON or id arguments and answers through
 * PluginCallbackSender with either an error message or a JSON result. Notification calls go to
 * NotificationJob. Calendar calls first ask for READ_CALENDAR and WRITE_CALENDAR, make sure a
 * local calendar owned by this app exists, and then write events and reminders through the
 * ContentResolver. Events carry the app package and a caller URL, which
 * deleteCalendarEventByIdentifier later matches on, and syncCalendar switches background sync
 * through a saved flag and a WorkManager tag.
 */
package com.drarezo.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.util.Log
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentManager
import androidx.work.WorkManager
import com.drarezo.log.MLog
import com.drarezo.util.AppUtils
import com.branoro.ConnectApplication
import com.branoro.job.NotificationJob
import com.branoro.job.SyncCalendarToPhone
import java.util.Calendar
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

/**
 * The missing-permission lint warning is suppressed for the whole class; the calendar provider
 * calls below run inside a requestPermissions callback that has reported a grant.
 */
@SuppressLint("MissingPermission")
class CalendarPluginImpl : PluginFragment() {

    companion object {

        /**
         * Fragment tag that obtain looks up, so repeated calls share one instance per
         * FragmentManager once the add has been committed.
         */
        private const val TAG = "CalendarPluginImpl"

        /**
         * Columns read from the events table.
         */
        private val EVENT_PROJECTION: Array<String> = arrayOf(
                CalendarContract.Events.CALENDAR_ID,                       // 0
                CalendarContract.Events.TITLE,                             // 1
                CalendarContract.Events.DESCRIPTION,                       // 2
                CalendarContract.Events.EVENT_LOCATION,                    // 3
                CalendarContract.Events.DISPLAY_COLOR,                     // 4
                CalendarContract.Events.STATUS,                            // 5
                CalendarContract.Events.DTSTART,                           // 6
                CalendarContract.Events.DTEND,                             // 7
                CalendarContract.Events.DURATION,                          // 8
                CalendarContract.Events.EVENT_TIMEZONE,                    // 9
                CalendarContract.Events.EVENT_END_TIMEZONE,                // 10
                CalendarContract.Events.ALL_DAY,                           // 11
                CalendarContract.Events.ACCESS_LEVEL,                      // 12
                CalendarContract.Events.AVAILABILITY,                      // 13
                CalendarContract.Events.HAS_ALARM,                         // 14
                CalendarContract.Events.RRULE,                             // 15
                CalendarContract.Events.RDATE,                             // 16
                CalendarContract.Events.HAS_ATTENDEE_DATA,                 // 17
                CalendarContract.Events.LAST_DATE,                         // 18
                CalendarContract.Events.ORGANIZER,                         // 19
                CalendarContract.Events.IS_ORGANIZER,                      // 20
                CalendarContract.Events._ID,                               // 21
                CalendarContract.Events.CUSTOM_APP_URI                     // 22
        )


        /**
         * Returns the same array object, not a copy, so a caller that writes into it changes the
         * projection for every later caller; the column order matches the index comments above.
         */
        fun getEventProjection(): Array<String> = EVENT_PROJECTION

        @UiThread
        @JvmStatic
        fun obtain(manager: FragmentManager): CalendarPluginImpl {
            // Reuses a fragment already registered under TAG; otherwise it adds a new UI-less one,
            // and commitAllowingStateLoss lets that add go ahead even after the host has saved its
            // state.
            var fragment = manager.findFragmentByTag(TAG)
            if (null == fragment) {
                fragment = CalendarPluginImpl()
                manager.beginTransaction()
                        .add(fragment, TAG)
                        .commitAllowingStateLoss()
            }
            // The cast throws ClassCastException if a fragment of another class was added under
            // the same tag.
            return fragment as CalendarPluginImpl
        }
    }

    /**
     * Schedules a local notification from the args keys alertBody, url, fireDate, freq,
     * alertMediaType and from, and replies with the id NotificationJob returns. Missing keys fall
     * back to an empty string for optString and to zero for optInt and optLong.
     */
    @Suppress("unused")
    fun addAlarmNotification(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            // When the fragment is detached the request ends here and pluginCallback is never
            // called.
            if (null == context) return@post

            if (null == args) {
                pluginCallback.sendErrorMessage("Args can not be null")
                return@post
            }

            val localNotificationId = NotificationJob.schedule(
                    requireContext(),
                    args.optString("alertBody"),
                    args.optString("url"),
                    args.optLong("fireDate").let {
                        // A fireDate below 11,000,000,000 is treated as seconds and scaled to
                        // milliseconds. For example, 1700000000 / 1000000000 is 1, so it becomes
                        // 1700000000000. A value of 1700000000000 divides to 1700 and is kept as
                        // milliseconds. A missing fireDate stays 0.
                        if (it / 1000000000 <= 10) it * 1000 else it
                    },
                    args.optInt("freq"),
                    args.optInt("alertMediaType"),
                    args.optString("from")
            )

            val result = JSONObject().apply {
                put("result", true)
                // The notification id is returned as a string. deleteLocalNotification expects
                // that same string back and cancels the work by it as its id.
                put("localNotificationId", localNotificationId.toString())
            }
            pluginCallback.sendSuccessResult(result)
        }
    }

    /**
     * Cancels one scheduled notification by the string id that addAlarmNotification returned, and
     * echoes that id back.
     */
    @Suppress("unused")
    fun deleteLocalNotification(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            if (null == context) return@post

            // optString yields an empty string for a missing key, so both null args and an absent
            // id reach the error below.
            val localNotificationId = args?.optString("localNotificationId")
            if (null == localNotificationId || localNotificationId.isEmpty()) {
                pluginCallback.sendErrorMessage("localNotificationId can not be null")
                return@post
            }

            NotificationJob.cancelById(requireContext(), localNotificationId)

            val result = JSONObject().apply {
                put("result", true)
                put("localNotificationId", localNotificationId)
            }
            pluginCallback.sendSuccessResult(result)
        }
    }

    /**
     * Cancels notifications through NotificationJob.cancelByTag using the from value, the same
     * value addAlarmNotification passes when scheduling, and echoes it back.
     */
    @Suppress("unused")
    fun deleteLocalNotificationByTag(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            if (null == context) return@post

            val from = args?.optString("from")
            if (null == from || from.isEmpty()) {
                pluginCallback.sendErrorMessage("from can not be null")
                return@post
            }

            NotificationJob.cancelByTag(requireContext(), from)

            val result = JSONObject().apply {
                put("result", true)
                put("from", from)
            }
            pluginCallback.sendSuccessResult(result)
        }
    }

    /**
     * Creates one event in the app's own calendar with a 15-minute alert reminder and replies with
     * the new event id. startDate and endDate follow the same seconds-or-milliseconds rule as
     * fireDate. freq must be an object holding type plus optional weekDays, monthDays and months
     * arrays.
     */
    @Suppress("unused")
    fun addCalendarEvent(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            // If requestPermissions returns null, the ?. call skips subscribe and no reply is ever
            // sent.
            requestPermissions(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            )?.subscribe {
                if (!it) {
                    pluginCallback.sendErrorMessage("permission denied")
                    return@subscribe
                }

                if (null == context) return@subscribe

                // The calendar account is looked up or created before args is checked, so a call
                // with null args can still create the app's calendar.
                val insertCalendarId = checkAndAddCalendarAccount(requireContext())
                if (insertCalendarId < 0) {
                    pluginCallback.sendErrorMessage("Get CALENDAR_ID failed")
                    return@subscribe
                }

                if (null == args) {
                    pluginCallback.sendErrorMessage("Args can not be null")
                    return@subscribe
                }

                val title = args.optString("title")
                val notes = args.optString("notes")
                val url = args.optString("url")
                var startDate = args.optLong("startDate")
                if (startDate / 1000000000 <= 10) {
                    startDate *= 1000
                }
                var endDate = args.optLong("endDate")
                if (endDate / 1000000000 <= 10) {
                    endDate *= 1000
                }
                val freq = args.optJSONObject("freq")
                @Suppress("UNUSED_VARIABLE")
                val from = args.optString("from")
                // Equal dates pass and give a zero-length event with duration P0S. freq is
                // required even for a one-off event; whether the event repeats then depends on
                // what RecurrenceRuleBuilder returns for its type.
                if (startDate > endDate) {
                    pluginCallback.sendErrorMessage("endDate can not be less than startDate")
                    return@subscribe
                } else if (null == freq) {
                    pluginCallback.sendErrorMessage("param freq can not be null")
                    return@subscribe
                }
                // Duration is the whole seconds between start and end: 09:00 to 10:30 is 5,400,000
                // ms, giving "P5400S". Integer division drops any sub-second remainder.
                val duration = "P" + (endDate - startDate) / 1000 + "S"
                // Calendar.getInstance uses the device's default time zone, and that zone's id is
                // stored as EVENT_TIMEZONE.
                val calendar = Calendar.getInstance()
                val timeZone = calendar.timeZone
                val timeZoneId = timeZone.id

                calendar.timeInMillis = startDate
                // The builder receives the calendar set to startDate, and DTSTART is read back
                // from that same calendar afterwards, so any move the builder makes to its time is
                // what gets stored.
                val rrule = RecurrenceRuleBuilder(
                        calendar,
                        freq.optInt("type"),
                        freq.optJSONArray("weekDays").toIntArray(),
                        freq.optJSONArray("monthDays").toIntArray(),
                        freq.optJSONArray("months").toIntArray()
                ).build()
                val dtStart = calendar.timeInMillis
                calendar.timeInMillis = endDate

                val values = ContentValues().apply {
                    put(CalendarContract.Events.TITLE, title)
                    put(CalendarContract.Events.DESCRIPTION, notes)
                    put(CalendarContract.Events.CALENDAR_ID, insertCalendarId)
                    put(CalendarContract.Events.DTSTART, dtStart)
                    // Only DURATION is stored, not DTEND; the provider expects DURATION for
                    // repeating events, and endDate is used here only to derive it.
                    put(CalendarContract.Events.DURATION, duration)
                    put(CalendarContract.Events.HAS_ALARM, 1)
                    put(CalendarContract.Events.EVENT_TIMEZONE, timeZoneId)
                    // A null rule leaves RRULE unset, and the event does not repeat.
                    if (null != rrule) {
                        put(CalendarContract.Events.RRULE, rrule)
                    }
                    // The package name and url tag the event, so deleteCalendarEventByIdentifier
                    // can find it by matching CUSTOM_APP_URI within this app's events.
                    put(CalendarContract.Events.CUSTOM_APP_PACKAGE, requireContext().packageName)
                    put(CalendarContract.Events.CUSTOM_APP_URI, url)
                }
                val uri = requireContext().contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                if (null == uri) {
                    pluginCallback.sendErrorMessage("Create calendar event failed")
                    return@subscribe
                }

                // The provider returns the new row's URI, whose last path segment is the event
                // _ID.
                val eventId = ContentUris.parseId(uri)

                val remindValues = ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    put(CalendarContract.Reminders.MINUTES, 15)
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
                // HAS_ALARM was set to 1 above to go with this reminder. If this insert fails, the
                // error is sent but the event inserted above stays in the calendar.
                requireContext().contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, remindValues)
                        ?: run {
                            pluginCallback.sendErrorMessage("Create remind event failed")
                            return@subscribe
                        }

                val result = JSONObject().apply {
                    put("result", true)
                    put("eventId", eventId)
                }
                pluginCallback.sendSuccessResult(result)
            }
        }
    }

    /**
     * Deletes one event by its _ID, which is the eventId that addCalendarEvent returned.
     */
    @Suppress("unused")
    fun deleteCalendarEventById(eventId: Long, pluginCallback: PluginCallbackSender) {
        post {
            requestPermissions(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            )?.subscribe {
                if (!it) {
                    pluginCallback.sendErrorMessage("permission denied")
                    return@subscribe
                }

                if (null == context) return@subscribe

                try {
                    val deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
                    val rows = requireContext().contentResolver.delete(deleteUri, null, null)
                    // ContentResolver.delete returns a row count, so an id that matches no event
                    // yields 0 and is still reported as success. Any exception from the provider
                    // produces the same error message as the -1 case.
                    if (rows == -1) {
                        pluginCallback.sendErrorMessage("Delete calendar event failed")
                        return@subscribe
                    }

                    val result = JSONObject().apply {
                        put("result", true)
                        put("eventId", eventId)
                    }
                    pluginCallback.sendSuccessResult(result)
                } catch (e: Throwable) {
                    pluginCallback.sendErrorMessage("Delete calendar event failed")
                    return@subscribe
                }
            }
        }
    }

    /**
     * Deletes this app's events whose CUSTOM_APP_URI contains identifier as a substring.
     */
    @Suppress("unused")
    fun deleteCalendarEventByIdentifier(identifier: String, pluginCallback: PluginCallbackSender) {
        post {
            requestPermissions(
                    Manifest.permission.READ_CALENDAR,
                    Manifest.permission.WRITE_CALENDAR
            )?.subscribe {
                if (!it) {
                    pluginCallback.sendErrorMessage("permission denied")
                    return@subscribe
                }

                if (null == context) return@subscribe

                try {
                    // identifier is wrapped in % wildcards, so "42" matches both ".../42" and
                    // ".../142". An empty identifier becomes "%%" and matches every event of this
                    // package that has a non-null URI. The package condition keeps other apps'
                    // events out of the match.
                    val rows = requireContext().contentResolver.delete(CalendarContract.Events.CONTENT_URI,
                            CalendarContract.Events.CUSTOM_APP_URI + " LIKE ? AND " +
                                    CalendarContract.Events.CUSTOM_APP_PACKAGE + " = ?",
                            arrayOf("%$identifier%", requireContext().packageName))
                    if (rows == -1) {
                        pluginCallback.sendErrorMessage("Delete calendar event failed")
                        return@subscribe
                    }

                    val result = JSONObject().apply {
                        put("result", true)
                    }
                    pluginCallback.sendSuccessResult(result)
                } catch (e: Throwable) {
                    pluginCallback.sendErrorMessage("Delete calendar event failed")
                    return@subscribe
                }
            }
        }
    }

    /**
     * Turns phone calendar sync on or off. When isSync is true, it saves the flag and restarts the
     * sync work once calendar permissions are available. Any other value, including null args,
     * saves false and cancels the work.
     */
    @Suppress("unused")
    fun syncCalendar(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            Log.e("Calendar", "SyncCalendar params:$args")

            if (args?.optBoolean("isSync") == true) {
                // The flag is saved before the permission check, so it stays true even if the user
                // then denies the request.
                SyncCalendarToPhone.saveSyncTag(true)

                // Permissions are checked against the application context; when both are already
                // granted, no request is made.
                if (ContextCompat.checkSelfPermission(ConnectApplication.getInstance().applicationContext,
                                Manifest.permission.READ_CALENDAR) == PermissionChecker.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(ConnectApplication.getInstance().applicationContext,
                                Manifest.permission.WRITE_CALENDAR) == PermissionChecker.PERMISSION_GRANTED) {

                    // Work tagged SyncCalendarToPhone is cancelled before observeSyncWork is
                    // called, so earlier work under that tag does not keep running alongside the
                    // new setup.
                    WorkManager.getInstance(requireContext()).cancelAllWorkByTag("SyncCalendarToPhone")
                    SyncCalendarToPhone.observeSyncWork(requireContext())
                    pluginCallback.sendSuccess()
                } else {
                    requestPermissions(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR
                    )?.subscribe {
                        if (!it) {
                            pluginCallback.sendErrorMessage("permission error")
                            return@subscribe
                        }
                        if (null == context) return@subscribe
                        WorkManager.getInstance(requireContext()).cancelAllWorkByTag("SyncCalendarToPhone")
                        SyncCalendarToPhone.observeSyncWork(requireContext())
                        pluginCallback.sendSuccess()
                    }
                }
            } else {
                SyncCalendarToPhone.saveSyncTag(false)
                WorkManager.getInstance(requireContext()).cancelAllWorkByTag("SyncCalendarToPhone")
                pluginCallback.sendSuccess()
            }
        }
    }

    /**
     * Inserts a local calendar for this app, named after the app and owned by an account whose
     * type is the package name. It returns the new _ID, or -1 when the insert yields no URI.
     */
    private fun addCalendarAccount(context: Context): Long {
        val calendarAccount = AppUtils.getAppName(context)
        val values = ContentValues()

        values.put(CalendarContract.Calendars.NAME, calendarAccount)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarAccount)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, context.packageName)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarAccount)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(
                CalendarContract.Calendars.SYNC_EVENTS,
                1
        )

        val timeZone = TimeZone.getDefault()
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarAccount)
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        // The calendar provider accepts new calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the same account name and type as the row.
        val calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarAccount)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, context.packageName)
                .build()

        val result = context.contentResolver.insert(calendarUri, values) ?: return -1

        return ContentUris.parseId(result)
    }

    /**
     * Returns the existing app calendar's id, or creates the calendar and looks it up again with
     * the same account query. -1 means neither the lookup nor the creation produced an id.
     */
    private fun checkAndAddCalendarAccount(context: Context): Long {
        val oldId = checkCalendarAccount(context)
        return if (oldId >= 0) {
            oldId
        } else {
            val addResult = addCalendarAccount(context)
            if (addResult >= 0) {
                checkCalendarAccount(context)
            } else {
                -1
            }
        }
    }

    /**
     * Returns the _ID of the first calendar owned by this app's account. It returns -1 when there
     * is none, when the query returns null, or when the query throws.
     */
    private fun checkCalendarAccount(context: Context): Long {
        return try {
            // The selection matches the same account name and type that addCalendarAccount writes.
            context.contentResolver.query(
                    CalendarContract.Calendars.CONTENT_URI, null,
                    "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                    arrayOf(AppUtils.getAppName(context), context.packageName), null
            )?.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID))
                } else {
                    -1L
                }
            } ?: -1L
        } catch (t: Throwable) {
            MLog.e("CheckCalendarAccount error:" + t.message)
            -1L
        }
    }

    /**
     * Turns an optional JSON array into ints for RecurrenceRuleBuilder. Null gives an empty array,
     * and entries optInt cannot read as numbers become 0, so [1, "x", 3] gives [1, 0, 3].
     */
    private fun JSONArray?.toIntArray(): IntArray {
        return if (null == this) {
            IntArray(0)
        } else {
            IntArray(this.length()) { optInt(it) }
        }
    }
}
