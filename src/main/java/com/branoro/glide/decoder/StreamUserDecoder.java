/*
 * Reads the entire input stream as JSON text and parses it with Gson into an OrganizationUser, so
 * user records can travel through the Glide pipeline. Any read or parse exception is printed and
 * yields a new, empty OrganizationUser instead of a failed load.
 */
package com.branoro.glide.decoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.google.gson.Gson;
import com.branoro.model.OrganizationUser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StreamUserDecoder implements ResourceDecoder<InputStream, OrganizationUser> {

    @Nullable
    @Override
    public Resource<OrganizationUser> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        try {
            String json = IOUtils.toString(source);
            return new SimpleResource<>(new Gson().fromJson(json, OrganizationUser.class));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return new SimpleResource<>(new OrganizationUser());
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Accepts every stream, so no content check runs before decode.
        return true;
    }
}
