package com.drarezo.http.rx;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Repeats a request once after logging in again, when its reply says the access token has
 * expired. The re-login function decides how to log in; a second expiry fails the request.
 */
public class ExpiredRetry<T extends Result<?>> implements ObservableTransformer<T, T> {

    private final AbsRequestReLoginFunction<?> reLoginFunction;

    public ExpiredRetry(AbsRequestReLoginFunction<?> reLoginFunction) {
        this.reLoginFunction = reLoginFunction;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream
                .concatMap(result -> {
                    AccessTokenExpiredException e = ErrorHandler.parseResult(result);
                    return e == null ? Observable.just(result) : Observable.<T>error(e);
                })
                .retryWhen(reLoginFunction);
    }
}
