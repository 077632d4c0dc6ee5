/*
 * Static helper whose unregister method, tagged for the ON_DESTROY lifecycle event, removes a
 * MucAuthListener from the listener collection held by the MucSdk singleton.
 */
package com.drarezo.muc.api.callback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.muc.api.MucSdk;

public final class AuthListenerLifecycle {

    // Intentionally does nothing.
    public static void registerAuthListener(MucAuthListener authListener, boolean hasMainExecutor) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public static void unregisterAuthListener(MucAuthListener authListener) {
        MucSdk.getInstance().getAuthListener().remove(authListener);
    }
}
