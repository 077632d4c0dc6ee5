package com.branoro.rest.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * Interceptors that other modules add to the organisation client; the client takes them when it
 * is built.
 */
public class OrgExtInterceptors {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static List<Interceptor> get() {
        return INTERCEPTORS;
    }

    public static void add(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }
}
