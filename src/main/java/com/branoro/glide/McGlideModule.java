package com.branoro.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.branoro.glide.decoder.DeptDecoder;
import com.branoro.glide.decoder.StreamUserDecoder;
import com.branoro.glide.model.DeptUriLoader;
import com.branoro.glide.model.FileUriLoader;
import com.branoro.glide.model.PassThroughStreamLoader;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

/**
 * The app's Glide setup, from which Glide's annotation processor makes GlideApp: the app's own
 * models (file and content uris as files, department uris as the stored department, streams passed
 * through) and the decoders that turn a loaded stream into an organisation user and a department
 * into itself.
 */
@GlideModule
public class McGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(Uri.class, File.class, new FileUriLoader.Companion.Factory(context));
        registry.prepend(Uri.class, OrganizationDepart.class, new DeptUriLoader.Factory(context));
        registry.prepend(InputStream.class, InputStream.class, new PassThroughStreamLoader.Companion.Factory());
        registry.append(InputStream.class, OrganizationUser.class, new StreamUserDecoder());
        registry.append(OrganizationDepart.class, OrganizationDepart.class, new DeptDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
