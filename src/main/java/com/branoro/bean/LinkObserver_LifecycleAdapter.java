/*
 * Routes lifecycle events to a LinkObserver through direct calls: ON_RESUME calls register and
 * ON_PAUSE calls unregister. Every other event is ignored.
 */
package com.branoro.bean;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LinkObserver_LifecycleAdapter implements GeneratedAdapter {

    public final LinkObserver observer;

    public LinkObserver_LifecycleAdapter(LinkObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // The observer has no any-event handler, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is supplied, the call runs only if the logger approves it. This keeps
            // a method from running twice for one event.
            if (!hasLogger || logger.approveCall("register", 1)) {
                observer.register();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("unregister", 1)) {
                observer.unregister();
            }
            return;
        }
    }
}
