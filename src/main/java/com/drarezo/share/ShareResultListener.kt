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
    fun onAddToDesktop() {}

    /**
     * 最小化
     */
    fun onMinimize(minimize: Boolean) {}

    /**
     * 点击自定义菜单
     */
    fun onMenuItemSelected(menuInfo: MenuInfo?) {}

    /**
     * 关于
     */
    fun onShowAbout() {}

    /**
     * 刷新
     */
    fun onReload() {}

    /**
     * 分享结果
     */
    fun onShareResult(data: Intent) {}
}
