/*
 * Drops any message whose subtype is the P2P file tip notification, whatever its type, and keeps
 * all others.
 */
package app.im.filter;

import androidx.annotation.NonNull;

import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;

/**
 * P2P文件提示消息
 */

public class P2PFileTipFilter implements MessageFilter {
    @Override
    public boolean accept(@NonNull IMMessage imMessage) {
        return imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP;
    }
}
