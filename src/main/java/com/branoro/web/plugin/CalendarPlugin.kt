/*
 * Routes calendar and local-notification actions from the web page to CalendarPluginImpl. Each
 * recognised action posts a task to the UI thread. The task obtains an impl bound to the
 * activity's support fragment manager and hands it the first argument plus a PluginCallbackSender
 * that wraps the callback context. execute returns true at once, so the outcome reaches JavaScript
 * later through that sender. An unrecognised action returns false, which Cordova reports as an
 * invalid action.
 */
package com.branoro.web.plugin

import com.drarezo.plugin.CalendarPluginImpl
import com.drarezo.plugin.PluginCallbackSender
import com.drarezo.util.MainThreadUtils

import org.apache.cordova.CallbackContext
import org.json.JSONArray

class CalendarPlugin : PermissionPlugin() {


    /**
     * These are the action names the JavaScript side passes to execute, and each one selects one
     * branch of the when block.
     */
    companion object {
        //增加日历事件
        const val ACTION_ADD_CAL_EVENT = "addCalendarEvent"

        //删除日历事件
        const val ACTION_DEL_CAL_EVENT = "deleteEventWithEventId"

        //删除日历事件 通过tag
        const val ACTION_DEL_CAL_EVENT_BY_TAG = "deleteEventWithTag"

        //日历事件推送、添加日历事件提醒
        const val ACTION_ADD_ALARM_EVENT = "addLocalNotification"

        //删除日历事件提醒
        const val ACTION_DEL_ALARM_EVENT = "deleteLocalNotification"

        //删除日历事件提醒 通过tag
        const val ACTION_DEL_ALARM_EVENT_BY_TAG = "deleteLocalNotificationWithTag"

        //同步日历
        const val ACTION_SYNC_CALENDAR_EVENT = "syncCalendar"
    }

    /**
     * args may be null, so every branch reads it through safe calls. optJSONObject(0) yields null
     * when the first entry is missing or is not an object, and that null is passed on to the impl
     * unchanged.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext): Boolean {
        when (action) {
            //增加日历事件
            ACTION_ADD_CAL_EVENT -> {
                // obtain works with the activity's fragment manager, so it is called from
                // the UI thread.
                MainThreadUtils.runOnUiThread {
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .addCalendarEvent(args?.optJSONObject(0), PluginCallbackSender(callbackContext))
                }
                // This returns before the posted task has run, so a failure inside the impl can
                // only be reported through the sender, never through this return value.
                return true
            }

            //删除日历事件
            ACTION_DEL_CAL_EVENT -> {
                MainThreadUtils.runOnUiThread {
                    // If args is null the elvis gives id 0, and optLong also yields 0 for a
                    // missing or non-numeric entry, so both cases send id 0 to the impl.
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .deleteCalendarEventById(args?.optLong(0)
                                    ?: 0, PluginCallbackSender(callbackContext))
                }
                return true
            }
            //删除日历事件--通过tag标记
            ACTION_DEL_CAL_EVENT_BY_TAG -> {
                MainThreadUtils.runOnUiThread {
                    // optString gives an empty string for a missing entry and null only when args
                    // itself is null. The check below rejects both cases before any impl is
                    // obtained; for example, args of ["meeting-1"] deletes by the identifier
                    // "meeting-1".
                    val tag = args?.optString(0)
                    if (tag.isNullOrEmpty()) {
                        callbackContext.error("identifier can not be null")
                    } else {
                        CalendarPluginImpl
                                .obtain(cordova.activity.supportFragmentManager)
                                .deleteCalendarEventByIdentifier(tag, PluginCallbackSender(callbackContext))
                    }

                }
                return true
            }
            //日历事件推送提醒
            ACTION_ADD_ALARM_EVENT -> {
                MainThreadUtils.runOnUiThread {
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .addAlarmNotification(args?.optJSONObject(0), PluginCallbackSender(callbackContext))
                }
                return true
            }
            //删除提醒推送
            ACTION_DEL_ALARM_EVENT -> {
                MainThreadUtils.runOnUiThread {
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .deleteLocalNotification(args?.optJSONObject(0), PluginCallbackSender(callbackContext))
                }
                return true
            }
            //删除提醒推送--通过tag标记
            ACTION_DEL_ALARM_EVENT_BY_TAG -> {
                MainThreadUtils.runOnUiThread {
                    // Unlike the calendar delete by tag, this branch passes the whole first object
                    // to the impl and does no emptiness check of its own.
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .deleteLocalNotificationByTag(args?.optJSONObject(0), PluginCallbackSender(callbackContext))
                }
                return true
            }
            //同步日历
            ACTION_SYNC_CALENDAR_EVENT -> {
                MainThreadUtils.runOnUiThread {
                    CalendarPluginImpl
                            .obtain(cordova.activity.supportFragmentManager)
                            .syncCalendar(args?.optJSONObject(0), PluginCallbackSender(callbackContext))
                }
                return true
            }
        }

        // This is reached only when action is null or matches none of the constants above.
        return false
    }

}
