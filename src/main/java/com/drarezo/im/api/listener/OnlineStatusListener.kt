package com.drarezo.im.api.listener

import com.drarezo.im.api.model.UserOnlineStatus

/**
 *
 *
 * IM 联系人或者自己的状态变化时，回调该接口
 *
 *
 */
interface OnlineStatusListener : ImListener {

    /**
     * 在线状态发生变化
     *
     * @param status 用户状态对象
     */
    fun change(status: UserOnlineStatus) {}

    /**
     * IM在pc端登录
     *
     * @param online
     */
    fun pcChange(online: Boolean) {}
}
