/*
 * Helpers that split the elements of a rich-text message into quote groups and derive short
 * display strings from them. groupByQuote is the core: groupByQuoteWithText flattens its earlier
 * groups into text elements, and toQuoteMsgList turns each group into its own IMMessage, checking
 * recall state against the message store and writing changed flags back to the message body.
 * getShortText supplies per-element text for toString and toTextElement. checkQuoteRecall hides a
 * view while a Task, kept in the view's tag and registered with the lifecycle, runs on a cached
 * thread.
 */
package com.drarezo.session.widget

import android.content.Context
import android.view.View
import androidx.annotation.IntRange
import androidx.lifecycle.Lifecycle
import com.goertek.im.R
import com.drarezo.im.api.manager.MessageManager
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.IMMessage.DeliveryState.MSG_RECALL
import com.drarezo.im.api.model.IMMessage.DeliveryState.MSG_SEND_SUCCESS
import com.drarezo.im.api.type.MessageType.SubType.MESSAGE_CHAT_COMMON
import com.drarezo.im.api.type.MessageType.SubType.MESSAGE_CHAT_RICHTEXT
import com.drarezo.util.ThreadUtils
import app.im.core.MessageDao
import java.sql.SQLException

/**
 * Appended after the recalled label when useQuoteText is false, so toString output separates a
 * recalled element from what follows.
 */
const val REPLY_TEXT_DIVIDER = "\n-------------------------\n"

/**
 * A recalled element yields the recalled label whatever its type; otherwise null is returned for a
 * null element, a null type or any type other than text, image and remind, and remind text gets a
 * trailing space.
 */
@JvmOverloads
fun getShortText(context:Context, elementRichText: ElementRichText?, useQuoteText: Boolean = false): String? = if (elementRichText?.isRecall == true) {
    "${context.getString(R.string.p_session_msg_recalled)}${if (useQuoteText) "" else REPLY_TEXT_DIVIDER}"
} else {
    val type = elementRichText?.type
    if (elementRichText == null || type == null)
        null
    else when (type) {
        "text" -> if (useQuoteText) elementRichText.getShowText() else elementRichText.text
        "image" -> context.getString(R.string.message_session_type_image)
        "remind" -> "${elementRichText.text} "
        else -> null
    }
}

/**
 * Walks the elements from the end; each quoted element forms its own group, the
 * unquoted elements between them are collected together. Stops once [count] groups exist.
 */
@JvmOverloads
fun groupByQuote(elements: List<ElementRichText>, @IntRange(from = 1) count: Int = Int.MAX_VALUE): List<List<ElementRichText>> {
    // Groups are prepended, so the result keeps the original order. For [a, Q1, b, c, Q2] with Q
    // quoted, the walk gives [[Q2]], then last=[b,c], then [[Q1],[b,c],[Q2]], and finally [a] is
    // flushed to the front.
    val list = mutableListOf<List<ElementRichText>>()
    var last = mutableListOf<ElementRichText>()
    for (i in elements.indices.reversed()) {
        val it = elements[i]
        if (!it.quote.isNullOrEmpty()) {
            if (last.isNotEmpty()) {
                list.add(0, last)
                last = mutableListOf()
            }
            list.add(0, mutableListOf(it))
        } else last.add(0, it)

        // Only a quoted element grows the list, and it can add two groups at once (the pending run
        // plus itself), so the result may hold count+1 groups: count 1 with [Q, a] returns
        // [[Q],[a]].
        if (list.size >= count) break
    }

    // A break always happens right after last was flushed, so this only adds the leading unquoted
    // run when the walk reached the start.
    if (last.isNotEmpty()) list.add(0, last)

    return list
}

fun groupByQuoteWithText(context: Context, elements: List<ElementRichText>, @IntRange(from = 1) count: Int = 2, allToText: Boolean = false): List<ElementRichText> {
    val list = groupByQuote(elements, count)
    val elementList = mutableListOf<ElementRichText>()
    // Keeps only the last count groups. Each kept group but the last becomes one text element; the
    // last keeps its own elements unless allToText. With groups [[a],[Q1],[b,c]] and count 2, [Q1]
    // becomes a text element and b, c are added unchanged.
    for (i in (list.size - count).coerceAtLeast(0) until list.size) {
        val it = list.getOrNull(i) ?: continue
        if (allToText || i != list.size - 1) elementList.add(toTextElement(context, it))
        else elementList.addAll(it)
    }
    return elementList
}

/**
 * The result does not depend on direction; any element with a non-empty quote makes it true.
 */
fun hasQuoteText(elements: List<ElementRichText>?): Boolean {
    if (elements.isNullOrEmpty()) return false
    for (i in elements.indices.reversed()) {
        val it = elements[i]
        if (!it.quote.isNullOrEmpty()) return true
    }
    return false
}

/**
 * A null receiver gives an empty list; a message that is not rich text, or has no quoted element,
 * comes back as a one-item list of itself.
 */
@Throws(SQLException::class)
fun IMMessage?.toQuoteMsgList(): List<IMMessage> {
    if (this == null) {
        return emptyList()
    }
    if (this.messageSubType == MESSAGE_CHAT_RICHTEXT) {
        val elements: List<ElementRichText>? = this.getBodyElement()
        if (!elements.isNullOrEmpty() && hasQuoteText(elements)) {
            var needUpdate = false
            val list = groupByQuote(elements)
            val newList = ArrayList<IMMessage>(elements.size)
            for (eleList in list) {
                val ele = eleList.first()
                val quoteMessage = IMMessage()
                // A single element carrying source type, subtype and body whose source is not a
                // common chat message is rebuilt as that source message. A single image becomes
                // rich text holding just that element, any other single element becomes common
                // text, and a multi-element group becomes rich text of the whole group.
                if (eleList.size == 1 && ele.srcType != null && ele.srcSubType != null && ele.body != null && !(ele.srcType == MESSAGE_CHAT_COMMON.mainType && ele.srcSubType == MESSAGE_CHAT_COMMON.value)) {
                    quoteMessage.sId = this.sId
                    quoteMessage.body = ele.body.toString()
                    quoteMessage.type = ele.srcType!!
                    quoteMessage.subType = ele.srcSubType!!
                    quoteMessage.fName = ele.fName
                    quoteMessage.fId = ele.fId
                    quoteMessage.timestamp = ele.timestamp ?: this.millisTimestamp
                } else if (eleList.size == 1 && ele.type == "image") {
                    quoteMessage.sId = this.sId
                    quoteMessage.body = IMMessage.getGson().toJson(eleList)
                    quoteMessage.type = MESSAGE_CHAT_RICHTEXT.mainType
                    quoteMessage.subType = MESSAGE_CHAT_RICHTEXT.value
                    quoteMessage.fName = ele.fName
                    quoteMessage.fId = ele.fId
                    quoteMessage.timestamp = ele.timestamp ?: this.millisTimestamp
                } else if (eleList.size == 1) {
                    quoteMessage.sId = this.sId
                    quoteMessage.body = ele.getShowText()
                    quoteMessage.type = MESSAGE_CHAT_COMMON.mainType
                    quoteMessage.subType = MESSAGE_CHAT_COMMON.value
                    quoteMessage.fName = ele.fName
                    quoteMessage.fId = ele.fId
                    quoteMessage.timestamp = ele.timestamp ?: this.millisTimestamp
                } else {
                    quoteMessage.sId = this.sId
                    quoteMessage.body = IMMessage.getGson().toJson(eleList)
                    quoteMessage.type = MESSAGE_CHAT_RICHTEXT.mainType
                    quoteMessage.subType = MESSAGE_CHAT_RICHTEXT.value
                    quoteMessage.fName = ele.fName
                    quoteMessage.fId = ele.fId
                    quoteMessage.timestamp = ele.timestamp ?: this.millisTimestamp
                }
                // An element is treated as recalled if already flagged or if the store finds its
                // mid recalled; the flag is set on the element so it is serialized below.
                quoteMessage.msgDeliveryState = if (ele.isRecall == true) {
                    needUpdate = true
                    ele.isRecall = true
                    MSG_RECALL.state
                } else {
                    val id = ele.mid
                    if (!id.isNullOrEmpty()) {
                        val messageManager: MessageManager = MessageDao.getManager()
                        if (messageManager.queryByMid(id)?.isRecalled == true) {
                            needUpdate = true
                            ele.isRecall = true
                            MSG_RECALL.state
                        } else {
                            MSG_SEND_SUCCESS.state
                        }
                    } else {
                        MSG_SEND_SUCCESS.state
                    }
                }
                newList.add(quoteMessage)
            }
            // The groups hold the same element objects as elements, so flags set above show up in
            // this JSON, which replaces the stored body by mid. An element that was already
            // flagged also triggers this write.
            if (needUpdate) {
                this.body = IMMessage.getGson().toJson(elements)
                MessageDao.getManager().updateMessage(this.mid, arrayOf("body"), arrayOf(this.body))
            }
            return newList
        }
    }
    return listOf(this)
}

/**
 * Elements whose short text is null add nothing; recalled elements add the label plus
 * REPLY_TEXT_DIVIDER.
 */
fun toString(context: Context, elements: List<ElementRichText>): String {
    val sb = StringBuilder()
    for (element in elements) {
        val text = getShortText(context, element, false)
        if (text != null) sb.append(text)
    }
    return sb.toString()
}

/**
 * A single element is returned itself, with an empty text filled from getShortText; several
 * elements become a new text element taking sender fields from the first. The list must be
 * non-empty, since first() throws otherwise.
 */
fun toTextElement(context: Context, elements: List<ElementRichText>): ElementRichText = if (elements.size == 1) {
    elements.first().also {
        val text = it.text
        if (text.isNullOrEmpty()) {
            val shortText = getShortText(context, it)
            it.text = shortText
        } else it.text = it.text
    }
} else {
    ElementRichText().apply {
        type = "text"
        text = toString(context, elements)
        fName = elements.first().fName
        fId = elements.first().fId
        appkey = elements.first().appkey
    }
}

/**
 * A Task already stored on the view is cancelled and unregistered first, so at most one stays
 * attached per view. The local ext value "1" under IGNORE_CHECK_RECALL skips the check and shows
 * the view at once.
 */
@JvmOverloads
fun checkQuoteRecall(lifecycle: Lifecycle, target: View, message: IMMessage, recallOnly: Boolean = false, runnable: Runnable?) {
    val elements: List<ElementRichText>? = message.getBodyElement()
    if (hasQuoteText(elements)) {
        if ("1" != message.getLocalExtValue(IGNORE_CHECK_RECALL)) {
            var task: Task? = target.getTag(R.id.task) as Task?
            if (task != null) {
                task.cancel()
                lifecycle.removeObserver(task)
            }
            task = Task(message, runnable, recallOnly)
            target.setTag(R.id.task, task)
            target.visibility = View.INVISIBLE
            ThreadUtils.executeByCached(task)
            lifecycle.addObserver(task)
            return
        }
    }

    target.visibility = View.VISIBLE
}

const val IGNORE_CHECK_RECALL = "ignoreCheckRecall"

/**
 * Position among image elements only, found by equality; -1 when imgElement is not among them.
 */
fun getImgElementIndex(imgElement: ElementRichText, elements: List<ElementRichText>): Int = elements.filter { it.type == "image" }.indexOf(imgElement)
