/*
 * Turns each value into a one-item Observable, failing the stream instead when the value is an
 * ImResult whose code is not 0, a shape that fits flatMap.
 */
package com.drarezo.im.rest;

import com.drarezo.im.api.exception.ImHttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ImFunction<T> implements Function<T,ObservableSource<T>> {

    public Observable<T> onError(Exception e) {
        showToast(e);
        return Observable.error(e);
    }

    @Override
    public ObservableSource<T> apply(T t) throws Exception {
        if (t instanceof ImResult) {
            ImResult result = (ImResult) t;
            int code = result.getCode();
            String msg = result.getMsg();
            // Only code 0 counts as success; for example code 401 becomes an ImHttpException
            // holding 401 and the server message.
            if (code != 0) {
                return onError(new ImHttpException(code, msg));
            }
            return Observable.just((T) t);
        }
        return Observable.just((T) t);
    }

    /**
     * Called before the error is emitted; it returns false here and subclasses may override it to
     * show the error.
     */
    public boolean showToast(Throwable e) {
        return false;
    }

}
