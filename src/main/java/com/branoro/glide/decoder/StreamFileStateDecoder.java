/*
 * Reads the entire input stream as text and resolves it to a FileState through FileState.valueOf,
 * so file state can be requested through the Glide loading pipeline.
 */
package com.branoro.glide.decoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.drarezo.im.api.type.FileState;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class StreamFileStateDecoder implements ResourceDecoder<InputStream, FileState> {

    @Nullable
    @Override
    public Resource<FileState> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        try {
            // Any exception here, whether from reading or from a name valueOf does not accept, is
            // printed and replaced by FileState.NONE below.
            return new SimpleResource<>(FileState.valueOf(IOUtils.toString(source)));
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return new SimpleResource<>(FileState.NONE);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Accepts every stream, so no content check runs before decode.
        return true;
    }
}
