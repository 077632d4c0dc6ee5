/*
 * Glide model loader that claims Uris with scheme mc and authority user and turns each one into a
 * UserUriFetcher that yields an InputStream. Glide builds the loader through Factory, asks handles
 * whether a Uri belongs to it, and then calls buildLoadData to get the fetcher.
 */
package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UserUriLoader extends McUriLoader<InputStream> {

    public static final String userAuthority = "user";

    public final Context context;

    public UserUriLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        UserUriFetcher userUriFetcher = new UserUriFetcher(context, model, options);
        // The cache key is the Uri alone, so one Uri shares a single cached entry whatever width,
        // height or options are requested.
        return new ModelLoader.LoadData<>(new ObjectKey(model), userUriFetcher);
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return "mc".equals(uri.getScheme()) && userAuthority.equals(uri.getAuthority());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            // Only the application context is kept, so loaders built later never hold a
            // shorter-lived context.
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UserUriLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

}
