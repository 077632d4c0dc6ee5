package com.branoro.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.drarezo.im.api.type.FileState;
import com.branoro.glide.decoder.DeptDecoder;
import com.branoro.glide.decoder.StreamFileStateDecoder;
import com.branoro.glide.decoder.StreamUserDecoder;
import com.branoro.glide.encoder.McStreamEncoder;
import com.branoro.glide.model.DeptUriLoader;
import com.branoro.glide.model.FileUriLoader;
import com.branoro.glide.model.GroupLoaderFactory;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.model.OkHttpUrlLoader;
import com.branoro.glide.model.PassThroughStreamLoader;
import com.branoro.glide.model.SnUriLoader;
import com.branoro.glide.model.UserUriLoader;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationUser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;
import java.io.InputStream;

/**
 * The app's Glide setup, from which Glide's annotation processor makes GlideApp: the app's own
 * models (mc:// uris of users, groups, service accounts and messages as streams, file and content
 * uris as files, department uris as the stored department, streams passed through), URLs over
 * OkHttp with the user centre's headers, the stream encoder that checks a download's MD5, and the
 * decoders that turn a loaded stream into an organisation user or a file state and a department
 * into itself.
 */
@GlideModule
public class McGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(Uri.class, InputStream.class, new UserUriLoader.Factory(context));
        registry.prepend(Uri.class, InputStream.class, new GroupLoaderFactory(context));
        registry.prepend(Uri.class, InputStream.class, new SnUriLoader.Companion.Factory(context));
        registry.prepend(Uri.class, InputStream.class, new IMUriLoader.Factory(context));
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        registry.prepend(InputStream.class, new McStreamEncoder(glide.getArrayPool()));
        registry.append(InputStream.class, FileState.class, new StreamFileStateDecoder());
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
