/*
 * Runs a bound service that gives every client the same binder pool. Clients look up the app's
 * service objects by interface name and register callbacks for app events. onCreate fills the
 * name-to-binder map and subscribes to the EventBus; each subscribed event is then relayed to
 * every registered callback through broadcast. onDestroy reverses both steps.
 */
package com.branoro.web;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.branoro.IApplication;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.cb.ICallback;
import com.branoro.web.events.WXPayEvent;
import com.branoro.web.impl.IApplicationImpl;
import com.branoro.web.impl.IFileTransferImpl;
import com.branoro.web.impl.IIMImpl;
import com.branoro.web.impl.IMapImpl;
import com.branoro.web.impl.IMikaBizImpl;
import com.branoro.web.impl.IModuleImpl;
import com.branoro.web.impl.IMopImpl;
import com.branoro.web.impl.IOrganizationImpl;
import com.branoro.web.impl.IPluginImpl;
import com.branoro.web.impl.ISettingImpl;
import com.drarezo.log.MLog;
import com.drarezo.mika.IMikaBiz;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * The service that web processes bind (WebAidlManger): it hands out the app's binders by interface
 * name, and passes the app's events on to the web processes' callbacks.
 */
public class WebService extends Service {
    /**
     * Keyed by each interface's fully qualified class name, with ten entries after onCreate. A
     * name that is not in the map makes queryBinder return null.
     */
    private final Map<String, IBinder> binders = new HashMap<>();
    /**
     * RemoteCallbackList keys its entries by the callback's binder and drops them when the hosting
     * process dies. Registering the same callback twice therefore keeps only one entry.
     */
    private final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();

    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(String name) {
            return binders.get(name);
        }

        @Override
        public void registerCallback(ICallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(ICallback callback) {
            callbacks.unregister(callback);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        binders.put(IApplication.class.getName(), new IApplicationImpl(this));
        binders.put(IModule.class.getName(), new IModuleImpl(this));
        binders.put(IPlugin.class.getName(), new IPluginImpl(this));
        binders.put(IOrganization.class.getName(), new IOrganizationImpl(this));
        binders.put(IFileTransfer.class.getName(), new IFileTransferImpl(this));
        binders.put(IIM.class.getName(), new IIMImpl());
        binders.put(IMap.class.getName(), new IMapImpl());
        binders.put(IMop.class.getName(), new IMopImpl());
        binders.put(ISetting.class.getName(), new ISettingImpl());
        binders.put(IMikaBiz.class.getName(), new IMikaBizImpl());
        // onDestroy must unregister this service, or the default bus keeps a reference to the
        // destroyed service.
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // kill unregisters all callbacks and disables the list, so any later registerCallback call
        // is ignored.
        callbacks.kill();
        super.onDestroy();
    }

    private interface Delivery {
        void deliver(ICallback callback) throws RemoteException;
    }

    /**
     * The method is synchronized because beginBroadcast cannot be nested: events posted from two
     * threads would otherwise start overlapping broadcasts on the same list. A RemoteException
     * from one callback is logged and the loop moves on, so one dead process does not keep the
     * event from the others.
     */
    private synchronized void broadcast(Delivery delivery) {
        // beginBroadcast takes a snapshot of the registered callbacks. With none registered, count
        // is 0 and the loop does nothing.
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    delivery.deliver(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        } finally {
            // This call must follow beginBroadcast even when deliver throws something other than
            // RemoteException, or the next broadcast would fail.
            callbacks.finishBroadcast();
        }
    }

    @Subscribe
    public void onEvent(AidlKickedEvent event) {
        broadcast(callback -> callback.kickedEvent(event));
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        broadcast(callback -> callback.loginEvent(event));
    }

    @Subscribe
    public void onEvent(AidlLoginFailedEvent event) {
        broadcast(callback -> callback.loginFailedEvent(event));
    }

    @Subscribe
    public void onEvent(RefreshModuleFailEvent event) {
        broadcast(callback -> callback.moduleFailEvent(event));
    }

    @Subscribe
    public void onEvent(RefreshModuleChangeEvent event) {
        broadcast(callback -> callback.moduleChangeEvent(event));
    }

    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        broadcast(callback -> callback.moduleProgressEvent(event));
    }

    @Subscribe
    public void onEvent(UpdatingMapLocationEvent event) {
        broadcast(callback -> callback.mapLocationEvent(event));
    }

    @Subscribe
    public void onEvent(WXPayEvent event) {
        broadcast(callback -> callback.wxpayEvent(event));
    }

    @Subscribe
    public void onEvent(RefreshWebEvent event) {
        broadcast(callback -> callback.refreshWebEvent(event));
    }
}
