package com.branoro.rest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.branoro.commonui.CommonApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Puts the logged-in user's uid, as the app knows it, in the uid header of each request.
 */
public class McUidInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        String uid = CommonApplication.getApp().getLastUid();
        if (TextUtils.isEmpty(uid)) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("uid", uid).build());
    }
}
