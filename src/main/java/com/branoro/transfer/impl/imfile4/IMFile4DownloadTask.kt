/*
 * Downloads the file or thumbnail for an IM message through FileCacheManager and returns it as an
 * InputStream, blocking the caller until the download finishes. inputStream drives
 * downloadAndOpen, which first checks the cached FileStateInfo for the task id. If that is not
 * enough, it starts a download and waits on a one-shot latch that the nested FileEventListener
 * releases when an EventBus error or finished event for the same task id arrives. cancel shares
 * the latch, the listener and the cancelled flag with that waiting call, so it can wake it and
 * stop a thumbnail-to-original retry.
 */
package com.branoro.transfer.impl.imfile4

import android.text.TextUtils
import com.drarezo.im.api.events.FileErrorEvent
import com.drarezo.im.api.events.FileTransDoneEvent
import com.drarezo.im.api.events.FileTransProcessEvent
import com.drarezo.im.api.model.FileStateInfo
import com.drarezo.im.api.model.IMMessage
import com.branoro.transfer.DownloadTask
import com.branoro.transfer.TransferException
import com.branoro.transfer.TransferRequest
import com.branoro.utils.AppUtil
import im.transfer.impl.TransferEventRouter
import app.im.core.FileCacheManager
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.CountDownLatch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class IMFile4DownloadTask(private val request: TransferRequest) : DownloadTask {
    /**
     * Starts from the request's thumb level; downloadAndOpen clears it to fall back to the
     * original file when no thumbnail path comes back.
     */
    private var thum: Boolean = request.thumbLevel?.needThumb() ?: false
    private var stream: InputStream? = null
    private var fileUnavailable = false
    /**
     * Recreated by each downloadAndOpen call and counted down by the listener callback or by
     * cancel, whichever comes first.
     */
    private var latch: CountDownLatch? = null
    private var fileState: FileStateInfo? = null
    private var eventListener: FileEventListener? = null
    /**
     * Volatile because cancel runs on a different thread from the one blocked in downloadAndOpen,
     * which reads this flag after the latch opens.
     */
    @Volatile
    private var cancelled = false

    private fun downloadAndOpen(): InputStream {
        val taskId = request.id!!
        var needDownload = true
        latch = CountDownLatch(1)
        fileState = FileCacheManager.getInstance().fetchFileInfoByTaskId(taskId)
        // A cached DONE state skips the download when its path points to an existing file, and
        // also when the path is empty; the empty case then falls through to the thumbnail retry or
        // the IllegalStateException below.
        if (fileState != null && (fileState?.transState == FileStateInfo.TRANS_STATE.DONE)) {
            val path = fileState?.filePath
            if (TextUtils.isEmpty(path) || File(path!!).exists()) {
                needDownload = false
            }
        }
        if (needDownload) {
            // Reset before each attempt so an earlier failure does not carry into the retry for
            // the original file.
            fileUnavailable = false
            eventListener = FileEventListener(taskId, object : Callback {
                override fun onError(errorCode: Int, fileStateInfo: FileStateInfo?) {
                    fileState = fileStateInfo
                    // Only these two error codes mark the file as unavailable; any other error
                    // just releases the latch and lets the path check below decide.
                    fileUnavailable = (errorCode == 18008
                            || errorCode == 18016)
                    latch?.countDown()
                }

                override fun onSuccess(fileStateInfo: FileStateInfo) {
                    fileState = fileStateInfo
                    latch?.countDown()
                }
            })
            if (thum) {
                FileCacheManager.getInstance().downloadThum(request.tag as IMMessage, taskId)
            } else {
                FileCacheManager.getInstance().downloadFile(request.tag as IMMessage, taskId)
            }
            // Blocks until a matching event arrives or cancel counts down; after cancel, fileState
            // still holds whatever was fetched from the cache.
            latch?.await()
        }
        if (fileUnavailable) {
            throw TransferException(18023)
        }
        val path = fileState?.filePath
        if (!TextUtils.isEmpty(path)) {
            val file = File(path!!)
            check(file.exists()) { "File does not exists :$file" }
            return FileInputStream(file)
        } else if (thum && !cancelled) {
            //try Origin
            thum = false
            // Recursion is at most one level deep: thum is now false, so the second call can only
            // return a stream or throw.
            return downloadAndOpen()
        } else {
            throw IllegalStateException("FileStateInfo error:$fileState")
        }
    }

    override fun inputStream(): InputStream {
        // The first call downloads and blocks; later calls return the same stream without
        // downloading again.
        if (stream == null) {
            stream = downloadAndOpen()
        }
        return stream!!
    }

    private fun hasExtraFilePath(msg: IMMessage): Boolean {
        return (msg.getMsgLocalExt() != null
                && msg.getMsgLocalExt().contains("extra_file_path"))
    }

    /**
     * Registers itself on the default EventBus as soon as it is built and unregisters after the
     * first error or finished event whose task id matches.
     */
    class FileEventListener {
        private val id: String
        private val callback: Callback

        constructor(taskId: String, callback: Callback) {
            this.id = taskId
            this.callback = callback
            EventBus.getDefault().register(this)
        }

        // EventBus Listeners ------------------------------------------------------------
        @Subscribe
        fun onEvent(e: FileErrorEvent) {
            if (TextUtils.equals(e.taskId, id)) {
                callback.onError(e.code, e.fileStateInfo)
                EventBus.getDefault().unregister(this)
            }
        }

        @Subscribe
        fun onEvent(e: FileTransProcessEvent) {
            if (TextUtils.equals(e.taskId, id)) {
                // Progress events count as success only once their state reaches DONE; earlier
                // progress is ignored.
                if (e.fileStateInfo.transState == FileStateInfo.TRANS_STATE.DONE) {
                    callback.onSuccess(e.fileStateInfo)
                    EventBus.getDefault().unregister(this)
                }
            }
        }

        @Subscribe
        fun onEvent(e: FileTransDoneEvent) {
            if (TextUtils.equals(e.taskId, id)) {
                callback.onSuccess(e.fileStateInfo)
                EventBus.getDefault().unregister(this)
            }
        }

        /**
         * Lets cancel remove the listener when no terminal event has arrived yet.
         */
        fun unregister2() {
            EventBus.getDefault().unregister(this)
        }
    }

    interface Callback {
        fun onError(errorCode: Int, fileStateInfo: FileStateInfo?)

        fun onSuccess(fileStateInfo: FileStateInfo)
    }

    override fun cancel() {
        //取消下载
        AppUtil.getAppThreadPool().submit {
            val tag = request.tag
            if (tag is IMMessage) {
                val msg = tag
                if (!hasExtraFilePath(msg)) { // messages with an extra file path are not paused
                    FileCacheManager.getInstance().pause(request.id, msg)
                }
            }
        }
        // Set before the latch is released so the woken downloadAndOpen sees it and skips the
        // retry for the original file.
        cancelled = true
        if (latch != null) {
            latch!!.countDown()
        }
        if (eventListener != null) {
            eventListener!!.unregister2()
        }
    }

    override fun start() {
        val taskId = request.id!!
        // Registers the request for event routing before the download starts; unlike inputStream,
        // start returns at once.
        TransferEventRouter.registerRequest(request)
        if (thum) {
            FileCacheManager.getInstance().downloadThum(request.tag as IMMessage, taskId)
        } else {
            FileCacheManager.getInstance().downloadFile(request.tag as IMMessage, taskId)
        }
    }
}
