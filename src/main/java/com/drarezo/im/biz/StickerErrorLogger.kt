/*
 * Logs the throwable's message as an error when a sticker operation subscribed by
 * StickerNoticeListener fails.
 */
package com.drarezo.im.biz

import com.drarezo.log.MLog
import io.reactivex.functions.Consumer

internal object StickerErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MLog.e("StickerNoticeListener execute failed:${t.message}")
    }
}
