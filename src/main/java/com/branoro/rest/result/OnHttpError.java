/*
 * Error handler for Rx HTTP chains that produce Result<T>. apply logs each throwable through MLog
 * and then leaves recovery to AbstractOnHttpError. The parent receives the application context,
 * while report sends exceptions through the IOrgContext kept in this class.
 */
package com.branoro.rest.result;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbstractOnHttpError;
import com.drarezo.log.MLog;
import com.branoro.IOrgContext;

import io.reactivex.ObservableSource;

public class OnHttpError<T> extends AbstractOnHttpError<T> {
      private final IOrgContext mContext;

    public OnHttpError(IOrgContext context) {
        super(context.getApplicationContext());
        this.mContext = context;
    }


    @Override
    public void report(Context applicationContext, Throwable throwable) {
        // The applicationContext parameter is ignored; the exception goes to
        // IOrgContext.reportException.
        mContext.reportException(throwable);
    }

    @Override
    public ObservableSource<Result<T>> apply(@NonNull Throwable throwable) throws Exception {
        // Logging happens before delegating, so each error is logged whatever the parent then
        // returns or throws.
        MLog.e(throwable);
        return super.apply(throwable);
    }
}
