/*
 * Prepares roaming messages for the search screens: filterTheRoamData sorts them by time, keeps
 * only disposable ones that no dispatcher filter claims, restores their local state through
 * recoverMsgStatus and post-processes AV chat records. dealTheMergeMessage collapses adjacent
 * repeats by mid, and getItemPosition finds a message's index.
 */
package com.drarezo.search.searchUtils

import android.text.TextUtils
import app.db.ImDbManager
import app.im.core.Logger
import app.im.core.SidTypeResolver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.core.MessageDispatcher
import com.drarezo.log.MLog
import com.drarezo.session.roaming.Roaming
import com.drarezo.util.MMKVExtension
import org.json.JSONObject
import java.util.Collections

object RoamDataUtils {

    fun filterTheRoamData(list:MutableList<ImBizMessage>):MutableList<IMMessage>{
        if(list.isNotEmpty()){
            // Sorts the caller's list in place by timestamp, ties by timestamp_u: timestamps 5/2
            // and 5/1 end up as 5/1 then 5/2.
            Collections.sort(list) { o1, o2 ->
                if (o1.timestamp == o2.timestamp) o1.timestamp_u.compareTo(o2.timestamp_u) else o1.timestamp.compareTo(o2.timestamp)
            }
        }
        val resultList = ArrayList<IMMessage>()
        for (msg in list) {
            if (Roaming.getFilterSubType().contains(msg.getSubType())) {
                continue
            }

            if (msg.getMessageSubType().isDisposable) {
                val accept = MessageDispatcher.getInstance().filters.any { it.accept(msg) }
                if (!accept) {
                    // Runs before the call handling below, so the read flag set there overrides
                    // the one set here.
                    recoverMsgStatus(msg)

                    if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_AV_CHAT) {
                        MLog.d("receive av chat message")
                        try {
                            val operation = JSONObject(msg.getBody()).optString("operation")
                            MLog.d("operation=$operation")
                            // START, ACCEPT, TRANSFORM, HAS_REFUSE and HAS_ACCEPT records are
                            // hidden by setting visible to 0.
                            if ((TextUtils.equals(operation, "START") || TextUtils.equals(operation, "ACCEPT") || TextUtils.equals(operation, "TRANSFORM"))
                                    || TextUtils.equals(operation, "HAS_REFUSE") || TextUtils.equals(operation, "HAS_ACCEPT")) {
                                msg.visible = 0
                            }

                            //对方取消或未接听的通话保持未读，其余通话消息设为已读
                            if (!msg.isSender && (TextUtils.equals(operation, "CANCEL") || TextUtils.equals(operation, "NOTACCEPT"))) {
                                msg.setIsLocalRead(0)
                            } else {
                                msg.setIsLocalRead(1)
                            }

                            // HAS_REFUSE and HAS_ACCEPT records are dropped from the result; other
                            // operations, hidden or not, are kept.
                            if (!TextUtils.equals(operation, "HAS_REFUSE") && !TextUtils.equals(operation, "HAS_ACCEPT")) {
                                resultList.add(msg as IMMessage)
                            }
                        } catch (e: Exception) {

                        }

                    } else {
                        resultList.add(msg)
                    }

                }
            }
        }

        return resultList
    }


    /**
     * Skips a message when its mid equals the previous message's, so only adjacent duplicates are
     * removed; a null list gives an empty result.
     */
    fun dealTheMergeMessage(data:List<IMMessage>?):ArrayList<IMMessage>{
        val resultList = ArrayList<IMMessage>()
        data?.apply {
            var mid=""
            for(msg in this){
                if(mid!=msg.mid){
                    resultList.add(msg)
                    mid=msg.mid
                }
            }
        }

        return resultList
    }

    private fun recoverMsgStatus(msg: ImBizMessage) {
        // Replaces the session id with one built from it, the fApp value and the app key.
        msg.setSId(SidTypeResolver.get().createUniqueSid(msg.getSId(), msg.getfApp(), msg.getApp_key()))

        if (msg.emotionReply) {
            msg.addFlags(131328)
        }

        //被@且未读过时标记为@我
        if (msg.getAtIds() != null && msg.getAtIds().contains(MIMClient.getUsername()) && msg.getAtAppkeys() != null && msg.getAtAppkeys().contains(MIMClient.getAppKey())) {
            // Marks @me when either read list is missing, or when neither the current username is
            // in readIds nor the app key in readAppkeys.
            if (msg.getReadIds() != null && msg.getReadAppkeys() != null && !msg.getReadIds().contains(MIMClient.getUsername()) && !msg.getReadAppkeys().contains(MIMClient.getAppKey())) {
                msg.setIsAtMe(1)
            } else if (msg.getReadIds() == null || msg.getReadAppkeys() == null) {
                msg.setIsAtMe(1)
            }
        }

        if (msg.isCancel) {
            msg.msgDeliveryState = IMMessage.DeliveryState.MSG_RECALL.state
            try {
                // Saves the recall by mid and millisecond time; a failure is only logged.
                ImDbManager.getImDb().recallMsgHelper.save(msg.mid, msg.getMillisTimestamp())
            } catch (e: Throwable) {
                Logger.get().error(e)
            }

        }

        msg.setTimestamp(msg.getMillisTimestamp())
        msg.setIsLocalRead(1)
        msg.setMsgIsRemoteRead(1)
        msg.setMsgState("3")

    }

    /**
     * Returns the index of the first message with the same mid, or 0 when none matches, same as a
     * match at index 0.
     */
    fun getItemPosition(targetMessage: IMMessage,resultList:MutableList<IMMessage>):Int{
        var position=0
        resultList.forEachIndexed { index, t ->
            if(targetMessage.mid==t.mid){
                position=index
                return position
            }
        }
        return position
    }

    fun hasRoamPermission():Boolean{
        // True only when the stored value is exactly "on"; a missing key gives false.
        return MMKVExtension.defaultMMKV().getString(ROAMING_SERCH_SWITCH, "").equals("on")
    }


    const val ROAMING_SERCH_SWITCH="roamingSearchSwitch"

}
