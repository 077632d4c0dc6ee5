package com.drarezo.filedownloader.http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the headers of the last download's response, where the server sends the file's MD5
 * (X-Md5) for checking the downloaded file.
 */
public class Md5Interceptor implements Interceptor {
    private volatile Headers headers;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        headers = response.headers();
        return response;
    }

    public String getHeader(String name) {
        Headers last = headers;
        return last == null ? null : last.get(name);
    }
}
