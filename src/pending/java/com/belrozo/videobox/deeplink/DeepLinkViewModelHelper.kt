/*
 * Connects a DeepLinkViewModel to the UI of a host screen, turning its one-shot action and error
 * events into session opening, channel joins, dialogs and toasts. Three listeners are registered
 * against lifecycleOwner: an action observer, an error observer and a fragment result listener for
 * the key "join_from_chat". The public-channel join sheet opened by the action observer reports
 * the chosen room back through that result listener, which then joins it. The dismiss callback
 * runs after each step that leaves this screen.
 */
package com.belrozo.videobox.deeplink

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.belrozo.videobox.deeplink.DeepLinkViewModel.ActionType
import com.belrozo.videobox.deeplink.DeepLinkViewModel.ErrorType
import com.belrozo.videobox.view.mm.MMZoomXMPPRoom
import us.zoom.proguard.ActivityUtils
import us.zoom.proguard.ErrorDialogHelper
import us.zoom.proguard.PublicChannelJoinHelper
import us.zoom.proguard.ToastUtils2
import us.zoom.proguard.mutual
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

/**
 * Each call registers a new set of listeners, so call it once per lifecycleOwner.
 */
fun setupDeepLinkViewModelHelper(
    context: Context,
    deepLinkViewModel: DeepLinkViewModel,
    lifecycleOwner: LifecycleOwner,
    childFragmentManager: FragmentManager,
    joinFromChatRequestKey: String?,
    dismiss: () -> Unit,
) {
    deepLinkViewModel.actionEvent.observe(lifecycleOwner) { actionEvent ->
        if (ActivityUtils.isActivityDestroyed(context)) return@observe
        if (actionEvent == null || actionEvent.hasBeenHandled) return@observe
        // Both the hasBeenHandled check and this null fallback stop one event from being acted on
        // twice.
        val action = actionEvent.contentIfNotHandled ?: return@observe

        when (action.type) {
            ActionType.OpenGroupChat,
            ActionType.OpenGroupMessage,
            ActionType.OpenChat,
            ActionType.OpenMessage -> {
                // Opening a chat or message leaves this screen, so it is dismissed afterwards.
                deepLinkViewModel.openSession(action)
                dismiss()
            }
            ActionType.OpenJoinPublicChannel -> {
                action.sessionId?.let {
                    // The key "join_from_chat" must match the result listener below, which
                    // performs the join. Nothing opens when sessionId is null.
                    PublicChannelJoinHelper.show(childFragmentManager, it, action.joinInfo, "join_from_chat", 30)
                }
            }
            ActionType.BypassJoinPublicChannel -> {
                // Joins without showing the sheet, then closes the screen.
                deepLinkViewModel.joinPublicChannel(action.sessionId)
                dismiss()
            }
            // Intentionally does nothing.
            ActionType.OpenAddContact -> {
            }
            ActionType.NotJoinedPrivateChannel -> {
                val alertDialogBuilder = AlertDialog.Builder(context)
                alertDialogBuilder.setTitle(R.string.zm_deeplink_private_channel_you_are_invited_to_join_a_channel_380105)
                val items = arrayOf(
                    context.resources.getString(R.string.zm_deeplink_private_channel_send_request_to_join_380105),
                    context.resources.getString(R.string.zm_deeplink_private_channel_cancel_380105)
                )
                // Item index 0 sends the join request; index 1 (cancel) only closes the dialog.
                alertDialogBuilder.setItems(items) { _, which ->
                    if (which == 0) {
                        // No request is sent when the action carries no sessionId.
                        action.sessionId?.let { jid ->
                            deepLinkViewModel.requestJoinPrivateChannel(jid)
                        }
                    }
                }
                alertDialogBuilder.create().show()
            }
            ActionType.RequestedJoining -> {
                // These toasts only report the join request's outcome and change no state.
                ToastUtils2.show(R.string.zm_deeplink_private_channel_request_to_join_channel_was_sent_380105, 1)
            }
            ActionType.FailedRequestedJoining -> {
                ToastUtils2.show(R.string.zm_deeplink_private_channel_request_to_join_channel_wasnt_sent_380105, 1)
            }
            ActionType.RequestedJoiningMultiple -> {
                ToastUtils2.show(R.string.zm_deeplink_private_channel_request_multiple_error_44193, 1)
            }
        }.mutual()
    }

    deepLinkViewModel.errorEvent.observe(lifecycleOwner) { errorEvent ->
        if (errorEvent == null || errorEvent.hasBeenHandled) return@observe
        val errorType = errorEvent.contentIfNotHandled ?: return@observe
        // Same-org and other-org variants of an error share one message.
        val notice = when (errorType) {
            ErrorType.InvalidLink,
            ErrorType.InvalidLinkOtherOrg,
            -> R.string.zm_deeplink_error_no_message_314719
            ErrorType.NoChannel,
            ErrorType.NoChannelOtherOrg,
            -> R.string.zm_deeplink_error_no_channel_314719
            ErrorType.NoChat,
            ErrorType.NoChatOtherOrg,
            -> R.string.zm_deeplink_error_no_chat_356146
            ErrorType.BrokenLink,
            -> R.string.zm_deeplink_error_wrong_url_314719
            // These errors map to null, so no dialog is shown.
            ErrorType.OtherAccount,
            ErrorType.InvalidParameter,
            ErrorType.Unknown,
            -> null
        }.mutual()
        notice?.let {
            // The error dialog appears only when context is a ZMActivity; otherwise the notice is
            // dropped.
            if (context is ZMActivity) {
                ErrorDialogHelper.show(context, it, R.string.zm_btn_ok)
            }
        }
    }

    // Receives the room picked in the public-channel join sheet.
    childFragmentManager.setFragmentResultListener("join_from_chat", lifecycleOwner) { requestKey, result ->
        val room = result.getSerializable("room") as MMZoomXMPPRoom?
        if ("join_from_chat" == requestKey && room != null) {
            // Nothing happens if the result carries no room.
            deepLinkViewModel.joinPublicChannel(room.jid)
            dismiss()
        }
    }
}
