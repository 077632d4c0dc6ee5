/*
 * Passes each login status change to the given LoginSelectActivity through dispatchStatus, and
 * removes itself from the listener registry when remove is called.
 */
package com.drarezo.start.activity;

import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.StatusCode;

import registry.ListenerRemover;

public final class LoginStatusListener implements StatusListener {

    public final LoginSelectActivity activity;

    public LoginStatusListener(LoginSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void change(StatusCode status) {
        LoginSelectActivity.dispatchStatus(activity, status);
    }

    @Override
    public void remove() {
        ListenerRemover.remove(this);
    }
}
