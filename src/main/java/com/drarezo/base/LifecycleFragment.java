/*
 * Plain fragment that exposes RxLifecycle bindings from a provider tied to its own lifecycle, and
 * reports its view's lifecycle owner to callers that bind work to the view.
 */
package com.drarezo.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

/**
 * <p>
 * Fragment based on RxJava2 Lifecycle
 */
public class LifecycleFragment extends Fragment implements LifecycleComponent {

    /**
     * Emits this fragment's lifecycle events; the bind methods and lifecycle all read from it.
     */
    private final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return provider.bindToLifecycle();
    }

    @NonNull
    @Override
    public LifecycleOwner getLifecycleOwner() {
        // androidx provides the view lifecycle owner only while the fragment's view exists, and
        // throws when asked outside that span.
        return getViewLifecycleOwner();
    }

    @Override
    @NonNull
    public Observable<Lifecycle.Event> lifecycle() {
        return provider.lifecycle();
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        return provider.bindUntilEvent(event);
    }

}
