/*
 * Callback for the unread total, with change marked to run on the main thread.
 */
package com.drarezo.im.api.listener;

import androidx.annotation.MainThread;

/**
 * 未读总数回调
 */
public interface UnreadListener extends ImListener {

    @MainThread
    default void change(int count) {
    }
}
