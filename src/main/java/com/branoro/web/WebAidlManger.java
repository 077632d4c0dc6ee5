/*
 * Keeps one process-wide connection to WebService and hands out typed interfaces looked up by name
 * from the binder pool that service returns. onServiceConnected stores the IBinderPool, registers
 * the shared callback, watches for the remote process dying, marks the connection up, notifies
 * listeners and posts a sticky connected event. AidlFactory asks the pool for a binder under each
 * interface's class name and wraps it with that interface's Stub.asInterface, so a getter returns
 * null while no pool is held or the pool has nothing for the name. Losing the service notifies
 * listeners, clears sticky events and ends the process.
 */
package com.branoro.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.log.MLog;
import com.drarezo.mika.IMikaBiz;
import com.branoro.IApplication;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.ICallbackImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class WebAidlManger {

    /**
     * The same callback instance is registered with the pool on connection and unregistered on
     * disconnect, so both calls refer to one object.
     */
    private static final ICallback callback = new ICallbackImpl();

    /**
     * Set true in onServiceConnected even if registering the callback failed, and false on
     * disconnect; binderDied does not reset it.
     */
    private static boolean isConnected = false;

    public static boolean isConnected() {
        return isConnected;
    }

    /**
     * Null until the first connection and again after binderDied; AidlFactory copies it into a
     * local before use so it is not read twice.
     */
    private static IBinderPool mPool;
    /**
     * Copy-on-write, so listeners can be added or removed while a connection callback is iterating
     * the list.
     */
    private static final List<ServiceConnectionListener> connectionListenerList = new CopyOnWriteArrayList<>();
    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPool = IBinderPool.Stub.asInterface(service);
            try {
                // If either remote call throws, the rest of this setup is skipped, but the finally
                // block still reports the connection as up.
                mPool.registerCallback(callback);
                mPool.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                isConnected = true;
                for (ServiceConnectionListener listener : connectionListenerList) {
                    listener.onServiceConnected();
                }
                // Posted sticky so that subscribers registering later still receive the connected
                // status.
                EventBus.getDefault().postSticky(new WebServiceConnectEvent(WebServiceConnectEvent.Status.Connected));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                mPool.unregisterCallback(callback);
            } catch (RemoteException e) {
                MLog.e(e);
            } finally {
                isConnected = false;
                // The disconnected event is posted non-sticky and then every sticky event,
                // including the earlier connected one, is removed, so late subscribers do not see
                // a stale connected state.
                EventBus.getDefault().post(new WebServiceConnectEvent(WebServiceConnectEvent.Status.Disconnected));
                EventBus.getDefault().removeAllStickyEvents();
                for (ServiceConnectionListener listener : connectionListenerList) {
                    listener.onServiceDisconnected();
                }
                // Listeners and subscribers are notified before the whole process ends with status
                // 0.
                System.exit(0);
            }
        }

    };

    /**
     * Runs when the serving process dies; it drops the pool so that AidlFactory lookups return
     * null from then on.
     */
    private static final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            mPool.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mPool = null;
        }
    };

    /**
     * Binds without a listener; BIND_AUTO_CREATE starts WebService if it is not already running.
     */
    public static void bindService(@NonNull Context context) {
        Intent intent = new Intent(context, WebService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The listener is added before the check, so when already connected it is called at once and
     * also hears later disconnects; otherwise it waits for onServiceConnected after the bind.
     */
    public static void bindService(@NonNull Context context, @NonNull ServiceConnectionListener listener) {
        connectionListenerList.add(listener);
        if (isConnected())
            listener.onServiceConnected();
        else {
            Intent intent = new Intent(context, WebService.class);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Removes only the listener; the binding itself stays in place.
     */
    public static void unregisterServiceConnectionListener(@NonNull ServiceConnectionListener listener) {
        connectionListenerList.remove(listener);
    }

    /**
     * Unbinds through the same connection object used for binding; registered listeners are not
     * removed here.
     */
    public static void unbindService(@NonNull Context context) {
        context.unbindService(connection);
    }

    /**
     * Each call returns a new, stateless factory, and every lookup reads the shared static pool,
     * so results always reflect the current connection.
     */
    public static @NonNull AidlFactory getInterface() {
        return new AidlFactory();
    }

    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }


    public static class AidlFactory implements WebAidl {
        private AidlFactory() {
        }

        @Override
        public @Nullable
        IBinder getCustom(String name) {
            // Looks up a caller-given name, for binders not covered by the typed getters.
            return queryBinder(name);
        }

        @Override
        public @Nullable
        IFileTransfer getFileTransfer() {
            // When the pool yields no binder, asInterface receives null and also returns null.
            return IFileTransfer.Stub.asInterface(queryBinder(IFileTransfer.class));
        }

        @Override
        public @Nullable
        IApplication getIApplication() {
            return IApplication.Stub.asInterface(queryBinder(IApplication.class));
        }

        @Override
        public @Nullable
        IAttachment getIAttachment() {
            return IAttachment.Stub.asInterface(queryBinder(IAttachment.class));
        }

        @Override
        public @Nullable
        IIM getIIM() {
            return IIM.Stub.asInterface(queryBinder(IIM.class));
        }

        @Override
        public @Nullable
        IMap getIMap() {
            return IMap.Stub.asInterface(queryBinder(IMap.class));
        }

        @Override
        public @Nullable
        IMikaBiz getIMikaBiz() {
            return IMikaBiz.Stub.asInterface(queryBinder(IMikaBiz.class));
        }

        @Override
        public @Nullable
        com.branoro.web.IModule getIModule() {
            return IModule.Stub.asInterface(queryBinder(IModule.class));
        }

        @Override
        public @Nullable
        IMop getIMop() {
            return IMop.Stub.asInterface(queryBinder(IMop.class));
        }

        @Override
        public @Nullable
        IPlugin getIPlugin() {
            return IPlugin.Stub.asInterface(queryBinder(IPlugin.class));
        }

        @Override
        public @Nullable
        IServiceNo getIServiceNo() {
            return IServiceNo.Stub.asInterface(queryBinder(IServiceNo.class));
        }

        @Override
        public @Nullable
        com.branoro.web.ISetting getISetting() {
            return ISetting.Stub.asInterface(queryBinder(ISetting.class));
        }

        @Override
        public @Nullable
        IWallet getIWallet() {
            return IWallet.Stub.asInterface(queryBinder(IWallet.class));
        }

        @Override
        public @Nullable
        IOrganization getOrganization() {
            return IOrganization.Stub.asInterface(queryBinder(IOrganization.class));
        }

        /**
         * The pool key is the fully qualified class name, so the serving side must register each
         * binder under that same name; a RemoteException is printed and treated as not found.
         */
        private IBinder queryBinder(Class<?> clazz) {
            IBinder iBinder = null;
            try {
                IBinderPool pool = mPool;
                if (pool != null) {
                    iBinder = pool.queryBinder(clazz.getName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return iBinder;
        }

        /**
         * Same lookup with a caller-given name: a null pool or a failing call gives null.
         */
        private IBinder queryBinder(String name) {
            IBinder breakIM = null;
            try {
                IBinderPool pool = mPool;
                if (pool != null) {
                    breakIM = pool.queryBinder(name);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return breakIM;
        }
    }

    /**
     * Any getter here may return null, when the service is not connected or has no binder
     * registered for the requested interface.
     */
    public interface WebAidl {

        @Nullable
        IFileTransfer getFileTransfer();

        @Nullable ISetting getISetting();

        @Nullable
        IModule getIModule();

        @Nullable
        IServiceNo getIServiceNo();

        /**
         * 小应用
         *
         * @return
         */
        @Nullable
        IApplication getIApplication();

        @Nullable
        IPlugin getIPlugin();

        @Nullable
        IAttachment getIAttachment();

        @Nullable
        IMap getIMap();

        /**
         * @return mop代理类
         */
        @Nullable
        IMop getIMop();

        @Nullable
        IIM getIIM();


        /**
         * 钱包接口代理类
         *
         * @return
         */
        @Nullable
        IWallet getIWallet();

        @Nullable
        IMikaBiz getIMikaBiz();

        @Nullable
        IOrganization getOrganization();

        /**
         * @param name binder的name。
         *             若为空，或者service端没有对应的name则返回null
         */
        @Nullable IBinder getCustom(String name);

    }
}
