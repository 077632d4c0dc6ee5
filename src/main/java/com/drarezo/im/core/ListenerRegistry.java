/*
 * Keeps a process-wide registry of listeners and dispatches events to them through RxJava.
 * Listeners are grouped by the name of each ImListener-derived interface that their concrete class
 * declares. Dispatcher2 snapshots the listeners for one interface and filters them by declared
 * interface. It then hands each listener to a consumer on the main or io scheduler. sendHeartBeat
 * uses that path to report the time since the previous beat to HeartBeatListener instances.
 */
package com.drarezo.im.core;

import com.drarezo.im.api.listener.HeartBeatListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.utils.ImTextUtils;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListenerRegistry {
    /**
     * Keys are fully qualified interface names, and lists are created on first use by
     * listenersFor. A list may hold the same listener twice if it was registered twice.
     */
    public HashMap<String, List<ImListener>> listenersByType = new HashMap<>();
    public static ListenerRegistry instance;
    /**
     * Wall-clock time of the previous heartbeat in ms, where zero means none has been sent yet.
     */
    public long lastBeatTime;

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }


    public synchronized void clear() {
        listenersByType.clear();
    }

    @Deprecated
    public synchronized List<ImListener> getAllListeners() {
        List<ImListener> listeners = new ArrayList<>();
        for (List<ImListener> imListeners : listenersByType.values()) {
            if (imListeners != null && !imListeners.isEmpty()) {
                listeners.addAll(imListeners);
            }
        }
        return listeners;
    }


    public synchronized List<ImListener> getListeners(Class clazz) {
        // Returns a copy, so callers can iterate while listeners are added or removed.
        return new ArrayList<>(listenersFor(clazz.getName()));
    }


    /**
     * Never returns null, because a missing key gets a new empty list stored in the map. Callers
     * can therefore add to the result directly.
     */
    public final synchronized List<ImListener> listenersFor(String name) {
        List<ImListener> listeners = listenersByType.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByType.put(name, listeners);
        }
        return listeners;
    }

    public synchronized void register(ImListener newListener) {
        try {
            // getInterfaces covers only interfaces declared directly on the concrete class, not
            // those inherited from a superclass.
            Class<?>[] interfaces = newListener.getClass().getInterfaces();
            for (Class<?> face : interfaces) {
                if (ImListener.class.isAssignableFrom(face)) {
                    listenersFor(face.getName()).add(newListener);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
    }

    public synchronized void unregister(ImListener listenerToRemove) {
        try {
            Class<?>[] interfaces = listenerToRemove.getClass().getInterfaces();
            for (Class<?> face : interfaces) {
                if (ImListener.class.isAssignableFrom(face)) {
                    // Removes every entry equal to the listener, so a duplicate registration is
                    // fully undone.
                    for (Iterator<ImListener> iterator = listenersFor(face.getName()).iterator(); iterator.hasNext(); ) {
                        ImListener next = iterator.next();
                        if (next != null && next.equals(listenerToRemove)) {
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().e(e);
        }
    }

    public static Dispatcher2<ImListener> builder() {
        return new Dispatcher2<>();
    }

    public interface SmartSubscriber<T> extends Consumer<T> {
    }

    public static class Dispatcher2<T extends ImListener> {
        /**
         * Delivery goes to the main thread until onIoThread is called.
         */
        public boolean mainThread = true;
        public Flowable<ImListener> source;

        public <L extends ImListener> Dispatcher2<L> from(Class<L> clazz) {
            // from must run before subscribe, because source is null until it is set here. The
            // listener list is a snapshot taken at this moment.
            source = Flowable.fromIterable(ListenerRegistry.getInstance()
                    .getListeners(clazz))
                    .filter(l -> isImplementing(clazz, l));
            return (Dispatcher2<L>) this;
        }


        public Dispatcher2<T> onMainThread() {
            mainThread = true;
            return this;
        }

        public Dispatcher2<T> onIoThread() {
            mainThread = false;
            return this;
        }

        public void subscribe(Consumer<? super T> onNext) {
            // fromIterable emits synchronously on the caller's thread, and only the consumer call
            // moves to the chosen scheduler.
            source.subscribe(l -> dispatchOne(onNext, (T) l));
        }

        private void dispatchOne(Consumer<? super T> onNext, T l) {
            dispatch(l, onNext);
        }

        public final void dispatch(T l, Consumer<? super T> onNext) {
            // Each listener gets its own Observable. An exception in one consumer is logged by
            // message and does not stop delivery to the others.
            Observable.just(l)
                    .observeOn(mainThread ? AndroidManagerProvider.getInstance().mainScheduler() : AndroidManagerProvider.getInstance().io())
                    .subscribe(onNext, e -> {
                        logError(e);
                    });
        }

        public static void logError(Throwable e) {
            Logger.getInstance().e(e.getMessage());
        }

        public static boolean isImplementing(Class l, ImListener listener) {
            Class<?>[] interfaces = listener.getClass().getInterfaces();
            for (Class<?> face : interfaces) {
                if (ImTextUtils.equals(l.getName(), face.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public void sendHeartBeat() {
        long heartBeatTime = IMTime.currentTimeMillis();
        if (lastBeatTime == 0) {
            lastBeatTime = heartBeatTime;
        }
        // Elapsed ms is cast to int. For example, a previous beat at 1000 and now 4000 give beat
        // 3000, and the first call gives 0.
        int beat = (int) (heartBeatTime - lastBeatTime);
        lastBeatTime = heartBeatTime;
        builder().from(HeartBeatListener.class)
                .onMainThread()
                .subscribe((l) -> ((HeartBeatListener) l).beat(beat));
    }
}
