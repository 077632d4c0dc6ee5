package com.branoro.transfer

/**
 * The thumbnail a download asks for instead of the file itself.
 */
interface TransferThumbLevel {
    fun needThumb(): Boolean
}
