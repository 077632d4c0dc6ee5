/*
 * Wraps one OkHttpClient, built once from the builder the caller passes in, and runs requests on
 * it synchronously. Two static helpers handle gzip: one adds the Accept-Encoding header to a
 * request, and the other unwraps a gzipped response body. The nested factory only calls the
 * constructor.
 */
package com.melletix.k9.mail.store.exchange;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ExchangeHttpClient {
    /**
     * All requests share this one client, with its settings and connection pool.
     */
    private OkHttpClient mClient;

    public ExchangeHttpClient(OkHttpClient.Builder builder) {
        mClient = builder.build();
    }

    public static InputStream getUngzippedContent(Response response) throws IOException {
        // On a failed status the caller still owns the response and must close it.
        if (!response.isSuccessful()) {
            return null;
        }
        InputStream is = response.body().byteStream();
        if (is == null) {
            return null;
        }
        Headers headers = response.headers();
        if (headers == null) {
            return is;
        }
        String contentEncoding = headers.get("Content-Encoding");
        if (contentEncoding == null) {
            return is;
        }

        // This is a substring match, so a value such as x-gzip also counts as gzip.
        if (contentEncoding.contains("gzip")) {
            Log.i("k9", "Response is gzipped");
            is = new GZIPInputStream(is);
        }
        return is;
    }

    /**
     * Adds an "Accept-Encoding: gzip" header so the server may send a gzipped response.
     */
    public static void modifyRequestToAcceptGzipResponse(Request.Builder builder) {
        Log.i("k9", "Requesting gzipped data");
        // In OkHttp, setting Accept-Encoding by hand turns off its own transparent decompression,
        // which is why getUngzippedContent decompresses the body itself.
        builder.addHeader("Accept-Encoding", "gzip");
    }

    public Response executeOverride(Request.Builder builder) throws IOException {
        Request request = builder.build();
        // execute() blocks the calling thread until the response headers arrive, so on Android it
        // must not run on the main thread.
        return mClient.newCall(request).execute();
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public static class ExchangeHttpClientFactory {

        public ExchangeHttpClientFactory() {
        }

        public ExchangeHttpClient create(OkHttpClient.Builder builder) {
            return new ExchangeHttpClient(builder);
        }
    }
}
