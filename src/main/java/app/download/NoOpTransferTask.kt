/*
 * Transfer task that holds a request; start and cancel do nothing.
 */
package app.download

import com.branoro.transfer.TransferTask

class NoOpTransferTask(private val transferRequest: DownloadRequest2) : TransferTask {
    override fun start() {}
    override fun cancel() {}

    companion object
}
