/*
 * Holds the string key used for a title value.
 */
package com.drarezo.sticker.ui

object StickerTitleKeys {
    /**
     * 标题key
     */
    const val titleKey = "title"
}
