package com.branoro.serviceno.rest;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * Observes one request of the service-account back end: onSuccess gets the value and onFailed
 * the error, also one that onSuccess throws.
 */
public abstract class SNRestObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t) throws Exception;

    public abstract void onFailed(Throwable e);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            onSuccess(t);
        } catch (Exception e) {
            onFailed(e);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        onFailed(e);
    }

    @Override
    public void onComplete() {
    }
}
