/*
 * Implements MiXinManager for secret chats. read builds a p2p read notice and sends it, and
 * handleReadResponse hands the reply to MiXinMessageCache. removeInvalid walks the mids kept as
 * keys in the secret-chat store and hides the messages whose time is up. removeInvalid and
 * remainingTime both take their time from MiXinMessageCache.getRemainingSeconds.
 */
package app.im

import app.im.core.MessageDao
import app.im.core.MessageSender
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.IMTime
import com.drarezo.im.api.manager.MiXinManager
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.MiXinMessageCache
import org.json.JSONArray
import org.json.JSONObject

/**
 * Secret-chat messages vanish a while after they are read: reading one sends a read notice with
 * its mid to the sender, and the answer starts its clock.
 */
class MiXinManagerImpl : MiXinManager {

    override fun read(msg: IMMessage) {
        val notice = IMMessage()
        // The body is a JSON object holding a one-element array under "mids": a message with mid
        // "m1" gives {"mids":["m1"]}.
        notice.body = JSONObject().put("mids", JSONArray().put(msg.mid)).toString()
        notice.fId = MIMClient.getUsername()
        notice.setfApp(MIMClient.getAppKey())
        notice.sId = msg.sId
        // The notice goes back to the read message's sender (its fId) in the same session, and the
        // current user is the one who sends it.
        notice.toId = msg.fId
        notice.scene = "p2p"
        notice.timestamp = IMTime.currentTimeMillis()
        notice.type = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.mainType
        notice.subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.value
        MessageSender.getInstance().sendMsg(notice)
    }

    override fun handleReadResponse(msg: IMMessage) {
        // The timestamp is stored before notifyRead runs, so anything notifyRead triggers can
        // already read it.
        MiXinMessageCache.saveMiXinTimestamp(msg)
        MiXinMessageCache.notifyRead(msg)
    }

    /**
     * Messages whose time is up are hidden and forgotten.
     */
    override fun removeInvalid() {
        val store = MmkvManager.get().mmkv4MiXin()
        for (mid in store.allKeys() ?: emptyArray()) {
            val message = MessageDao.getInstance().queryByMid(mid)
            // A key whose message is no longer stored is dropped as well. Only a result of exactly
            // -2 counts as expired, and any other value keeps the key.
            if (message == null || MiXinMessageCache.getRemainingSeconds(message) == -2) {
                // Visibility is set to 0 only when the message still exists; a missing message
                // just loses its store key.
                message?.let { MessageDao.getInstance().updateVisible(it.mid, 0) }
                store.remove(mid)
            }
        }
    }

    override fun remainingTime(message: IMMessage): Int = MiXinMessageCache.getRemainingSeconds(message)
}
