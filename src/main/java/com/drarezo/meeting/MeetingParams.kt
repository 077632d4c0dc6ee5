/*
 * Mutable options for one meeting join, handed to MeetingSdk.join and on to MeetingHelper. Because
 * it is Serializable, every stored field type, including StartEntity and ArrayList, must be
 * serializable too.
 */
package com.drarezo.meeting

import java.io.Serializable
import java.util.ArrayList

/**
 * 支持扩展参数
 */
class MeetingParams : Serializable {
    /**
     * Fixed at construction from the millisecond clock, so two instances made in the same
     * millisecond share it. Java deserialisation restores the stored value rather than taking a
     * new one.
     */
    val uniqueId = System.currentTimeMillis().toString()
    var meetingId: String? = null
    var displayName: String? = null
    var noVideo = true                   //是否启动视频
    var noAudio = true                   //是否启动音频
    var password: String? = null         //会议密码，自己设置的
    var noInvite = true                  //是否邀请
    var noChat = false                   //是否开起聊天室或者群聊
    var ingoreJoinError = false          //是否处理join返回值错误情况

    var checkInMeeting = false           //是否检查当前会议状态

    var checkWifiConnected = false       //是否检查wifi连接
    var needThrottle = false             //是否限制join执行频次
    var mxMeetingId: String? = null      // mx 会议ID
    var mid: String? = null              // the meeting card message that the join came from
    var selectUids: ArrayList<String>? = null     //邀请列表
    var action = 0

    var startEntiy: StartEntity? = null

    var joinUrl: String? = null

    /**
     * Leaves out mid, ingoreJoinError and wrapErrorMsg, so these don't appear in its output.
     */
    override fun toString(): String {
        return "MeetingParams(uniqueId='$uniqueId', meetingId=$meetingId, displayName=$displayName, noVideo=$noVideo, noAudio=$noAudio, password=$password, noInvite=$noInvite, noChat=$noChat, checkInMeeting=$checkInMeeting, checkWifiConnected=$checkWifiConnected, needThrottle=$needThrottle, mxMeetingId=$mxMeetingId, selectUids=$selectUids, action=$action, startEntiy=$startEntiy, joinUrl=$joinUrl)"
    }

    var wrapErrorMsg = true

    /**
     * Serializable for the same reason as its owner, since startEntiy is a stored field.
     */
    class StartEntity : Serializable {

        var sid: String? = null
        var toUid: String? = null
        var groupId: String? = null
        override fun toString(): String {
            return "StartEntity(sid=$sid, toUid=$toUid, groupId=$groupId)"
        }

    }

}
