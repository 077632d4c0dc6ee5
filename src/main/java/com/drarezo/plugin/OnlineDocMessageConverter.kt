/*
 * Turns an online-document list item into an IMMessage whose body is a JSON string of the
 * document's fields, with sender, receiver and app details taken from the arguments.
 */
package com.drarezo.plugin

import com.google.gson.JsonObject
import com.drarezo.im.api.model.IMMessage

fun OnlineDocList.OnlineDocListItem.convertToMsg(
    sid: String?,
    uid: String?,
    account: String?,
    appKey: String?,
    lastName: String?
): IMMessage {
    val imMessage = IMMessage()
    val body = JsonObject().apply {
        addProperty("editUrl", editUrl)
        addProperty("fName", orgFileName)
        addProperty("fromId", createUserId)
        addProperty("fromName", createUserName)
        addProperty("onlineFileId", onlineFileId)
        addProperty("createFileTime", createTime)
    }
    imMessage.body = body.toString()
    imMessage.fId = account
    imMessage.setfApp(appKey)
    imMessage.app_key = appKey
    imMessage.fName = lastName
    // The message timestamp reuses the document's creation time, so it matches createFileTime in
    // the body.
    imMessage.timestamp = createTime
    // Every message built here gets the same fixed type and subtype pair.
    imMessage.type = 1
    imMessage.subType = 71
    imMessage.sId = sid
    imMessage.toId = uid
    // The local message id is generated only after all other fields are set.
    imMessage.generateLocalMid()
    return imMessage
}
