package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext: turns a failed request into a Result that is not a success, carrying
 * the server's code and message, or for any other error its message. Errors that aren't the
 * server's are handed to report first.
 */
public abstract class AbstractOnHttpError<T> implements Function<Throwable, ObservableSource<Result<T>>> {

    private final Context context;

    public AbstractOnHttpError(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void report(Context applicationContext, Throwable throwable);

    @Override
    public ObservableSource<Result<T>> apply(@NonNull Throwable throwable) throws Exception {
        if (!(throwable instanceof McHttpException)) {
            report(context, throwable);
        }
        return Observable.just(OnHttpErrorNoReport.toResult(throwable));
    }
}
