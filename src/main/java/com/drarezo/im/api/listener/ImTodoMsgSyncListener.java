/*
 * Callback for a to-do message sync: success gets the synced messages, and failed gets nothing.
 */
package com.drarezo.im.api.listener;

import com.drarezo.im.api.model.IMMessage;

import java.util.List;

/**
 * 待办消息同步回调
 */
public interface ImTodoMsgSyncListener extends ImListener {

    default void success(List<IMMessage> messages) {
    }

    default void failed() {
    }
}
