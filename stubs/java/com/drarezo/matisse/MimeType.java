/*
 * Stand-in for the media picker library that the app bundles under com.drarezo.matisse, which no
 * registry serves. Written from the app's callers: the kinds of media the picker can offer.
 */
package com.drarezo.matisse;

import java.util.EnumSet;
import java.util.Set;

/** A kind of media, by its MIME type (what toString gives). */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofImageWithoutGif() {
        return EnumSet.of(JPEG, PNG, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, MKV, WEBM, AVI);
    }

    /** Whether a MIME type string is one of these kinds. */
    public static boolean contains(Set<MimeType> types, String mimeType) {
        for (MimeType type : types) {
            if (type.mimeTypeName.equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
