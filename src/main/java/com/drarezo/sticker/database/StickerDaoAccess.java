/*
 * Looks up the shared StickerDatabase for a Context and returns its StickerDao or
 * StickerPackageDao, each matched to the getter whose return type fits, not to the getter's name.
 */
package com.drarezo.sticker.database;

import android.content.Context;

public final class StickerDaoAccess {
    public static StickerDao getStickerDao(Context app) {
        return  StickerDatabase.getDatabase(app).getReplyStickerDao();
    }
    public static StickerPackageDao getStickerPackageDao(Context app) {
        return StickerDatabase.getDatabase(app).getStickerDao();
    }
}
