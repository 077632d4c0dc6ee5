package com.drarezo.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes streams to files.
 */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    /** Writes the stream to the file, replacing it, and closes the stream; true on success. */
    public static boolean writeFileFromIS(File file, InputStream is) {
        if (file == null || is == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
