/*
 * Resolves a user from the uri's uid and optional appkey through Organization. With data=true in
 * the uri, fetchDataStream returns that user serialized as JSON; otherwise it downloads the user's
 * photo URL. When the image cannot be produced, fetchErrorStream draws a text avatar, using a
 * uid-only user if no record was fetched.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.google.gson.Gson;
import com.drarezo.util.SizeUtils;
import com.branoro.core.impl.Organization;
import com.branoro.glide.FileCacheUtils;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import java.io.InputStream;
import java.util.concurrent.Future;

import com.bumptech.glide.load.model.GlideUrl;

import org.apache.commons.io.IOUtils;

public class DefaultUserAvatarInterceptor implements AvatarInterceptor<OrganizationUser> {
    /**
     * Set by fetchDataStream for photo downloads so cleanup and onCancel can reach it; it stays
     * null for JSON requests.
     */
    public OkHttpStreamFetcher fetcher;

    @NonNull
    @Override
    public Future<OrganizationUser> fetchDataSource(@NonNull Context context, @NonNull Uri uri) {
        String uid = uri.getQueryParameter("uid");
        String appkey = uri.getQueryParameter("appkey");
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("data source can not be null");
        }
        // The appkey may be null. An empty uid has already thrown above, synchronously, before any
        // lookup.
        return Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), uid, appkey, null).toFuture();
    }

    @Override
    public void onDataFetchSuccess(@NonNull Context context, @NonNull Uri uri, @NonNull OrganizationUser user) {

    }

    @Override
    public void onDataFetchFailed(@NonNull Context context, @NonNull Uri uri, @NonNull Throwable t) {
        // getBooleanQueryParameter returns false when the parameter is absent or equals "false" or
        // "0". So only data requests turn a lookup failure into an exception; image requests
        // return quietly.
        if (uri.getBooleanQueryParameter("data", false)) {
            throw new IllegalArgumentException("Fail to get user from organization");
        }
    }

    @NonNull
    @Override
    public InputStream fetchDataStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @NonNull OrganizationUser user, @NonNull Options options) throws Throwable {
        if (uri.getBooleanQueryParameter("data", false)) {
            // This is the JSON form that StreamUserDecoder parses back into an OrganizationUser.
            return IOUtils.toInputStream(new Gson().toJson(user));
        }
        // read avatar from photo
        if (TextUtils.isEmpty(user.getPhoto())) {
            throw new IllegalArgumentException("User photo can not be null");
        }
        fetcher = new OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), new GlideUrl(user.getPhoto()), options);
        return fetcher.fetchStream(priority);
    }

    @NonNull
    @Override
    public InputStream fetchErrorStream(@NonNull Priority priority, @NonNull Context context, @NonNull Uri uri, @Nullable OrganizationUser organizationUser, @NonNull Throwable throwable) throws Throwable {
        // text avatar; without a fetched user the uid comes from the uri
        int strokeColor = SizeUtils.dp2px(context, 50);
        if (organizationUser == null) {
            organizationUser = new OrganizationUser();
            // With no fetched record, a user holding only the uid from the uri is drawn; the
            // appkey is not copied.
            organizationUser.setUid(uri.getQueryParameter("uid"));
        }
        return FileCacheUtils.bitmapToStream(FileCacheUtils.getTextBitmap(context, organizationUser, strokeColor));
    }

    @Override
    public void cleanup() {
        if (fetcher != null) {
            fetcher.cleanup();
        }
    }

    @Override
    public void onCancel() {
        if (fetcher != null) {
            // There is no canceled flag here, so a cancel only stops a photo download that has
            // already started.
            fetcher.cancel();
        }
    }
}
