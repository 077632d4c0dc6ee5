/*
 * Maps numeric request codes to request types; fromNumber throws NoSuchElementException when no
 * constant matches.
 */
package com.belrozo.videobox.deeplink

@Suppress("unused")
enum class RequestType(val value: Long) {
    RequestTypeNone(0x00000000),
    RequestTypeDeepLink(0x00000001);

    companion object {
        @JvmStatic
        fun fromNumber(value: Long): RequestType = values().first { it.value == value }
    }
}
