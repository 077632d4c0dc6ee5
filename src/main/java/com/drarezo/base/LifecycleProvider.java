package com.drarezo.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * A screen (activity or fragment) whose Rx streams end with its lifecycle, and which hands out
 * its context and lifecycle owner.
 */
public interface LifecycleProvider extends com.trello.rxlifecycle2.LifecycleProvider<Lifecycle.Event> {

    Context getContext();

    @NonNull
    LifecycleOwner getLifecycleOwner();
}
