/*
 * Gives the web layer createMeeting and joinMeeting actions as a Cordova plugin. These actions
 * open the meeting screens through BaseMeetingActivity and keep the CallbackContext of the latest
 * call of each kind. A broadcast receiver registered in initialize listens for meeting events. It
 * reports each event as JSON through error on whichever context is still pending, then clears that
 * context. The receiver is unregistered in onDestroy.
 */
package com.drarezo.aop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.google.gson.Gson
import com.drarezo.meeting.MeetingTool
import com.drarezo.meeting.callback.MeetingEvent
import com.drarezo.meeting.ui.BaseMeetingActivity

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.CordovaWebView
import org.json.JSONArray
import org.json.JSONObject

class McMeetingPlugin : CordovaPlugin() {
    /**
     * Held until the next meeting event broadcast. Another createMeeting before then replaces it,
     * so only the latest call is answered.
     */
    private var createContext: CallbackContext? = null
    private var joinContext: CallbackContext? = null
    private var meetingReceiver: BroadcastReceiver? = null

    /**
     * Returns true for both known actions even when the meeting cannot start, since that error is
     * sent at once. Any other action returns false, which Cordova reports to the page as an
     * invalid action.
     */
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when (action) {
            "createMeeting" -> {
                if (MeetingTool.canCreateMeeting()) {
                    createContext = callbackContext
                    // Options come from the first argument. Without it, or when a key is missing,
                    // both flags stay true.
                    val opt = args.optJSONObject(0)
                    var noVideo = true
                    var noAudio = true
                    if (opt != null) {
                        noVideo = opt.optBoolean("noVideo", true)
                        noAudio = opt.optBoolean("noAudio", true)
                    }
                    BaseMeetingActivity.createMeetingH5(cordova.activity, noAudio, noVideo)
                } else {
                    callbackContext.error("Meeting cannot be created now")
                }
                return true
            }
            "joinMeeting" -> {
                if (MeetingTool.canCreateMeeting()) {
                    joinContext = callbackContext
                    val opt = args.optJSONObject(0)
                    var noVideo = true
                    var noAudio = true
                    var meetingId: String? = null
                    var password: String? = null
                    var isShowMeetingList = true
                    if (opt != null) {
                        noVideo = opt.optBoolean("noVideo", true)
                        noAudio = opt.optBoolean("noAudio", true)
                        // With an options object, a missing meetingId or password becomes an empty
                        // string. Without the object they stay null.
                        meetingId = opt.optString("meetingId", "")
                        password = opt.optString("password", "")
                        // Only from set to joinPage hides the meeting list: {"from":"joinPage"}
                        // gives false, while {} or any other value gives true.
                        isShowMeetingList = opt.optString("from", "") != "joinPage"
                    }
                    BaseMeetingActivity.joinMeetingH5(cordova.activity, meetingId, password, noAudio, noVideo, isShowMeetingList, true)
                } else {
                    callbackContext.error("Meeting cannot be created now")
                }
                return true
            }
        }

        return false
    }

    override fun initialize(ci: CordovaInterface?, view: CordovaWebView?) {
        super.initialize(ci, view)
        // 注册广播
        val filter = IntentFilter()
        filter.addAction("action_meeting_event")
        meetingReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    when (it.action) {
                        "action_meeting_event" -> {
                            val meetingEvent = intent.getParcelableExtra<MeetingEvent>("extra_meeting_event")
                            // Both pending contexts get the same event through error and are then
                            // cleared, so each call receives at most one result. Events that
                            // arrive with nothing pending are dropped.
                            createContext?.let { callbackContext ->
                                callbackContext.error(JSONObject(Gson().toJson(meetingEvent)))
                                createContext = null
                            }
                            joinContext?.let { callbackContext ->
                                callbackContext.error(JSONObject(Gson().toJson(meetingEvent)))
                                joinContext = null
                            }
                        }
                    }
                }
            }
        }
        // If ci or its activity is null, no receiver is registered.
        ci?.activity?.registerReceiver(meetingReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        cordova?.activity?.unregisterReceiver(meetingReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

    }
}
