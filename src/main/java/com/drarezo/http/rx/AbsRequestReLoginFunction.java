package com.drarezo.http.rx;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The handler of a request's retryWhen: for an expired token, logs in again and emits once the new
 * token is in place, which repeats the request; any other error ends it.
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Observable<Throwable>, ObservableSource<?>> {

    /** Logs in again; emits when done, or fails. */
    @NonNull
    public abstract Observable<T> requestReLogin(@NonNull AccessTokenExpiredException e);

    @Override
    public ObservableSource<?> apply(@NonNull Observable<Throwable> errors) {
        return errors.concatMap(throwable -> throwable instanceof AccessTokenExpiredException
                ? requestReLogin((AccessTokenExpiredException) throwable).take(1).map(x -> (Object) x)
                : Observable.<Object>error(throwable));
    }
}
