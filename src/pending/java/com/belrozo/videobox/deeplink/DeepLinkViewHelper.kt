/*
 * Connects deep-link features to the chat UI from a companion object, with no per-instance state.
 * initializeDeepLinkEvent stores a repository once and starts four coroutines. They turn join
 * request, approve, decline and added events into action messages in the chat info repository, and
 * post a DeepLinkActionEvent on the default EventBus after each successful insert. release clears
 * the stored repository so initialization can run again. The link and invite methods register a
 * listener with the DeepLinkV2ManagerUI singleton before asking the messenger's deep link manager
 * for a link; the private listeners remove themselves on their first callback, then copy the link
 * to the clipboard or show a share dialog.
 */
package com.belrozo.videobox.deeplink

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.belrozo.videobox.ptapp.DeepLinkV2ManagerUI
import com.belrozo.videobox.view.mm.MMMessageItem
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.d3_2
import kotlinx.coroutines.g1_2
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import us.zoom.proguard.ChatInfoRepository
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.DeepLinkActionEvent
import us.zoom.proguard.DeepLinkPreviewRepository
import us.zoom.proguard.DeepLinkRepository
import us.zoom.proguard.JidUtils
import us.zoom.proguard.NewFeatureIcon
import us.zoom.proguard.ToastUtils2
import us.zoom.proguard.TipInfo
import us.zoom.proguard.TipModelInfo
import us.zoom.proguard.ZmNavDialog
import us.zoom.videomeetings.R

class DeepLinkViewHelper {
    companion object {
        const val TAG = "DeepLinkViewHelper"

        /**
         * Used as the clip label when a made link is copied: MESSAGE_LINK_TYPE when the callback
         * carries a thread id, CHANNEL_LINK_TYPE when it does not.
         */
        const val MESSAGE_LINK_TYPE = "DeepLink_Message"
        const val CHANNEL_LINK_TYPE = "DeepLink_Channel"
        const val CHAT_LINK_TYPE = "DeepLink_Chat"

        /**
         * Appended to tip text after a space, and also passed as the first argument of each
         * NewFeatureIcon the tip builders create.
         */
        private const val NEW_FEATURE_TAG = ",[new-feature]"

        /**
         * Non-null from initializeDeepLinkEvent until release; it is the guard that stops a second
         * set of collectors from starting.
         */
        private var repository: DeepLinkRepository? = null

        // One scope per collected group action event flow
        private val joinRequestScope: CoroutineScope = CoroutineScope(g1_2.e() + d3_2.c())
        private val approveScope: CoroutineScope = CoroutineScope(g1_2.e() + d3_2.c())
        private val declineScope: CoroutineScope = CoroutineScope(g1_2.e() + d3_2.c())
        private val addedScope: CoroutineScope = CoroutineScope(g1_2.e() + d3_2.c())

        fun initializeDeepLinkEvent(
            context: Context?,
            repository: DeepLinkRepository,
            chatInfoRepository: ChatInfoRepository,
        ) {
            // A second call while a repository is stored returns at once, even if a different
            // repository is passed, so the flows are collected once per initialization.
            if (DeepLinkViewHelper.repository != null) return

            this.repository = repository

            // The collectors hold the context and the chat info repository only weakly
            val contextRef = WeakReference(context)
            val infoRef = WeakReference(chatInfoRepository)

            // init runs on the stored repository before any collector starts; the collectors below
            // use the parameter, which is the same object at this point.
            this.repository?.init()

            // Join Request
            joinRequestScope.launch {
                // Each join request becomes an action message attributed to info.actionOwner.jid;
                // tm is multiplied by 1000 before insertion, so a tm of 1700 is passed as 1700000.
                repository.joinRequestFlow().collect { info ->
                    val result = infoRef.get()?.insertActionMessage(
                        29,
                        info.groupID,
                        info.msgID,
                        info.actionOwner.jid,
                        info.tm * 1000L,
                        info.tmServerside,
                        info.prevMsgtime,
                        contextRef.get()?.getString(R.string.zm_deeplink_private_channel_request_message_380105)
                            ?: "You received a request from this user to join this channel",
                    ) ?: false

                    // result is false when the chat info repository has been collected or the
                    // insert reports failure, and then no event is posted; if only the context is
                    // gone, the English fallback text is inserted instead of the string resource.
                    if (result) {
                        EventBus.getDefault().post(
                            DeepLinkActionEvent(info.groupID, info.msgID)
                        )
                    }
                }
            }

            // Approve
            approveScope.launch {
                // Approvals go through insertSelfActionMessage instead of insertActionMessage,
                // with the same argument order and time scaling as the join request collector.
                repository.approveFlow().collect { info ->
                    val result = infoRef.get()?.insertSelfActionMessage(
                        30,
                        info.groupID,
                        info.msgID,
                        info.actionOwner.jid,
                        info.tm * 1000L,
                        info.tmServerside,
                        info.prevMsgtime,
                        contextRef.get()?.getString(R.string.zm_deeplink_private_channel_approve_message_380105)
                            ?: "You approved this user's request to join channel",
                    ) ?: false

                    if (result) {
                        EventBus.getDefault().post(
                            DeepLinkActionEvent(info.groupID, info.msgID)
                        )
                    }
                }
            }

            // Decline
            declineScope.launch {
                // Declines match the approve collector, differing only in the first argument and
                // the message text.
                repository.declineFlow().collect { info ->
                    val result = infoRef.get()?.insertSelfActionMessage(
                        31,
                        info.groupID,
                        info.msgID,
                        info.actionOwner.jid,
                        info.tm * 1000L,
                        info.tmServerside,
                        info.prevMsgtime,
                        contextRef.get()?.getString(R.string.zm_deeplink_private_channel_decline_message_380105)
                            ?: "You declined this user's request to join channel",
                    ) ?: false

                    if (result) {
                        EventBus.getDefault().post(
                            DeepLinkActionEvent(info.groupID, info.msgID)
                        )
                    }
                }
            }

            // Added
            addedScope.launch {
                repository.addedFlow().collect { info ->
                    val buddies = info.buddiesList.orEmpty()
                    // The joined user comes from the first buddy; a null or empty list, or a null
                    // first entry, gives an empty jid, and this message uses that buddy rather
                    // than the action owner.
                    val joinedJid: String =
                        if (buddies.isNotEmpty()) buddies[0]?.jid.orEmpty()
                        else ""

                    val result = infoRef.get()?.insertActionMessage(
                        32,
                        info.groupID,
                        info.msgID,
                        joinedJid,
                        info.tm * 1000L,
                        info.tmServerside,
                        info.prevMsgtime,
                        contextRef.get()?.getString(R.string.zm_deeplink_private_channel_added_message_380105)
                            ?: "",
                    ) ?: false

                    if (result) {
                        EventBus.getDefault().post(
                            DeepLinkActionEvent(info.groupID, info.msgID)
                        )
                    }
                }
            }
        }

        fun release() {
            // With repository nulled, a later initializeDeepLinkEvent call passes its guard and
            // launches new collectors in the same scopes.
            repository?.release()
            repository = null
        }

        fun sendResetInviteLink(
            inst: ChatSettings,
            sessionId: String?,
            ttl: Long,
            listener: DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener,
        ) {
            // A null session id or a messenger without a deep link manager returns before the
            // listener is added, so nothing is registered when no request is sent.
            if (sessionId == null) return
            val mgr = inst.zoomMessenger?.deepLinkManager ?: return
            // The caller's listener is registered before the request is sent, so a reply to this
            // request can reach it.
            DeepLinkV2ManagerUI.getInstance().addListener(listener)
            mgr.sendResetInviteLinkRequest(sessionId, ttl)
        }

        // The listener holds the fragment only weakly
        fun sendExternalInviteLink(
            inst: ChatSettings,
            zmNavDialog: ZmNavDialog,
            fragment: Fragment?,
            sessionId: String?,
            ttl: Long,
        ) {
            // A missing fragment or session id ends the call without registering a listener or
            // sending a request.
            if (fragment == null) return
            if (sessionId == null) return

            val mgr = inst.zoomMessenger?.deepLinkManager ?: return
            val fragmentRef = WeakReference(fragment)
            // The listener captures sessionId so the share dialog is built for the session the
            // link was requested for.
            DeepLinkV2ManagerUI.getInstance().addListener(
                InviteLinkListener(fragmentRef, zmNavDialog, sessionId)
            )
            mgr.sendExternalInviteLinkRequest(sessionId, ttl)
        }

        fun makeLink(
            context: Context?,
            sessionId: String?,
            threadId: String?,
            msgTime: Long,
            inst: ChatSettings,
        ) {
            if (context == null) return
            if (sessionId == null) return

            val mgr = inst.zoomMessenger?.deepLinkManager ?: return
            val ref = WeakReference(context)
            // MakeLinkListener removes itself when its callback arrives, so each call that gets
            // this far adds one short-lived listener.
            DeepLinkV2ManagerUI.getInstance().addListener(MakeLinkListener(ref))
            mgr.makeLink(sessionId, threadId, msgTime)
        }

        fun isZoomLinkSafe(
            deepLink: String?,
            inst: ChatSettings,
        ): Boolean {
            // Null input, a missing messenger or a missing deep link manager all give false;
            // otherwise the answer comes from isZoomLink.
            if (deepLink == null) return false
            return inst.zoomMessenger?.deepLinkManager?.isZoomLink(deepLink) ?: false
        }

        fun buildTip(
            @StringRes resId: Int?,
            activity: Activity?,
            showNewIcon: Boolean,
        ): TipInfo? {
            // Returns null when there is no resource id or no activity to resolve it.
            if (resId == null) return null

            val tipString = activity?.getString(resId) ?: return null

            // Without the icon the tip is the plain string; with it the tag is appended, so "Copy
            // link" becomes "Copy link ,[new-feature]", and one NewFeatureIcon carrying the same
            // tag is attached.
            val tipInfo = if (!showNewIcon) {
                TipInfo(tipString, 3)
            } else {
                // Icon width and height come from dimension resources, which getDimension returns
                // in pixels, and are passed through ContextUtils.convertSize with the activity.
                val iconList = ArrayList<NewFeatureIcon>().apply {
                    add(
                        NewFeatureIcon(
                            NEW_FEATURE_TAG,
                            R.drawable.zm_ic_new_feature,
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_witdh)
                            ),
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_height)
                            ),
                        )
                    )
                }
                val tipWithNewIcon = String.format("%s %s", tipString, NEW_FEATURE_TAG)
                TipInfo(tipWithNewIcon, 3, iconList)
            }

            return tipInfo
        }

        /**
         * Built like buildTip, but the icon choice comes from the view model and the result is a
         * TipModelInfo; a null view model returns null.
         */
        fun buildTipWithModel(
            @StringRes resId: Int?,
            activity: Activity?,
            viewModel: DeepLinkViewModel?,
        ): TipModelInfo? {
            if (resId == null) return null
            val tipString = activity?.getString(resId) ?: return null
            val vm = viewModel ?: return null

            val tipInfo = if (!vm.isShowNewIcon()) {
                TipModelInfo(tipString, 9)
            } else {
                val iconList = ArrayList<NewFeatureIcon>().apply {
                    add(
                        NewFeatureIcon(
                            NEW_FEATURE_TAG,
                            R.drawable.zm_ic_new_feature,
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_witdh)
                            ),
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_height)
                            ),
                        )
                    )
                }
                val tipWithNewIcon = String.format("%s %s", tipString, NEW_FEATURE_TAG)
                TipModelInfo(tipWithNewIcon, 9, iconList)
            }

            return tipInfo
        }

        /**
         * Built like buildTip with the icon choice read from vm.isShowNewIcon(); a null view model
         * returns null rather than a tip without the icon.
         */
        fun buildTipWithNewFeature(
            @StringRes resId: Int?,
            activity: Activity?,
            viewModel: DeepLinkViewModel?,
        ): TipInfo? {
            if (resId == null) return null
            val tipString = activity?.getString(resId) ?: return null
            val vm = viewModel ?: return null

            val tipInfo = if (!vm.isShowNewIcon()) {
                TipInfo(tipString, 3)
            } else {
                val iconList = ArrayList<NewFeatureIcon>().apply {
                    add(
                        NewFeatureIcon(
                            NEW_FEATURE_TAG,
                            R.drawable.zm_ic_new_feature,
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_witdh)
                            ),
                            ContextUtils.convertSize(
                                activity,
                                activity.resources.getDimension(R.dimen.zm_new_feature_icon_height)
                            ),
                        )
                    )
                }
                val tipWithNewIcon = String.format("%s %s", tipString, NEW_FEATURE_TAG)
                TipInfo(tipWithNewIcon, 3, iconList)
            }

            return tipInfo
        }

        fun isDeepLinkPreviewSupported(repository: DeepLinkPreviewRepository): Boolean {
            return repository.isSupportDeepLinkPreview
        }

        fun canLinkMessage(
            mmMessageItem: MMMessageItem?,
            sessionId: String?,
            buddyJid: String?,
            amIInThreadChat: Boolean?,
            canCopyByBlock: Boolean?,
            inst: ChatSettings,
        ): Boolean {
            // A null amIInThreadChat counts as not being in a thread chat, while a null
            // canCopyByBlock counts as not allowed; each earlier check returns false before the
            // manager is queried.
            if (mmMessageItem == null) return false
            if (amIInThreadChat == true) return false
            if (!inst.isRichTextEnable) return false

            val message = mmMessageItem
            // A restricted or disabled message, or any state other than 0, cannot be linked.
            if (message.isRestricted() || message.disabled || message.state != 0) {
                return false
            }

            val zoomMessenger = inst.zoomMessenger ?: return false
            if (zoomMessenger.blockUserIsBlocked(buddyJid)) return false
            if (canCopyByBlock != true) return false

            val mgr = zoomMessenger.deepLinkManager ?: return false
            // The final answer uses the message's own session id, message id and server-side time.
            return mgr.isLinkingEnable(message.sessionId, message.messageId, message.serverSideTime)
        }

        /**
         * Registered by makeLink; it keeps only a weak reference to the context that shows toasts
         * and supplies the clipboard service.
         */
        private class MakeLinkListener(
            private val contextRef: WeakReference<Context>,
        ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {

            override fun onMakeLinkCallback(
                sessionId: String?,
                threadId: String?,
                link: String?,
                result: Int,
            ) {
                // Removed before the context check, so the listener stays one-shot even when the
                // context has been collected and no toast is shown.
                DeepLinkV2ManagerUI.getInstance().removeListener(this)

                val context = contextRef.get() ?: return
                // Any nonzero result shows the retry toast and nothing is copied.
                if (result != 0) {
                    ToastUtils2.show(
                        context.getString(R.string.zm_msg_please_try_again_314715),
                        1,
                    )
                } else {
                    // An exception while parsing the link or setting the clip ends the callback
                    // without the copied toast.
                    try {
                        // Whether threadId is empty or null, per JidUtils.isEmptyOrNull, decides
                        // between the channel and message labels.
                        val clip = ClipData.newRawUri(
                            if (JidUtils.isEmptyOrNull(threadId)) {
                                CHANNEL_LINK_TYPE
                            } else {
                                MESSAGE_LINK_TYPE
                            },
                            Uri.parse(link),
                        )

                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(clip)

                        ToastUtils2.show(
                            context.getString(R.string.zm_msg_link_copied_314715),
                            1,
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }

        /**
         * Keeps the dialog factory and session id strongly and the fragment weakly;
         * sendExternalInviteLink registers one instance per request it sends.
         */
        private class InviteLinkListener(
            private val fragmentRef: WeakReference<Fragment>,
            private val zmNavDialog: ZmNavDialog,
            private val sessionId: String,
        ) : DeepLinkV2ManagerUI.DeepLinkV2ManagerUIListener() {

            override fun onInviteLinkCreated(link: String?, tm: Long, result: Int) {
                // One-shot as well. A null link or a collected or detached fragment ends the callback without
                // showing the share dialog.
                DeepLinkV2ManagerUI.getInstance().removeListener(this)
                if (link == null) return

                val fragment = fragmentRef.get() ?: return
                val activity = fragment.activity ?: return
                // The dialog is built from the captured session id and the callback's link and tm,
                // then shown on the activity's support fragment manager rather than the fragment's
                // child manager.
                val shareInviteDialog = zmNavDialog.getShareInviteDialog(sessionId, link, tm)
                shareInviteDialog.show(activity.supportFragmentManager)
            }
        }
    }
}
