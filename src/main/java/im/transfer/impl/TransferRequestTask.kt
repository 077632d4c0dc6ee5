/*
 * Sends a file through the file cache manager's file manager and pauses it on cancel. start
 * registers the request with TransferEventRouter before sending, so events raised by the send
 * already find their listeners.
 */
package im.transfer.impl

import app.im.core.FileCacheManager
import com.drarezo.im.api.model.IMFile
import com.drarezo.im.api.model.IMMessage
import com.branoro.transfer.TransferRequest
import com.branoro.transfer.TransferTask

/**
 * 通过FileManager发送文件的传输任务
 */
class TransferRequestTask(private val request: TransferRequest) : TransferTask {

    override fun cancel() {
        FileCacheManager.getFileManager().pause(request.id, request.tag as IMMessage)
    }

    @Throws(Exception::class)
    override fun start() {
        TransferEventRouter.registerRequest(request)
        // The thumbnail flag is 1 only when thumbLevel needs a thumbnail; the tag must be an
        // IMMessage.
        FileCacheManager.getFileManager().sendFileReq(
            request.toId ?: "",
            request.filePath,
            IMFile.FileType.FILE_TYPE_OFFLINE,
            if (request.thumbLevel?.needThumb() == true) 1 else 0,
            request.tag as IMMessage
        )
    }
}
