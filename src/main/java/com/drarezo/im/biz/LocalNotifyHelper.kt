/*
 * Builds local notification messages from a string resource id and a JSON array of arguments, and
 * stores them through the message DAO in the session of a given message. The two notify methods
 * differ only in the JSON key that holds the resource id ("stringRes" or "htmlStringRes"). Both
 * tag the message with the type and subtype of MESSAGE_NOTIFICATION_NORMAL_LOCAL. resendWithBody
 * replaces a message's body, saves it, marks it as sending and hands it to the sender.
 */
package com.drarezo.im.biz

import app.im.core.MessageDao
import app.im.core.MessageSender
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.branoro.bean.MessageBuilder
import java.sql.SQLException

object LocalNotifyHelper {
    fun sendLocalNotify(args: JsonArray, stringRes: Int, msg: IMMessage){
        val body = JsonObject()
        body.addProperty("stringRes",stringRes)
        body.add("args",args)
        // Only the session id is copied from msg; the body is the serialized JSON object, for
        // example {"stringRes":12,"args":["a"]}.
        val build = MessageBuilder.builder()
                .sid(msg.sId)
                .body(body.toString())
                .build()
        // Main type and subtype come from the same enum entry, so they always match each other.
        build.type=MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.mainType
        build.subType=MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.value
        MessageDao.getInstance().createOrUpdateForNotify(build)
    }

    @Throws(SQLException::class)
    fun sendLocalHtmlNotify(args: JsonArray, stringRes: Int, msg: IMMessage){
        val body = JsonObject()
        body.addProperty("htmlStringRes",stringRes)
        body.add("args",args)
        val build = MessageBuilder.builder()
                .sid(msg.sId)
                .body(body.toString())
                .build()
        build.type=MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.mainType
        build.subType=MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_LOCAL.value
        MessageDao.getInstance().createOrUpdateForNotify(build)
    }

    @Throws(SQLException::class)
    fun resendWithBody(body: String?, msg: IMMessage){
        // The new body is saved before the delivery state is changed and the message is handed to
        // the sender.
        msg.body=body
        MessageDao.getInstance().createOrUpdate(msg)
        msg.msgDeliveryState=IMMessage.DeliveryState.MSG_SENDING.state
        MessageSender.getInstance().sendMsg(msg)
    }
}
