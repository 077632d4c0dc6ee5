/*
 * Casts the received item to Throwable and sends its message as an error through the outer
 * QueryMessageAction's plugin callback. An item that is not a Throwable makes the cast throw.
 */
package com.drarezo.plugin

import android.net.Uri
import io.reactivex.functions.Consumer

internal class ReportErrorConsumer<T>(
    private val outer: QueryMessageAction,
    private val uri: Uri,
    private val projection: Array<String>,
    private val selection: StringBuilder,
    private val selectionArgs: Array<String>,
    private val sortOrder: String
) : Consumer<T> {

    override fun accept(t: T) {
        outer.pluginCallback.sendErrorMessage((t as Throwable).message)
    }
}
