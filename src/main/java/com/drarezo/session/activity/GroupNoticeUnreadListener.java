/*
 * Relays unread-count changes to a GroupNoticeActivity by passing the activity and count to its
 * static updateLeftUnread, and unregisters itself by handing itself to ListenerRemover.
 */
package com.drarezo.session.activity;

import com.drarezo.im.api.listener.UnreadListener;

import registry.ListenerRemover;

public final class GroupNoticeUnreadListener implements UnreadListener {
    public final GroupNoticeActivity activity;
    public GroupNoticeUnreadListener(GroupNoticeActivity activity) { this.activity = activity; }
    @Override public final void change(int count) { GroupNoticeActivity.updateLeftUnread(activity, count); }
    @Override public void remove() { ListenerRemover.remove(this); }
}
