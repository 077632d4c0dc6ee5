/*
 * Lifecycle-aware listener base that removes itself from the shared ListenerRegistry on
 * ON_DESTROY, so callbacks stop once its owner is destroyed.
 */
package com.drarezo.im.api.listener;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.im.core.ListenerRegistry;

public interface ImListener extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void remove() {
        ListenerRegistry.getInstance().unregister(this);
    }

}
