/*
 * Wraps a FileDownloader task behind DownloadTask: cancel pauses the held task, and inputStream
 * opens its target file.
 */
package app.download

import com.branoro.transfer.DownloadTask
import java.io.FileInputStream
import java.io.InputStream
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader

/**
 * 下载任务包装。
 */
class DownloadTaskImpl(private val request: DownloadRequest2) : DownloadTask {
    companion object {
        /**
         * Pauses whichever download id DownloadCallback registered for this tag, and does nothing
         * for an unknown tag.
         */
        fun cancelByTag(tag: Any) {
            val taskId = RequestTagRegistry.idsByTag[tag]
            if (taskId != null) {
                FileDownloader.getImpl().pause(taskId)
            }
        }
    }

    var task: BaseDownloadTask? = null
    override fun start() {}
    override fun cancel() {
        task?.pause()
    }

    /**
     * Requires task to be assigned first, otherwise the !! throws.
     */
    override fun inputStream(): InputStream {
        return FileInputStream(task!!.targetFilePath)
    }
}
