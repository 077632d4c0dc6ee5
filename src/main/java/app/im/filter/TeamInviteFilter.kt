/*
 * Drops repeat group-invite applications. The first invite for a team, sender and sender app is
 * kept in a process-wide map. A later invite with the same key copies its id, mid, body and
 * timestamps onto the stored message and returns true. A parse failure returns false, and so does
 * every other message.
 */
package app.im.filter

import com.google.gson.JsonParser
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import jsonutil.getString
import java.util.concurrent.ConcurrentHashMap

class TeamInviteFilter : MessageFilter {
    companion object {
        private val pendingInvites = ConcurrentHashMap<String, IMMessage>()

        /**
         * Builds the same "teamId:author&app" key as accept, so a null author or app becomes the
         * text null.
         */
        fun removeInvite(teamId: String, authorId: String?, authorApp: String?) {
            pendingInvites.remove("$teamId:$authorId&$authorApp")
        }
    }

    override fun accept(message: IMMessage): Boolean {
        if (message.messageSubType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE) {
            return runCatching {
                val jsonElement = JsonParser().parse(message.body)
                val key = "${jsonElement.asJsonObject.getString("team_id")}:${message.fId}&${message.getfApp()}"
                if (pendingInvites.containsKey(key)) {
                    pendingInvites[key]?.apply {
                        id = message.id
                        mid = message.mid
                        body = message.body
                        timestamp = message.timestamp
                        timestamp_u = message.timestamp_u
                    }
                    return@runCatching true
                }
                pendingInvites[key] = message
                return@runCatching false
            }.getOrDefault(false)
        }
        return false
    }



}
