/*
 * Handles two meeting start steps: a dialog shown when a meeting is already in progress, and
 * parsing a JSON start payload into a MeetingParams. The dialog lets the user end the meeting,
 * join the SDK meeting, or cancel, which closes the activity. The parser sets params.joinUrl from
 * the first non-blank candidate in a fixed priority order and leaves it unchanged when none
 * applies.
 */
package com.drarezo.meeting.utils

import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.meeting.MeetingParams
import com.drarezo.meeting.MeetingType
import com.drarezo.meeting.model.BizStartInfo
import com.drarezo.meeting.ui.McMeetingActivity

object BizHelper {
    /**
     * 显示正在会议中的提示
     */
    fun bizInMeeting(activity: McMeetingActivity?) {
        // A null activity shows nothing; the dialog is built on the activity itself.
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.ne_meeting_warn_tip)
                .setMessage(R.string.meeting_tips_in_meeting)
                .setPositiveButton(R.string.meeting_end_meeting,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // With no meeting id there is nothing to end, so the activity just
                            // closes; otherwise the end request is sent with the id and true.
                            if (activity.meetingParams().meetingId.isNullOrBlank()) {
                                activity.finish()
                            } else {
                                activity.requestEndMeeting(activity.meetingParams().meetingId!!, true)
                            }
                        }
                    })
                .setNegativeButton(R.string.meeting_join_meeting, object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        activity.joinSdkMeeting()
                    }
                })
                .setCancelable(true)
                .setOnCancelListener { dialog ->
                    dialog.dismiss()
                    // Cancelling, allowed by setCancelable(true) through back press or an outside
                    // tap, closes the activity instead of leaving it with no choice made.
                    activity.finish()
                }
                .create().show()
        }
    }

    fun parseBizStartInfo(zuus: String?, params: MeetingParams) {
        // Null or blank input leaves params untouched; Gson errors on malformed JSON are not
        // caught here.
        zuus?.takeIf { it.isNotBlank() }?.let {
            val bizStartInfo : BizStartInfo= Gson().fromJson(it, BizStartInfo::class.java)

            // The order is protocolHostStartUrl, then hostStartUrl, then protocolJoinUrl, and each
            // return stops at the first non-blank one. Example: with only hostStartUrl and joinUrl
            // set, params.joinUrl gets hostStartUrl.
            if (!bizStartInfo.protocolHostStartUrl.isNullOrBlank()) {
                params.joinUrl = bizStartInfo.protocolHostStartUrl
                return
            }

            if (!bizStartInfo.hostStartUrl.isNullOrBlank()) {
                params.joinUrl = bizStartInfo.hostStartUrl
                return
            }

            if (!bizStartInfo.protocolJoinUrl.isNullOrBlank()) {
                params.joinUrl = bizStartInfo.protocolJoinUrl
                return
            }

            // For ZOOM_US a StartEntity is created if missing, and a non-blank startUrl is reduced
            // to its "zak" query parameter, which becomes joinUrl (null if absent); the return
            // then skips the payload joinUrl.
            if (MeetingType.meetingType() == MeetingType.ZOOM_US) {
                if (params.startEntiy == null) {
                    params.startEntiy = MeetingParams.StartEntity()
                }
                if (!bizStartInfo.startUrl.isNullOrBlank()) {
                    bizStartInfo.startUrl?.let { startUlr ->
                        val uri: Uri =  Uri.parse(startUlr)
                        val zak: String? = uri.getQueryParameter("zak")
                        params.joinUrl = zak
                    }
                    return
                }
            }

            // Last fallback, also reached for ZOOM_US when startUrl is blank.
            if (!bizStartInfo.joinUrl.isNullOrBlank()) {
                params.joinUrl = bizStartInfo.joinUrl
            }
        }
    }

}
