/*
 * Routes lifecycle events to MamModuleObserver without reflection. ON_CREATE calls register() and
 * ON_DESTROY calls unregister(); every other event, like the onAny pass, does nothing.
 */
package com.drarezo.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MamModuleObserver_LifecycleAdapter implements GeneratedAdapter {
    
    public final MamModuleObserver mReceiver;
    
    public MamModuleObserver_LifecycleAdapter(MamModuleObserver receiver) {
        mReceiver = receiver;
    }
    
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no MethodCallsLogger the call always runs. With one, approveCall decides, so a
            // method already approved in the same dispatch is skipped.
            if (!hasLogger || logger.approveCall("register", 1)) {
                mReceiver.register();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("unregister", 1)) {
                mReceiver.unregister();
            }
            return;
        }
    }
}
