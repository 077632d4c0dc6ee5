/*
 * Shows a favorited chat message in a preview dialog and, on confirmation, forwards it to a chat
 * session. The caller puts the message and target session fields into the arguments Bundle.
 * onCreate reads them and onCreateDialog builds a preview for the message subtype. The positive
 * button's onClick then forwards the message on a background thread and reports the outcome
 * through tip dialogs. Voice messages are shown but cannot be sent when the build flag disables
 * voice forwarding.
 */
package com.drarezo.favorites

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.request.RequestOptions
import com.goertek.im.R
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.StringUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.PFavoritesRecyclerItemFileBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemImageBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLinkBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemLocationBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemOnlineWpsBinding
import com.branoro.connect.databinding.PFavoritesRecyclerItemTxtBinding
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.utils.FileUtil
import app.im.core.SidTypeResolver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Acts as its own positive-button listener, so onClick below runs only when the send button was
 * attached in onCreateDialog.
 */
class FavoriteSendDialog : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * Required: assigned in onCreate from the "msg" argument; reading it before that throws.
     */
    private lateinit var mMsg: IMMessage
    private var mSessionName: String? = null
    private var mSid: String? = null
    private var mUid: String? = null

    /**
     * Returns false only for audio messages when voice forwarding is disabled; every other
     * subtype, and audio otherwise, counts as sendable.
     */
    private fun isSupportSend(msg: IMMessage): Boolean {
        return msg.messageSubType != MessageType.SubType.MESSAGE_CHAT_AUDIO
                || !BuildConfigHelper.fDisableForwardVoice()
    }

    override fun onClick(di: DialogInterface?, i: Int) {
        // Null when the fragment is detached, which turns every tip and loading call below into a
        // no-op.
        val dialogDelegate = activity?.let { McTipsDialogDelegate(it) }
        when (mMsg.messageSubType) {
            MessageType.SubType.MESSAGE_CHAT_IMAGE -> {
                // check have image send access?
                if (!UserAppAccess.hasImageAccess()) {
                    // Stops before any network work, so an image the user may not send never
                    // reaches forwardMsg.
                    dialogDelegate?.showTips(3, getString(R.string.p_favorites_send_failed_for_no_access))
                    return
                }
            }
            else -> {
                //do nothing
            }
        }

        val ctx = requireContext()
        // Forwarding runs inside fromCallable, so an exception from resolving, converting or
        // sending reaches doOnError instead of crashing the click handler.
        Observable
                .fromCallable {
                    // A group session id is the forward target itself; for any other session type
                    // the user id is sent instead.
                    val isGroup = SidTypeResolver.getInstance().getType(mSid) ==  SidType.GROUPCHAT
                    val sid = if (isGroup) mSid else mUid
                    // The converted message is what gets forwarded and described, while the push
                    // fields are written on the original mMsg.
                    ChatMessageHelper.transferMergeMsg(mMsg).let {
                        val targetName = ChatMessageHelper.getCommonText(ctx, it)
                        val fromName = ConnectApplication.getInstance().lastName
                        mMsg.setPush(mSessionName, targetName, fromName, isGroup)
                        // Its Boolean result is the value the success branch in subscribe tests.
                        ChatBean.getInstance().forwardMsg(it, isGroup, sid, MucSdk.appKey())
                    }
                }.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on subscription, before the callable starts, so the loading indicator
                    // covers the whole send.
                    dialogDelegate?.showLoading()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    MLog.e(it)
                    // Errors are reported here; the onError lambda in subscribe is left empty so
                    // the same failure is not shown twice.
                    dialogDelegate?.showTips(3, dialogDelegate.context()?.getString(R.string.p_favorites_send_failed))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // True means the forward succeeded: show the success tip, then close the
                    // hosting activity one second later so the tip stays visible.
                    if (it) {
                        dialogDelegate?.showTips(2, dialogDelegate.context()?.getString(R.string.p_favorites_send_success))
                        Handler(Looper.getMainLooper()).postDelayed({
                            dialogDelegate?.context()?.finish()
                        }, 1000)
                    } else {
                        // A false result gets the same failure tip as a thrown error.
                        dialogDelegate?.showTips(3, dialogDelegate.context()?.getString(R.string.p_favorites_send_failed))
                    }
                }, {
                    // Already logged and shown in doOnError.
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys "name", "sid", "uid" and "msg" are what callers of show must put in the Bundle;
        // missing strings stay null.
        mSessionName = arguments?.getString("name")
        mSid = arguments?.getString("sid")
        mUid = arguments?.getString("uid")
        // Casting a missing or null "msg" to the non-null IMMessage throws, so the dialog cannot
        // be created without a message.
        mMsg = arguments?.getSerializable("msg") as IMMessage
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Each branch below inflates its preview views straight into this ConstraintLayout, which
        // becomes the AlertDialog's custom view.
        val rootView = ConstraintLayout(requireContext())
        // Converts 25dp to pixels for the current density, e.g. 25dp becomes 75px at a density of
        // 3.
        val padding = SizeUtils.dp2px(context!!, 25f)
        rootView.setPadding(padding, padding, padding, padding)
        
        when (mMsg.messageSubType) {
            MessageType.SubType.MESSAGE_CHAT_IMAGE -> {
                // The two-argument binding inflate adds the layout's views directly under
                // rootView, so the constraints and child indexes below refer to rootView.
                PFavoritesRecyclerItemImageBinding.inflate(LayoutInflater.from(context), rootView).also {
                    // Wrap-content size lets the thumbnail keep its own dimensions instead of the
                    // item layout's fixed size.
                    val itemLayoutParam = it.icon.layoutParams
                    itemLayoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.icon.layoutParams = itemLayoutParam
                    val set = ConstraintSet()
                    set.clone(rootView)
                    // Pins the icon's right edge to the parent so it stays within the padded area.
                    set.connect(butterknife.R.id.icon, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                    set.applyTo(rootView)
                    // Loads the thumbnail variant of the message image; the message is passed as a
                    // request option so IMUriLoader can resolve the file, and the listener shows
                    // the expired or bucket-error strings on failure.
                    GlideApp.with(rootView).load(McUri.toImUri(mMsg).appendQueryParameter("thum", "1").build())
                            .placeholder(GlideUtil.getImagePlaceholderDrawable(context!!))
                            .error(GlideUtil.getImageErrorDrawable(context!!))
                            .centerCrop()
                            .apply(RequestOptions().set(IMUriLoader.MSG, mMsg))
                            .listener(ImImageRequestListener(it.icon, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                            .into(it.icon)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_SHARE -> {
                PFavoritesRecyclerItemLinkBinding.inflate(LayoutInflater.from(context), rootView).also {
                    it.icon.setImageResource(R.drawable.p_favorites_link_icon)
                    // A missing share element makes the title null, which the format string still
                    // receives.
                    it.description.text = context!!.getString(R.string.p_favorites_link, (mMsg.getBodyElement<ElementShareInfo?>())?.title)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_FILE -> {
                PFavoritesRecyclerItemFileBinding.inflate(LayoutInflater.from(context), rootView).also {
                    val fileInfo = ImMessageFileHelper.elementFile(mMsg)
                    val name = fileInfo.fName
                    // The icon is chosen from the file name's extension.
                    val icon = FileUtil.getFileIcon(FileUtils.getFileExtension(name))
                    it.icon.setImageResource(icon)
                    it.name.text = name
                    StringUtils.setTextViewSpannableEllipsizeEnd(it.name)
                    // Formats the raw byte count into a readable size string.
                    it.size.text = FileUtils.byte2FitMemorySize(fileInfo.fSize)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT -> {
                PFavoritesRecyclerItemOnlineWpsBinding.inflate(LayoutInflater.from(context), rootView).also {
                    val info = mMsg.getBodyElement<ElementOnlineWps?>()
                    val name = info?.fileName
                    // The file name is read null-safely here, but the size line below uses !! and
                    // throws if the message has no WPS element.
                    val icon = FileUtil.getFileIcon(FileUtils.getFileExtension(name))
                    it.icon.setImageResource(icon)
                    it.name.text = name
                    StringUtils.setTextViewSpannableEllipsizeEnd(it.name)
                    it.size.text = FileUtils.byte2FitMemorySize(info!!.fileSize)
                }
            }
            MessageType.SubType.MESSAGE_CHAT_LOCATION -> {
                val binding = PFavoritesRecyclerItemLocationBinding.inflate(LayoutInflater.from(context), rootView)
                binding.name.text = (mMsg.getBodyElement<ElementLocation?>())?.desc
            }
            MessageType.SubType.MESSAGE_CHAT_RICHTEXT -> {
                // Inflated with attachToRoot true, so the merge layout's views become rootView
                // children; child 0 is skipped and children from index 1 show one rich-text part
                // each.
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_merge, rootView, true)
                val body = mMsg.getBodyElement<List<ElementRichText>?>()
                body?.apply {
                    // Child i shows body[i - 1] and surplus children are hidden; with 3 parts and
                    // 5 children, children 1 to 3 are shown and child 4 is GONE.
                    for (i in 1 until rootView.childCount) {
                        val textView = rootView.getChildAt(i) as TextView
                        if (i - 1 < body.size) {
                            textView.visibility = View.VISIBLE
                            textView.text = ChatMessageHelper.getCommonText(rootView.context, body[i - 1])
                        } else {
                            textView.visibility = View.GONE
                        }
                    }
                }
            }
            MessageType.SubType.MESSAGE_CHAT_MERGE -> {
                // Same row scheme as the rich-text case, but each row is prefixed with that item's
                // fName and a colon.
                LayoutInflater.from(context).inflate(R.layout.p_favorites_recycler_item_merge, rootView, true)
                val body = mMsg.getBodyElement<ElementMergeMsg?>()
                body?.apply {
                    for (i in 1 until rootView.childCount) {
                        val textView = rootView.getChildAt(i) as TextView
                        if (i - 1 < body.size) {
                            textView.visibility = View.VISIBLE
                            textView.text = "${body[i - 1].fName}:${ChatMessageHelper.getCommonText(rootView.context, body[i - 1])}"
                        } else {
                            textView.visibility = View.GONE
                        }
                    }
                }
            }
            MessageType.SubType.MESSAGE_CHAT_AUDIO -> {
                PFavoritesRecyclerItemTxtBinding.inflate(LayoutInflater.from(context), rootView).also {
                    // Mirrors isSupportSend: when voice forwarding is off, the preview explains
                    // that the type cannot be sent.
                    if (com.drarezo.util.BuildConfigHelper.fDisableForwardVoice()) { //disable audio forward
                        it.description.apply {
                            gravity = Gravity.CENTER
                            setText(R.string.p_favorites_unsupported_type_send_tips)
                        }
                    } else {
                        it.description.text = ChatMessageHelper.getCommonText(context!!, mMsg)
                    }
                }
            }
            else -> {
                PFavoritesRecyclerItemTxtBinding.inflate(LayoutInflater.from(context), rootView).also {
                    it.description.text = ChatMessageHelper.getCommonText(context!!, mMsg)
                }
            }
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setView(rootView)
        // Unsendable messages get only an acknowledge button with a null listener, so onClick is
        // never reached for them.
        if(isSupportSend(mMsg)){
            builder.setPositiveButton(R.string.p_favorites_send, this)
                    .setNegativeButton(android.R.string.cancel, null)
        }else{
            builder.setPositiveButton(R.string.p_favorites_known, null)
        }
        return builder.create()
    }

    companion object {
        /**
         * Passes the Bundle through as the fragment arguments so onCreate can read them, and uses
         * the class's simple name as the fragment tag.
         */
        fun show(fragmentManager: FragmentManager, bundle: Bundle) {
            val dialog = FavoriteSendDialog()
            dialog.arguments = bundle
            dialog.show(fragmentManager, FavoriteSendDialog::class.java.simpleName)
        }
    }

}
