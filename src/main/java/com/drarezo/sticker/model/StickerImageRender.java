package com.drarezo.sticker.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * An item of a sticker page: a sticker of a package or one of the app's own faces. The image
 * loader reads its picture from getInputStream and calls cancel when the load is dropped.
 */
public interface StickerImageRender {
    /** Identifies the item in its list. */
    String getRenderId();

    /** The item's place in its package. */
    int getSeq();

    /** What the item stands for in a message's text. */
    String value();

    InputStream getInputStream(Context context) throws IOException;

    void cancel();
}
