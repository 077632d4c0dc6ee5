package com.drarezo.im.api.listener;

import androidx.annotation.WorkerThread;

import com.drarezo.im.api.model.IMSession;

/**
 * 消息会话相关回调
 *
 */
public interface SessionListener extends ImListener {

    /**
     * 会话发生变化
     */
    default void change(IMSession session) {
    }

    /**
     * 清理会话
     */
    default void clear(String sessionId) {
    }

    /**
     * 清理所有会话
     */
    default void clearAll() {
    }

    /**
     * 从服务端删除会话
     */
    default void delSessionFromServer(String... sessionIds) {
    }

    /**
     * 同步会话完毕回调
     */
    @WorkerThread
    default void syncSessionDone() {
    }

}
