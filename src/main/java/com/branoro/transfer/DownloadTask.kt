package com.branoro.transfer

import java.io.InputStream

/**
 * A download whose file can also be read as a stream, blocking until it is there.
 */
interface DownloadTask : TransferTask {
    fun inputStream(): InputStream
}
