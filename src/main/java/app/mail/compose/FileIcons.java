/*
 * Picks a drawable for an attachment from its MIME type, which is looked up by extension, and from
 * its lower-cased name. The tests run in a fixed order, and the first one that matches wins.
 */
package app.mail.compose;

import com.melletix.k9.mail.internet.MimeUtility;
import com.drarezo.mail.R;

/**
 * The icon of a file in attachment lists, by the kind its name tells.
 */
public final class FileIcons {
    private FileIcons() {
    }

    public static int getFileIcon(String fileName) {
        // The type comes from the extension alone, so the bytes of the file are never read.
        String type = MimeUtility.getMimeTypeByExtension(fileName);
        // Lower-casing lets "A.ZIP" match ".zip".
        String name = fileName == null ? "" : fileName.toLowerCase();
        if (type.startsWith("image/")) {
            return R.drawable.mail_file_image;
        } else if (type.startsWith("audio/") || type.startsWith("video/")) {
            return R.drawable.mail_file_media;
        } else if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".7z") || name.endsWith(".gz")) {
            return R.drawable.mail_file_archive;
        } else if (type.startsWith("text/") || name.endsWith(".pdf") || name.matches(".*\\.(docx?|xlsx?|pptx?)$")) {
            return R.drawable.mail_file_document;
        }
        return R.drawable.mail_file_other;
    }

    /**
     * This gives the same result as getFileIcon.
     */
    public static int getIconResId(String fileName) {
        return getFileIcon(fileName);
    }
}
