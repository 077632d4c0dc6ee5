/*
 * Attachment of a message being composed, kept as an immutable snapshot apart from contentId and
 * link. createAttachment starts one with only its uri known. deriveWithMetadataLoaded returns a
 * new copy with the content type, name and size filled in, so holders replace their reference
 * instead of mutating it. Content counts as available only when the uri points to an existing
 * local file.
 */
package com.drarezo.mail.activity.misc;

import android.net.Uri;

import java.io.File;

import view.AttachmentItem;

/**
 * An attachment of a message being written: a file of the device, or (link) one that stays on
 * the server, as when forwarding.
 */
public class Attachment implements AttachmentItem {
    public enum LoadingState {
        URI_ONLY, METADATA, COMPLETE
    }

    public final Uri uri;
    public final int loaderId;
    public final String contentType;
    public final String name;
    public final long size;
    public final LoadingState state;
    /**
     * Not final, so these two are set after creation and are carried forward by
     * deriveWithMetadataLoaded.
     */
    public String contentId;
    public String link;

    private Attachment(Uri uri, int loaderId, String contentType, String name, long size, LoadingState state) {
        this.uri = uri;
        this.loaderId = loaderId;
        this.contentType = contentType;
        this.name = name;
        this.size = size;
        this.state = state;
    }

    public static Attachment createAttachment(Uri uri, int loaderId, String contentType) {
        // Name is null and size is -1 until metadata is loaded.
        return new Attachment(uri, loaderId, contentType, null, -1, LoadingState.URI_ONLY);
    }

    public Attachment deriveWithMetadataLoaded(String contentType, String name, long size) {
        // Keeps uri and loaderId, so the copy can still be matched to the loader that produced it.
        Attachment attachment = new Attachment(uri, loaderId, contentType, name, size, LoadingState.METADATA);
        attachment.contentId = contentId;
        attachment.link = link;
        return attachment;
    }

    /**
     * The file behind a file: uri; null for other uris.
     */
    public File getFile() {
        return uri != null && "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public boolean isContentAvailable() {
        // Uris that are not file: uris always report false here, even when their content could be
        // opened by other means.
        File file = getFile();
        return file != null && file.exists();
    }
}
