/*
 * Hands messages of the non-trace notification subtype to NonTraceManager2.saveNonTrace and
 * returns false for every message, including those.
 */
package app.im.filter

import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.NonTraceManager2

class NonTraceFilter : MessageFilter {
    override fun accept(message: IMMessage): Boolean {
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE) { //阅后即焚
            NonTraceManager2.saveNonTrace(message)
        }
        return false
    }
}
