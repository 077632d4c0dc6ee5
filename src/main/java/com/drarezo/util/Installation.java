/*
 * Gives the app one random UUID string per install. The first call writes it to a file in the
 * app's files directory. Each later call returns the value cached in a static field and does not
 * touch the file.
 */
package com.drarezo.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A random id made at the app's first run and kept in its files until it is uninstalled.
 */
public final class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID;

    private Installation() {
    }

    public static synchronized String id(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // The file is read back even right after it is written, so the id is always
                // exactly what the file holds; the whole file becomes the id.
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    sID = new String(bytes, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
