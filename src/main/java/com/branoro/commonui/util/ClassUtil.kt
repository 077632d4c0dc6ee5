/*
 * Reports whether optional modules are on the classpath by trying to load a fixed class name for
 * each; every public check delegates to the private helper.
 */
package com.branoro.commonui.util

import kotlin.jvm.JvmStatic

/**
 * 类加载工具类
 */
object ClassUtil {
    /**
     * 判断AVChat模块是否引入
     */
    @JvmStatic
    fun isAvChatPresent(): Boolean {
        return isPresent("com.drarezo.avchat.AVChatSDK")
    }

    /**
     * 判断Mail模块是否引入
     */
    @JvmStatic
    fun isMailPresent(): Boolean {
        return isPresent("com.drarezo.mail.MailSDK")
    }

    /**
     * 判断Cordova是否存在
     */
    @JvmStatic
    fun isCordovaPresent(): Boolean {
        return isPresent("org.apache.cordova.CordovaPlugin")
    }

    /**
     * 判断类是否存在
     * @param clsName 类全路径名称
     */
    private fun isPresent(clsName: String): Boolean {
        var result = false
        // Any exception while loading leaves result false; a class that is found is also
        // initialized by forName.
        try {
            Class.forName(clsName)
            result = true
        } catch (ignored: Exception) {
        }
        return result
    }
}
