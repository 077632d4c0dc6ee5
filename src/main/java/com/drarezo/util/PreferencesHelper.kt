/*
 * Java-facing static entry points for preference storage; every function forwards its arguments
 * unchanged to McPreferences. Because of @JvmStatic, Java callers can use them as plain static
 * methods on PreferencesHelper.
 */
package com.drarezo.util

import android.content.Context

object PreferencesHelper {

    /**
     * 默认存储实例
     */
    @JvmStatic
    @JvmOverloads
    fun getPreferences(context: Context) :McPreferences = McPreferences.ashmem(context)

    /**
     * 创建一个新实例
     * @param mmapId mmapId
     * @param mode mode
     */
    @JvmStatic
    fun newPreferences(mmapId: String?, mode: Int) = McPreferences.newInstance(mmapId, mode)

    /**
     * 自定义加密秘钥
     */
    @Deprecated("Custom cryptKey is deprecated", ReplaceWith("McPreferences.newInstance(mmapID, mode)", "com.drarezo.util.McPreferences.Companion"))
    @JvmStatic
    fun newPreferencesWithKey(mmapId: String?, mode: Int, cryptKey: String?) = McPreferences.newInstance(mmapId, mode, cryptKey)

    /**
     * 跟默认存储实例
     */
    @JvmStatic
    fun getRootDir(): String? = McPreferences.getRootDir()

    /**
     * 指定名称的存储
     * @param name name
     */
    @JvmStatic
    @JvmOverloads
    fun getNamedPreferences(context: Context, name: String) = McPreferences.ashmem(context, name)

    /**
     * 资源库的初始化
     * @param context context
     */
    @JvmStatic
    fun init(context: Context) = McPreferences.init(context)

    /**
     * Returns whatever McPreferences.getDefault() gives. Unlike getPreferences, it takes no
     * Context, so callers have no way here to pass one.
     */
    @JvmStatic
    fun getDefaultPreferences() = McPreferences.getDefault()
}
