/*
 * Provides a BucketTask's IM file as an InputStream through FileSDK's version-5 manager, or starts
 * a background download that reports to the task's listeners. inputStream records the request time
 * and calls resolveStream. resolveStream reuses a finished full file, then a finished file at the
 * requested thumb level, and only otherwise calls downloadWithFallback. That method subscribes a
 * BlockingFirstObserver to the SDK download, blocks for its first event, and retries at other
 * thumb levels on an ERROR event. cancel shares the observer field, so it can end a blocked wait,
 * which then returns null and surfaces as a TransferException.
 */
package com.branoro.transfer.impl.imfile5

import android.text.TextUtils
import com.drarezo.im.api.listener.DownloadListener
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.imfile.api.ThumLevel
import com.drarezo.imfile.api.model.IMFileTask
import com.drarezo.imfile.api.request.From
import com.drarezo.imfile.api.request.IMFileRequest
import com.branoro.transfer.DownloadTask
import com.branoro.transfer.TransferException
import app.filetransfer.FileKeyUtil
import io.reactivex.Observable
import io.reactivex.internal.observers.BlockingFirstObserver
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import im.transfer.dispatch.ThumbLevel
import transfer.BucketTask
import transfer.FileTransferState

class IMFile5DownloadTask(private val request: BucketTask) : DownloadTask {

    private var currentStream: InputStream? = null

    private var observer: BlockingFirstObserver<IMFileEvent>? = null

    /**
     * Zero means the full file; any other value comes from the request's ThumbLevel and selects a
     * level key and the thumbnail paths below.
     */
    private val thumbLevel: Int = request.thumbLevel?.let { (it as ThumbLevel).level } ?: 0

    private fun downloadWithFallback(message: IMMessage, fileKey: String, level: Int): IMFileEvent? {
        try {
            // The SDK key combines the file key and the level, so each thumb level is downloaded
            // and cached under its own key.
            val key = FileKeyUtil.buildLevelKey(fileKey, level)
            var event: Observable<IMFileEvent> = FileSDK.getImFileManagerV5()
                .downloadV5(From.IM, key, null, message)
                .bucket(ImMessageFileHelper.getBucket(message))
                .thum(level)
                .get()
            // Example: a message stamped 10000 ms and a request at 10400 ms differ by 400, under
            // 1000, so the download is subscribed only after a one-second timer through
            // DelayedSourceFunction; a request at 12000 ms starts at once.
            if (lastRequestTime - message.millisTimestamp < 1000) {
                lastRequestTime = 0
                event = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .concatMap(DelayedSourceFunction(event))
            }
            // Stored in the field before subscribing so cancel can reach it while this thread
            // blocks in blockingGet.
            observer = BlockingFirstObserver()
            // Thumbnail levels give up after 15 seconds; the timeout arrives as an error that
            // blockingGet throws rather than as an ERROR event, so it bypasses the level fallback.
            // The full file has no time limit.
            if (level != 0) {
                event.timeout(15000, TimeUnit.MILLISECONDS)
                    .subscribe(observer!!)
            } else {
                event.subscribe(observer!!)
            }
            // Returns the first event, or null when the stream completes without one, as it does
            // after cancel.
            val imFileEvent: IMFileEvent? = observer!!.blockingGet()
            if (imFileEvent?.state == IMFileEvent.STATE.ERROR) {
                // Fallback goes to whatever level getSecondaryLevel gives for level - 1, and
                // recursion stops with null once that equals the current level.
                val nextLevel = ThumLevel.getSecondaryLevel(level - 1)
                if (nextLevel != level) {
                    return downloadWithFallback(message, fileKey, nextLevel)
                }
                return null
            }
            return imFileEvent
        } finally {
            // Runs on every exit, including a thrown timeout, and disposes whatever observer the
            // field holds at that point.
            observer?.dispose()
        }
    }

    private fun resolveStream(): InputStream {
        val fileKey = request.id!!
        val filePath = ImMessageFileHelper.filePath(fileKey)
        // isOk together with a non-empty path means the full file is already on disk, and that
        // file serves even a thumbnail request.
        if (ImMessageFileHelper.isOk(fileKey) && !TextUtils.isEmpty(filePath)) {
            currentStream = FileInputStream(File(filePath))
        } else {
            if (thumbLevel > 0) {
                val imsdkKey =
                    FileKeyUtil.buildLevelKey(fileKey, thumbLevel)
                //check downoloaded
                val imsdkPath = ImMessageFileHelper.filePath(imsdkKey)
                if (ImMessageFileHelper.isOk(imsdkKey) && !TextUtils.isEmpty(imsdkPath)) {
                    currentStream = FileInputStream(File(imsdkPath))
                    return currentStream as FileInputStream
                }
            }
            val message = request.tag as IMMessage
            val imFileEvent = downloadWithFallback(message, fileKey, thumbLevel)
            // Only a DONE event yields a stream; a null result or any other state throws a
            // TransferException carrying the error code the helper reports for the message.
            if (imFileEvent != null && imFileEvent.state == IMFileEvent.STATE.DONE) {
                val imFileTask = imFileEvent.imFileTask
                currentStream = FileInputStream(imFileTask.filePath)
            } else {
                throw TransferException(ImMessageFileHelper.getError(message))
            }
        }
        return currentStream as InputStream
    }

    override fun cancel() {
        FileSDK.getImFileManagerV5().cancelDownload(request.id)
        observer?.let {
            it.dispose()
            // Releases a thread waiting in blockingGet, which then sees no event.
            it.onComplete()
        }
    }


    /**
     * time of the current request; a download requested within a second of the message time is delayed
     */
    private var lastRequestTime: Long = 0

    /**
     * No caching: every call resolves and opens a new stream, replacing currentStream.
     */
    override fun inputStream(): InputStream {
        lastRequestTime = IMTime.currentTimeMillis()
        return resolveStream()
    }

    override fun start() {
        val destFile = File(request.filePath)
        val fileKey = request.id
        // A thumbnail download starts with no listener, so only full-file downloads report to the
        // task's listeners.
        if (thumbLevel > 0) {
            val imsdkKey = FileKeyUtil.buildLevelKey(fileKey, thumbLevel)
            FileSDK.getImFileManagerV5()
                .downloadV5(From.IM, imsdkKey, destFile.name, request.tag)
                .bucket(request.bucket)
                .thum(thumbLevel)
                .start()
        } else {
            FileSDK.getImFileManagerV5()
                .downloadV5(From.IM, fileKey, destFile.name, request.tag)
                .bucket(request.bucket)
                .listener(object : DownloadListener() {
                    override fun onCancel(requestId: String, request: IMFileRequest) {
                        this@IMFile5DownloadTask.request.listeners?.forEach {
                            it.onCancel(this@IMFile5DownloadTask.request)
                        }
                    }

                    override fun onError(
                        requestId: String,
                        request: IMFileRequest,
                        throwable: Throwable
                    ) {
                        this@IMFile5DownloadTask.request.listeners?.forEach {
                            it.onFail(this@IMFile5DownloadTask.request, throwable)
                        }
                    }

                    override fun onProcess(
                        requestId: String,
                        request: IMFileRequest,
                        fileTaskInfo: IMFileTask
                    ) {
                        this@IMFile5DownloadTask.request.listeners?.forEach {
                            it.onProcess(this@IMFile5DownloadTask.request,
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
                        this@IMFile5DownloadTask.request.listeners?.forEach {
                            it.onStart(this@IMFile5DownloadTask.request,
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
                        this@IMFile5DownloadTask.request.listeners?.forEach {
                            it.onSuccess(this@IMFile5DownloadTask.request,
                                FileTransferState(
                                    fileTaskInfo
                                )
                            )
                        }
                    }
                })
                .start()
        }
    }
}
