/*
 * Serves as the entry point for file uploads and downloads. A replaceable request factory turns
 * file paths and IM messages into request builders and tasks, and startTransfer runs a task on a
 * cached background thread. initContext sets the cache directory and replaces
 * sendTransferProtocol, which FileMessageBuilder calls to pick a protocol per message subtype;
 * until then every subtype gets MideaOSS. The general send protocol comes from the aspect-advised
 * getFileSendProtocol, whose plain body resolveFileSendProtocol reads stored settings. Cancelling
 * and protocol resolution for received messages branch on the same TransferProtocol values.
 */
package com.branoro.transfer

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.network.file.FileTaskHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.log.MLog
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ThreadUtils
import im.transfer.dispatch.TransferRequestFactory as DefaultTransferRequestFactory
import com.drarezo.aop.CustomAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import app.download.DownloadTaskImpl
import app.im.core.FileCacheManager
import java.io.File
import java.io.InputStream
import kotlin.jvm.JvmStatic

object Transfer {
    var requestFactory: TransferRequestFactory = DefaultTransferRequestFactory()
    /**
     * The default answers MideaOSS for any subtype. initContext swaps in a selector built from
     * stored settings.
     */
    var sendTransferProtocol: (subType: MessageType.SubType?) -> TransferProtocol = { TransferProtocol.MideaOSS }
    /**
     * This is a getter, so each read returns whichever selector is installed at that moment.
     */
    val sendProtocolSelector get() = sendTransferProtocol
    /**
     * Stays empty until initCacheDir succeeds.
     */
    var cacheDir: String = ""

    @JvmStatic
    fun startTransfer(request: TransferRequest): TransferTask {
        // The task is created on the caller's thread, so a factory that returns null makes this
        // throw before anything is scheduled.
        val transferTask = requestFactory.createTask(request)
            ?: throw IllegalArgumentException("can't found suit request factory!")
        // The task is returned at once, usually before start has run on the background thread.
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<TransferTask>() {

            override fun doInBackground(): TransferTask {
                transferTask.start()
                return transferTask
            }

            override fun onSuccess(result: TransferTask?) {
                MLog.i("[Transfer] 任务开始 protocol:${request.protocol} , id:${request.id} , method:${request.method}")
            }

            // An exception from start is logged and reported to each listener of the request. On
            // success, only a log line is written here.
            override fun onFail(t: Throwable?) {
                MLog.e(t)
                request.listeners?.forEach { it.onFail(request, t) }
            }
        })
        return transferTask
    }

    @JvmStatic
    fun newFileRequestBuilder(filePath: String, tag: Any): TransferRequest.TransferRequestBuilder {
        return requestFactory.buildUploadRequest(filePath, tag)
            ?: throw RuntimeException("can't found suit request converter!")
    }

    @JvmStatic
    fun newMessageRequestBuilder(msg: IMMessage, id: String? = null): TransferRequest.TransferRequestBuilder {
        return requestFactory.buildDownloadRequest(msg, id)
            ?: throw RuntimeException("can't found suit request converter!")
    }

    @JvmStatic
    fun cancelTransfer(msg: IMMessage) {
        // A message without a file key has nothing to cancel, so this returns early.
        val fileKey = TransferFileHelper.getFileKey(msg)
        fileKey ?: return
        // V5 cancels by message tag. V4 pauses the cached entry and drops the messages queued on
        // that key. MideaOSS cancels the download by tag, and UNKNOWN does nothing.
        when (getTransferProtocol(msg)) {
            TransferProtocol.IMFileV5 -> FileSDK.getImFileManagerV5().cancelByTag(msg)
            TransferProtocol.IMFileV4 -> {
                FileCacheManager.getInstance().pause(fileKey, msg)
                FileTaskHelper.popAllMessagesByTaskId(fileKey)
            }
            TransferProtocol.MideaOSS -> {
                DownloadTaskImpl.cancelByTag(msg)
            }
            else -> {}
        }
    }

    @JvmStatic
    fun clearFileCache2() {
        FileCacheManager.getInstance().clearFileCache()
    }

    @JvmStatic
    fun createDownloadTask(
        msg: IMMessage, id: String?,
        thumbLevel: Int = 0
    ): DownloadTask? {
        val builder = newMessageRequestBuilder(msg, id)
        builder.setThumbLevel(thumbLevel)
        val request = builder.build()
        // The nullable cast passes null through but throws if the factory returns a task that is
        // not a DownloadTask.
        return requestFactory.createTask(request) as DownloadTask?
    }

    @JvmStatic
    fun updateMessageWithRequest(msg: IMMessage, request: TransferRequest, info: TransferStateInfo?) {
        FileMessageBuilder.replaceTaskIdInBody(msg, request, info)
    }

    /**
     * Static join-point description of getFileSendProtocol, built once and handed to the aspect on
     * each call.
     */
    private val fileSendProtocolPart: JoinPoint.StaticPart = Factory("Transfer.kt", Transfer::class.java).let {
        it.makeSJP("method-execution", it.makeMethodSig("19", "getFileSendProtocol", "com.branoro.transfer.Transfer",
            "android.content.Context", "context", "", "com.branoro.transfer.TransferProtocol"), 116)
    }

    /**
     * Advised by CustomAspect.transferGetFileSendProtocol, which answers in place of the body
     * (TransferAroundClosure leads to it).
     */
    @JvmStatic
    fun getFileSendProtocol(context: Context): TransferProtocol {
        val joinPoint = Factory.makeJP(fileSendProtocolPart, null, null, context)
        return CustomAspect.aspectOf().transferGetFileSendProtocol(
            TransferAroundClosure(arrayOf<Any?>(context, joinPoint)).linkClosureAndJoinPoint(65536))
    }

    /**
     * The body of getFileSendProtocol that CustomAspect's advice goes on to.
     */
    @JvmStatic
    fun resolveFileSendProtocol(context: Context, joinPoint: JoinPoint): TransferProtocol {
        // A stored name overrides everything else. A missing or unrecognised name, such as null or
        // "abc", parses to UNKNOWN and falls back to V5 when FileSDK.v5Sender is true, otherwise
        // V4.
        val protocolName = MMKVExtension.defaultMMKV().getString("file_send_protocol", null)
        var protocol = TransferProtocol.parse(protocolName)
        if (protocol == TransferProtocol.UNKNOWN) {
            protocol = if (FileSDK.v5Sender) TransferProtocol.IMFileV5 else TransferProtocol.IMFileV4
        }
        return protocol
    }

    @JvmStatic
    fun resolveProtocol(protocol: String?, taskId: String?, fileKey: String?): TransferProtocol {
        // Branch order matters. With no protocol name, a non-empty fileKey wins, so fileKey plus
        // taskId gives IMFileV5. "file5" without a fileKey gives UNKNOWN rather than V4, and "oss"
        // needs a fileKey.
        return when {
            (protocol == null || protocol == "file5") && !TextUtils.isEmpty(fileKey) -> TransferProtocol.IMFileV5
            (protocol == null || protocol == "file4") && !TextUtils.isEmpty(taskId) -> TransferProtocol.IMFileV4
            (protocol == "oss") && !TextUtils.isEmpty(fileKey) -> TransferProtocol.MideaOSS
            else -> TransferProtocol.UNKNOWN
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun openInputStream(
        msg: IMMessage, id: String?,
        thumbLevel: Int = 0
    ): InputStream {
        val builder = newMessageRequestBuilder(msg, id)
        builder.setThumbLevel(thumbLevel)
        val request = builder.build()
        val downloadTask = requestFactory.createTask(request)
        MLog.i(
            "[Transfer] inputStream 任务开始 " +
                " protocol:${request.protocol} " +
                ", id:${request.id} " +
                ", thumbLevel:${thumbLevel}"
        )
        // Throws if the factory returns null or a task that is not a DownloadTask.
        return (downloadTask as DownloadTask).inputStream()
    }

    @JvmStatic
    fun initContext(context: Context) {
        // The cache directory is set first, before any protocol is chosen.
        initCacheDir(context)
        if (isMideaApp(context)) {
            onContextReady(context)
        }
        // Images and videos may use a separately stored protocol. If it is missing or
        // unrecognised, they share the general one.
        val protocolName = MMKVExtension.defaultMMKV().getString("file_send_image_protocol", null)
        val protocol = getFileSendProtocol(context)


        val imageProtocol = TransferProtocol.parse(protocolName).let { imageProto ->
            if (imageProto == TransferProtocol.UNKNOWN) {
                protocol
            } else {
                imageProto
            }
        }
        // Both protocols are captured now, so later changes to the stored settings apply only
        // after initContext runs again. Example: with a stored image protocol of "oss" and V5 in
        // general, chat images and videos go over MideaOSS and everything else over V5.
        sendTransferProtocol = {
            when (it) {
                MessageType.SubType.MESSAGE_CHAT_VIDEO,
                MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO,
                MessageType.SubType.MESSAGE_CHAT_IMAGE,
                MessageType.SubType.MESSAGE_MIXIN_CHAT_IMAGE,
                MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE -> {
                    imageProtocol
                }
                else -> protocol
            }
        }
        MLog.i("发送文件使用协议:$protocol")
        MLog.addLogStackClass(Transfer.javaClass)
    }

    @JvmStatic
    fun isMideaApp(context: Context): Boolean {
        // A case-sensitive substring match on the package name.
        return context.packageName.contains("midea")
    }

    fun initCacheDir(context: Context) {
        try {
            var cacheDir: File? = null
            // External app storage is used only when it is mounted. getExternalFilesDir can still
            // return null, and then internal storage is used. On an exception, cacheDir keeps its
            // previous value.
            val sdcard = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            if (sdcard) {
                cacheDir = context.getExternalFilesDir(null)
            }
            if (cacheDir == null) {
                cacheDir = context.filesDir
            }
            Transfer.cacheDir = cacheDir!!.path
        } catch (e: Exception) {
            MLog.e(e)
        }
    }

    /**
     * Appends "(n)" after the whole name, extension included: if a.txt and a.txt(1) exist, the
     * result is a.txt(2). Each existing candidate adds one level of recursion.
     */
    fun getUniqueFilePath(filePath: String, index: Int = 0): String {
        val path =
            if (index > 0)
                "$filePath($index)"
            else
                filePath
        val file = File(path)
        return if (file.exists()) {
            getUniqueFilePath(filePath, index + 1)
        } else {
            path
        }
    }

    @JvmStatic
    fun <T> getStateInfoOf(target: T): TransferStateInfo? = null

    @JvmStatic
    fun getStateInfoById(id: String): TransferStateInfo? = null


    internal fun onContextReady(context: Context) {}
    fun onTaskProtocolBound(taskId: String, protocol: TransferProtocol) {}
    fun onTaskProtocolUnbound(taskId: String, protocol: TransferProtocol) {}
}
