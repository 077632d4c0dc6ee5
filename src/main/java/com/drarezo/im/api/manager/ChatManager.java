/*
 * Contract for sending over the IM connection: plain, forwarded, extended and group-assistant
 * messages, raw bytes, read receipts, typing notices, recalls and to-do marks. Most calls report
 * their outcome as a boolean or return nothing. markAsTodo and sendExtendMsg instead declare
 * exceptions that the caller must handle.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.network.ImResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Sends messages and notices over the IM connection.
 */
public interface ChatManager {

    boolean forwardMsg(IMMessage imMessage);

    /**
     * Returns a Callable instead of doing the work, so nothing runs until the caller invokes it on
     * a thread of its choosing.
     */
    Callable<Boolean> hasMineRead(Set<String> sids, String nickName);

    void hasRead(IMMessage message, String nickName, String appKey);

    void hasMineRead(String sid, String nickName, boolean canBeEmpty);

    /**
     * Declares SQLException as well as ImResponseException, so a caller must handle a local
     * storage failure as well as a failed response.
     */
    ImResponse markAsTodo(boolean isAdd, IMMessage... imMessages) throws SQLException, ImResponseException;

    void notifyInput(String sid, String fNickName);

    boolean recall(IMMessage imMessage, String nickName);

    boolean recall(IMMessage imMessage, String nickName, MessageType.SubType type);

    /**
     * Spells out every field of a recall. Only file and app_key may be null; every other argument
     * is marked NonNull.
     */
    boolean recall(@NonNull String sid, @NonNull String scene, @NonNull List<String> mid, @Nullable List<String> file, @NonNull String nickname, @Nullable String app_key, @NonNull String to_id, @NonNull MessageType.SubType subType);

    void prepareSendMsg(IMMessage imMessage, boolean sendNotify);

    /**
     * Sends the given bytes as they are, with no IMMessage around them.
     */
    void sendBytes(byte[] bytes);

    String sendExtendMsg(BaseInfo baseInfo) throws ImResponseException;

    void sendGroupAssistantMsg(List<IMMessage> messages);

    boolean sendMsg(IMMessage imMessage);
}
