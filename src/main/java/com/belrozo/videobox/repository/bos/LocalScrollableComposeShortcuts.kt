/*
 * Lists the scrollable compose-box shortcuts, whose ids 16, 32 and 64 are the powers of two the
 * fixed set skips, and maps an id back to its entry.
 */
package com.belrozo.videobox.repository.bos

enum class LocalScrollableComposeShortcuts(
    val shortcutId: Int, val key: String
) {
    VIDEO_MESSAGE(16, "Video Message"),
    SCREEN_SHARE(32, "Screen Share"),
    WHITEBOARD(64, "Whiteboard");

    companion object {
        fun findByShortcutId(id: Int): LocalScrollableComposeShortcuts? {
            return when (id) {
                VIDEO_MESSAGE.shortcutId -> VIDEO_MESSAGE
                SCREEN_SHARE.shortcutId -> SCREEN_SHARE
                WHITEBOARD.shortcutId -> WHITEBOARD
                else -> null
            }
        }

    }
}
