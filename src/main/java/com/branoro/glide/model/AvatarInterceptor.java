/*
 * Contract for an avatar source. It first resolves a data record of type T from a uri and reports
 * whether that lookup succeeded. It then opens the image stream from the record, or a fallback
 * stream after a failure, and exposes cleanup and cancel hooks for the running request.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.concurrent.Future;

public interface AvatarInterceptor<T> {

    @NonNull
    Future<T> fetchDataSource(@NonNull Context context, @NonNull Uri uri);

    void onDataFetchSuccess(@NonNull Context context, @NonNull Uri uri, @NonNull T dataSource);

    void onDataFetchFailed(@NonNull Context context, @NonNull Uri uri, @NonNull Throwable t);

    @NonNull
    InputStream fetchDataStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @NonNull T dataSource, @NonNull Options options) throws Throwable;

    @NonNull
    InputStream fetchErrorStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @Nullable T dataSource, @NonNull Throwable throwable) throws Throwable;

    void cleanup();

    void onCancel();
}
