/*
 * Callback for file message results; the two-argument form forwards to the one-argument form and
 * drops received.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

/**
 * 文件消息收发结果回调
 */
public interface FileListener extends ImListener {

    default void onResult(IMMessage message) {
    }

    default void onResult(IMMessage message, boolean received) {
        onResult(message);
    }
}
