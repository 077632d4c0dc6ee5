package com.drarezo.http.interceptor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.util.LocaleHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server the app's language: Accept-Language as a language tag ("zh-CN") and
 * "language" as the app stores it ("zh_CN").
 */
public class McLanguageInterceptor implements Interceptor {

    private final Context context;

    public McLanguageInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept-Language", LocaleHelper.getLocale(context).toLanguageTag())
                .header("language", LocaleHelper.getLanguage(context))
                .build();
        return chain.proceed(request);
    }
}
