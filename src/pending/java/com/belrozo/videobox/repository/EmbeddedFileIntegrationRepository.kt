/*
 * Exposes the embedded file integration manager held by a ChatSettings, offering synchronous
 * lookups plus suspend calls that await its asynchronous results. Each suspend call checks its
 * inputs and the manager, starts a request that returns a request id, then adds a listener to the
 * shared UI callback. The listener resumes the coroutine only for a result carrying that same id,
 * and it is removed on that match or on cancellation. A missing manager, invalid input or blank
 * request id ends the call with an Exception before any listener is added.
 */
package com.belrozo.videobox.repository

import com.belrozo.videobox.ptapp.EmbeddedFileIntegrationUICallback.SimpleEmbeddedFileIntegrationUICallbackListener
import com.belrozo.videobox.ptapp.PTAppProtos
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageBaseResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageDeleteFileParam
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetRootNodeInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoParam
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageGetShareInfoResult
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageRootNodeInfo
import com.belrozo.videobox.ptapp.PTAppProtos.FileStorageSupportedTypeResult
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings

/**
 * Holds no state of its own; every call reads the manager afresh from the ChatSettings passed in,
 * so one instance can serve several settings objects.
 */
class EmbeddedFileIntegrationRepository {

    companion object {
        private const val TAG = "EmbeddedFileIntegrationRepository"
    }

    /**
     * Yields null when there is no manager; otherwise it passes through whatever getCorrectLink
     * returns.
     */
    fun resolveCorrectLink(relativeUrl: String, chatSettings: ChatSettings): String? {
        val mgr = chatSettings.embeddedFileIntegrationMgr ?: run { return null }
        return mgr.getCorrectLink(relativeUrl)
    }

    fun getRootNodeInfoFromCache(
        sessionId: String,
        chatSettings: ChatSettings
    ): FileStorageRootNodeInfo? {
        // Only an empty id short-circuits; a whitespace id such as " " still reaches the manager.
        if (sessionId.isEmpty()) return null
        val mgr = chatSettings.embeddedFileIntegrationMgr ?: return null
        return mgr.getRootNodeInfoFromCache(sessionId)
    }

    fun getFileStorageType(chatSettings: ChatSettings): Int {
        // Falls back to 0 without a manager, so callers cannot tell that case from a manager that
        // itself reports type 0.
        val mgr = chatSettings.embeddedFileIntegrationMgr ?: run { return 0 }
        return mgr.currentFileStorageType()
    }

    suspend fun getFileStorageSupportedTypes(chatSettings: ChatSettings) : FileStorageSupportedTypeResult = suspendCancellableCoroutine { continuation ->
        val mgr = chatSettings.embeddedFileIntegrationMgr ?: run {
            val fr = Exception("mgr null")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        // Reading this property starts the request. The returned id is the only way the listener
        // can pick out its own reply, because the callback is shared with other requests.
        val reqId = mgr.fileStorageSupportedTypes
        if (reqId.isNullOrBlank()) {
            val fr = Exception("request failed")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        val listener = object : SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onFileStorageSupportedTypeResult(result: PTAppProtos.FileStorageSupportedTypeResult?) {
                // Null results and results for other request ids are ignored and leave the
                // listener registered. The listener removes itself before resuming so that later
                // deliveries are not routed to this continuation.
                if ((result != null) && (result.baseResult.reqId == reqId)) {
                    chatSettings.embeddedFileIntegrationUICallback.removeListener(this)
                    continuation.resumeWith(Result.success(result))
                }
            }
        }
        // Registration happens only after a usable id exists, so the early failure paths above
        // have nothing to unregister.
        chatSettings.embeddedFileIntegrationUICallback.addListener(listener)

        // Keeps a cancelled caller from leaving its listener attached to the shared callback.
        continuation.invokeOnCancellation {
            chatSettings.embeddedFileIntegrationUICallback.removeListener(listener)
        }
    }

    suspend fun getRootNodeInfoFromNetwork(
        sessionId: String,
        chatSettings: ChatSettings
    ): FileStorageGetRootNodeInfoResult = suspendCancellableCoroutine { cont ->
        if (sessionId.isEmpty()) {
            // The same empty-only rule as getRootNodeInfoFromCache applies, so " " passes this
            // check.
            cont.resumeWithException(Exception("invalid/empty sessionId"))
            return@suspendCancellableCoroutine
        }
        val mgr = chatSettings.embeddedFileIntegrationMgr
        if (mgr == null) {
            cont.resumeWithException(Exception("mgr null"))
            return@suspendCancellableCoroutine
        }
        // The manager call both sends the request and returns the id used for matching below.
        val reqId = mgr.getRootNodeInfo(sessionId)
        if (reqId.isNullOrBlank()) {
            cont.resumeWithException(Exception("request failed"))
            return@suspendCancellableCoroutine
        }

        val listener = object : SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onGetRootNodeInfo(result: FileStorageGetRootNodeInfoResult?) {
                // The log fires for every root node result the callback delivers, including those
                // meant for other requests, which helps trace mismatched ids.
                ZMLog.d("onGetRootNodeInfo", "onGetRootNodeInfo ${reqId} ${result?.baseResult?.reqId} ${result?.baseResult?.retCode} ${result?.baseResult?.errorMessage}")
                // Only the result whose baseResult.reqId equals this call's id completes it.
                if ((result != null) && (result.baseResult.reqId == reqId)) {
                    ZMLog.d("onGetRootNodeInfo", "onGetRootNodeInfo success")
                    chatSettings.embeddedFileIntegrationUICallback.removeListener(this)
                    cont.resume(result)
                }
            }
        }
        chatSettings.embeddedFileIntegrationUICallback.addListener(listener)

        cont.invokeOnCancellation { chatSettings.embeddedFileIntegrationUICallback.removeListener(listener) }
    }

    suspend fun deleteFile(
        sessionId: String,
        nodeId: String,
        chatSettings: ChatSettings
    ) : FileStorageBaseResult = suspendCancellableCoroutine { continuation ->

        if (sessionId.isEmpty() || nodeId.isBlank()) {
            val fr = Exception("invalid deleteFile input")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        val mgr = chatSettings.embeddedFileIntegrationMgr ?: run {
            val fr = Exception("mgr null")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        // The session id is sent as the IM channel id of the delete request.
        val param = FileStorageDeleteFileParam.newBuilder().setImChannelId(sessionId).setNodeId(nodeId).build()
        val requestId = mgr.deleteFile(param)
        if (requestId.isNullOrBlank()) {
            val fr = Exception("deleteFile request failed")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        val listener = object: SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onFileStorageDeleteFileResult(result: FileStorageBaseResult?) {

                // Here the id is read directly from FileStorageBaseResult, whereas the other
                // listeners read it from result.baseResult.
                if ((result != null) && (result.reqId == requestId)) {
                    chatSettings.embeddedFileIntegrationUICallback.removeListener(this)
                    continuation.resumeWith(Result.success(result))
                }
            }
        }

        chatSettings.embeddedFileIntegrationUICallback.addListener(listener)

        continuation.invokeOnCancellation {
            // Cancellation is logged at error level before the listener is detached.
            ZMLog.e(TAG, "deleteFile EXCEPTION invokeOnCancellation")
            chatSettings.embeddedFileIntegrationUICallback.removeListener(listener)
        }
    }

    suspend fun getShareInfo(
        sourceImChannelId: String,
        nodeId: String,
        targetImChannelId: String,
        chatSettings: ChatSettings
    ) : FileStorageGetShareInfoResult = suspendCancellableCoroutine { continuation ->

        if (sourceImChannelId.isEmpty() || nodeId.isBlank() || targetImChannelId.isBlank()) {
            val fr = Exception("invalid getShareInfo input")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        val mgr = chatSettings.embeddedFileIntegrationMgr ?: run {
            val fr = Exception("mgr null")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        // All three ids travel in one param; the manager returns the id that the listener then
        // matches.
        val param = FileStorageGetShareInfoParam.newBuilder().setSourceImChannelId(sourceImChannelId).setNodeId(nodeId).setTargetImChannelId(targetImChannelId).build()
        val requestId = mgr.getShareInfo(param)
        if (requestId.isNullOrBlank()) {
            val fr = Exception("request failed")
            continuation.resumeWithException(fr)
            return@suspendCancellableCoroutine
        }

        val listener = object: SimpleEmbeddedFileIntegrationUICallbackListener() {
            override fun onGetShareInfo(result: FileStorageGetShareInfoResult?) {
                // Only the reply whose baseResult.reqId equals requestId resumes this call.
                if ((result != null) && (result.baseResult.reqId == requestId)) {
                    chatSettings.embeddedFileIntegrationUICallback.removeListener(this)
                    continuation.resumeWith(Result.success(result))
                }
            }
        }

        chatSettings.embeddedFileIntegrationUICallback.addListener(listener)

        // Detaches the listener if the caller is cancelled before a matching share info result
        // arrives.
        continuation.invokeOnCancellation {
            chatSettings.embeddedFileIntegrationUICallback.removeListener(listener)
        }
    }


}
