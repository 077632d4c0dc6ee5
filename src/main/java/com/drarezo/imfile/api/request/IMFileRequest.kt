package com.drarezo.imfile.api.request

/**
 * One upload or download handed to the file SDK. The id keys it in every registry: the file path
 * of an older upload, the task id of an older download, the file key of a V5 transfer.
 */
interface IMFileRequest {
    val id: String?
    val filePath: String?
    val tag: Any?
    var doneTimestamp: Long
}
