/*
 * Shows a preview of a message being quoted above a chat input, and turns the typed input into an
 * outgoing message. The quote state is not kept in this layout. It is a tag on the attached
 * EditText, keyed by this layout's id, and holds either an IMMessage from setQuoteMsg or an
 * element list from setQuoteElements. setAuthorView must be called first; until then the setters
 * store nothing and generateMsgBody returns an empty builder. Visibility follows the tag and is
 * rechecked on focus changes, on set and clear, and whenever VISIBLE is requested.
 */
package com.drarezo.session.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import app.im.core.SidTypeResolver
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.StringUtils
import com.branoro.bean.MessageBuilder
import com.branoro.connect.databinding.PSessionLayoutQuoteTextBinding
import com.branoro.utils.OrgUtils
import com.branoro.utils.RemindHandler
import org.json.JSONArray

/***
 * 引用消息编辑Layout
 */
class QuoteTextLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Input box that carries the quote tag and receives the leading mention span; it stays null
     * until setAuthorView is called.
     */
    private var mAuthorView: EditText? = null

    private lateinit var binding: PSessionLayoutQuoteTextBinding

    init {
        binding = PSessionLayoutQuoteTextBinding.b(LayoutInflater.from(context), this)
        binding.b.setOnClickListener { clearMsg() }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }



    /**
     * Puts the mention at the very start of the input. The span's text plus one space is inserted
     * at 0, and the span covers only its own text, so the space stays plain text.
     */
    private fun addQuoteSpan(uid: String, appkey: String, nickname: String) {
        mAuthorView?.text?.let {
            val span = RemindHandler.RemindDynamicDrawableSpan(context, uid, appkey,
                    "@${nickname}")
            it.insert(0, "${span} ")
            it.setSpan(span, 0, span.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun removeQuoteSpan(uid: String, appkey: String, nickname: String) {
        mAuthorView?.text?.let {
            val spans = it.getSpans(0, nickname.length, RemindHandler.RemindDynamicDrawableSpan::class.java)
            spans?.getOrNull(0)?.let { span ->
                if (span.uid == uid && span.appkey == appkey && span.nickname == "@$nickname") {
                    it.removeSpan(span)
                    val hint = span.toString()
                    // Deletes the span's text first, then the separator space that addQuoteSpan
                    // put after it.
                    it.delete(0, hint.length)
                    it.getOrNull(0)?.let { c ->
                        //去掉添加span时的空格
                        if (c == ' ') {
                            it.delete(0, 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns two JSON arrays: ids first, then the appkeys at matching positions. If an "all" span
     * is present, its user JSON is used and the single mention spans are ignored; otherwise each
     * single mention span is read.
     */
    private fun getAtInfo(input: SpannableString): List<String> {
        //解析当前的@信息
        val ids = ArrayList<String>()
        val appKeys = ArrayList<String>()
        val allSpans = input.getSpans(0, input.length, RemindHandler.RemindAllDynamicDrawableSpan::class.java)
        if (allSpans.isNotEmpty()) {
            val json = JSONArray(allSpans[0].getUserInfoJson())
            for (i in 0 until json.length()) {
                val item = json.optJSONObject(i)
                val account = item.optString("account")
                val appkey = item.optString("appKey")
                // A repeat is skipped only when the account's first stored entry has the same
                // appkey. For example, (a,k1),(a,k1),(a,k2) gives ids [a,a] and appkeys [k1,k2].
                if (!ids.contains(account) || !TextUtils.equals(appKeys[ids.indexOf(account)], appkey)) {
                    ids.add(account)
                    appKeys.add(appkey)
                }
            }
        } else {
            val spans = input.getSpans(0, input.length, RemindHandler.RemindDynamicDrawableSpan::class.java)
            spans.forEach {
                val uid = it.uid
                val appkey = it.appkey
                if (!ids.contains(uid) || !TextUtils.equals(appKeys[ids.indexOf(uid)], appkey)) {
                    ids.add(uid)
                    appKeys.add(appkey)
                }
            }
        }

        return listOf(IMMessage.getGson().toJson(ids), IMMessage.getGson().toJson(appKeys))
    }


    /**
     * Appends to elementText the elements that quote a rich-text message. If groupByQuote returns
     * a single group, the whole message becomes one element through createElement. With several
     * groups, the earlier groups are copied unchanged and the last group is folded into one quoted
     * text element.
     */
    private fun handleRichText(message: IMMessage, elementText: MutableList<ElementRichText>) {
        val re: List<ElementRichText>? = IMMessage.getGson().fromJson(message.body, object : TypeToken<List<ElementRichText>>() {}.type)
        re?.let {
            val elementTexts = groupByQuote(it, Int.MAX_VALUE)
            if (elementTexts.size == 1) {
                elementText.add(createElement(message))
            } else {
                elementTexts.forEachIndexed { index, list ->
                    if (index != elementTexts.size - 1) {
                        elementText.addAll(list)
                    }
                }
                elementTexts.last().let {
                    var je = it[0]
                    // A last group holding one plain text element is reused as it is. Anything
                    // else is converted by toTextElement and keeps the group as its JSON body,
                    // tagged with the rich-text source type.
                    if(it.size > 1 || je.type != "text"){
                        je = toTextElement(context,it)
                        je.body = Gson().toJsonTree(it)
                        je.srcType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.getMainType()
                        je.srcSubType = MessageType.SubType.MESSAGE_CHAT_RICHTEXT.getValue()
                    }
                    je.type = "text"
                    je.mid = message.mid
                    je.quote = "text"
                    je.quoteText = je.text
                    // Same layout as the text built in createElement: sender name, quoted text,
                    // then the separator line.
                    je.text = "${je.fName} ${je.text} \n-------------------------\n"
                    je.timestamp = message.millisTimestamp
                    elementText.add(je)
                }

            }
        }
    }


    /**
     * With a quote present, the result is a rich-text message whose body is the quote elements
     * followed by one element for the typed input, sent as the current user. Without a quote, it
     * is a common message with the input as a plain body. Both paths read mentions from the input.
     */
    fun generateMsgBody(input: CharSequence): MessageBuilder {
        val messageBuilder = MessageBuilder.builder()
        mAuthorView?.let { authorView ->
            authorView.getTag(id)?.let {
                // A quoted message is expanded again on every call; rich text goes through
                // handleRichText so its nested quotes keep their grouping.
                val elements = if (it is IMMessage) {
                    val list = mutableListOf<ElementRichText>()
                    if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        handleRichText(it, list)
                    } else {
                        list.add(createElement(it))
                    }
                    list
                } else {
                    // This is the list stored by setQuoteElements. It is copied, so the input
                    // element below is not added to the stored list itself.
                    (it as MutableList<ElementRichText>).toMutableList()
                }
                val element = ElementRichText()
                val userInfo = MucSdk.curUserInfo()
                element.type = "text"
                element.text = input.toString()
                element.fName = OrgUtils.getShowName(userInfo.name, userInfo.nameEn)
                element.fId = userInfo.uid
                element.appkey = MucSdk.appKey()
                elements.add(element)
                messageBuilder.body(Gson().toJson(elements))
                val atInfo = getAtInfo(SpannableString(input))
                messageBuilder.atIds(atInfo[0])
                messageBuilder.atAppkeys(atInfo[1])
                messageBuilder.subType(MessageType.SubType.MESSAGE_CHAT_RICHTEXT)

            } ?: let {
                messageBuilder.body(input.toString())
                val atInfo = getAtInfo(SpannableString(input))
                messageBuilder.atIds(atInfo[0])
                messageBuilder.atAppkeys(atInfo[1])
                messageBuilder.subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
            }
        }
        return messageBuilder
    }

    /**
     * Builds one quote element for msg: quoteText is the message's common text, and text adds the
     * separator line. The body is null for common messages or when parsing throws. For rich text
     * that already holds a quote, only the last group is kept; other types keep the parsed raw
     * body.
     */
    private fun createElement(msg: IMMessage): ElementRichText {
        val elementRichText = ElementRichText()
        elementRichText.fId = msg.fId
        elementRichText.fName = msg.fName
        elementRichText.appkey = msg.getfApp()
        elementRichText.mid = msg.mid
        elementRichText.timestamp = msg.millisTimestamp
        elementRichText.type = "text"
        elementRichText.quote = "text"
        elementRichText.quoteText = ChatMessageHelper.getCommonText(context, msg)
        elementRichText.text = "${elementRichText.quoteText}\n-------------------------\n"
        elementRichText.srcType = msg.type
        elementRichText.srcSubType = msg.subType
        val json = if (msg.messageSubType != MessageType.SubType.MESSAGE_CHAT_COMMON) {
            try {
                if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                    val re: List<ElementRichText>? = msg.getBodyElement<List<ElementRichText>?>()
                    if (hasQuoteText(re)) {
                        Gson().toJsonTree(groupByQuote(re!!).let { it[it.size - 1] })
                    } else {
                        JsonParser().parse(msg.body)
                    }
                } else {
                    JsonParser().parse(msg.body)
                }
            } catch (e: Throwable) {
                null
            }
        } else null
        elementRichText.body = json

        return elementRichText
    }

    /**
     * Only an IMMessage tag counts; a stored element list gives null.
     */
    fun getQuoteMsg(): IMMessage? {
        return mAuthorView?.getTag(id).let {
            if (it is IMMessage) it else null
        }
    }


    fun setAuthorView(editText: EditText) {
        mAuthorView = editText
        // Every focus change re-evaluates visibility from the tag.
        editText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> setVisible(v) }
    }

    fun setQuoteMsg(msg: IMMessage) {
        mAuthorView?.setTag(id, msg)
        // Applies only to another member's message in a group chat. Any earlier mention of that
        // sender at the start is removed before one is added, so quoting them again leaves a
        // single mention.
        if (SidTypeResolver.getInstance().isGroupChat(msg.sId) && !msg.isSender) {
            removeQuoteSpan(msg.fId, msg.getfApp(), msg.fName)
            addQuoteSpan(msg.fId, msg.getfApp(), msg.fName)
        }

        if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            msg.serial()
            msg.getBodyElement<List<ElementRichText>?>()?.let {
                // The preview uses the first text returned by groupByQuoteWithText with the
                // arguments 1 and true.
                val text = groupByQuoteWithText(context, it, 1, true).first()
                binding.c.text = getShortText(context, text)
            }
        } else {
            binding.c.text = ChatMessageHelper.getCommonText(context, msg)
        }
        StringUtils.setTextViewSpannableEllipsizeEnd(binding.c)

        mAuthorView?.let {
            setVisible(it)
        }
    }

    /**
     * Works like setQuoteMsg, but the quote is a prepared element list, so getQuoteMsg returns
     * null while it is stored.
     */
    fun setQuoteElements(quoteElementList: MutableList<ElementRichText>) {

        mAuthorView?.setTag(id, quoteElementList)

        val text = groupByQuoteWithText(context, quoteElementList, 1, true).first()
        binding.c.text = getShortText(context, text, true)
        StringUtils.setTextViewSpannableEllipsizeEnd(binding.c)

        mAuthorView?.let {
            setVisible(it)
        }
    }

    private fun setVisible(view: View) {
        // Assigning visibility goes through the override below, which checks the tag again.
        visibility = if (view.getTag(id) != null) View.VISIBLE else View.GONE
    }

    fun clearMsg() {
        // Clearing the tag hides the layout; the typed text and any mention span stay in the
        // input.
        mAuthorView?.setTag(id, null)
        mAuthorView?.let {
            setVisible(it)
        }
    }

    /**
     * Callers cannot show the layout while no quote is stored, because a VISIBLE request becomes
     * GONE. Other values pass through unchanged.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == VISIBLE) {
            super.setVisibility(if (mAuthorView?.getTag(id) != null) VISIBLE else GONE)
        } else {
            super.setVisibility(visibility)
        }
    }
}
