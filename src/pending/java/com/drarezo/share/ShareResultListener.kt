package com.drarezo.share

import android.content.Intent

import com.branoro.model.MenuInfo

/**
 * 分享结果
 */
interface ShareResultListener {
    /**
     * 添加到桌面
     */
    @JvmDefault
    fun onAddToDesktop() {}

    /**
     * 最小化
     */
    @JvmDefault
    fun onMinimize(minimize: Boolean) {}

    /**
     * 点击自定义菜单
     */
    @JvmDefault
    fun onMenuItemSelected(menuInfo: MenuInfo?) {}

    /**
     * 关于
     */
    @JvmDefault
    fun onShowAbout() {}

    /**
     * 刷新
     */
    @JvmDefault
    fun onReload() {}

    /**
     * 分享结果
     */
    @JvmDefault
    fun onShareResult(data: Intent) {}
}
