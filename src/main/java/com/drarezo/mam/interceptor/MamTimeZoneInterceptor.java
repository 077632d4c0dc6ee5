package com.drarezo.mam.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.TimeZone;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the app centre the phone's time zone ("timeZone", its id such as "Asia/Shanghai"), so that
 * the times it sends are the phone's.
 */
public class MamTimeZoneInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("timeZone", TimeZone.getDefault().getID())
                .build();
        return chain.proceed(request);
    }
}
