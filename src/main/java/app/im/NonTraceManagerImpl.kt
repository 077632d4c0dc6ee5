/*
 * Implements NonTraceManager by sending notices and reading clocks kept in NonTraceManager2. read
 * and notifyScreenshot each build a p2p notice with the private notice helper, differing only in
 * subtype and in where the recipient comes from. removeInvalid walks the mids kept as keys in the
 * non-trace store and hides the messages whose remaining time reports expiry. remainingTime reads
 * the same NonTraceManager2 value that removeInvalid tests.
 */
package app.im

import app.im.core.MessageDao
import app.im.core.MessageSender
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.manager.NonTraceManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.NonTraceManager2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Non-trace messages vanish a while after they are read: reading one tells its sender (a
 * P2P_NON_TRACE notice holding its mid), and the answer to that notice starts its clock.
 */
class NonTraceManagerImpl : NonTraceManager {

    override fun read(msg: IMMessage) {
        MessageSender.getInstance().sendMsg(notice(msg.sId, msg.fId, msg.mid, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE))
    }

    override fun handleReadResponse(msg: IMMessage) {
        NonTraceManager2.notifyRead(msg)
    }

    /**
     * Messages whose time is up are hidden and forgotten.
     */
    override fun removeInvalid() {
        val store = MmkvManager.get().mmkv4NonTrace()
        for (mid in store.allKeys() ?: emptyArray()) {
            // The decision uses only the mid: there is no MessageDao lookup first, so
            // updateVisible runs even for a mid with no stored message. Only exactly -2 removes
            // the key.
            if (NonTraceManager2.remainingSeconds(mid) == -2) {
                MessageDao.getInstance().updateVisible(mid, 0)
                store.remove(mid)
            }
        }
    }

    override fun remainingTime(mid: String): Int = NonTraceManager2.remainingSeconds(mid)

    override fun notifyScreenshot(sid: String, mid: String) {
        // Nothing is sent when the message is not stored locally. Otherwise the notice goes to
        // that message's sender, under the sid passed in.
        val message = MessageDao.getInstance().queryByMid(mid) ?: return
        MessageSender.getInstance().sendMsg(notice(sid, message.fId, mid, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE_SCREENSHOT))
    }

    /**
     * Builds a notice from the current user and app key with body {"mids":[mid]}, scene "p2p", the
     * current IM time, and type and subtype both taken from subType.
     */
    private fun notice(sid: String, toId: String, mid: String, subType: MessageType.SubType): IMMessage {
        val notice = IMMessage()
        notice.body = JSONObject().put("mids", JSONArray().put(mid)).toString()
        notice.fId = MIMClient.getUsername()
        notice.setfApp(MIMClient.getAppKey())
        notice.sId = sid
        notice.toId = toId
        notice.scene = "p2p"
        notice.timestamp = IMTime.currentTimeMillis()
        notice.type = subType.mainType
        notice.subType = subType.value
        return notice
    }
}
