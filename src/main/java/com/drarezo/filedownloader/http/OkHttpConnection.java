/*
 * Adapts FileDownloader's connection interface to one OkHttp call. Header and method calls shape a
 * request builder, and execute sends the built request. The response it keeps then answers code,
 * header and body queries until ending closes it. The built request is cached and dropped whenever
 * the builder changes, so the request headers read back match what execute sends.
 */
package com.drarezo.filedownloader.http;

import androidx.annotation.NonNull;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One download request of the FileDownloader library, sent through the app's OkHttp client. */
public class OkHttpConnection implements FileDownloadConnection {

    private final OkHttpClient client;
    private final Request.Builder builder;
    private Request request;
    private Response response;

    public OkHttpConnection(@NonNull OkHttpClient client, @NonNull String url) {
        this.client = client;
        this.builder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        builder.addHeader(name, value);
        // Drops the cached request so that the next request() rebuilds it with this header.
        request = null;
    }

    /** The library adds the Range header itself. */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Before execute or after ending, response is null, so the read fails with an IOException
        // rather than a null stream.
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no response body");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return request().headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // A null body means no body is sent; the method replaces the builder's default of GET.
        builder.method(method, null);
        request = null;
        return true;
    }

    @Override
    public void execute() throws IOException {
        // Blocks until the response headers arrive; the body is read later through getInputStream.
        response = client.newCall(request()).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("the request has not been sent");
        }
        return response.code();
    }

    @Override
    public void ending() {
        // Closing the response releases its body, so a stream taken from getInputStream can't be
        // read after this.
        if (response != null) {
            response.close();
        }
        response = null;
        request = null;
    }

    /**
     * Builds lazily; addHeader, setRequestMethod and ending clear the cache, so the next call
     * rebuilds it.
     */
    private Request request() {
        if (request == null) {
            request = builder.build();
        }
        return request;
    }
}
