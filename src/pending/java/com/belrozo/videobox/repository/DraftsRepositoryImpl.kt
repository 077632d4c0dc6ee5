/*
 * Fetches chat drafts and thread data from a messenger object that `zoomProvider` supplies. It
 * turns the platform's asynchronous callbacks into suspend results. Each request returns a request
 * id and registers a listener that accepts only the callback with that id. The coroutine then
 * polls a counter with short delays until the listener zeroes it or the cap runs out. Each
 * listener is removed in `finally`, so it never outlives the call, even on timeout or
 * cancellation.
 */
package com.belrozo.videobox.repository

import com.google.gson.Gson
import com.belrozo.videobox.ptapp.DraftMessageMgrUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ThreadDataUI
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.util.DraftContent
import kotlinx.coroutines.delay
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.Draft
import us.zoom.proguard.DraftsRepository
import us.zoom.proguard.JidUtils

/**
 * DraftsRepository 实现。
 *
 * 数据源策略:
 *   - 列表 → ZoomMessenger.getDraftMessageMgr().getSessionMessageDrafts(null)
 *     被 DraftMessageMgrUI 的 onGetSessionMessageDrafts 通知
 *   - 单条 → getMessageDraft(sessionId, threadId)，被 onGetMessageDraft 通知
 *   - 线程拉取 → ZoomMessenger.getThreadDataProvider().getThreadData(...), 被 ThreadDataUI.OnGetThreadData 通知
 *
 * 同时过滤屏蔽用户。
 */
class DraftsRepositoryImpl(
    private val zoomProvider: ChatSettings
) : DraftsRepository {

    /**
     * The poll loops wait at most 50 × 100 ms, roughly five seconds, before giving up with
     * whatever result they have.
     */
    companion object {
        private const val POLL_DELAY_MS = 100L
        private const val MAX_POLL_COUNT = 50
    }

    /**
     * 获取指定消息草稿。
     */
    override suspend fun getDraftItem(sessionId: String?, threadId: String?): Draft? {
        // A null session id returns null before any request is sent.
        if (sessionId == null) {
            return null
        }
        val zoomMessenger = zoomProvider.zoomMessenger ?: return null
        val draftMgr = zoomMessenger.draftMessageMgr ?: return null
        val draftUI = DraftMessageMgrUI.getInstance() ?: return null
        // If the messenger, manager, UI singleton or request id is missing, the method returns
        // null at once. The request id is what matches the later callback to this call.
        val reqId = draftMgr.getMessageDraft(sessionId, threadId) ?: return null

        var result: Draft? = null
        var count = MAX_POLL_COUNT
        val listener = object : DraftMessageMgrUI.DraftMessageMgrUIListener() {
            override fun onGetMessageDraft(reqid: String, info: ZMsgProtos.DraftItemInfo?) {
                // Callbacks for other requests share this listener list, so any reply whose id
                // differs is ignored.
                if (!JidUtils.isSameString(reqId, reqid)) {
                    return
                }
                DraftMessageMgrUI.getInstance()?.removeListener(this)
                if (info != null) {
                    result = buildDraftItem(info)
                }
                // Setting `count` to zero makes the poll loop stop at its next check; for example,
                // a reply after three polls ends the wait near 300 ms.
                count = 0
            }
        }
        draftUI.addListener(listener)
        try {
            // Because of the post-decrement the loop sleeps at most `MAX_POLL_COUNT` times. On
            // timeout `result` stays null.
            while (count-- > 0) {
                delay(POLL_DELAY_MS)
            }
        } finally {
            draftUI.removeListener(listener)
        }
        return result
    }

    /**
     * 获取所有草稿消息列表（降序排列，过滤屏蔽 session）。
     */
    override suspend fun getDraftList(): List<Draft>? {
        val draftList = mutableListOf<Draft>()
        val zoomMessenger = zoomProvider.zoomMessenger ?: return null
        val draftMgr = zoomMessenger.draftMessageMgr ?: return null
        val draftUI = DraftMessageMgrUI.getInstance() ?: return null
        // Passing null requests drafts for all sessions, not one.
        val reqId = draftMgr.getSessionMessageDrafts(null) ?: return null

        var count = MAX_POLL_COUNT
        val listener = object : DraftMessageMgrUI.DraftMessageMgrUIListener() {
            override fun onGetSessionMessageDrafts(
                reqid: String,
                resultJson: String?,
                list: ZMsgProtos.DraftItemInfoList?
            ) {
                if (!JidUtils.isSameString(reqId, reqid)) {
                    return
                }
                DraftMessageMgrUI.getInstance()?.removeListener(this)
                if (list != null) {
                    if (list.draftItemList != null) {
                        for (info in list.draftItemList) {
                            // Drafts of blocked sessions go to the draft helper and are left out
                            // of the returned list.
                            if (zoomProvider.isBlockedUser(info.sessionId)) {
                                zoomProvider.getDraftHelper().handleBlockedSessionDraft(info.sessionId)
                            } else {
                                buildDraftItem(info)?.let { draftList.add(it) }
                            }
                        }
                    }
                }
                // Drafts are sorted newest first using `DraftComparator`.
                if (draftList.size > 1) {
                    draftList.sortWith(DraftComparator())
                }
                count = 0
            }
        }
        draftUI.addListener(listener)
        try {
            while (count-- > 0) {
                delay(POLL_DELAY_MS)
            }
        } finally {
            draftUI.removeListener(listener)
        }
        // If no reply arrives in time, this returns an empty list; null means only that a
        // prerequisite was missing.
        return draftList
    }

    override suspend fun getDraftCount(): Int {
        // A null list counts as zero drafts.
        return getDraftList()?.size ?: 0
    }

    override suspend fun canSaveDraft(sessionId: String?, threadId: String?): Boolean {
        return true
    }

    /**
     * 确保本地有 root 消息；若没有，向服务器拉取 thread data。
     */
    override suspend fun fetchThreadIfNeeded(
        sessionId: String?,
        threadId: String?,
        serverTime: Long
    ): Boolean {
        val zoomMessenger = zoomProvider.zoomMessenger ?: return false
        val threadDataProvider = zoomMessenger.threadDataProvider ?: return false
        // If the root message is already stored locally, the method returns true without sending a
        // server request.
        if (threadDataProvider.getMessagePtr(sessionId, threadId) != null) {
            return true
        }

        val reqInfo = threadDataProvider.getThreadData(
            sessionId,
            1,
            threadId,
            serverTime,
            1
        ) ?: return false

        var r = false
        var count = MAX_POLL_COUNT
        val listener = object : ThreadDataUI.SimpleThreadDataUIListener() {
            override fun OnGetThreadData(result: IMProtos.ThreadDataResult?) {
                super.OnGetThreadData(result)
                // `result` may be null, in which case its id is null and is compared as given.
                if (!JidUtils.isSameString(reqInfo.xmsReqId, result?.xmsReqId)) {
                    return
                }
                // Success is judged by looking up the root message locally again after the reply,
                // not by reading the reply's contents.
                r = zoomProvider.zoomMessenger?.threadDataProvider?.getMessagePtr(sessionId, threadId) != null
                count = 0
            }
        }
        zoomProvider.getThreadDataUI().addListener(listener)
        try {
            while (count-- > 0) {
                delay(POLL_DELAY_MS)
            }
        } finally {
            zoomProvider.getThreadDataUI().removeListener(listener)
        }
        return r
    }

    override suspend fun updateDraftTime(
        sessionId: String?,
        threadId: String?,
        createdTime: Long
    ): Boolean {
        if (sessionId == null) {
            return false
        }
        // After the null check this always reports true; the helper's outcome is not inspected.
        zoomProvider.getDraftHelper().updateDraftTime(sessionId, threadId, createdTime)
        return true
    }

    /**
     * 判断草稿所属 session 是否存在。
     */
    override suspend fun isSessionExists(sessionId: String?): Boolean {
        val zoomMessenger = zoomProvider.zoomMessenger ?: return false
        // This returns true only if the messenger finds a session with that id; a missing
        // messenger gives false.
        return zoomMessenger.findSessionById(sessionId) != null
    }

    private fun buildDraftItem(info: ZMsgProtos.DraftItemInfo): Draft? {
        // The draft JSON is parsed into `DraftContent`, and field `a` is used as stored.
        val plainGfg = Gson().fromJson(info.draft, DraftContent::class.java)
        var atNum = 0
        var quotedNum = 0
        if (info.hasOffset()) {
            for (range in info.offset.itemList) {
                // Offset ranges with these three type values are counted as `atNum`, and the next
                // type value is counted as `quotedNum`. All other types are not counted.
                if (range.type == 16777216L
                    || range.type == 8388608L
                    || range.type == 1048576L
                ) {
                    atNum++
                } else if (range.type == 33554432L) {
                    quotedNum++
                }
            }
        }

        // A draft is dropped when parsing fails, or when `a` is empty or null and there are no
        // offset items, so ranges alone can keep a draft.
        if (plainGfg == null
            || (JidUtils.isEmptyOrNull(plainGfg.a) && (info.offset == null || info.offset.itemCount == 0))
        ) {
            return null
        }

        return Draft(
            info.sessionId,
            info.threadId,
            info.threadServerTime,
            info.lastEditingTime,
            info.createdTime,
            plainGfg.a,
            info.offset,
            atNum,
            quotedNum
        )
    }

    private class DraftComparator : Comparator<Draft> {
        override fun compare(lhs: Draft, rhs: Draft): Int {
            // Arguments are swapped, so a larger `sortTime` comes first: 200 sorts before 100.
            return rhs.sortTime().compareTo(lhs.sortTime())
        }
    }
}
