/*
 * Adds the stored "4AToken" preference value to every outgoing OkHttp request under both the
 * MAS_TGC_UAT and MAS_TGC headers when that value is non-empty; otherwise the request goes on
 * unchanged.
 */
package com.drarezo.biz;

import android.text.TextUtils;

import com.drarezo.util.PreferencesHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class A4RestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request requestA4 = originalRequest;
        if (!TextUtils.isEmpty(PreferencesHelper.getDefaultPreferences().getString("4AToken", ""))) {
            // OkHttp's addHeader appends rather than replaces, so a request that already carries
            // either header ends up with two values for it.
            requestA4 = originalRequest.newBuilder()
                    .addHeader("MAS_TGC_UAT", PreferencesHelper.getDefaultPreferences().getString("4AToken", ""))
                    .addHeader("MAS_TGC", PreferencesHelper.getDefaultPreferences().getString("4AToken", ""))
                    .build();
        }
        return chain.proceed(requestA4);
    }
}
