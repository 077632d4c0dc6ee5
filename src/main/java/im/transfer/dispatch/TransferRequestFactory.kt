/*
 * Builds transfer requests for IM file messages and turns them into runnable tasks, choosing among
 * the OSS, IMFile4 and IMFile5 protocols. Downloads take their protocol from the message itself,
 * while uploads ask Transfer.sendProtocolSelector using the message subtype. createTask then maps
 * each protocol and direction pair to a concrete task class. Any protocol not handled here falls
 * back to the TransferFactory superclass.
 */
package im.transfer.dispatch

import app.download.DownloadRequest2
import app.download.DownloadTaskImpl
import app.download.NoOpTransferTask
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.request.From
import com.branoro.commonui.util.MD5Util
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferFactory
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferProtocol
import com.branoro.transfer.TransferRequest
import com.branoro.transfer.TransferTask
import com.branoro.transfer.getTransferProtocol
import com.branoro.transfer.impl.imfile4.IMFile4DownloadTask
import com.branoro.transfer.impl.imfile5.IMFile5DownloadTask
import com.branoro.transfer.impl.imfile5.IMFile5UploadTask
import im.transfer.impl.TransferRequestTask
import transfer.BucketTask
import java.io.File

/**
 * IM传输请求构造工厂，支持OSS、IMFile4、IMFile5三种传输协议
 */
class TransferRequestFactory : TransferFactory() {
    override fun buildDownloadRequest(message: IMMessage, id: String?): TransferRequest.TransferRequestBuilder? {
        val method = getTransferProtocol(message)
        val elementFile = ImMessageFileHelper.elementFile(message)
        // An explicit id wins; otherwise IMFile4 uses the element's taskId and every other
        // protocol its fileKey. The key serves as both the request id and the cache file name.
        val key = id ?: when (method) {
            TransferProtocol.MideaOSS -> elementFile.fileKey
            TransferProtocol.IMFileV5 -> elementFile.fileKey
            TransferProtocol.IMFileV4 -> elementFile.taskId
            else -> elementFile.fileKey
        }
        // Hashing the key gives a stable cache name: the same key always resolves to cacheDir plus
        // the MD5 of the key, so repeated downloads of one file land on one path.
        val path = Transfer.cacheDir + File.separator + MD5Util.getMd5(key)
        return when (method) {
            // OSS downloads carry the element's appId and bucketId in a DownloadRequest2, which
            // createTask later casts back.
            TransferProtocol.MideaOSS -> {
                TransferRequest.TransferRequestBuilder()
                        .id(key)
                        .protocol(TransferProtocol.MideaOSS)
                        .method(TransferMethod.DOWNLOAD)
                        .tag(message)
                        .filePath(path)
                        .request(DownloadRequest2(elementFile.appId, elementFile.bucketId))
            }
            // IMFile4 needs no extra request object here; the id alone identifies the file.
            TransferProtocol.IMFileV4 ->
                TransferRequest.TransferRequestBuilder()
                        .id(key)
                        .protocol(TransferProtocol.IMFileV4)
                        .method(TransferMethod.DOWNLOAD)
                        .filePath(path)
                        .tag(message)
            // IMFile5 downloads resolve their bucket from the element's bucketId.
            TransferProtocol.IMFileV5 -> {
                TransferRequest.TransferRequestBuilder()
                        .id(key)
                        .protocol(TransferProtocol.IMFileV5)
                        .method(TransferMethod.DOWNLOAD)
                        .filePath(path)
                        .tag(message)
                        .request(BucketTask(ImMessageFileHelper.getBucket(elementFile.bucketId)))
            }
            else -> super.buildDownloadRequest(message, id)
        }
    }

    override fun buildUploadRequest(filePath: String, tag: Any): TransferRequest.TransferRequestBuilder? {
        // A tag that is not an IMMessage gives the selector a null subtype, but the tag itself is
        // still attached unchanged.
        val imMessage = tag as? IMMessage
        // The selector's result must be a TransferProtocol, or the cast throws ClassCastException.
        val method: TransferProtocol = Transfer.sendProtocolSelector.invoke(imMessage?.messageSubType) as TransferProtocol
        return when (method) {
            // Upload builders set no id; for IMFile4 uploads, TransferEventRouter fills it in when
            // the file-info event arrives.
            TransferProtocol.MideaOSS -> {
                TransferRequest.TransferRequestBuilder()
                        .protocol(TransferProtocol.MideaOSS)
                        .filePath(filePath)
                        .tag(tag)
                        .method(TransferMethod.UPLOAD)
            }
            TransferProtocol.IMFileV4 -> {
                TransferRequest.TransferRequestBuilder()
                        .protocol(TransferProtocol.IMFileV4)
                        .filePath(filePath)
                        .tag(tag)
                        .method(TransferMethod.UPLOAD)
            }
            // IMFile5 uploads always use the bucket FileSDK returns for From.IM, not one taken
            // from the message.
            TransferProtocol.IMFileV5 -> {
                TransferRequest.TransferRequestBuilder()
                        .protocol(TransferProtocol.IMFileV5)
                        .filePath(filePath)
                        .tag(tag)
                        .method(TransferMethod.UPLOAD)
                        .request(BucketTask(FileSDK.getBucket(From.IM)))
            }
            else -> {
                super.buildUploadRequest(filePath, tag)
            }
        }
    }

    /**
     * Each protocol and direction pair maps to one task class. Each cast requires the request to
     * be the matching subtype, or it throws ClassCastException.
     */
    override fun createTask(request: TransferRequest): TransferTask? {
        return if (request.protocol == TransferProtocol.MideaOSS && request.method == TransferMethod.DOWNLOAD) {
            DownloadTaskImpl(request as DownloadRequest2)
        } else if (request.protocol == TransferProtocol.MideaOSS && request.method == TransferMethod.UPLOAD) {
            NoOpTransferTask(request as DownloadRequest2)
        } else if (request.protocol == TransferProtocol.IMFileV5 && request.method == TransferMethod.DOWNLOAD) {
            IMFile5DownloadTask(request as BucketTask)
        } else if (request.protocol == TransferProtocol.IMFileV5 && request.method == TransferMethod.UPLOAD) {
            IMFile5UploadTask(request as BucketTask)
        } else if (request.protocol == TransferProtocol.IMFileV4 && request.method == TransferMethod.DOWNLOAD) {
            IMFile4DownloadTask(request)
        } else if (request.protocol == TransferProtocol.IMFileV4 && request.method == TransferMethod.UPLOAD) {
            // IMFile4 uploads go through the file manager, and their progress comes back through
            // TransferEventRouter.
            TransferRequestTask(request)
        } else {
            super.createTask(request)
        }
    }
}
