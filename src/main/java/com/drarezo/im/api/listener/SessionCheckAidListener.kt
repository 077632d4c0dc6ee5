/*
 * Default methods classify a session or team id using the cached config from ConfigStore. Three of
 * them check whether a map entry equals "a", and isSticky checks membership in the sticky session
 * set. Each returns false when the cache field it reads is null.
 */
package com.drarezo.im.api.listener

import android.text.TextUtils
import app.im.core.ConfigStore
import java.util.Locale

/**
 *
 *
 * IM 会话查询
 *
 *
 */
interface SessionCheckAidListener : ImListener {

    /**
     * 解析是否为服务号
     *
     */
    fun inSNAid(sessionId: String): Boolean {
        val manager = ConfigStore.get()
        val cacheInfo = manager.cacheInfo
        return if (cacheInfo.service_id != null) {
            // The id is lowercased with the default locale, so the keys must be stored lowercase.
            // A missing key gives null, which TextUtils.equals treats as not equal.
            TextUtils.equals(cacheInfo.service_id[sessionId.lowercase(Locale.getDefault())], "a")
        } else false
    }


    /**
     * 解析是否为群aid
     *
     */
    fun inGroupAid(teamId: String): Boolean {
        val manager = ConfigStore.get()
        val cacheInfo = manager.cacheInfo
        return if (cacheInfo.group_id != null) {
            // The team id is used as given, unlike the service and MiXin checks, so its case must
            // match the stored key.
            TextUtils.equals(cacheInfo.group_id[teamId], "a")
        } else false
    }

    /**
     * 判断是否为集团号
     *
     */
    fun inMiXinAid(sessionId: String): Boolean {
        val manager = ConfigStore.get()
        val cacheInfo = manager.cacheInfo
        return if (cacheInfo.miXin_id != null) {
            TextUtils.equals(cacheInfo.miXin_id[sessionId.lowercase(Locale.getDefault())], "a")
        } else false
    }

    /**
     * 判断是否为置顶会话
     *
     */
    fun isSticky(sessionId: String): Boolean {
        val manager = ConfigStore.get()
        val cacheInfo = manager.cacheInfo
        return if (cacheInfo.stickySids != null) {
            cacheInfo.stickySids.contains(sessionId)
        } else false
    }


}
