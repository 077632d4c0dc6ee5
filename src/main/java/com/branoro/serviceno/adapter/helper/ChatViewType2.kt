/*
 * Integer codes for chat row types. For bubble messages, a positive code of 100 or more is the
 * left version and its negation is the sent, right version, for example 101 and -101 for images.
 */
package com.branoro.serviceno.adapter.helper

object ChatViewType2 {
    const val SINGLE = 1
    const val TODO = 3
    const val MULTI = 10
    const val LEFT_MIKA_TEXT = 11
    const val LEFT_MIKA_TEXT_ALT = 12
    const val LEFT_IMAGE_CELL = 13
    const val MIKA_TLB = 14
    const val RESERVED_18 = 18
    const val NOTICE = 19
    const val MAIL_NOTIFY = 20
    const val UNKNOWN = 99
    const val LEFT_TEXT = 100
    const val RIGHT_TEXT = 0 - LEFT_TEXT
    const val LEFT_IMAGE = 101
    const val RIGHT_IMAGE = 0 - LEFT_IMAGE
    const val LEFT_CARD = 102
    const val RIGHT_CARD = 0 - LEFT_CARD
}
