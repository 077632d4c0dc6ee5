/*
 * Keeps each message's reply-sticker LiveData for the life of the screen. loadReplyStickerList
 * stores the LiveData from each emitted pair, and getReplyStickerList returns it afterwards;
 * before any load it returns null. onCleared drops every entry.
 */
package com.drarezo.session.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.ReplySticker
import io.reactivex.Observable

class ReplyStickerViewModel : ViewModel() {
    private val replyMap: MutableMap<String, LiveData<MutableList<ReplySticker>>> by lazy {
        LinkedHashMap<String, LiveData<MutableList<ReplySticker>>>()
    }

    /**
     * 获取表情消息的点赞列表
     */
    fun getReplyStickerList(mid: String): LiveData<MutableList<ReplySticker>>? {
        return replyMap[mid]
    }

    /**
     * 拉取表情消息的点赞列表
     * @param mid 表情消息的id
     * @param pull 是否从服务器拉取最新的点赞列表数据
     */
    fun loadReplyStickerList(mid: String, pull: Boolean): Observable<Pair<Boolean, LiveData<MutableList<ReplySticker>>>> {
        return StickerCore.getInstance().getReplyStickerList(mid, pull)
                .doOnNext {
                    // A later emission for the same mid replaces the stored entry. The Boolean in
                    // the pair is passed through unchanged.
                    replyMap[mid] = it.second
                }
    }

    override fun onCleared() {
        replyMap.clear()
    }
}
