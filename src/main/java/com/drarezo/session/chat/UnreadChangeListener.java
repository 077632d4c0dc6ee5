/*
 * Bridges IM unread-count changes to a chat screen. Each change passes the held activity and the
 * new count to V5ChatActivity's static updater, and remove hands this listener to ListenerRemover.
 */
package com.drarezo.session.chat;

import com.drarezo.im.api.listener.UnreadListener;

import registry.ListenerRemover;

public final class UnreadChangeListener implements UnreadListener {
    public final V5ChatActivity activity;

    public UnreadChangeListener(V5ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void change(int count) {
        V5ChatActivity.updateLeftUnread(this.activity, count);
    }

    @Override
    public void remove() {
        ListenerRemover.remove(this);
    }
}
