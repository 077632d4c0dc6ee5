/*
 * Shows short toasts through ToastUtils from one shared instance that keeps an application
 * context.
 */
package com.branoro.serviceno.bean;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.util.ToastUtils;

public class ServiceToast {

    public Context context;

    public static ServiceToast instance;

    public ServiceToast(Context context) {
        this.context = context;
    }

    public static ServiceToast getInstance(Context context) {
        // The first caller's context decides the stored instance, and later calls get that same
        // instance whatever context they pass.
        if (instance == null) {
            // Taking the application context keeps the shared instance from holding on to the
            // caller's own context.
            instance = new ServiceToast(context.getApplicationContext());
        }
        return instance;
    }

    public void showToast(int msgId) {

        ToastUtils.showShort(context, msgId);
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showShort(context, msg);
    }
}
