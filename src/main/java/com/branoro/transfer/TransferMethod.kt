/*
 * Names the direction of a file transfer: sending the file up or fetching it down.
 */
package com.branoro.transfer

enum class TransferMethod {
    UPLOAD,
    DOWNLOAD
}
