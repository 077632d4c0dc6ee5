/*
 * Passes each three-string TeamPrivateListener result, unchanged and in order, to
 * PrivateGroupActivity.addUserToGroup together with the owning activity, and unregisters itself
 * through ListenerRemover.
 */
package com.drarezo.session.activity;

import com.drarezo.im.api.listener.TeamPrivateListener;

import registry.ListenerRemover;

public final class PrivateGroupResultListener implements TeamPrivateListener {
    public final PrivateGroupActivity activity;
    public PrivateGroupResultListener(PrivateGroupActivity activity) { this.activity = activity; }
    @Override public final void onResult(String first, String second, String third) { PrivateGroupActivity.addUserToGroup(activity, first, second, third); }
    @Override public void remove() { ListenerRemover.remove(this); }
}
