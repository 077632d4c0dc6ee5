package com.drarezo.im.api.type;

/**
 * What a session id stands for.
 */
public enum SidType {
    CONTACT,//单聊
    GROUPCHAT,//群聊
    GROUP_NOTICE,//群通知
    FILE_TRANSFER,//文件传输助手
    SERVICE_NO,//服务号
    GROUP_ASSISTANT,//群助手
    SN_AID,//服务号助手
    GROUP_AID,//群助手会话
    MIXIN_AID,//密信助手会话
    MIXIN_CHAT,//密信
    UNKNOWN,
}
