/*
 * Presents a FileDownloader task with explicit byte counts as TransferStateInfo. Process is offset
 * divided by totalSize, so 512 of 2048 gives 0.25, and a zero total yields NaN or Infinity.
 */
package app.download

import com.branoro.transfer.TransferStateInfo
import com.liulishuo.filedownloader.BaseDownloadTask

class DownloadStateInfo(private val baseDownloadTask: BaseDownloadTask, private val offset: Long, private val totalSize: Long) :
    TransferStateInfo {
    override fun getOffset(): Long = offset
    override fun getTotalSize(): Long = totalSize
    override fun getOrgStateInfo(): BaseDownloadTask = baseDownloadTask
    override fun getFilePath(): String = baseDownloadTask.path
    override fun getProcess(): Float = offset.toFloat() * 1f / totalSize
}
