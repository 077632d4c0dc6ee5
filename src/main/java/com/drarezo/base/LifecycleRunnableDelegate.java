package com.drarezo.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A runnable posted for a fragment or activity: it runs only while its owner is not destroyed, and
 * once the owner is destroyed it is taken off the handler so that it never runs.
 */
public class LifecycleRunnableDelegate implements Runnable, LifecycleEventObserver {

    private final LifecycleOwner owner;
    private final Handler handler;
    private Runnable runnable;

    public LifecycleRunnableDelegate(@NonNull LifecycleOwner owner, @NonNull Handler handler, @NonNull Runnable runnable) {
        this.owner = owner;
        this.handler = handler;
        this.runnable = runnable;
        // A lifecycle takes observers on the main thread only; from another thread the delegate is
        // registered there, before the runnable that the caller posts after it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().addObserver(this);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> owner.getLifecycle().addObserver(this));
        }
    }

    @Override
    public void run() {
        Runnable task = runnable;
        if (task != null && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            task.run();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().removeObserver(this);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> owner.getLifecycle().removeObserver(this));
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            handler.removeCallbacks(this);
            runnable = null;
            source.getLifecycle().removeObserver(this);
        }
    }
}
