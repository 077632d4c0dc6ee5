/*
 * Glide Encoder that copies a fetched InputStream into a cache file through a pooled 65536-byte
 * buffer and reports success as a boolean. When the stream is a ContentLengthInputStream and the
 * request Options carry an MD5 under OkHttpStreamFetcher.Md5, the written file is hashed and
 * compared case-insensitively. A mismatch counts as a failed encode.
 */
package com.branoro.glide.encoder;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.drarezo.util.AlgorithmUtils;
import com.branoro.glide.model.OkHttpStreamFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The default encoder for {@link InputStream} data, writes data from the {@link InputStream} to a
 * cache file.
 */
public class McStreamEncoder implements Encoder<InputStream> {
    public static final String TAG = "StreamEncoder";
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; files larger than this skip the MD5 comparison even
     * when an MD5 is supplied.
     */
    public static final long MAX_MD5_CHECK_SIZE = 30 * 1024 * 1024;
    public final ArrayPool byteArrayPool;

    public McStreamEncoder(ArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(@NonNull InputStream data, @NonNull File file, @NonNull Options options) {
        // Borrowed from the pool and handed back in the finally block on every path, success or
        // failure.
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closed before hashing so the file on disk holds every written byte; the second close
            // in finally has no further effect on an already closed FileOutputStream.
            os.close();
            if (data instanceof ContentLengthInputStream) {
                String md5 = options.get(OkHttpStreamFetcher.Md5);
                if (!TextUtils.isEmpty(md5) && file.length() <= MAX_MD5_CHECK_SIZE && !md5.equalsIgnoreCase(AlgorithmUtils.MD5.getMd5(file))) {
                    // Caught just below like any write failure, so encode returns false.
                    throw new IOException("File md5 is invalid");
                }
            }
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
