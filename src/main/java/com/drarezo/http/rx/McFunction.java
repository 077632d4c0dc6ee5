package com.drarezo.http.rx;

import android.content.Context;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Passes a successful Result on, and turns one that is not into its error: McHttpException with
 * the server's code and message, or AccessTokenExpiredException. Other values pass as they are.
 */
public class McFunction<T> implements Function<T, ObservableSource<T>> {

    private final Context context;

    public McFunction(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ObservableSource<T> apply(T t) throws Exception {
        if (t instanceof Result) {
            McHttpException e = ErrorHandler.toException((Result<?>) t);
            if (e != null) return Observable.error(e);
        }
        return Observable.just(t);
    }
}
