package com.drarezo.sticker.model;

/**
 * An item of a sticker page: a sticker of a package or one of the app's own faces.
 */
public interface StickerImageRender {
    /** Identifies the item in its list. */
    String getRenderId();

    /** The item's place in its package. */
    int getSeq();

    /** What the item stands for in a message's text. */
    String value();
}
