package com.drarezo.aop

import android.content.Intent
import com.drarezo.base.AppManager
import com.drarezo.log.MLog
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.rest.request.MeetingEndRequest
import com.drarezo.session.chat.V5ChatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * What the meetings SDK asks of the app from inside a meeting: tell the server that the meeting
 * ended, and open the group's or the person's chat over it.
 */
object NeMeetingUtil {

    @JvmStatic
    fun endMeeting(meetingId: String) {
        val request = MeetingEndRequest()
        request.meetingId = meetingId
        MeetingApi.client.end(request)
            .subscribeOn(Schedulers.io()).retry(2).observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { e -> MLog.e("NeMeetingUtil", e) })
    }

    @JvmStatic
    fun groupChat(groupId: String, meetingId: String) {
        val context = AppManager.currentActivity() ?: AppManager.getContext() ?: return
        V5ChatActivity.intent(context).sid(groupId).uid(groupId)
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).start()
    }

    @JvmStatic
    fun singleChat(toUid: String, meetingId: String) {
        val context = AppManager.currentActivity() ?: AppManager.getContext() ?: return
        V5ChatActivity.intent(context).uid(toUid)
            .flags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP).start()
    }
}
