/*
 * Checks whether the messages quoted inside a rich-text message body have been recalled, marks the
 * quoting elements, and writes the changed body back to storage, then runs an optional callback on
 * success. When added as a lifecycle observer, the task is cancelled on the owner's ON_DESTROY.
 */
package com.drarezo.session.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.util.ThreadUtils
import app.im.core.MessageDao
import java.sql.SQLException

/**
 * When all is false only the group nearest the end is checked, otherwise every earlier group is;
 * action may be null.
 */
class Task @JvmOverloads constructor(
    private val message: IMMessage,
    private val action: Runnable?,
    private val all: Boolean = false
) : ThreadUtils.SimpleTask<Void?>(), LifecycleObserver {

    @Throws(SQLException::class)
    override fun doInBackground(): Void? {
        val body: List<ElementRichText>? = message.getBodyElement()
        // A null or empty body leaves the stored message untouched.
        if (body.isNullOrEmpty()) {
            return null
        }
        val group = groupByQuote(body)
        // Walk the quote groups backwards, starting before the last one; only the nearest when not checking all
        var j = group.size - 2
        while (j >= 0) {
            val list = group.getOrNull(j)
            val richText = list?.getOrNull(0)

            if (richText != null) {
                // The database is queried only for an element with a mid that is not already
                // marked; a mid with no stored message counts as not recalled.
                if (richText.mid.isNullOrEmpty() != true && richText.isRecall != true) {
                    richText.isRecall =
                        MessageDao.messageManager().queryByMid(richText.mid!!)?.isRecalled == true
                }
                if (richText.isRecall == true) {

                    // The flag sits on an element of body, so serialising body again carries it
                    // into the message; only the body column is written back, keyed by mid, and
                    // each recalled group repeats the write.
                    message.setBody(IMMessage.getGson().toJson(body))
                    message.setLocalExtValue("ignoreCheckRecall" to "1")
                    MessageDao.messageManager().updateMessage(
                        message.mid,
                        arrayOf("body"),
                        arrayOf(message.getBody())
                    )
                }
            }
            if (!all) break
            j--
        }
        return null
    }

    /**
     * Runs the callback, if one was given, after the background work finishes.
     */
    override fun onSuccess(aVoid: Void?) {
        if (action != null) {
            action.run()
        }
    }

    /**
     * Cancelling here stops the work when a registered lifecycle owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun cancel() {
        super.cancel()
    }
}
