/*
 * Logs one info line per value the sticker operation emits; the Boolean is ignored, so false is
 * logged as success too.
 */
package com.drarezo.im.biz

import com.drarezo.log.MLog
import io.reactivex.functions.Consumer

internal object StickerSuccessLogger : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        MLog.i("StickerNoticeListener execute success")
    }
}
