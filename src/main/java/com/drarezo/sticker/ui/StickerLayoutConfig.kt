/*
 * Holds the default column count for sticker grid lists.
 */
package com.drarezo.sticker.ui

object StickerLayoutConfig {
    /**
     * 表情列表默认列
     */
    const val defaultSpanCount = 5
}
