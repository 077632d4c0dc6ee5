package com.drarezo.http.rx;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.exception.RemoteMsgSyncDoneException;
import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.goertek.im.R;
import com.branoro.bean.ErrorTipBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes one request: onSuccess gets the value, onFailed the error (a Result that isn't a
 * success, and one that onSuccess throws, too), and onFinal runs after either. A failure is shown
 * in a toast when showToast says so: a server's error with its message as ErrorTipBean gives it,
 * any other with a network error. Errors that aren't the server's are handed to report.
 */
public abstract class McObserver<T> implements Observer<T>, Disposable {

    private final Context context;
    private Disposable upstream;

    /** The caller's context: an activity's observer opens its next screen from it (DepartGroupActivity). */
    public McObserver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccess(T t) throws Exception;

    public abstract void onFailed(Throwable e);

    /** Hands an unexpected error to the crash reporter. */
    public abstract void report(Context context, Throwable e);

    /** Whether a failure is shown in a toast: a roaming sync's end is none. */
    public boolean showToast(Throwable e) {
        return !(e instanceof RemoteMsgSyncDoneException);
    }

    public void onFinal() {
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        upstream = d;
    }

    /** Callers that keep the observer can cancel the request it watches. */
    @Override
    public void dispose() {
        if (upstream != null) {
            upstream.dispose();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream != null && upstream.isDisposed();
    }

    @Override
    public void onNext(@NonNull T t) {
        try {
            // A reply that the server refused takes the error path, with its code and message.
            if (t instanceof Result && !((Result<?>) t).isSuccess() && !((Result<?>) t).isEmpty()) {
                throw ErrorHandler.toException((Result<?>) t);
            }
            onSuccess(t);
        } catch (Exception e) {
            onError(e);
            return;
        }
        onFinal();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        MLog.e(e);
        if (context != null && showToast(e)) {
            if (e instanceof McHttpException) {
                ToastUtils.showShort(context, ErrorTipBean.getErrorMsg(context, e));
            } else {
                ToastUtils.showShort(context, R.string.mc_network_error);
            }
        }
        if (!(e instanceof McHttpException)) {
            report(context, e);
        }
        onFailed(e);
        onFinal();
    }

    @Override
    public void onComplete() {
    }
}
