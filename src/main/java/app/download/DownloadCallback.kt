/*
 * Connects FileDownloader callbacks for one download to the app's transfer layer. On each
 * lifecycle callback it saves the offset, size and a state string through DownloadStates.taskRepo,
 * notifies the request's listeners, and posts an IMFileEvent on RxEventBus. Construction records
 * the request tag against the library download id in RequestTagRegistry, so
 * DownloadTaskImpl.cancelByTag can pause it. The paused, error and completed callbacks remove that
 * entry again. The offset and totalSize fields keep the last reported values, and the imTask
 * adapter reads them live when events are built.
 */
package app.download

import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.imfile.api.model.IMFileTask
import com.drarezo.imfile.api.request.IMFileRequest
import com.drarezo.imfile.type.TranMethod
import com.drarezo.log.MLog
import com.branoro.transfer.TransferException
import com.branoro.transfer.toTransferStateInfo
import rxbus.RxEventBus
import java.io.File
import java.net.SocketException
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

open class DownloadCallback(
    val request: DownloadRequest2,
    liulishuoID: Int
) : FileDownloadListener() {
    init {
        if (request.tag != null) {
            // A later callback with an equal tag overwrites this id, and removeTag drops the entry
            // by tag alone, so requests sharing a tag share one slot.
            RequestTagRegistry.idsByTag[request.tag!!] = liulishuoID
        }
    }

    /**
     * Both are assigned by createMockRequests from the trailing init block, so every callback
     * finds them initialized.
     */
    private lateinit var imRequest: IMFileRequest
    private lateinit var imTask: IMFileTask
    private var offset = 0L
    /**
     * Starts at 1 so process reads 0f rather than NaN before any size is reported.
     */
    private var totalSize = 1L
    /**
     * The library reports Int offsets, which are widened to Long. They are stored before the event
     * is built because imTask reads these fields when queried; for example, 512 of 2048 bytes
     * gives process 0.25.
     */
    override fun progress(task: BaseDownloadTask, offset: Int, totalSize: Int) {
        val offsetValue = offset.toLong()
        val totalSizeValue = totalSize.toLong()
        task
            .toTransferStateInfo(offsetValue, totalSizeValue)
            .let {
                request.listeners?.forEach { listener ->
                    listener.onProcess(request, it)
                }
            }
        this.offset = offsetValue
        this.totalSize = totalSizeValue
        // 事件
        val event = IMFileEvent.Builder()
            .buildProcessEvent(imRequest, TranMethod.DOWNLOAD, imTask)
            .build()
        RxEventBus.getInstance().post(event)
    }

    override fun warn(task: BaseDownloadTask) {

    }

    /**
     * The task is saved with progressState before listeners get onStart, so the repository already
     * holds a record when they run.
     */
    override fun pending(task: BaseDownloadTask, offset: Int, totalSize: Int) {
        MLog.i("pending:${task.path}")
        val offsetValue = offset.toLong()
        val totalSizeValue = totalSize.toLong()
        DownloadStates.taskRepo.saveTask(
            request.id!!,
            task.path,
            request.id ?: "",
            offsetValue,
            totalSizeValue,
            DownloadStates.progressState
        )
        task
            .toTransferStateInfo(offsetValue, totalSizeValue)
            .let {
                request.listeners?.forEach { listener ->
                    listener.onStart(request, it)
                }
            }
        this.offset = offsetValue
        this.totalSize = totalSizeValue
        // 事件
        val event = IMFileEvent.Builder()
            .buildStartEvent(imRequest, TranMethod.DOWNLOAD)
            .build()
        RxEventBus.getInstance().post(event)
    }

    override fun paused(task: BaseDownloadTask, offset: Int, totalSize: Int) {
        val offsetValue = offset.toLong()
        val totalSizeValue = totalSize.toLong()
        DownloadStates.taskRepo.saveTask(
            request.id!!,
            task.path,
            request.id ?: "",
            offsetValue,
            totalSizeValue,
            DownloadStates.pausedState
        )
        // A pause reaches listeners as onCancel. Each call has its own try, so one throwing
        // listener neither stops the rest nor skips the event and the tag removal.
        request.listeners?.forEach {
            try {
                it.onCancel(request)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 事件
        val event = IMFileEvent.Builder()
            .buildCancelEvent(imRequest, TranMethod.DOWNLOAD)
            .build()
        RxEventBus.getInstance().post(event)

        removeTag()
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        // No offset is passed to this callback, so the task's Long byte counters are used instead.
        DownloadStates.taskRepo.saveTask(
            request.id!!,
            task.path,
            request.id ?: "",
            task.largeFileSoFarBytes,
            task.largeFileTotalBytes,
            DownloadStates.errorState
        )
        // A SocketException whose message contains http-state[404] is replaced by a
        // TransferException with a fixed code. Any other throwable reaches listeners and the event
        // unchanged.
        val error = if (e is SocketException && e.message?.contains("http-state[404]") == true) {
            TransferException(18023)
        } else {
            e
        }
        task
            .toTransferStateInfo(task.largeFileSoFarBytes, task.largeFileTotalBytes)
            .let {
                request.listeners?.forEach { listener ->
                    try {
                        listener.onFail(request, error)
                    } catch (e: Exception) {
                        MLog.e(e)
                    }
                }
            }
        // 事件
        val event = IMFileEvent.Builder()
            .buildErrorEvent(
                imRequest,
                TranMethod.DOWNLOAD,
                error
            )
            .build()
        RxEventBus.getInstance().post(event)
        removeTag()
    }

    override fun completed(task: BaseDownloadTask) {
        // The saved offset and size both come from the file's length on disk.
        val file = File(task.path)
        DownloadStates.taskRepo.saveTask(
            request.id!!,
            request.id ?: "",
            task.path,
            file.length(),
            file.length(),
            DownloadStates.doneState
        )
        val taskInfo = task.toTransferStateInfo(task.largeFileSoFarBytes, task.largeFileTotalBytes)
        request.listeners?.forEach {
            try {
                it.onSuccess(request, taskInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Makes imTask report process 1.0 in the done event, for example offset 2048 of totalSize
        // 2048.
        offset = totalSize
        // 事件
        val event = IMFileEvent.Builder()
            .buildDoneEvent(imRequest, TranMethod.DOWNLOAD, imTask)
            .build()
        RxEventBus.getInstance().post(event)
        removeTag()
    }

    /**
     * The getters read request fields and this callback's offset and totalSize on each call, so
     * events see current values. doneTimestamp and expiredDay always read 0, and writes to
     * doneTimestamp are ignored.
     */
    fun createMockRequests() {
        imRequest = object : IMFileRequest {
            override val id: String?
                get() = request.id
            override val filePath: String?
                get() = request.filePath
            override val tag: Any?
                get() = request.tag
            override var doneTimestamp: Long
                get() = 0L
                set(value) {}
        }
        imTask = object : IMFileTask {
            override val requestId: String?
                get() = request.id
            override val filePath: String?
                get() = request.filePath
            override val offset: Long
                get() = this@DownloadCallback.offset
            override val fileSize: Long
                get() = this@DownloadCallback.totalSize
            override val process: Float
                get() = offset * 1f / this@DownloadCallback.totalSize
            override val expiredDay: Long
                get() = 0L
        }
    }

    /**
     * Called from the three terminal callbacks. It is open so subclasses can change how the tag
     * entry is released.
     */
    open fun removeTag() {
        if (request.tag != null) {
            RequestTagRegistry.idsByTag.remove(request.tag!!)
        }
    }

    init {
        createMockRequests()
    }
}
