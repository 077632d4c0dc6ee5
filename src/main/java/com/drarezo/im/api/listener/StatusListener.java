/*
 * Connection status callback: change receives the new StatusCode and is marked to run on the main
 * thread.
 */
package com.drarezo.im.api.listener;

import androidx.annotation.MainThread;

import com.drarezo.im.api.type.StatusCode;

/**
 * IM 连接状态回调
 */
public interface StatusListener extends ImListener {

    @MainThread
    default void change(StatusCode code) {
    }
}
