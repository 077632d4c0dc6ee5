/*
 * Empty default callback for whether a team invitation was accepted.
 */
package com.drarezo.im.api.listener;

/**
 * 入群邀请处理结果回调
 */
public interface TeamInviteListener extends ImListener {

    default void onResult(boolean accepted) {
    }
}
