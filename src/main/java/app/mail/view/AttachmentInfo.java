/*
 * Describes one attachment of a message being read. All of its fields are fixed at construction
 * except the downloaded flag, which together with the file behind a file: uri decides whether the
 * content counts as available.
 */
package app.mail.view;

import android.net.Uri;

import com.melletix.k9.mail.Part;

import view.AttachmentItem;

/**
 * An attachment of a message shown for reading: its part, and the file it is downloaded to (uri).
 */
public class AttachmentInfo implements AttachmentItem {
    public final Uri uri;
    public final Part part;
    public final String mimeType;
    public final String fileName;
    public final long size;
    public final boolean inline;
    /**
     * This is stored for callers, and nothing in this class reads it.
     */
    public final boolean hasTempFile;
    /**
     * This is the only mutable state, set from outside through setDownloaded.
     */
    private boolean downloaded;

    public AttachmentInfo(Uri uri, Part part, String mimeType, String fileName, long size, boolean inline,
                          boolean hasTempFile) {
        this.uri = uri;
        this.part = part;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.size = size;
        this.inline = inline;
        this.hasTempFile = hasTempFile;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public long getSize() {
        return size;
    }

    /**
     * True once the file is on the device.
     */
    @Override
    public boolean isContentAvailable() {
        // Without the flag, only a file: uri whose file is non-empty counts. A content: uri, a
        // null uri or an empty file gives false.
        return downloaded || (uri != null && "file".equals(uri.getScheme())
                && new java.io.File(uri.getPath()).length() > 0);
    }

    /**
     * Clearing the flag does not make a non-empty file: uri unavailable, because
     * isContentAvailable still checks the file.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
