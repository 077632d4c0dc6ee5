package com.drarezo.imfile.api.model

/**
 * Where one transfer stands: offset bytes of fileSize are done, and process is their ratio.
 */
interface IMFileTask {
    val requestId: String?
    val filePath: String?
    val offset: Long
    val fileSize: Long
    val process: Float
    val expiredDay: Long
}
