/*
 * Process-wide IM lifecycle listener created lazily through getInstance. On init it keeps the
 * highest app version code seen in local common config. Disconnect sets the status to DISCONNECT,
 * and remove unregisters this instance. The connect, connect-success, login and close callbacks do
 * nothing.
 */
package com.drarezo.im.core;

import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.listener.ImLifecycleListener;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;
import app.im.core.Logger;
import registry.ListenerRemover;

public class ImLifecycle implements ImLifecycleListener {

    public static ImLifecycle instance = null;

    public static ImLifecycle getInstance() {
        // The instance is created on first call, and later calls return the same object.
        if (instance == null) {
            instance = new ImLifecycle();
        }
        return instance;
    }

    private ImLifecycle() {
    }

    @Override
    public void onInit() {
        try {
            long newVersionCode = AndroidManagerProvider.getInstance().longVersionCode();
            final String key = "common_version_code";
            String localVersionCode = ConfigStore.getInstance().getLocalCommon(key);

            // The stored value only moves upward. With "100" stored, new code 101 is saved and 99
            // leaves it at 100. A stored value that is not a number makes parseLong throw, which
            // is caught and logged, and the value stays unchanged.
            if (ImTextUtils.isEmpty(localVersionCode) || newVersionCode > Long.parseLong(localVersionCode)) {
                ConfigStore.getInstance().saveLocalCommon(key, String.valueOf(newVersionCode));
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
    }

    @Override
    public void onConnect(MIMSdkOption option) {
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void disconnect() {
        StatusManager.getInstance().setStatus(StatusCode.DISCONNECT);
    }

    @Override
    public void onCloseConnect() {
    }

    @Override
    public void remove() {
        // Unregisters this singleton, but the static instance field keeps it, so getInstance still
        // returns the same object.
        ListenerRemover.remove(this);
    }


}
