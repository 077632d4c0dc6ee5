/*
 * Handles a floating meeting invitation by calling the server. Rejecting sends a reject request.
 * Joining sends a join request and, on success, passes the returned meeting detail to the meeting
 * SDK. The join path builds MeetingParams from the detail and the current chat user; if the SDK
 * user is a presider, it also takes a start link from the detail's extra JSON. Server calls run on
 * the io scheduler and deliver on the main thread.
 */
package com.drarezo.meeting.manager

import android.content.Context
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.meeting.MeetingCallback
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingSdk
import com.drarezo.meeting.model.BizStartInfo
import com.drarezo.meeting.model.MeetingDetail
import com.drarezo.meeting.model.MeetingResult
import com.drarezo.meeting.rest.MeetingApi
import com.drarezo.meeting.rest.request.MeetingEndRequest
import com.drarezo.meeting.rest.request.MeetingJoinRequest
import com.drarezo.meeting.rest.request.MeetingRequest
import com.drarezo.meeting.utils.NoticeManager
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object MeetingChatManager {
    /**
     * The reject result, any error and completion are all discarded, so callers get no feedback.
     */
    fun flatToReject(meetingId: String) {
        val request = MeetingRequest()
        request.meetingId = meetingId
        MeetingApi.client.reject(request)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: MeetingResult<String> -> }, {
            }) {
            }
    }

    fun floatToJoin(context: Context, meetingId: String, contactType: Int) {
        val request = MeetingJoinRequest()
        request.meetingId = meetingId
        MeetingApi.client.join(request)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: MeetingResult<MeetingDetail> ->
                if (result.success()) {
                    // A result that is not a success does nothing; contactType passes through
                    // unchanged to pick the video setting.
                    joinMeetingBysdk(context, result.data, contactType)
                }
            }, {
            }) {
            }
    }

    private fun joinMeetingBysdk(
        context: Context,
        mDetail: MeetingDetail?,
        contactType: Int
    ) {
        // A missing detail ends the join here, and MeetingSdk.join is never called.
        if (mDetail == null) {
            return
        }
        // On failure the SDK message is shown as a short toast. On endMeeting the server is asked
        // to end that meeting id. On success NoticeManager is released. Minimized and idle only
        // defer to the base class.
        val callback: MeetingCallback =
            object : MeetingCallback(context, context.resources.getString(R.string.ne_meeting_join)) {
                override fun onFailed(errno: Int, resultMsg: String) {
                    super.onFailed(errno, resultMsg)
                    ToastUtils.showShort(context, resultMsg)
                }

                override fun endMeeting(meetingId: String?) {
                    super.endMeeting(meetingId)
                    val meetingEndRequest = MeetingEndRequest()
                    meetingEndRequest.meetingId = meetingId
                    MeetingApi.client.end(meetingEndRequest)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({}, {},{
                        })
                }

                override fun onSuccess(data: Void?) {
                    super.onSuccess(data)
                    NoticeManager.release()
                }

                override fun onMinimized() {
                    super.onMinimized()
                }

                override fun onIdle() {
                    super.onIdle()
                }
            }
        val param = MeetingParams()
        param.meetingId = mDetail.meetingId
        val user = MucSdk.curUserInfo()
        param.displayName = user.name
        // Any contactType other than 1, such as 2, keeps video on.
        param.noAudio = false
        // contact type 1 is an audio-only meeting
        param.noVideo = contactType == 1
        param.mxMeetingId = mDetail.id
        // The flag becomes true if any presider's uid equals the SDK uid. A null presiders list or
        // null entries leave it false. return@forEach only moves to the next element, so every
        // presider is still visited.
        var isPrensider = false
        mDetail.presiders?.forEach {
            if (it?.uid == MeetingSdk.uid()) {
                isPrensider = true
                return@forEach
            }
        }
        // Only presiders get a joinUrl from extra; for everyone else joinUrl stays unset.
        if (isPrensider) {
            parseBizStartInfo(mDetail.extra, param)
        }
        MeetingSdk.join(context, param, callback)
    }

    /**
     * A null or blank extra returns before any parsing.
     */
    private fun parseBizStartInfo(extra: String?, param: MeetingParams) {
        if (extra.isNullOrBlank()) {
            return
        }
        val mapper = Gson()
        val bizStartInfo = mapper.fromJson(
            extra,
            BizStartInfo::class.java
        )
        // The first non-blank link wins, in this order: protocolHostStartUrl, hostStartUrl,
        // protocolJoinUrl, joinUrl. For example, a blank protocolHostStartUrl with a set
        // hostStartUrl uses hostStartUrl. If all four are blank, joinUrl is left as it was.
        if (!bizStartInfo.protocolHostStartUrl.isNullOrBlank()) {
            param.joinUrl = bizStartInfo.protocolHostStartUrl
            return
        }
        if (!bizStartInfo.hostStartUrl.isNullOrBlank()) {
            param.joinUrl = bizStartInfo.hostStartUrl
            return
        }
        if (!bizStartInfo.protocolJoinUrl.isNullOrBlank()) {
            param.joinUrl = bizStartInfo.protocolJoinUrl
            return
        }
        if (!bizStartInfo.joinUrl.isNullOrBlank()) {
            param.joinUrl = bizStartInfo.joinUrl
            return
        }
    }

}
