/*
 * Draws the sub-bubble under a chat message that holds a translation or speech-to-text result, in
 * one of four looks: hidden, result, failure, or loading. refresh calls serial on
 * chatEnv.extBubbleStateHelper, reads the message's state from it, and dispatches to done, failed
 * or showLoading, or hides the bubble. Each of those three wraps its view changes in a one-item
 * Observable observed on the main thread, so callers need not be on the UI thread. Each one sets
 * the visibility of every child view, so no part of an earlier look remains.
 */
package com.drarezo.session.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.goertek.im.R
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.session.chat.ChatEnv
import com.drarezo.tanslate.TranslateHelper
import com.drarezo.util.SizeUtils
import com.drarezo.widget.textview.McLinkTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 翻译/语音转文字 子消息的气泡
 */
class ChatExtendBubbleLayout : ChatBubbleLayout {


    private lateinit var progressBar: ProgressBar
    private lateinit var textView: McLinkTextView
    private lateinit var errorTextView: TextView
    private lateinit var doneView: AppCompatTextView
    private lateinit var mTranslateMore: TextView
    private lateinit var mLine: View
    private lateinit var progressBarTips: AppCompatTextView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The layout is inflated straight into this view; the findViewById calls below depend on
        // it.
        inflate(getContext(), R.layout.p_session_chat_translate_content, this)
        progressBar = findViewById(R.id.translate_progress)
        textView = findViewById(R.id.translate_text)
        errorTextView = findViewById(R.id.error_text)
        doneView = findViewById(R.id.translate_done)
        mTranslateMore = findViewById(R.id.translate_more)
        mLine = findViewById(R.id.line)
        progressBarTips = findViewById(R.id.translate_progress_tips)
        // The done icon is placed as the left compound drawable of the done label.
        doneView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                getContext(),
                R.drawable.p_session_chat_translate_done_icon
            ), null, null, null
        )
        textView.setNeedForceEventToParent(true)
        // The bubble itself accepts clicks, and textView is set to pass its events to the parent.
        isClickable = true
    }

    fun done(message: IMMessage, chatEnv: ChatEnv) {
        Observable.just(message)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { message1 ->
                val result = chatEnv.extBubbleStateHelper.getResult(message1)
                visibility = View.VISIBLE
                progressBar.setVisibility(View.GONE)
                progressBarTips.setVisibility(View.GONE)
                errorTextView.setVisibility(View.GONE)
                textView.setVisibility(View.VISIBLE)
                doneView.setVisibility(View.VISIBLE)
                mTranslateMore.setVisibility(View.VISIBLE)
                mLine.setVisibility(View.VISIBLE)
                // The audio subtype gets the speech-to-text label; every other subtype gets the
                // translation label.
                doneView.setText(
                    if (message.messageSubType === MessageType.SubType.MESSAGE_CHAT_AUDIO) R.string.p_session_speech_to_text_done else R.string.p_session_translate_done
                )
                // The pattern is "@" followed by the shortest run of characters up to the span_str
                // string, so each mention up to that marker is coloured separately by
                // TranslateHelper.
                val regex = "@(.*?)" + context.getString(R.string.span_str)

                textView.setText(
                    TranslateHelper.setRegexKeywordColor(
                        context, result,
                        regex, R.color.p_app_tab_state
                    )
                )
            }
            .subscribe()
    }

    fun failed(message: IMMessage) {
        Observable.just(this)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                visibility = View.VISIBLE
                progressBar.setVisibility(View.GONE)
                progressBarTips.setVisibility(View.GONE)
                textView.setVisibility(View.GONE)
                doneView.setVisibility(View.GONE)
                mTranslateMore.setVisibility(View.GONE)
                mLine.setVisibility(View.GONE)
                errorTextView.setVisibility(View.VISIBLE)
                visibility = View.VISIBLE
                // The tip text is chosen by subtype in the same way as the done label.
                val failTip: String =
                    if (message.messageSubType === MessageType.SubType.MESSAGE_CHAT_AUDIO) context.getString(
                        R.string.p_session_audio_convert_failed_tip
                    ) else context.getString(R.string.p_session_translate_failed_tip)
                val spannableStringBuilder = SpannableStringBuilder(failTip)
                // The retry word comes from the audio-convert resource for both subtypes, and it
                // is located inside the tip text.
                val retry: String =
                    context.getString(R.string.p_session_audio_convert_failed_retry)
                val pos = failTip.indexOf(retry)
                // Only the retry word is tinted with the text view's link colour; the rest of the
                // tip keeps the normal colour.
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(errorTextView.paint.linkColor),
                    pos,
                    (pos + retry.length),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                errorTextView.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.p_session_ic_convert_fail),
                    null,
                    null,
                    null
                )
                // This puts 4 dp of space between the failure icon and the text.
                errorTextView.setCompoundDrawablePadding(SizeUtils.dp2px(errorTextView.context, 4f))
                errorTextView.setText(spannableStringBuilder)
            }
            .subscribe()
    }

    fun refresh(message: IMMessage, chatEnv: ChatEnv) {
        // serial is called on every refresh, before the state is read.
        chatEnv.extBubbleStateHelper.serial(message)
        // 0 hides the bubble, 1 shows the result, 2 shows the failure and 3 shows loading; any
        // other value leaves the view as it was.
        when (chatEnv.extBubbleStateHelper.getState(message)) {
            0 -> {
                visibility = View.GONE
            }
            1 -> {
                done(message, chatEnv)
            }
            2 -> {
                failed(message)
            }
            3 -> {
                showLoading()
            }
        }
    }

    fun showLoading() {
        Observable.just(this)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { messageTranslateLayout: ChatExtendBubbleLayout ->
                messageTranslateLayout.setVisibility(View.VISIBLE)
                // While loading, only the progress bar and its tip are visible.
                progressBar.setVisibility(View.VISIBLE)
                progressBarTips.setVisibility(View.VISIBLE)
                textView.setVisibility(View.GONE)
                errorTextView.setVisibility(View.GONE)
                doneView.setVisibility(View.GONE)
                mTranslateMore.setVisibility(View.GONE)
                mLine.setVisibility(View.GONE)
            }
            .subscribe()
    }

}
