package app.download

import com.branoro.transfer.TransferStateInfo

/**
 * Fraction of bytes done, not a percentage: offset 512 of totalSize 2048 gives 0.25.
 */
class DownloadStateInfo(private val baseDownloadTask: l7.a, override val offset: Long, override val totalSize: Long) :
    TransferStateInfo {
    override val orgStateInfo: l7.a
        get() = baseDownloadTask
    override val filePath: String
        get() = baseDownloadTask.Y()
    override val process: Float
        get() = offset.toFloat() * 1f / totalSize
}
