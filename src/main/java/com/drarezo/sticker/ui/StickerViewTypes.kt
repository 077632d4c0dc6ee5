/*
 * Integer view type ids for header, sticker item and footer rows.
 */
package com.drarezo.sticker.ui

object StickerViewTypes {
    const val viewTypeHeader = 0
    /**
     * 表情列表布局
     */
    const val viewTypeItem = 1
    /**
     * 编辑表情布局
     */
    const val viewTypeFooter = 2
}
