/*
 * Ignores the received item and sends the message list's string form, as the list stands when
 * accept runs, through the outer QueryMessageAction's plugin callback.
 */
package com.drarezo.plugin

import android.net.Uri
import io.reactivex.functions.Consumer

internal class ReportMessageListConsumer<T>(
    private val messageList: ArrayList<*>,
    private val outer: QueryMessageAction,
    private val uri: Uri,
    private val projection: Array<String>,
    private val selection: StringBuilder,
    private val selectionArgs: Array<String>,
    private val sortOrder: String
) : Consumer<T> {

    override fun accept(t: T) {
        outer.pluginCallback.sendMessage(messageList.toString())
    }
}
