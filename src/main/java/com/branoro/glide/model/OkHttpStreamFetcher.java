/*
 * Glide fetcher that downloads a GlideUrl with OkHttp and hands the body to Glide as an
 * InputStream. fetch copies the url's headers into the request and runs it in one of two ways. By
 * default it runs directly on the calling thread; when checkContentType is true it runs inside an
 * RxJava Observable with retries and a 20 second wait, and JSON replies are rejected. toStream
 * records an X-Md5 header into the Md5 option and wraps the body with its content length. The
 * stream, body, call and future fields are shared so that cleanup can close and cancel whatever
 * the last fetch opened.
 */
package com.branoro.glide.model;

import android.net.TrafficStats;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.gson.Gson;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.wrap.R;

import retry.RetryOnError;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import io.reactivex.Observable;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import com.bumptech.glide.util.Preconditions;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

    /**
     * Memory-only option with an empty default; toStream overwrites it in this request's Options
     * when the server sends X-Md5.
     */
    public static final Option<String> Md5 = Option.memory("com.drarezo.file.md5", "");
    public final Call.Factory client;
    public final GlideUrl url;
    public final Options options;
    public InputStream stream;
    public ResponseBody responseBody;
    public Call call;

    public Future<InputStream> future;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl url, @NonNull Options options) {
        this.client = client;
        this.url = url;
        this.options = options;
    }


    @Override
    public void cleanup() {
        // Closes the stream, cancels any pending retried fetch with interruption, then closes the
        // response body; closeQuietly ignores a null stream.
        IOUtils.closeQuietly(stream);
        if (future != null) {
            future.cancel(true);
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    /**
     * The loadData path uses the direct request, without the content-type check.
     */
    public InputStream fetchStream(Priority priority) throws Exception {
        return fetch(priority, false);
    }


    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    public InputStream fetch(Priority priority, boolean checkContentType) throws Exception {
        // Tags this thread's network traffic with the app_name resource id so that it is
        // attributed in traffic statistics.
        TrafficStats.setThreadStatsTag(R.string.app_name);
        Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
        // Every entry of url.getHeaders() becomes a request header. addHeader keeps duplicates rather than
        // replacing them.
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        if (checkContentType) {
            future = Observable.fromCallable(new Callable<InputStream>() {
                @Override
                public InputStream call() throws Exception {
                    // Each attempt, including retries, first closes the body left by the previous
                    // attempt.
                    IOUtils.closeQuietly(responseBody);
                    call = client.newCall(request);
                    Response response = call.execute();
                    responseBody = response.body();
                    if (!response.isSuccessful()) {
                        throw new HttpException(response.code());
                    }
                    if (responseBody == null) {
                        throw new HttpException("empty response body");
                    }
                    MediaType mediaType = responseBody.contentType();
                    // A JSON body is treated as an error payload rather than image data. After
                    // result.check the load fails in any case, so a JSON body never reaches Glide
                    // as a stream.
                    if (mediaType != null && "application".equalsIgnoreCase(mediaType.type())
                            && "json".equalsIgnoreCase(mediaType.subtype())){
                        Result result = new Gson().fromJson(responseBody.string(), Result.class);
                        result.check(true);
                        throw new HttpException("error contentType:" + mediaType.toString());
                    }
                    return toStream(response);
                }
            }).retryWhen(new RetryOnError()).toFuture();
            // get waits at most 20000 ms; a slower fetch throws TimeoutException, which loadData
            // reports as a failure.
            stream = future.get(20000, TimeUnit.MILLISECONDS);
        } else {
            // Runs synchronously on the calling Glide worker thread.
            call = client.newCall(request);
            Response response = call.execute();
            responseBody = response.body();
            if (!response.isSuccessful()) {
                throw new HttpException(response.code());
            }
            if (responseBody == null) {
                throw new HttpException("empty response body");
            }
            stream = toStream(response);
        }
        return stream;
    }

    public final InputStream toStream(Response response) {
        String md5 = response.header("X-Md5");
        if (!TextUtils.isEmpty(md5)) {
            options.set(Md5, md5);
        }
        // ContentLengthInputStream.obtain lets reads be checked against the declared length; a
        // length of -1 means unknown.
        long contentLength = Preconditions.checkNotNull(response.body()).contentLength();
        return com.bumptech.glide.util.ContentLengthInputStream.obtain(response.body().byteStream(), contentLength);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            InputStream result = fetchStream(priority);
            callback.onDataReady(result);
        } catch (Exception e) {
            MLog.e("OkHttpStreamFetcher loadData error:" + e.getMessage());
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cancel() {
    }
}
