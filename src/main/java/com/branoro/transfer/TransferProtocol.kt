/*
 * Lists the transfer protocols with their wire names. parse maps "oss", "file4" and "file5" to
 * their entries, and anything else, null included, to UNKNOWN.
 */
package com.branoro.transfer

import kotlin.jvm.JvmStatic

enum class TransferProtocol(var protocolName: String) {
    IMFileV4("file4"),
    IMFileV5("file5"),
    MideaOSS("oss"),
    UNKNOWN("unknown");
    companion object {
        @JvmStatic
        fun parse(sendProtocol: String?): TransferProtocol {
            return when (sendProtocol) {
                "oss" -> MideaOSS
                "file4" -> IMFileV4
                "file5" -> IMFileV5
                else -> UNKNOWN
            }
        }
    }
}
