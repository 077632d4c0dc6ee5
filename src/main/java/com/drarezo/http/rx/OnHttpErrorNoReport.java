package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For onErrorResumeNext on a stream of Results: turns a failed request into a Result that is not
 * a success, with the server's code and message or the error's message, and reports nothing.
 */
public class OnHttpErrorNoReport<R extends Result<?>> implements Function<Throwable, ObservableSource<R>> {

    private final Context context;

    public OnHttpErrorNoReport(Context context) {
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<R> apply(@NonNull Throwable throwable) {
        MLog.e(throwable);
        return Observable.just((R) toResult(throwable));
    }

    static <T> Result<T> toResult(Throwable throwable) {
        Result<T> result = new Result<>();
        result.setSuccess(false);
        if (throwable instanceof McHttpException) {
            result.setCode(((McHttpException) throwable).getErrorCode());
        }
        result.setMsg(throwable.getMessage());
        return result;
    }
}
