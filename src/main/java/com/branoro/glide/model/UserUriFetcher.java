/*
 * Glide fetcher for user avatar Uris that works the same way as the group avatar fetcher. It asks
 * an AvatarInterceptor for the OrganizationUser and then for either the image stream or an error
 * stream. fetchStream stores the lookup future so that cancel can cancel it, and loadData stores
 * the result stream so that cleanup can close it. cancel notifies the interceptor on a new thread,
 * while cleanup runs the interceptor's cleanup on the calling thread before clearing both fields.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drarezo.log.MLog;
import com.drarezo.util.StringUtils;
import com.branoro.model.OrganizationUser;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;

public class UserUriFetcher implements DataFetcher<InputStream> {

    public final Context context;
    public final Uri uri;
    public final Options options;
    public AvatarInterceptor<OrganizationUser> interceptor;

    public InputStream stream;
    public Future<OrganizationUser> future;

    public UserUriFetcher(@NonNull Context context, @NonNull Uri uri, @NonNull Options options) {
        this.context = context;
        this.uri = uri;
        this.options = options;
        // The interceptor class can be configured by a string resource; fall back to the default one.
        try {
            String fetcherClass = StringUtils.getStringByName(context, "user_uri_fetcher");
            // Any failure drops to the default interceptor: a missing resource, an unknown class,
            // a class with no no-arg constructor, or a class that is not an AvatarInterceptor.
            interceptor = (AvatarInterceptor<OrganizationUser>) Class.forName(fetcherClass).getConstructor().newInstance();
        } catch (Exception e) {
            interceptor = new DefaultUserAvatarInterceptor();
        }
    }

    private void cancelInterceptor() {
        interceptor.onCancel();
    }

    private void cleanupInterceptor() {
        interceptor.cleanup();
        IOUtils.closeQuietly(stream);
    }

    @Override
    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
        // A new thread calls onCancel, so the caller of cancel does not wait for the interceptor.
        new Thread(this::cancelInterceptor).start();
    }

    @Override
    public void cleanup() {
        // Calling run() instead of start() executes cleanupInterceptor on the calling thread, so
        // it still sees the stream field before the lines below clear it.
        new Thread(this::cleanupInterceptor).run();
        future = null;
        stream = null;
    }

    public InputStream fetchStream(@NonNull Priority priority) throws Throwable {
        // The future is stored before the wait so that cancel can reach this lookup.
        Future<OrganizationUser> dataFuture = future = interceptor.fetchDataSource(context, uri);
        try {
            OrganizationUser user = dataFuture.get();
            if (user == null) {
                throw new IllegalArgumentException("User can not be null");
            }
            // If fetchErrorStream in the inner catch throws, the outer catch reports the failure
            // and asks for an error stream with no user.
            try {
                interceptor.onDataFetchSuccess(context, uri, user);
                return interceptor.fetchDataStream(priority, context, uri, user, options);
            } catch (Throwable e) {
                MLog.e("UserUriFetcher data fetch error:" + e.getMessage());
                return interceptor.fetchErrorStream(priority, context, uri, user, e);
            }
        } catch (Throwable e) {
            MLog.e("UserUriFetcher load data error:" + e.getMessage());
            // A cancelled lookup is rethrown, so loadData reports a failure instead of producing
            // an error image.
            if (future.isCancelled()) {
                throw e;
            }
            interceptor.onDataFetchFailed(context, uri, e);
            return interceptor.fetchErrorStream(priority, context, uri, null, e);
        }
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

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            stream = fetchStream(priority);
            callback.onDataReady(stream);
        } catch (Throwable e) {
            MLog.e(e);
            // Throwable is wrapped because the Glide callback only accepts an Exception.
            callback.onLoadFailed(new Exception(e));
        }
    }

}
