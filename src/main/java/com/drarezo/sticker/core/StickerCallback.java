/*
 * Receives the results of sticker loading. There are three kinds of sticker list (emoticon, custom
 * and reply) and three events for package lists (sorted, updated and loaded), each delivered as a
 * non-null list.
 */
package com.drarezo.sticker.core;

import androidx.annotation.NonNull;

import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import java.util.List;

public interface StickerCallback {
    void onEmoticonStickersLoaded(@NonNull List<Sticker> stickers);

    void onCustomStickersLoaded(@NonNull List<Sticker> stickers);

    void onReplyStickersLoaded(@NonNull List<Sticker> stickers);

    void onPackagesSorted(@NonNull List<StickerPackage> packages);

    void onPackagesUpdated(@NonNull List<StickerPackage> packages);

    void onPackagesLoaded(@NonNull List<StickerPackage> packages);
}
