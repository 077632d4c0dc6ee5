/*
 * Empty default callback that receives an IMMessage for a team notice.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

/**
 * 群通知回调
 */
public interface TeamNoticeListener extends ImListener {

    default void onResult(IMMessage message) {
    }
}
