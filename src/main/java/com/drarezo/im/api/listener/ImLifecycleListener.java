/*
 * Optional hooks for SDK init, login, connect and disconnect stages, all marked worker-thread with
 * empty defaults. Through ImListener, implementers deregister on their owner's ON_DESTROY.
 */
package com.drarezo.im.api.listener;

import androidx.annotation.WorkerThread;

import com.drarezo.im.api.MIMSdkOption;

public interface ImLifecycleListener extends ImListener {

    @WorkerThread
    default void onInit() {
    }

    /**
     * 登录成功后
     */
    @WorkerThread
    default void onLoginSuccess() {
    }

    @WorkerThread
    default void disconnect() {
    }

    @WorkerThread
    default void onConnect(MIMSdkOption options) {
    }

    @WorkerThread
    default void onConnectSuccess() {
    }

    @WorkerThread
    default void onCloseConnect() {
    }

}
