/*
 * Records group membership events and drops chat messages from sessions whose ids
 * GroupNotifyHandler holds. Group notifications only update those ids and are kept, so they must
 * pass through before later chats from that session for the check to see them. Non-trace chats are
 * checked first against NonTraceManager, and all other message types are kept.
 */
package app.im.filter;

import androidx.annotation.NonNull;

import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.core.GroupNotifyHandler;

/**
 * 群事件过滤器
 */
public class GroupEventFilter implements MessageFilter {
    /**
     * true 销毁
     */
    @Override
    public boolean accept(@NonNull IMMessage imMessage) {

        if (imMessage.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP) {
            switch (imMessage.getMessageSubType()) {
                // A P2P join releases the session id. Dismissal or leaving adds it, and
                // containsTeamId later decides whether chats from that session are dropped.
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    GroupNotifyHandler.releaseTeamId(imMessage.getSId());
                    break;
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                    GroupNotifyHandler.addTeamId(imMessage.getSId());
                    break;
            }
        } else if (imMessage.getMessageType() == MessageType.MESSAGE_CHAT) {    //过滤群消息
            // Non-trace text and image chats are checked against NonTraceManager's remaining time
            // for the message id before the session check runs.
            if ((imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT || imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE)
                    && NonTraceManager.Companion.get().remainingTime(imMessage.getMid()) == -2) {
                // A non-trace message that was already burnt (-2) is filtered; an unread one (-1) is kept.
                return true;
            } else {
                //false 保留消息 ==> 群聊是否包括此topicID
                //true  过滤消息
                return GroupNotifyHandler.containsTeamId(imMessage.getSId());

            }
        } else {
            return false;
        }
        // Reached only after a group notification, including subtypes with no case, so every
        // notification is kept.
        return false;

    }
}
