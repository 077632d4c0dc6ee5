package com.drarezo.im.api.listener;

import androidx.annotation.WorkerThread;

import com.drarezo.im.api.MIMSdkOption;

/**
 * Every callback here is annotated to run on a worker thread, so implementations must not touch
 * views directly.
 */
public interface ImLifecycleListener extends ImListener {

    @WorkerThread
    void onInit();

    /**
     * 登录成功后
     */
    @WorkerThread
    void onLoginSuccess();

    @WorkerThread
    void disconnect();

    @WorkerThread
    void onConnect(MIMSdkOption options);

    @WorkerThread
    void onConnectSuccess();

    @WorkerThread
    void onCloseConnect();

}
