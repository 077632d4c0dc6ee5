package com.drarezo.muc.api;

import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;

/**
 * How MucSdk reaches the user centre: the app key, the base URL of its REST API, extra OkHttp
 * interceptors, and the thread that login listeners are told on.
 */
public class MucOption {
    public String appKey;
    public String host;
    public List<Interceptor> interceptors;

    public Scheduler getListenerScheduler() {
        return Schedulers.io();
    }
}
