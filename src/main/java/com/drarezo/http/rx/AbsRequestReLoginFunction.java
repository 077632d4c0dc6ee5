package com.drarezo.http.rx;

import androidx.annotation.NonNull;

import com.drarezo.http.error.AccessTokenExpiredException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request's retryWhen handler: the first expired token of a request logs in again and, once the
 * new token is in place, repeats the request; any other error, or a second expiry, fails it.
 */
public abstract class AbsRequestReLoginFunction<T> implements Function<Observable<Throwable>, ObservableSource<?>> {

    /** Logs in again; emits when done, or fails. */
    @NonNull
    public abstract Observable<T> requestReLogin(@NonNull AccessTokenExpiredException e);

    @Override
    public ObservableSource<?> apply(@NonNull Observable<Throwable> errors) {
        AtomicInteger attempts = new AtomicInteger();
        return errors.concatMap(error -> {
            if (error instanceof AccessTokenExpiredException && attempts.getAndIncrement() == 0) {
                return requestReLogin((AccessTokenExpiredException) error).take(1).map(x -> (Object) x);
            }
            return Observable.error(error);
        });
    }
}
