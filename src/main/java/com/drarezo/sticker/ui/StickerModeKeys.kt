/*
 * Holds the string key named mode as a shared constant.
 */
package com.drarezo.sticker.ui

object StickerModeKeys {
    const val modeKey = "mode"
}
