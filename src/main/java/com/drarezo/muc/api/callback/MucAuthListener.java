package com.drarezo.muc.api.callback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.muc.api.model.LoginInfo;

/**
 * Told when a login to the user centre starts, succeeds or fails, and on logout. Added to a
 * lifecycle, it is removed when its owner is destroyed.
 */
public interface MucAuthListener extends LifecycleObserver {

    default void onStartLogin(boolean autoLogin) {
    }

    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFail(Throwable e);

    void onLogout();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void remove() {
        AuthListenerLifecycle.unregisterAuthListener(this);
    }
}
