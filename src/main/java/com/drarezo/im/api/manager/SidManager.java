/*
 * Names the string keys (sids) that identify conversations and declares how they are built and
 * read back. The constants are fixed sids for the service-number, group and MiXin entries, plus a
 * prefix for service-number sids. The methods build sids from user ids, recover a peer id or
 * original sid, and classify a sid by SidType.
 */
package com.drarezo.im.api.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarezo.im.api.type.SidType;

/**
 * 会话的key管理
 */
public interface SidManager {
    /**
     * 服务号SID "sn_aid"
     */
    String C_SID_SN_AID = "sn_aid";
    /**
     * 群组SID "group_aid"
     */
    String C_SID_GROUP_AID = "group_aid";

    /**
     * 米信SID "mixin_aid"
     */
    String C_SID_MIXIN_AID = "mixin_aid";

    String PREFIX_SERVICE_NO = "service_no_";

    String createUniqueSid(String orgId, String fromUid, String toUid);

    String getFileTransferSid();

    String getToId(String sid, String localId);

    /**
     * May return null, so callers must check the appkey before using it.
     */
    @Nullable
    String getRoamSessionAppkey(@NonNull String sid);

    boolean isGroupChat(String sid);

    boolean isFileTransfer(String sid);

    /**
     * 返回两人相加之后的SID.
     */
    String getChatSid(String fromUid, String toUid);

    String getMiXinChatSid(String fromUid, String toUid);

    String getOriginalSid(String alterSid);

    String getCrossDomainAppkey(String alterAppkey);

    SidType getType(String sid);
}
