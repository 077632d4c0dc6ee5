/*
 * Passes non-offline messages whose state is not "3" to IMTime.fix. It returns false every time,
 * so it never drops a message.
 */
package app.im.filter;

import androidx.annotation.NonNull;

import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.IMMessage;

/**
 * 非离线消息修复时间
 */

public class OfflineTimeFixFilter implements MessageFilter {
    @Override
    public boolean accept(@NonNull IMMessage imMessage) {
        // 非离线消息且消息状态不为"3"
        if (!imMessage.isOffline() && !"3".equals(imMessage.getMsgState()))
            IMTime.fix(imMessage);
        return false;
    }
}
