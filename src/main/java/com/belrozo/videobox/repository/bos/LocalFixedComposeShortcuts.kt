/*
 * Lists the fixed compose-box shortcuts, each with a distinct power-of-two id and a display key,
 * and maps ids back to their entries.
 */
package com.belrozo.videobox.repository.bos

enum class LocalFixedComposeShortcuts(
    val shortcutId: Int,
    val key: String
) {
    CAMERA(1, "Camera"),
    PHOTO(2, "Photo"),
    FILE(4, "File"),
    GIF(8, "Gif"),
    AUDIO_MEET(128, "Audio Meet"),
    PHONE_CALL(256, "Phone Call");

    companion object {
        /**
         * Gives null for any other id, including 16, 32 and 64.
         */
        fun findByShortcutId(id: Int): LocalFixedComposeShortcuts? {
            return when (id) {
                CAMERA.shortcutId -> CAMERA
                PHOTO.shortcutId -> PHOTO
                FILE.shortcutId -> FILE
                GIF.shortcutId -> GIF
                AUDIO_MEET.shortcutId -> AUDIO_MEET
                PHONE_CALL.shortcutId -> PHONE_CALL
                else -> null
            }
        }

        /**
         * Always five entries in this order, ending in PHONE_CALL when the flag is true and
         * AUDIO_MEET otherwise, so the two never appear together.
         */
        fun getAvailableShortcuts(canMakePhoneCall: Boolean): List<LocalFixedComposeShortcuts> {
            return listOf(
                CAMERA, PHOTO, FILE, GIF,
                if (canMakePhoneCall) PHONE_CALL else AUDIO_MEET
            )
        }
    }
}
