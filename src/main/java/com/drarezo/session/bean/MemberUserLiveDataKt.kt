/*
 * Extension that strips group assistant members from a mutable member list in place and returns
 * that same list.
 */
@file:JvmName("MemberUserLiveDataKt")

package com.drarezo.session.bean

import com.drarezo.base.BaseApplication
import com.drarezo.im.api.model.Member
import com.drarezo.util.StringUtils

fun MutableList<Member>.excludeGroupAssistant(): List<Member> {
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        val member = iterator.next()
        // The assistant app key resource is looked up again for each member.
        if (member.accountApp == StringUtils.getStringByName(BaseApplication.getInstance(), "group_assistant_app_key")) {
            iterator.remove()
        }
    }
    return this
}
