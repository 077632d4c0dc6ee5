/*
 * Receives event callbacks over the ICallback binder interface and republishes them on this
 * process's default EventBus. Every event method funnels into post, which skips events whose
 * fromSameProcess() is true, so only events from other processes reach local subscribers.
 * getProcessName reports which process this stub runs in.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.utils.AppUtil;
import com.branoro.web.cb.ICallback;
import com.branoro.web.events.WXPayEvent;

import org.greenrobot.eventbus.EventBus;

public class ICallbackImpl extends ICallback.Stub {

    /**
     * All nine event callbacks share this filter; a new callback must route through here to keep
     * same-process events from being posted again.
     */
    private void post(AidlBroadcastEvent event) {
        if (!event.fromSameProcess()) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void kickedEvent(AidlKickedEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void loginEvent(LoginEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void wxpayEvent(WXPayEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void refreshWebEvent(RefreshWebEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public String getProcessName() throws RemoteException {
        return AppUtil.getProcessName();
    }
}
