package com.branoro.bean;

import com.drarezo.im.api.model.IMMessage;

/**
 * What the session list's bean tells about a message and the open chat: the name shown for a
 * message, its peer's uid, the unread total and the sid of the chat that is open.
 */
public interface V5SessionBeanBase {

    String getFName(IMMessage message);

    String getUid(IMMessage message);

    int getUnReads();

    String getOpenSessionSid();
}
