/*
 * Uploads a BucketTask's file through FileSDK's version-5 manager and forwards every SDK callback
 * to the task's listeners, wrapping each IMFileTask in FileTransferState. The start and success
 * callbacks copy the SDK request id into request.id, which cancel later passes to the SDK. On
 * success it also rewrites the message's file element with the task's expiry days before notifying
 * listeners, all under a lock on the task's tag.
 */
package com.branoro.transfer.impl.imfile5

import com.drarezo.im.api.listener.UploadListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.model.IMFileTask
import com.drarezo.imfile.api.request.From
import com.drarezo.imfile.api.request.IMFileRequest
import com.branoro.transfer.TransferTask
import transfer.BucketTask
import transfer.FileTransferState

class IMFile5UploadTask(private val request: BucketTask) : TransferTask {

    /**
     * Uses request.id, which holds the SDK's id only after onStart or onSuccess has run.
     */
    override fun cancel() {
        FileSDK.getImFileManagerV5().cancel(request.id)
    }

    override fun start() {
        FileSDK.getImFileManagerV5()
            .uploadV5(From.IM, request.filePath, request.tag)
            .listener(object : UploadListener() {
                override fun onCancel(requestId: String, request: IMFileRequest) {
                    this@IMFile5UploadTask.request.listeners?.forEach {
                        it.onCancel(this@IMFile5UploadTask.request)
                    }
                }

                override fun onError(
                    requestId: String,
                    request: IMFileRequest,
                    throwable: Throwable
                ) {
                    this@IMFile5UploadTask.request.listeners?.forEach {
                        it.onFail(this@IMFile5UploadTask.request, throwable)
                    }
                }

                override fun onProcess(
                    requestId: String,
                    request: IMFileRequest,
                    fileTaskInfo: IMFileTask
                ) {
                    this@IMFile5UploadTask.request.listeners?.forEach {
                        it.onProcess(this@IMFile5UploadTask.request,
                            FileTransferState(
                                fileTaskInfo
                            )
                        )
                    }
                }

                override fun onStart(
                    requestId: String,
                    request: IMFileRequest,
                    fileTaskInfo: IMFileTask
                ) {
                    // Records the SDK id so that cancel and the listeners see it.
                    this@IMFile5UploadTask.request.id = requestId
                    this@IMFile5UploadTask.request.listeners?.forEach {
                        it.onStart(this@IMFile5UploadTask.request,
                            FileTransferState(
                                fileTaskInfo
                            )
                        )
                    }
                }

                override fun onSuccess(
                    requestId: String,
                    request: IMFileRequest,
                    fileTaskInfo: IMFileTask
                ) {
                    // Each callback runs on its own listener thread, so a small file's success can
                    // come before its start: the listeners put this id in the message's body.
                    this@IMFile5UploadTask.request.id = requestId
                    // A video's cover and video finish on separate listener threads and both
                    // rewrite the one message: one at a time, so that neither loses the other's
                    // result and the message is sent once.
                    synchronized(this@IMFile5UploadTask.request.tag ?: this@IMFile5UploadTask) {
                        // Here request is the callback's IMFileRequest parameter, which shadows
                        // the task's field, so the message comes from the SDK request's tag while
                        // the lock uses the task's tag.
                        val message: IMMessage? = (request.tag as? IMMessage)
                        if (message != null) {

                            message.serial()
                            // The element is read after serial() and written back as JSON with
                            // expiredDay from the finished task; a tag that is not an IMMessage
                            // skips this and only notifies listeners.
                            val imElementFile = ImMessageFileHelper.elementFile(message)
                            imElementFile.expiredDay = fileTaskInfo.expiredDay
                            message.setBody(imElementFile.toJson())
                        }
                        // Listeners run inside the lock, so they see the updated body and do not
                        // overlap with another upload's success for the same tag.
                        this@IMFile5UploadTask.request.listeners?.forEach {
                            it.onSuccess(this@IMFile5UploadTask.request,
                                FileTransferState(
                                    fileTaskInfo
                                )
                            )
                        }
                    }
                }
            })
            .start()
    }
}
