package com.trello.lifecycle2.android.lifecycle;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Stand-in, with AndroidLifecycle: binds a stream to end at the lifecycle event that mirrors the
 * one it was bound in (created, ends at destroy; started, at stop; resumed, at pause).
 */
public final class RxLifecycleAndroidLifecycle {

    private static final Function<Lifecycle.Event, Lifecycle.Event> LIFECYCLE = event -> {
        switch (event) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            case ON_STOP:
                return Lifecycle.Event.ON_DESTROY;
            case ON_DESTROY:
                throw new OutsideLifecycleException("Cannot bind to lifecycle when outside of it.");
            default:
                throw new UnsupportedOperationException("Binding to " + event + " not yet implemented");
        }
    };

    private RxLifecycleAndroidLifecycle() {
    }

    public static <T> LifecycleTransformer<T> bindLifecycle(Observable<Lifecycle.Event> lifecycle) {
        return RxLifecycle.bind(lifecycle, LIFECYCLE);
    }
}
