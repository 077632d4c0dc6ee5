/*
 * Shows a row of sticker buttons inside a message popup and sends the tapped sticker as a reply to
 * that message. attach() moves the popup's first child into a new instance, sets the message and
 * makes each tap dismiss the popup. onClick logs the tap for analytics, works out the reply target
 * from the message, and starts the save request. The after-click callback runs at the end of every
 * click, even if nothing is sent. canReply decides which messages may get this menu.
 */
package com.drarezo.session.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import app.bundle.BundleHandler
import app.im.core.SidTypeResolver
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.hasQuoteText
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.util.NetworkUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReplyStickerMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayoutCompat(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Stays null until setMessage is called; while null, a click only runs the after-click
     * callback.
     */
    private var mMsg: IMMessage? = null

    private var mOnAfterClickListener: (() -> Unit)? = null

    @SuppressLint("MissingPermission")
    override fun onClick(v: View) {
        val msg = mMsg
        if (msg != null) {
            try {
                // Removes square brackets for the analytics value, so "[ok]" becomes "ok"; the
                // request below sends the text with its brackets.
                val stickerID = (v as TextView).text.toString().replace("[", "").replace("]", "")
                BundleHandler.handleBundle("card_click", Bundle().apply {
                    putString("module", "消息频道")
                    putString("sub_module", "会话窗口")
                    putString("page_name", "消息频道_会话窗口")
                    putString("card_content", stickerID)
                })
            } catch (e: java.lang.Exception) {
                // An analytics failure is only logged and does not stop the reply.
                MLog.d(e)
            }
            if (!NetworkUtils.isConnected(v.context)) {
                ToastUtils.showShort(context, R.string.http_disconnected)
            } else {
                // Assumes the button's context is a BaseActivity; any other context makes this
                // cast throw.
                val activity = v.context as BaseActivity<*>

                val groupId: String
                val groupAppKey: String
                // Group chat: target the session id and the sender's app. One-to-one chat: if we
                // sent the message, target the recipient with the message's app_key; otherwise
                // target the original sender and their app.
                val isGroup: Boolean = SidTypeResolver.getInstance().isGroupChat(msg.sId)
                if (isGroup) {
                    groupId = msg.sId
                    groupAppKey = msg.getfApp()
                } else {
                    if (msg.isSender) {
                        groupId = msg.toId
                        groupAppKey = msg.app_key
                    } else {
                        groupId = msg.fId
                        groupAppKey = msg.getfApp()
                    }
                }

                val map = HashMap<String, String>()
                map["sid"] = msg.sId
                map["senderName"] = ConnectApplication.getInstance().lastName
                map["mid"] = msg.mid
                map["stickerId"] = (v as TextView).text.toString()
                map["appKey"] = MucSdk.appKey()
                map["toId"] = groupId
                map["toAppKey"] = groupAppKey
                map["srcSenderId"] = msg.fId
                map["srcSenderApp"] = msg.getfApp()
                // groupId is added only for group sessions.
                if (isGroup) map["groupId"] = msg.sId
                // The request runs on the io scheduler, shows loading when subscribed, is bound to
                // the activity lifecycle, and delivers its result on the main thread.
                StickerCore.getInstance().saveReplySticker(map)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            activity.showLoading()
                        }
                        .compose(activity.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : McObserver<Result<*>>(activity) {
                            // Success needs no handling here.
                            override fun onSuccess(result: Result<*>) {
                            }

                            override fun showToast(e: Throwable?): Boolean {
                                return true
                            }

                            override fun onFailed(e: Throwable) {
                                // Failures are only logged.
                                MLog.e(e)
                            }

                            override fun report(context: Context, e: Throwable) {
                            }

                            override fun onFinal() {
                                // Runs once the request ends, after success or failure.
                                activity.hideTipsDialog()
                            }
                        })

            }
        }
        // Tells the host the click is done, whether or not a request was started.
        mOnAfterClickListener?.invoke()
    }

    fun setMessage(msg: IMMessage) {
        mMsg = msg
    }

    fun setOnAfterClickListener(listener: (() -> Unit)?) {
        mOnAfterClickListener = listener
    }

    companion object {
        @JvmStatic
        fun attach(popupWindow: PopupWindow, view: View, message: IMMessage): View {
            val contentView: ViewGroup = view as android.view.ViewGroup
            val first = contentView.getChildAt(0)
            val layout = ReplyStickerMenuLayout(contentView.context)
            layout.setMessage(message)
            first.setPadding(0, 0, 0, 0)
            contentView.removeView(first)
            layout.addView(first, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            layout.setOnAfterClickListener {
                popupWindow.dismiss()
            }
            contentView.addView(layout)
            return contentView
        }

        @JvmStatic
        fun canReply(message: IMMessage): Boolean {
            // && binds tighter than ||, so the file-transfer check covers only plain chat
            // messages. Rich text without quoted text, or a view type of 122 or -122, also
            // qualifies.
            return !SidTypeResolver.getInstance().isFileTransfer(message.sId)
                    && message.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON
                    || (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT
                    && !hasQuoteText(message.getBodyElement<List<ElementRichText>?>()))
                    || kotlin.math.abs(ChatViewType.getItemViewType(message)) == 122
        }
    }

    init {
        orientation = VERTICAL
        // Inflates the sticker row into this layout. The inflated view's first child holds the
        // sticker buttons.
        val layout = View.inflate(context, R.layout.p_session_layout_reply_sticker, this) as ViewGroup
        val child = layout.getChildAt(0) as ViewGroup
        Emojix.wrapView(child as ViewGroup)
        val childCount = child.childCount
        // Every direct child gets this listener, and onClick casts the tapped view to TextView.
        for (i in 0 until childCount) {
            child.getChildAt(i)?.setOnClickListener(this)
        }
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.mc_px_5)
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize)
        // Puts a divider between the moved popup content and the sticker row.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.mc_ui_layout_line_divider)
        dividerPadding = context.resources.getDimensionPixelSize(R.dimen.mc_px_16)
    }
}
