package com.drarezo.im.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.core.RetrofitRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MiMRequestBean {
    /**
     * Static and shared; interceptors added after the client is built are not applied to it.
     */
    private static final List<Interceptor> interceptors = new ArrayList<>();
    private String url;
    private Context context;
    private boolean isInited;
    private TodoClient client;

    private MiMRequestBean() {
    }

    /**
     * Volatile so that other threads never see a partly constructed instance through the unlocked
     * first check.
     */
    private static volatile MiMRequestBean INSTANCE;


    public static MiMRequestBean getInstance() {
        if (INSTANCE == null) {
            synchronized (MiMRequestBean.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MiMRequestBean();
                }
            }
        }
        return INSTANCE;
    }

    public void addInterceptor(@NonNull Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public TodoClient getRestClient() {
        if (isInited) {
            // init does not reset this field, so calling init again with another URL keeps the
            // client built from the first URL.
            if (client == null) {
                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS);
                for (Interceptor interceptor : interceptors) {
                    // Added as network interceptors, so they run on the actual network request
                    // rather than once per application call.
                    okHttpClientBuilder.addNetworkInterceptor(interceptor);
                }
                client = new RetrofitRegistry.ServiceBuilder()
                        .setClient(okHttpClientBuilder)
                        .setBaseUrl(url)
                        .create(TodoClient.class);
            }
            return client;
        }
        return null;
    }

    public void init(Context context, String url) {
        this.url = url;
        this.context = context.getApplicationContext();
        isInited = true;

    }
}
