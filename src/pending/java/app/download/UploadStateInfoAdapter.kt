package app.download

import com.branoro.transfer.TransferStateInfo

/**
 * Only wraps the given object. Path, offset, size and process always report empty or zero.
 */
class UploadStateInfoAdapter(val uploadTaskInfo: Any) : TransferStateInfo {
    override val orgStateInfo: Any
        get() = uploadTaskInfo
    override val filePath: String
        get() = ""
    override val offset: Long
        get() = 0L
    override val process: Float
        get() = 0.0F
    override val totalSize: Long
        get() = 0L
}
