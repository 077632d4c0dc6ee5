package com.drarezo.mail.provider;

import android.content.Context;
import android.net.Uri;

import com.melletix.k9.mail.Part;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Downloaded attachments, kept under their names in the cache directory, in a folder per
 * download link so that two attachments of one name don't share a file.
 */
public class AttachmentTempFileProvider {
    private static final String DIRECTORY = "attachments";

    public static File getTempFileForUri(Part part, String fileName, Context context) {
        File directory = new File(context.getCacheDir(), DIRECTORY);
        String link = part.getServerExtra();
        if (link != null) {
            directory = new File(directory, UUID.nameUUIDFromBytes(link.getBytes(StandardCharsets.UTF_8)).toString());
        }
        directory.mkdirs();
        return new File(directory, new File(fileName).getName());
    }

    /**
     * Copies the content behind the uri into the file unless the file is there already.
     */
    public static void writeUriContentToTempFileIfNotExists(Context context, Uri uri, File tempFile) throws IOException {
        if (tempFile.exists() && tempFile.length() > 0) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(tempFile)) {
            if (in == null) {
                throw new IOException("Can't read " + uri);
            }
            IOUtils.copy(in, out);
        }
    }

    public static void deleteTempFiles(Context context) {
        FileUtils.deleteQuietly(new File(context.getCacheDir(), DIRECTORY));
    }
}
