package com.branoro.map.sdk.rest.result;

import android.content.Context;

import com.branoro.map.sdk.MapSDK;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;

/**
 * Observes an app centre request in the app centre's context: a result that the server marks as
 * failed goes to onFailed as its error, with the server's code and message.
 */
public abstract class MapObserver<T> extends McObserver<T> {

    public MapObserver() {
        super(MapSDK.getContext());
    }

    @Override
    public void onNext(T t) {
        if (t instanceof Result && !((Result<?>) t).isSuccess()) {
            Result<?> result = (Result<?>) t;
            onError(new McHttpException(result.getCode(), result.getMsg()));
            return;
        }
        super.onNext(t);
    }

    @Override
    public void onFailed(Throwable e) {
    }

    @Override
    public void report(Context context, Throwable e) {
        MLog.e(e);
    }
}
