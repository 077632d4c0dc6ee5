/*
 * Fans file-transfer events posted on the default EventBus out to the listeners of matching
 * transfer requests. Requests live in two maps of sets: downloads keyed by request id, uploads
 * keyed by file path. Each event looks up both maps and calls the matching listener callback for
 * every request found. Terminal events (pause, done, error) then drop the whole set for that key.
 * Registration with EventBus happens once, on first use of the object, and unregisterAll detaches
 * it.
 */
package im.transfer.impl

import com.drarezo.im.api.events.FileErrorEvent
import com.drarezo.im.api.events.FileEvent
import com.drarezo.im.api.events.FilePauseEvent
import com.drarezo.im.api.events.FileTransDoneEvent
import com.drarezo.im.api.events.FileTransFileInfoEvent
import com.drarezo.im.api.events.FileTransProcessEvent
import com.drarezo.log.MLog
import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferRequest
import com.branoro.transfer.TransferStateInfo
import com.branoro.transfer.toException
import com.branoro.transfer.toTransferStateInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.ConcurrentHashMap

internal object TransferEventRouter {
    /**
     * Several requests may share one key, and one event notifies all of them.
     */
    private val downloadRequests = ConcurrentHashMap<String, HashSet<TransferRequest>?>()
    private val uploadRequests = ConcurrentHashMap<String, HashSet<TransferRequest>?>()

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Requests without listeners are skipped, since nothing would receive their events. A download
     * request must have a non-null id, or the !! throws.
     */
    fun registerRequest(req: TransferRequest) {
        if (req.listeners.isNullOrEmpty())
            return
        if (req.method == TransferMethod.UPLOAD) {
            if (uploadRequests[req.filePath] == null) {
                uploadRequests.put(req.filePath, HashSet())
            }
            uploadRequests[req.filePath]?.add(req)
        } else if (req.method == TransferMethod.DOWNLOAD) {
            if (downloadRequests[req.id] == null) {
                downloadRequests.put(req.id!!, HashSet())
            }
            downloadRequests[req.id]?.add(req)
        }
    }

    /**
     * Only removes the request from its set; the possibly empty set stays mapped until a terminal
     * event clears that key.
     */
    fun unregisterRequest(req: TransferRequest){
        downloadRequests[req.id]?.let {
            it.remove(req)
        }
        uploadRequests[req.filePath]?.let {
            it.remove(req)
        }
    }


    /**
     * The object's init block does not run again, so once this is called, events stop reaching any
     * listener.
     */
    fun unregisterAll(){
        EventBus.getDefault().unregister(this)
    }

    private inline fun dispatchToListeners(event: FileEvent, action: (listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo?) -> Unit) {
        // Downloads are matched by the event's taskId and uploads by its file path; a missing key
        // gives null, which the safe call skips.
        arrayOf(downloadRequests[event.taskId], uploadRequests[event.fileStateInfo.filePath]).forEach { requests ->
            requests?.forEach { request ->
                val stateInfo = event.fileStateInfo?.toTransferStateInfo()
                request.listeners?.forEach { listener ->
                    try {
                        action.invoke(listener, request, stateInfo)
                    } catch (e: Exception) {
                        MLog.e(e)
                    }
                }
            }
        }
    }

    private fun removeRequests(event: FileEvent){
        downloadRequests.remove(event.taskId)
        uploadRequests.remove(event.fileStateInfo.filePath)
    }

    @Subscribe
    fun onEvent(event: FileTransFileInfoEvent) {
        // Copies the task id onto pending uploads for this path, so later calls such as
        // TransferRequestTask.cancel can pause by id.
        event.fileStateInfo?.filePath?.let { filePath ->
            uploadRequests[filePath]?.forEach {
                it.id = event.taskId
            }
        }
        dispatchToListeners(event) { listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo? ->
            listener.onStart(request, stateInfo)
        }
    }

    @Subscribe
    fun onEvent(event: FileTransProcessEvent) {
        dispatchToListeners(event) { listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo? ->
            listener.onProcess(request, stateInfo)
        }
    }

    @Subscribe
    fun onEvent(event: FilePauseEvent) {
        dispatchToListeners(event) { listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo? ->
            listener.onCancel(request)
        }
        // Removal comes after dispatch; removing first would leave no requests to notify.
        removeRequests(event)
    }

    @Subscribe
    fun onEvent(event: FileTransDoneEvent) {
        dispatchToListeners(event) { listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo? ->
            listener.onSuccess(request, stateInfo)
        }
        removeRequests(event)
    }

    @Subscribe
    fun onEvent(event: FileErrorEvent) {
        dispatchToListeners(event) { listener: TransferListener, request: TransferRequest, stateInfo: TransferStateInfo? ->
            listener.onFail(request, event.toException())
        }
        removeRequests(event)
    }

}
