/*
 * Hooks into message handling. They run when a message is parsed, before it is inserted into the
 * database and before it is posted. The insert and post hooks also get a mutable message list. The
 * listener can also supply its own message filters.
 */
package com.drarezo.im.api.listener

import app.im.filter.MessageFilter
import com.drarezo.im.api.model.IMMessage

interface IMReceiveLifecycleListener : ImListener {

    fun onParseMessage(message: IMMessage)

    /**
     * 插入数据库前回调
     */
    fun preInsertDB(message: IMMessage, sqlList: ArrayList<IMMessage>)

    /**
     * 消息发送前需要额外的准备动作
     */
    fun prePostMessage(message: IMMessage, sqlList: ArrayList<IMMessage>)
    fun getCustomerFilters(): List<MessageFilter?>?
}
