/*
 * Builds the one-line preview text for a session's latest message. getSessionSubtext handles
 * recalled messages by choosing a recall notice based on the sender and the chat type. It hands
 * every other message to getSubText, which picks text by message type and falls back to a
 * bracketed unknown-type label.
 */
package com.drarezo.session.bean;

import android.content.Context;

import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.session.chat.ChatMessageHelper;
import com.branoro.utils.GroupUtil;

import app.im.core.SidTypeResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionSubtextBean  {

    /**
     * Private constructor, so the class is used only through its static helpers.
     */
    private SessionSubtextBean() {

    }

    public static String getSessionSubtext(Context context, IMMessage item){
        if (item.getDeliveryStateType() == IMMessage.DeliveryState.MSG_RECALL){
            SidType type = SidTypeResolver.getInstance().getType(item.getSId());
            String prefix = "";
            // A recall of your own message gets a fixed notice. In a group chat the notice names
            // the sender through getFName, and other chats use a generic withdrawn-message text.
            if (item.isSender()){
                prefix = context.getString(R.string.you_msg_recall);
            }else {
                if (type == SidType.GROUPCHAT){
                    prefix = context.getString(R.string.msg_recall,item.getFName());
                }else {
                    prefix = context.getString(R.string.mc_h_withdrawed_message);
                }
            }
            return prefix;
        }else {
            return getSubText(context,item);
        }
    }

    public static String getSubText(Context context,IMMessage item) {
        MessageType type = item.getMessageType();
        MessageType.SubType subType = item.getMessageSubType();
        String text = "";

        // The type is checked before the subType, so the meeting-call subtype only takes effect
        // when the type is none of the chat or notification types tested first.
        if (type == MessageType.MESSAGE_CHAT || type == MessageType.MESSAGE_NOTIFICATION_NORMAL || type == MessageType.MESSAGE_MIXIN_CHAT) {
            text = ChatMessageHelper.getCommonText(context,item,true);
        }else if (type == MessageType.MESSAGE_NOTIFICATION_GROUP){
            SidType sidType = SidTypeResolver.getInstance().getType(item.getSId());
            StringBuilder online1 = new StringBuilder();
            // Only group chat and group notice sessions produce text; any other sid type returns
            // an empty string.
            switch (sidType){
                case GROUPCHAT:
                case GROUP_NOTICE:
                    online1.append(GroupUtil.getNotice(context,item));
                    break;
            }

            return online1.toString();
        }else if (subType == MessageType.SubType.MESSAGE_MEETING_CHAT_EVENT) {
            try {
                JSONObject jsonObject = new JSONObject(item.getBody());
                // A missing contactType reads as 0 and shows the audio label, while an unparseable
                // body shows the unknown-type label instead.
                int contactType = jsonObject.optInt("contactType");
                // contactType 2 is a video call, otherwise audio
                return (contactType == 2) ? "[" + context.getString(R.string.p_custom_video_call) + "]" : "[" + context.getString(R.string.p_custom_audio_call) + "]";
            } catch (JSONException e) {
                e.printStackTrace();
                return "[" + context.getString(R.string.mc_chat_unknown_type) + "]";
            }
        } else {
            return "[" + context.getString(R.string.mc_chat_unknown_type) + "]";
        }
        return text;
    }
}
