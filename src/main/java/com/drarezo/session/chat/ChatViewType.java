/*
 * Defines the integer view-type codes for chat rows and maps an IMMessage onto one of them;
 * ChatViewHolderBuilder turns each code into a holder. Bubble messages get a pair whose members
 * differ only in sign: positive when the message is received, negative when message.isSender() is
 * true, with a magnitude of at least 100. Notice-style rows use the unsigned codes 1 to 4.
 * getItemViewType first handles group-bulletin notifications, then routes recalled, deleted and
 * notification messages to the notice code, and only then switches on the message subtype.
 */
package com.drarezo.session.chat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public final class ChatViewType {


    /**
     * Left codes run from 100 to 125, plus 336, and each has a right twin at the negated value. A
     * new bubble type needs a magnitude of at least 100 and a matching negative, because the
     * builder reads the sign for the cell side and the magnitude to choose the bubble branch.
     */
    public static final int VIEW_TYPE_TEXT_LEFT = 100;
    public static final int VIEW_TYPE_IMAGE_LEFT = 101;
    public static final int VIEW_TYPE_FILE_LEFT = 102;
    public static final int VIEW_TYPE_AUDIO_LEFT = 103;
    public static final int VIEW_TYPE_RICH_TEXT_LEFT = 104;
    public static final int VIEW_TYPE_LOCATION_LEFT = 105;
    public static final int VIEW_TYPE_SHARE_LEFT = 106;
    public static final int VIEW_TYPE_TASKMNG_LEFT = 107;
    public static final int VIEW_TYPE_CALL_LEFT = 108;
    public static final int VIEW_TYPE_REDPACK_LEFT = 109;
    public static final int VIEW_TYPE_UNKNOWN_LEFT = 110;
    public static final int VIEW_TYPE_STICKER_LEFT = 111;
    public static final int VIEW_TYPE_VIDEO_LEFT = 112;
    public static final int VIEW_TYPE_AV_CHAT_LEFT = 113;
    public static final int VIEW_TYPE_MERGE_LEFT = 114;
    public static final int VIEW_TYPE_COCO_TASK_LEFT = 115;
    public static final int VIEW_TYPE_NET_DISK_LEFT = 116;
    public static final int VIEW_TYPE_ZOOM_VIDEO_LEFT = 117;
    public static final int VIEW_TYPE_NON_TRACE_TXT_LEFT = 118;
    public static final int VIEW_TYPE_NON_TRACE_IMG_LEFT = 119;
    public static final int VIEW_TYPE_CARD_LEFT = 120;
    public static final int VIEW_TYPE_ONLINE_DOC_LEFT = 121;
    public static final int VIEW_TYPE_GROUP_BULLETIN_LEFT = 122;
    public static final int VIEW_TYPE_ZOOM_CARD_LEFT = 123;
    public static final int VIEW_TYPE_VIBRATE_LEFT = 124;
    public static final int VIEW_TYPE_ON_LINE_WPS_LEFT = 125;
    public static final int VIEW_TYPE_MEETINGCHAT_CARD_LEFT = 336;

    /**
     * Right-side codes, each the negation of its left code; getItemViewType returns these when
     * message.isSender() is true.
     */
    public static final int VIEW_TYPE_TEXT_RIGHT = -100;
    public static final int VIEW_TYPE_IMAGE_RIGHT = -101;
    public static final int VIEW_TYPE_FILE_RIGHT = -102;
    public static final int VIEW_TYPE_AUDIO_RIGHT = -103;
    public static final int VIEW_TYPE_RICH_TEXT_RIGHT = -104;
    public static final int VIEW_TYPE_LOCATION_RIGHT = -105;
    public static final int VIEW_TYPE_SHARE_RIGHT = -106;
    public static final int VIEW_TYPE_TASKMNG_RIGHT = -107;
    public static final int VIEW_TYPE_CALL_RIGHT = -108;
    public static final int VIEW_TYPE_REDPACK_RIGHT = -109;
    public static final int VIEW_TYPE_UNKNOWN_RIGHT = -110;
    public static final int VIEW_TYPE_STICKER_RIGHT = -111;
    public static final int VIEW_TYPE_VIDEO_RIGHT = -112;
    public static final int VIEW_TYPE_AV_CHAT_RIGHT = -113;
    public static final int VIEW_TYPE_MERGE_RIGHT = -114;
    public static final int VIEW_TYPE_COCO_TASK_RIGHT = -115;
    public static final int VIEW_TYPE_NET_DISK_RIGHT = -116;
    public static final int VIEW_TYPE_ZOOM_VIDEO_RIGHT = -117;
    public static final int VIEW_TYPE_NON_TRACE_TXT_RIGHT = -118;
    public static final int VIEW_TYPE_NON_TRACE_IMG_RIGHT = -119;
    public static final int VIEW_TYPE_CARD_RIGHT = -120;
    public static final int VIEW_TYPE_ONLINE_DOC_RIGHT = -121;
    public static final int VIEW_TYPE_GROUP_BULLETIN_RIGHT = -122;
    public static final int VIEW_TYPE_ZOOM_CARD_RIGHT = -123;
    public static final int VIEW_TYPE_VIBRATE_RIGHT = -124;
    public static final int VIEW_TYPE_ON_LINE_WPS_RIGHT = -125;
    public static final int VIEW_TYPE_MEETINGCHAT_CARD_RIGHT = -336;

    /**
     * Full-width codes below 100 carry no side. The builder has dedicated holders only for 3 and
     * 4, so 1 and 2 both render with the notice layout.
     */
    public static final int VIEW_TYPE_FILE_ONLINE = 2;
    public static final int VIEW_TYPE_GROUP_NOTICE = 1;
    public static final int VIEW_TYPE_GROUP_BULLETIN = 3;
    public static final int VIEW_TYPE_MIXIN_TIPS = 4;

    /**
     * 200 and -200 still pass the builder's magnitude test, and it gives them a placeholder
     * holder.
     */
    public static final int VIEW_TYPE_PLACEHOLDER_LEFT = 200;
    public static final int VIEW_TYPE_PLACEHOLDER_RIGHT = -200;


    /**
     * Source-only retention: the annotation is discarded at compilation and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }


    /**
     * Returns the code for one message; the checks are ordered and the first match wins. The
     * message must be non-null. The subtype switch uses enum constants, so a null subtype would
     * throw NullPointerException there, while the == comparisons above it do not.
     */
    public static int getItemViewType(@NonNull IMMessage message) {
        // Read once; it decides the side for every pair except the three AV-chat operations
        // handled below.
        boolean isSender = message.isSender();
        // Bulletin-added notifications are checked before the general recall test, so one from the
        // console stays a full-width bulletin even when recalled.
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
            if (message.isFromImConsole(message.getFId())) {
                return VIEW_TYPE_GROUP_BULLETIN;
            }
            // A recalled bulletin from any other source collapses to the notice row; otherwise it
            // becomes a side-specific bulletin bubble.
            if(message.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_RECALL.getState()){
                return VIEW_TYPE_GROUP_NOTICE;
            }
            return isSender ? VIEW_TYPE_GROUP_BULLETIN_RIGHT : VIEW_TYPE_GROUP_BULLETIN_LEFT;
        }
        // Recalled or remotely deleted messages of any subtype, group notifications, and the two
        // normal-notification cancel subtypes become notice rows before the subtype switch; a
        // recalled image therefore shows as a notice, not an image bubble.
        if (message.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_RECALL.getState()
                ||message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()
                || message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP
                ||(message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL && (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL
                ||message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2))) {
            return VIEW_TYPE_GROUP_NOTICE;
        }
        switch (message.getMessageSubType()) {
            case MESSAGE_CHAT_COMMON:
            case MESSAGE_CHAT_ONLINE_FILE:
            case MESSAGE_CHAT_TOMAN: {
                return isSender ? ChatViewType.VIEW_TYPE_TEXT_RIGHT : ChatViewType.VIEW_TYPE_TEXT_LEFT;
            }
            // MIXIN image and text subtypes map to the non-trace pairs, which the builder serves
            // with the same holders as ordinary image and text.
            case MESSAGE_MIXIN_CHAT_IMAGE:
            case MESSAGE_CHAT_NON_TRACE_IMAGE: {
                return isSender ? ChatViewType.VIEW_TYPE_NON_TRACE_IMG_RIGHT : ChatViewType.VIEW_TYPE_NON_TRACE_IMG_LEFT;
            }
            case MESSAGE_MIXIN_CHAT_TEXT:
            case MESSAGE_CHAT_NON_TRACE_TEXT: {
                return isSender ? ChatViewType.VIEW_TYPE_NON_TRACE_TXT_RIGHT : ChatViewType.VIEW_TYPE_NON_TRACE_TXT_LEFT;
            }
            case MESSAGE_CHAT_IMAGE: {
                return isSender ? ChatViewType.VIEW_TYPE_IMAGE_RIGHT : ChatViewType.VIEW_TYPE_IMAGE_LEFT;
            }
            case MESSAGE_CHAT_VIDEO:
            case MESSAGE_MIXIN_CHAT_VIDEO: {
                return isSender ? ChatViewType.VIEW_TYPE_VIDEO_RIGHT : ChatViewType.VIEW_TYPE_VIDEO_LEFT;
            }
            case MESSAGE_CHAT_SHARE: {
                return isSender ? ChatViewType.VIEW_TYPE_SHARE_RIGHT : ChatViewType.VIEW_TYPE_SHARE_LEFT;
            }
            case MESSAGE_CHAT_RED_PACKET: {
                return isSender ? ChatViewType.VIEW_TYPE_REDPACK_RIGHT : ChatViewType.VIEW_TYPE_REDPACK_LEFT;
            }
            // These tip, conference, local and sync notification subtypes have no bubble and share
            // the notice row.
            case MESSAGE_CHAT_RED_PACKET_TIP:
            case MESSAGE_CHAT_VIDEO_CONFERENCE:
            case MESSAGE_NOTIFICATION_LOCAL:
            case MESSAGE_NOTIFICATION_NORMAL_LOCAL:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
            case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG:
                return VIEW_TYPE_GROUP_NOTICE;
            // For the operations REFUSE, HANGUP and BUSY, call records take their side from the
            // body JSON, comparing the current user id with creatorUserId instead of using
            // isSender.
            case MESSAGE_CHAT_AV_CHAT: {
                int type = VIEW_TYPE_AV_CHAT_RIGHT;
                try {
                    // Any exception in this block, such as a body that is not valid JSON, is
                    // swallowed, and the isSender fallback below decides instead.
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    // optString returns an empty string for a missing key, so a body without
                    // operation matches none of the three names and falls through.
                    String operation = jsonObject.optString("operation");
                    String creatorid = jsonObject.optString("creatorUserId");
                    MLog.d("operation="+operation+ "========Creatorid:"+creatorid +"=====isCreateor:"+ MucSdk.uid().equals(creatorid));
                    // Example: current uid u1, creatorUserId u1 and operation REFUSE give
                    // VIEW_TYPE_AV_CHAT_RIGHT; with creatorUserId u2 the result is
                    // VIEW_TYPE_AV_CHAT_LEFT, whatever isSender says.
                    if(TextUtils.equals(operation,"REFUSE")) {
                        //拒绝
                        type =MucSdk.uid().equals(creatorid)?VIEW_TYPE_AV_CHAT_RIGHT:VIEW_TYPE_AV_CHAT_LEFT;
                        return type;
                    }else if(TextUtils.equals(operation,"HANGUP")) {
                        //挂断
                        type =MucSdk.uid().equals(creatorid)?VIEW_TYPE_AV_CHAT_RIGHT:VIEW_TYPE_AV_CHAT_LEFT;
                        return type;
                    }else if(TextUtils.equals(operation,"BUSY")){
                        //忙线中
                        type =MucSdk.uid().equals(creatorid)?VIEW_TYPE_AV_CHAT_RIGHT:VIEW_TYPE_AV_CHAT_LEFT;
                        return type;
                    }
                } catch (Exception ignored) {

                }

                // Reached for any other operation or after an exception; the side then follows
                // isSender.
                return isSender? VIEW_TYPE_AV_CHAT_RIGHT :VIEW_TYPE_AV_CHAT_LEFT;
            }
            case MESSAGE_CHAT_MERGE: {
                return isSender ? ChatViewType.VIEW_TYPE_MERGE_RIGHT : ChatViewType.VIEW_TYPE_MERGE_LEFT;
            }
            case MESSAGE_CHAT_COCO_TASK: {
                return isSender ? ChatViewType.VIEW_TYPE_COCO_TASK_RIGHT : ChatViewType.VIEW_TYPE_COCO_TASK_LEFT;
            }
            case MESSAGE_CHAT_STICKER:
            case MESSAGE_MIXIN_CHAT_STICKER:
            case MESSAGE_CHAT_NON_TRACE_STICKER: {
                return isSender ? ChatViewType.VIEW_TYPE_STICKER_RIGHT : ChatViewType.VIEW_TYPE_STICKER_LEFT;
            }
            // A file message whose raw body text contains exactly "online":1, with no space after
            // the colon, returns the unsided online-file code 2 instead of a file bubble; an empty
            // or null body skips the text check.
            case MESSAGE_CHAT_FILE:
            case MESSAGE_MIXIN_CHAT_IMG_FILE: {
                if (!TextUtils.isEmpty(message.getBody())) {
                    if (message.getBody().contains("\"online\":1")) {
                        return ChatViewType.VIEW_TYPE_FILE_ONLINE;
                    }
                }
                return isSender ? ChatViewType.VIEW_TYPE_FILE_RIGHT : ChatViewType.VIEW_TYPE_FILE_LEFT;
            }
            case MESSAGE_CHAT_ONLINE_WPS_DOCUMENT:
                return isSender ? VIEW_TYPE_ON_LINE_WPS_RIGHT : VIEW_TYPE_ON_LINE_WPS_LEFT;
            case MESSAGE_CHAT_AUDIO:
            case MESSAGE_MIXIN_CHAT_VOICE: {
                return isSender ? ChatViewType.VIEW_TYPE_AUDIO_RIGHT : ChatViewType.VIEW_TYPE_AUDIO_LEFT;
            }
            case MESSAGE_CHAT_RICHTEXT: {
                return isSender ? ChatViewType.VIEW_TYPE_RICH_TEXT_RIGHT : ChatViewType.VIEW_TYPE_RICH_TEXT_LEFT;
            }
            case MESSAGE_CHAT_CLOUD_DISK:
            case MESSAGE_CHAT_LENOVO_CLOUD: {
                return isSender ? ChatViewType.VIEW_TYPE_NET_DISK_RIGHT : ChatViewType.VIEW_TYPE_NET_DISK_LEFT;
            }
            case MESSAGE_CHAT_ZOOM_CONFERENCE: {
                return isSender ? ChatViewType.VIEW_TYPE_ZOOM_VIDEO_RIGHT : ChatViewType.VIEW_TYPE_ZOOM_VIDEO_LEFT;
            }
            // Its codes are 336 and -336, outside the 100 to 125 block, but they still pass the
            // builder's magnitude test.
            case MESSAGE_MEETING_CHAT_EVENT: {
                return isSender ? ChatViewType.VIEW_TYPE_MEETINGCHAT_CARD_RIGHT : ChatViewType.VIEW_TYPE_MEETINGCHAT_CARD_LEFT;
            }
            case MESSAGE_CHAT_LOCATION: {
                return isSender ? ChatViewType.VIEW_TYPE_LOCATION_RIGHT : ChatViewType.VIEW_TYPE_LOCATION_LEFT;
            }
            case MESSAGE_CHAT_CARD:
            case MESSAGE_CHAT_GROUP_CARD:{
                return isSender ? ChatViewType.VIEW_TYPE_CARD_RIGHT : ChatViewType.VIEW_TYPE_CARD_LEFT;
            }
            case MESSAGE_CHAT_ONLINE_DOCUMENT:{
                return isSender ? ChatViewType.VIEW_TYPE_ONLINE_DOC_RIGHT : ChatViewType.VIEW_TYPE_ONLINE_DOC_LEFT;
            }
            // Bulletin chat messages here and tips rows below ignore isSender and return the
            // unsided codes 3 and 4.
            case MESSAGE_CHAT_BULLETIN: {
                return VIEW_TYPE_GROUP_BULLETIN;
            }
            case MESSAGE_CHAT_VIBRATE: {
                return isSender ? ChatViewType.VIEW_TYPE_VIBRATE_RIGHT : ChatViewType.VIEW_TYPE_VIBRATE_LEFT;
            }
            case MESSAGE_MI_XIN_TIPS: {
                return VIEW_TYPE_MIXIN_TIPS;
            }
            // Any other subtype gets the unknown pair 110/-110, which the builder renders with its
            // default unknown holder.
            default: {
                return isSender ? ChatViewType.VIEW_TYPE_UNKNOWN_RIGHT : ChatViewType.VIEW_TYPE_UNKNOWN_LEFT;
            }
        }
    }

}
