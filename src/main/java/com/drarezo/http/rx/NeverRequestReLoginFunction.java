package com.drarezo.http.rx;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;

import io.reactivex.Observable;

/**
 * Never logs in again: an expired token fails the request.
 */
public class NeverRequestReLoginFunction<T> extends AbsRequestReLoginFunction<T> {

    @NonNull
    @Override
    public Observable<T> requestReLogin(@NonNull AccessTokenExpiredException e) {
        return Observable.error(e);
    }
}
