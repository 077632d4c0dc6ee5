package com.branoro.rest.result;

import android.content.Context;

import com.drarezo.ExceptionReporter;
import com.drarezo.http.rx.McObserver;

/**
 * Observes an organisation request; an unexpected error goes to the app's crash reporter.
 */
public abstract class OrgObserver<T> extends McObserver<T> {

    public OrgObserver(Context context) {
        super(context);
    }

    @Override
    public void report(Context context, Throwable e) {
        if (context instanceof ExceptionReporter) {
            ((ExceptionReporter) context).reportException(e);
        }
    }
}
