package com.drarezo.http.rx;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Given the error of a request: for an expired token, logs in again and emits once the new token
 * is in place, which lets the request be repeated; any other error passes on.
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Throwable, ObservableSource<T>> {

    /** Logs in again; emits when done, or fails. */
    @NonNull
    public abstract Observable<T> requestReLogin(@NonNull AccessTokenExpiredException e);

    @Override
    public ObservableSource<T> apply(@NonNull Throwable throwable) {
        if (throwable instanceof AccessTokenExpiredException) {
            return requestReLogin((AccessTokenExpiredException) throwable);
        }
        return Observable.error(throwable);
    }
}
