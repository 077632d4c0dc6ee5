/*
 * Glide fetcher that turns a group avatar Uri into an InputStream by handing the work to an
 * AvatarInterceptor chosen when the fetcher is built. loadData calls fetchStream, which waits on
 * the interceptor's TeamInfo future and reports success or failure back to the interceptor. It
 * then asks the interceptor for either the image stream or an error stream. The future and the
 * returned stream are kept in fields so that cancel can stop the lookup and cleanup can release
 * the interceptor and close the stream on a background task.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ThreadUtils;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.concurrent.Future;

import org.apache.commons.io.IOUtils;

/**
 * 群头像
 */
public class GroupUriFetcher implements DataFetcher<InputStream> {

    public final Context context;
    public final Uri uri;
    public final Options options;
    public AvatarInterceptor<TeamInfo> interceptor;

    public InputStream stream;
    public Future<TeamInfo> future;

    public GroupUriFetcher(Context context, Uri uri, @NonNull Options options) {
        this.context = context;
        this.uri = uri;
        this.options = options;
        // The interceptor class can be configured by a string resource; fall back to the default one.
        try {
            String fetcherClass = StringUtils.getStringByName(context, "group_uri_fetcher");
            // Any failure drops to the catch and the default interceptor: a missing resource, an
            // unknown class, a class with no public no-arg constructor, or a class that is not an
            // AvatarInterceptor.
            interceptor = (AvatarInterceptor<TeamInfo>) Class.forName(fetcherClass).getConstructor().newInstance();
        } catch (Exception e) {
            interceptor = new DefaultGroupAvatarInterceptor();
        }
    }

    public final InputStream fetchStream(@NonNull Priority priority) throws Throwable {
        // The future is stored in the field before the wait so that cancel, called from another
        // thread, can cancel this lookup.
        Future<TeamInfo> dataFuture = future = interceptor.fetchDataSource(context, uri);
        try {
            TeamInfo teamInfo = dataFuture.get();
            if (teamInfo == null) {
                throw new IllegalArgumentException("TeamInfo can not be null");
            }
            // If fetchErrorStream in the inner catch throws, that exception reaches the outer
            // catch, which reports the failure and asks for an error stream with no TeamInfo.
            try {
                interceptor.onDataFetchSuccess(context, uri, teamInfo);
                return interceptor.fetchDataStream(priority, context, uri, teamInfo, options);
            } catch (Throwable e) {
                MLog.e("GroupUriFetcher data fetch error:" + e.getMessage());
                return interceptor.fetchErrorStream(priority, context, uri, teamInfo, e);
            }
        } catch (Throwable e) {
            MLog.e("GroupUriFetcher load data error:" + e.getMessage());
            // A cancelled lookup is rethrown, so loadData reports a failure instead of producing
            // an error image.
            if (future.isCancelled()) {
                throw e;
            }
            interceptor.onDataFetchFailed(context, uri, e);
            return interceptor.fetchErrorStream(priority, context, uri, null, e);
        }
    }

    @Override
    public void cancel() {
        final Future<TeamInfo> future = this.future;
        if (future != null) {
            future.cancel(true);
        }
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                interceptor.onCancel();
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    @Override
    public void cleanup() {
        // The stream is captured now because the field is cleared below, usually before the
        // background task runs.
        final InputStream closingStream = stream;
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                interceptor.cleanup();
                IOUtils.closeQuietly(closingStream);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
        future = null;
        stream = null;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the bytes came from a remote source, which its automatic disk cache
        // strategy uses to decide whether to cache the original data.
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            stream = fetchStream(priority);
            callback.onDataReady(stream);
        } catch (Throwable e) {
            // Throwable is wrapped because the Glide callback only accepts an Exception.
            callback.onLoadFailed(new Exception(e));
        }
    }
}
