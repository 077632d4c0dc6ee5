package com.drarezo.im.api.listener

import androidx.annotation.UiThread
import com.drarezo.im.api.model.IMSession

/**
 *
 *
 * IM 会话回报
 *
 *
 */
interface SessionLoaderListener : ImListener {

    /**
     * 加载器创建时回调预先准备好的会话列表
     *
     * @param list
     */
    @UiThread
    fun onPrepare(list: List<IMSession>)

    /**
     * 会话列表解析完成
     *
     * @param loaderId
     * @param newData
     */
    @UiThread
    fun onFinished(loaderId: Int, newData: List<IMSession>)

    /**
     * 重置
     *
     * @param loaderId
     */
    @UiThread
    fun onReset(loaderId: Int)
}
