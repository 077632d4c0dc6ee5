package com.drarezo.lifecycle

/**
 * 生命周期事件回调
 */
interface AppLifecycleCallbacks {
    /**
     * 应用启动时调用，注意此方法可能会被调用多次(防止多进程重复启动，但无法控制所有的情况)
     */
    fun onAppStartup()

    /**
     * 应用锁屏或者退后台时调用
     * @param duration 从应用进入前台开始计算所经过的时间(ms)
     */
    fun onAppBackground(duration: Long)

    /**
     * 应用进入前台时调用
     * @param arg 进入前台的Activity类名
     * @param duration 应用在后台停留的时间(ms)，首次进入前台时为0
     */
    fun onAppForeground(arg: String, duration: Long)
}
