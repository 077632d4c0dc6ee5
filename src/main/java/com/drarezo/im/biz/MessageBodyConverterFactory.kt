/*
 * Turns a raw message body string into a typed object chosen by the message's main type and
 * subtype. msgBodyConverter is the entry point and routes chat, other, normal-notification and
 * group-notification types to the matching convert method. Each of those handles only its known
 * subtypes and passes anything else to the base factory. Bodies are parsed with the shared Gson
 * from IMMessage, using the nested TypeToken classes for generic lists and sets. Any exception
 * thrown while converting is logged together with the type, subtype and body, and the result is
 * then null.
 */
package com.drarezo.im.biz

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.drarezo.im.api.Converter
import com.drarezo.im.api.model.ElementGroupBulletin
import com.drarezo.im.api.model.ElementLenovoCloud
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementLuckyMoney
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementMideaCall
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.ElementSplitLucyMoney
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.SessionServicePushInfo
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.im.biz.model.ElementStickerNotice
import com.drarezo.log.MLog

open class MessageBodyConverterFactory : Converter.Factory() {

    /**
     * Base-factory calls run inside the try block too, so their failures are logged and also give
     * null.
     */
    override fun msgBodyConverter(type: Int, subType: Int, body: String?): Any?{
        try {
            return if (type == MessageType.MESSAGE_MIXIN_CHAT.typeValue || type == MessageType.MESSAGE_CHAT.typeValue)
                convertChatBody(type, subType, body)
            else if (type == MessageType.MESSAGE_OTHER.typeValue)
                convertOtherBody(type, subType, body)
            else if (type == MessageType.MESSAGE_NOTIFICATION_NORMAL.typeValue)
                convertNormalNotifyBody(type, subType, body)
            else if (type == MessageType.MESSAGE_NOTIFICATION_GROUP.typeValue) {
                convertGroupNotifyBody(type, subType, body)
            } else super.msgBodyConverter(type, subType, body)
        }catch (e:Throwable){
            MLog.e("MsgConverterFactory msgBodyConverter error:${e.message} type:${type} subType:${subType} body:${body}")
        }
        return null
    }


    /**
     * Common chat and bulletin subtypes keep the raw string as the result; each other listed
     * subtype is parsed into its element class, and unlisted subtypes fall back to the base
     * factory.
     */
    fun convertChatBody(type: Int, subType: Int, body: String?): Any? {
        var resBody: Any? = body
        if (subType == MessageType.SubType.MESSAGE_CHAT_COMMON.value) {

        } else if (subType == MessageType.SubType.MESSAGE_CHAT_LOCATION.value) {
            resBody = IMMessage.getGson().fromJson(body, ElementLocation::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value) {
            // Gson returns null for a null or empty body, which the following null check covers.
            resBody = IMMessage.getGson().fromJson<List<ElementRichText>>(body, RichTextListToken().type)
            if (resBody != null) {
                // Only image elements are numbered, in list order: for [text, image, text, image]
                // the two images get indices 0 and 1 and the text elements are left alone.
                var index = 0
                resBody.forEach {
                   if(it.type == "image"){
                       it.setIndex(index)
                       index++
                   }
                }
            }
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_SHARE.value) {
            resBody = IMMessage.getGson().fromJson(body, ElementShareInfo::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_TELEPHONE.value) {
            //音视频消息类型
            resBody = IMMessage.getGson().fromJson(body, ElementMideaCall::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RED_PACKET.value) {
            resBody = IMMessage.getGson().fromJson(body, ElementLuckyMoney::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_RED_PACKET_TIP.value) {
            resBody = IMMessage.getGson().fromJson(body, ElementSplitLucyMoney::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_MERGE.value) {
            //合并类型
            resBody = IMMessage.getGson().fromJson(body, ElementMergeMsg::class.java)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_BULLETIN.value) {
            //公告类型
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_GROUP_CARD.value
                || subType == MessageType.SubType.MESSAGE_CHAT_CARD.value) {
            //群名片类型

            resBody = IMMessage.getGson().fromJson<List<ElementMsgCard>>(body, MsgCardListToken().type)
        } else if (subType == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value) {
            //在线文档
            resBody = IMMessage.getGson().fromJson(body, ElementOnlineDoc::class.java)

        }else if (subType == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value) {
            //在线wps文档
            resBody = IMMessage.getGson().fromJson(body, ElementOnlineWps::class.java)

        } else if (subType == MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.value) {
            resBody = IMMessage.getGson().fromJson(body, ElementLenovoCloud::class.java)
        }else{
            return super.msgBodyConverter(type, subType, body)
        }
        return resBody
    }

    /**
     * Only the bulletin-added subtype is handled here. Its body must be a JSON object; a parse
     * error throws and is caught in msgBodyConverter.
     */
    fun convertGroupNotifyBody(type: Int, subType: Int, body: String?): Any?{
        var resBody: Any? = body
        if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED.value) {
            //添加公告
            val bodyObj = JsonParser().parse(body).asJsonObject
            // When "team_bulletin" is absent this is null, and Gson then returns null as the
            // result.
            val teamBulletin = bodyObj.getAsJsonObject("team_bulletin")
            resBody = IMMessage.getGson().fromJson(teamBulletin, ElementGroupBulletin::class.java)
        }else{
            return super.msgBodyConverter(type, subType, body)
        }
        return resBody
    }

    /**
     * Read-receipt, file-tip, sticker-change and red-packet-tip subtypes are converted here; all
     * other subtypes go to the base factory.
     */
    fun convertNormalNotifyBody(type: Int, subType: Int, body: String?): Any?{
        var resBody: Any? = body
        if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP.value) {
            //红包拆开提示
            resBody = IMMessage.getGson().fromJson(body, ElementSplitLucyMoney::class.java)
        }else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP.value) {
            //文件小助手消息
            if (body != null && body.contains("|,|")) {
                //body包含文件名，按分隔符切出文件名
                val split = body.split("|,|")
                // Only the first segment is kept: a body "report.pdf|,|x" gives
                // {"fName":"report.pdf"}. A body without the separator goes to the base factory
                // instead.
                val jsonObject = JsonObject()
                jsonObject.addProperty("fName", split.getOrNull(0))
                resBody=jsonObject
            }else{
                return super.msgBodyConverter(type, subType, body)
            }



        } else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.value) {
            // The result is never null. A parse failure (including a null body), a non-object
            // body, or an object with no "mids" field all give an empty set, while
            // {"mids":["a","b"]} gives {"a","b"}.
            resBody = runCatching {
                JsonParser().parse(body)
            }.getOrNull()?.let {
                if(it.isJsonObject){
                    IMMessage.getGson().fromJson<HashSet<String>>(it.asJsonObject["mids"], MidSetToken().type)
                }else{
                    HashSet<String>()
                }
            }?:HashSet<String>()
        } else if (subType == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE.value) {
            //表情提示消息
            resBody = IMMessage.getGson().fromJson(body, ElementStickerNotice::class.java)
        } else {
           return super.msgBodyConverter(type, subType, body)
        }
        return resBody
    }

    /**
     * Every body of the other type is parsed as SessionServicePushInfo, whatever its subtype.
     */
    fun convertOtherBody(type: Int, subType: Int, body: String?) =
            IMMessage.getGson().fromJson(body, SessionServicePushInfo::class.java)



    /**
     * These subclasses keep the generic element types at runtime, which Gson needs to build typed
     * lists and sets.
     */
    class RichTextListToken : TypeToken<List<ElementRichText>>()
    class MsgCardListToken : TypeToken<List<ElementMsgCard>>()
    class MidSetToken : TypeToken<HashSet<String>>()

}
