/*
 * Drops file chat messages whose raw body contains the text "online":1 and for which isSender is
 * true. The check is a plain substring match, not JSON parsing.
 */
package app.im.filter;

import androidx.annotation.NonNull;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;

/**
 * 在线文件消息过滤器
 */

public class OnlineFileMessageFilter implements MessageFilter {
    @Override
    public boolean accept(@NonNull IMMessage imMessage) {
        boolean acceptable = (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE && imMessage.getBody().contains("\"online\":1"));
        return acceptable && imMessage.isSender();
    }
}
