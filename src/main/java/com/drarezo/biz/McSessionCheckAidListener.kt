/*
 * Decides whether a session is an aid service account, using cached config first and the
 * service-account record second. The companion keeps a deprecated set of service ids that is
 * loaded from preferences, edited in place and then written back.
 */
package com.drarezo.biz

import com.drarezo.im.api.listener.SessionCheckAidListener
import app.im.core.ConfigStore
import com.drarezo.util.McPreferences
import com.branoro.serviceno.bean.ServiceBean
import java.util.HashSet
import java.util.Locale
import kotlin.jvm.JvmStatic

class McSessionCheckAidListener : SessionCheckAidListener {
    override fun remove() {
        super.remove()
    }

    override fun inSNAid(sessionId: String): Boolean {
        val cacheInfo = ConfigStore.get().cacheInfo
        var flag: String? = null
        if (sessionId.startsWith("service_no_")) {
            val serviceNoName = cacheInfo.service_id
            if (serviceNoName != null) {
                // The cache map is keyed by the lowercased session id. A flag of "a" returns true,
                // "s" returns false, and any other value falls through to the record lookup. For
                // example, "service_no_ABC" mapped to "s" returns false.
                flag = serviceNoName[sessionId.lowercase(Locale.getDefault())]
            }
            if (flag != null) {
                when (flag) {
                    "a" -> return true
                    "s" -> return false
                }
            }
            // replace removes every occurrence of the prefix, not only the leading one. The id
            // also keeps its original case here.
            val serviceBean = ServiceBean.getInstance().getServiceNo(sessionId.replace("service_no_", ""))
            return if (serviceBean != null && serviceBean.clientFlag == 0) true else false
        }
        return false
    }

    companion object {
        const val OUT_AID_SERVICES_KEY = "outAidServices"
        private val preferences = McPreferences.getDefault()

        //使用hashSet防止重复添加
        @Deprecated("outOfAidSet多个用户缓存问题，弃用")
        private val outAidServiceSet = preferences.getStringSet(OUT_AID_SERVICES_KEY, HashSet())

        //flag 1：插入 0：删除
        @Deprecated("")
        @JvmStatic
        fun updateOutAidService(serviceNoId: String, flag: Int) {
            // Only the lowest bit counts, so flag 3 adds the id and flag 2 removes it.
            if (flag and 1 == 1) {
                //1b 根据flag最低位 添加元素到集合
                outAidServiceSet?.add(serviceNoId)
            } else {
                //0b 根据flag最低位 删除元素
                outAidServiceSet?.remove(serviceNoId)
            }
            // The set is read only once, when the companion loads, so each call writes back the
            // whole accumulated set.
            preferences.putStringSet(OUT_AID_SERVICES_KEY, outAidServiceSet)
        }

    }

}
