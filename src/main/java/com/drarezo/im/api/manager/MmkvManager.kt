/*
 * Provides separate McPreferences stores for common, non-trace, secret-message and personal data,
 * plus an import from SharedPreferences. get() asks MIMClient for the implementation.
 */
package com.drarezo.im.api.manager

import com.drarezo.im.api.MIMClient
import com.drarezo.util.McPreferences

interface MmkvManager {
    /**
     * common mmkv
     */
    fun mmkv(): McPreferences

    fun mmkv4NonTrace(): McPreferences

    /**
     * 密信
     */
    fun mmkv4MiXin(): McPreferences

    /**
     * 个人信息相关
     */
    fun myMmkv(): McPreferences


    /**
     * 数据迁移
     */
    fun importSharedPreferences()


    companion object {
        // This lacks @JvmStatic, so Java callers reach it through MmkvManager.Companion.get().
        fun get(): MmkvManager {
            return MIMClient.getManager(MmkvManager::class.java)
        }
    }
}
