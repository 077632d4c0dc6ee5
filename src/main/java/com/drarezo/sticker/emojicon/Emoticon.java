package com.drarezo.sticker.emojicon;

import com.drarezo.sticker.model.StickerImageRender;

/**
 * A face drawn from the app's own image.
 */
public interface Emoticon extends StickerImageRender {
    int res();
}
