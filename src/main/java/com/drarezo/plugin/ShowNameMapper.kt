package com.drarezo.plugin

import com.branoro.model.OrganizationUser
import com.branoro.utils.OrgUtils
import io.reactivex.functions.Function
import org.json.JSONObject

// Sets each message's "toName" to the display name of the user whose uid matches its "toId".
internal class ShowNameMapper<T : Any, R : Any>(
    private val messages: ArrayList<JSONObject>
) : Function<T, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        // Every user is checked against every message, so when several users share a uid the last
        // one's name wins.
        messages.forEach { message ->
            (t as List<OrganizationUser>).forEach { user ->
                if (message["toId"] == user.uid) {
                    message.put("toName", OrgUtils.getShowName(user))
                }
            }
        }
        // Returns Unit whatever R is, because the work is done by mutating messages in place.
        return Unit as R
    }
}
