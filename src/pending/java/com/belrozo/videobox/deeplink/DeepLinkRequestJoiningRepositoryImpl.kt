/*
 * Turns join-request callbacks from the DeepLinkV2ManagerUI singleton into four shared flows that
 * collectors observe. init sets a notify handler on the messenger's deep-link manager and
 * registers a listener, and release removes it, so the flows only emit between those calls.
 * Notify_JoinRequest forwards ready-made info objects by type code. Update_JoinRequest first
 * builds a GroupCallBackInfo from raw fields. Both callbacks share requestTimestamps, so an update
 * keeps the time of the request it refers to.
 */
package com.belrozo.videobox.deeplink

import androidx.compose.runtime.internal.StabilityInferred
import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI
import com.belrozo.videobox.ptapp.IMProtos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.DeepLinkRequestJoiningRepository
import java.util.concurrent.ConcurrentHashMap

@StabilityInferred(parameters = 0)
class DeepLinkRequestJoiningRepositoryImpl(
    private val inst: ChatSettings,
) : DeepLinkRequestJoiningRepository {

    /**
     * None of these flows has replay or a buffer, so an emit suspends until every current
     * collector takes the value, and a value emitted with no collector is dropped.
     */
    private val newRequests_ =
        MutableSharedFlow<IMProtos.GroupCallBackInfo>()
    private val handledRequests_ =
        MutableSharedFlow<IMProtos.GroupCallBackInfo>()
    private val updatedRequests_ =
        MutableSharedFlow<IMProtos.GroupCallBackInfo>()
    private val deniedRequests_ =
        MutableSharedFlow<IMProtos.GroupCallBackInfo>()
    private var listener: DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener? = null
    /**
     * Maps message ID to the tm of its type 15 notification. It is written only in
     * Notify_JoinRequest and read only in Update_JoinRequest.
     */
    private val requestTimestamps = ConcurrentHashMap<String, Long>()

    /**
     * SupervisorJob keeps one failed emission from cancelling the scope and the emissions after
     * it, and every emit is launched on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override val newRequests: Flow<IMProtos.GroupCallBackInfo>
        get() = newRequests_

    override val handledRequests: Flow<IMProtos.GroupCallBackInfo>
        get() = handledRequests_

    override val updatedRequests: Flow<IMProtos.GroupCallBackInfo>
        get() = updatedRequests_

    override val deniedRequests: Flow<IMProtos.GroupCallBackInfo>
        get() = deniedRequests_


    override fun init() {
        // If the messenger or its deep-link manager is null, the safe calls skip this step
        // silently, but the listener below is still registered.
        inst.zoomMessenger?.deepLinkManager?.setNotifyRequestHandler()

        listener = object : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener {
            override fun Notify_JoinRequest(info: IMProtos.GroupCallBackInfo?, type: Int) {
                info ?: return
                // Each notification type is forwarded to its own flow
                when (type) {
                    15 -> {
                        // The timestamp is stored right away, before the emit is launched, so an
                        // update that arrives soon after can already find it.
                        requestTimestamps[info.msgID] = info.tm
                        scope.launch {
                            newRequests_.emit(info)
                        }
                    }

                    16 -> {
                        scope.launch {
                            handledRequests_.emit(info)
                        }
                    }

                    17 -> {
                        scope.launch {
                            updatedRequests_.emit(info)
                        }
                    }

                    18 -> {
                        scope.launch {
                            deniedRequests_.emit(info)
                        }
                    }

                    else -> {}
                }
            }

            override fun Update_JoinRequest(
                unusedString: String?,
                groupId: String?,
                msgId: String?,
                tm: Long,
                tmServerSide: Long,
                unusedFlag: Boolean,
                unusedFlag2: Boolean,
                type: Int,
                actionOwnerJid: String?,
                actionOwnerName: String?,
                unusedInt: Int
            ) {
                // Any missing string drops the whole update, since protobuf builder setters reject
                // null.
                groupId ?: return
                msgId ?: return
                actionOwnerJid ?: return
                actionOwnerName ?: return

                // Prefer the time recorded when the request first arrived
                val requestInstant = requestTimestamps[msgId] ?: tm
                // For example, if m1 arrived as type 15 with tm 1000 and this update carries tm
                // 2000, the info gets tm 1000, while tmServerside keeps the update's own value and
                // prevMsgtime is always 0.
                val info = IMProtos.GroupCallBackInfo.newBuilder()
                    .setGroupID(groupId)
                    .setMsgID(msgId)
                    .setActionOwner(
                        IMProtos.BuddyUserInfo.newBuilder()
                            .setJid(actionOwnerJid)
                            .setDisplayName(actionOwnerName)
                            .build()
                    )
                    .setTm(requestInstant)
                    .setTmServerside(tmServerSide)
                    .setPrevMsgtime(0L)
                    .build()

                // Only types 16 and 17 are forwarded here. Any other type is ignored after the
                // info has been built.
                when (type) {
                    16 -> {
                        scope.launch {
                            handledRequests_.emit(info)
                        }
                    }

                    17 -> {
                        scope.launch {
                            updatedRequests_.emit(info)
                        }
                    }

                    else -> {}

                }
            }
        }

        DeepLinkV2ManagerUI.getInstance().addListener(listener)
    }

    /**
     * This removes only the listener from the latest init. The scope is not cancelled, so emits
     * that were already launched can still complete.
     */
    override fun release() {
        listener?.let { DeepLinkV2ManagerUI.getInstance().removeListener(it) }
        listener = null
    }
}
