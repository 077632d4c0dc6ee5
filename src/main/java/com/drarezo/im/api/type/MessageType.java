/*
 * Classifies messages on two levels. MessageType is the main category by int value, and the nested
 * SubType pairs a main value with a sub value to name a concrete kind. getType maps a received
 * main value to a constant. SubType.getSubType(type, subType) resolves a received pair through
 * tables that SubType's static block builds once from its own constants, falling back to a
 * per-main-type unknown constant and then to UNKNOWN. isFileType and isTextType group SubTypes for
 * callers that treat file-bearing or text-bearing messages alike.
 */
package com.drarezo.im.api.type;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum MessageType {

    MESSAGE_FREE(0),//接发消息
    MESSAGE_CHAT(1),//聊天消息
    MESSAGE_NOTIFICATION_GROUP(2),//群通知消息
    MESSAGE_NOTIFICATION_NORMAL(3),//内部通知消息
    MESSAGE_MAIL(4),//邮件消息
    MESSAGE_UPCOMING(5),//代办消息
    MESSAGE_APP(6),//应用消息
    MESSAGE_OTHER(7),//其他消息
    MESSAGE_SER_NO(8),//服务号消息
    MESSAGE_REMOTE_CONTROL(9),//远程协助
    MESSAGE_SYSTEM_NOTIFICATION(10),//系统消息
    MESSAGE_SYSTEM_CONTROL(11),//系统控制消息
    MESSAGE_MIXIN_CHAT(12),//觅信聊天
    MESSAGE_AUDIO_NOTICE(13),//强提醒
    /**
     * Declared last so that the ordinals 0 to 13 of the constants above still equal their type
     * values, which getType relies on; getType(14) also returns this constant through its ordinal.
     */
    MESSAGE_UNKNOWN(-2);//未知消息

    /**
     * The list that isFileType checks. A new SubType with a file, image, audio or video payload
     * counts as a file only once it is added here.
     */
    private static final SubType fileTypes[] = {
            SubType.MESSAGE_CHAT_FILE,
            SubType.MESSAGE_CHAT_VIDEO,
            SubType.MESSAGE_CHAT_IMAGE,
            SubType.MESSAGE_CHAT_AUDIO,
            SubType.MESSAGE_MIXIN_CHAT_VOICE,
            SubType.MESSAGE_CHAT_NON_TRACE_IMAGE,
            SubType.MESSAGE_MIXIN_CHAT_IMAGE,
            SubType.MESSAGE_MIXIN_CHAT_VIDEO,
            SubType.MESSAGE_MIXIN_CHAT_IMG_FILE
    };
    /**
     * getType ignores this field and indexes by ordinal, so the two must stay in agreement.
     */
    public int type;

    MessageType(int type) {
        this.type = type;
    }

    public int getTypeValue() {
        return type;
    }

    /**
     * Indexes values() by the incoming number, so it is correct only while each ordinal equals its
     * type value. For example, 5 gives MESSAGE_UPCOMING, while -1 or 15 give MESSAGE_UNKNOWN.
     * Inserting a constant out of value order would shift every later mapping.
     */
    public static MessageType getType(int type) {
        if (type >= 0 && MessageType.values().length > type) {
            return MessageType.values()[type];
        }
        return MESSAGE_UNKNOWN;
    }

    /**
     * Compares by identity against fileTypes. Null, or any subtype not listed such as
     * MESSAGE_MIXIN_CHAT_STICKER, gives false.
     */
    public static boolean isFileType(SubType subType) {
        for (SubType e : fileTypes) {
            if (e == subType) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for exactly five subtypes. Stickers, including the non-trace sticker, are not text, and
     * null gives false.
     */
    public static boolean isTextType(SubType subType) {
        return subType == SubType.MESSAGE_CHAT_COMMON ||
                subType == SubType.MESSAGE_CHAT_TOMAN ||
                subType == SubType.MESSAGE_CHAT_NON_TRACE_TEXT ||
                subType == SubType.MESSAGE_MIXIN_CHAT_TEXT ||
                subType == SubType.MESSAGE_CHAT_RICHTEXT;
    }

    /**
     * Each constant pairs a main type value with a sub value. A sub value may recur under
     * different main types, such as 331 under both 1 and 3, because lookup is by the full pair.
     */
    public enum SubType {

        /**
         * The final fallback of getSubType. Its own pair (-1, -1) is also in the table, so
         * getSubType(-1, -1) finds it directly.
         */
        UNKNOWN(-1, -1, false),

        //--------------------------------------------基于MessageType.MESSAGE_CHAT--------------------------------------------
        MESSAGE_CHAT_UNKNOWN(1, 0),
        //聊天信息
        MESSAGE_CHAT_COMMON(1, 1),
        //分享消息
        MESSAGE_CHAT_SHARE(1, 2),
        //普通红包
        MESSAGE_CHAT_RED_PACKET(1, 3),
        //云盘
        MESSAGE_CHAT_CLOUD_DISK(1, 1000),
        //红包小贴士
        MESSAGE_CHAT_RED_PACKET_TIP(1, 5),
        //位置消息
        MESSAGE_CHAT_LOCATION(1, 6),
        //文件
        MESSAGE_CHAT_FILE(1, 7),
        //在线文档-WPS方案
        MESSAGE_CHAT_ONLINE_WPS_DOCUMENT(1, 334),
        //在线文档
        MESSAGE_CHAT_ONLINE_DOCUMENT(1, 71),
        //图片
        MESSAGE_CHAT_IMAGE(1, 8),
        //语音
        MESSAGE_CHAT_AUDIO(1, 9),
        //type有用,基于isTop()判断
        MESSAGE_CHAT_TOMAN(1, 10),
        //富文本
        MESSAGE_CHAT_RICHTEXT(1, 11),
        //时间
        MESSAGE_CHAT_TIMETAG(1, 12),
        //TaskCard Loading
        MESSAGE_CHAT_LOADING(1, 13),
        //标签
        MESSAGE_CHAT_LABEL(1, 14),
        //震动消息
        MESSAGE_CHAT_VIBRATE(1, 15),
        //任务管理
        MESSAGE_CHAT_TASKMNG(1, 16),
        //任务提醒
        MESSAGE_CHAT_TASK_NOTICE(1, 17),
        //日程消息
        MESSAGE_CHAT_SCHEDULE(1, 18),
        //呼叫电话
        MESSAGE_CHAT_TELEPHONE(1, 19),
        //视频消息
        MESSAGE_CHAT_VIDEO(1, 20),
        //公告
        MESSAGE_CHAT_BULLETIN(1, 22),
        //视频会议
        MESSAGE_CHAT_VIDEO_CONFERENCE(1, 23),
        //表情
        MESSAGE_CHAT_STICKER(1, 24),
        //音视频通话
        MESSAGE_CHAT_AV_CHAT(1, 25),
        //合并
        MESSAGE_CHAT_MERGE(1, 26),
        //coco任务比如社群今日头条打赏消息
        MESSAGE_CHAT_COCO_TASK(1, 27),
        //离线文件
        MESSAGE_CHAT_ONLINE_FILE(1, 32),
        //zoom会议
        MESSAGE_CHAT_ZOOM_CONFERENCE(1, 33),
        //zoom会议结束
        MESSAGE_CHAT_ZOOM_CONFERENCE_END(1, 34, false),
        //会议普通消息
        MESSAGE_MEETING_CHAT_EVENT(1, 336),
        //zoom会议开始
        MESSAGE_CHAT_ZOOM_MEETING_START(1, 331),
        //zoom会议结束
        MESSAGE_CHAT_ZOOM_MEETING_END(1, 332, false),
        //非痕迹文本
        MESSAGE_CHAT_NON_TRACE_TEXT(1, 35),
        //非痕迹图片
        MESSAGE_CHAT_NON_TRACE_IMAGE(1, 36),
        //非痕迹表情
        MESSAGE_CHAT_NON_TRACE_STICKER(1, 37),
        //语音转写
        MESSAGE_CHAT_TRANSFER_AUDIO(1, 38),

        //名片消息
        MESSAGE_CHAT_CARD(1, 40),

        //网易会议
        MESSAGE_CHAT_NE_MEETING(1, 41),

        //网易会议结束
        MESSAGE_CHAT_NE_MEETING_END(1, 42, false),

        //群名片
        MESSAGE_CHAT_GROUP_CARD(1, 50),

        MESSAGE_CHAT_LENOVO_CLOUD(1, 335),

        //----------------------------------基于MessageType.MESSAGE_NOTIFICATION_GROUP--------------------------------------------
        //创建群聊
        MESSAGE_NOTIFICATION_GROUP_CREATE(2, -1),
        //创建专属群聊(p2p)
        MESSAGE_NOTIFICATION_GROUP_CREATE_PRIVATE(2, -2),
        //本地消息 - 前端显示用， 比如下面拉人和踢人 进群， 因为这里算作一个聊天记录显示， 所以给予他们一个本地消息， 用于聊天记录的显示
        @Deprecated
        MESSAGE_NOTIFICATION_LOCAL(2, -3),
        //未知通知
        MESSAGE_NOTIFICATION_GROUP_UNKNOWN(2, 0),
        //邀请群成员
        MESSAGE_NOTIFICATION_GROUP_INVITE_MEMBER(2, 1),
        //群成员申请入群
        MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE(2, 2),
        //拒绝入群
        MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE(2, 3),
        //成员被添加
        MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED(2, 4),
        //成员被移除
        MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED(2, 5),
        //群主修改
        MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED(2, 6),
        //群管理员增加
        MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED(2, 7),
        //群管理员移除
        MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED(2, 8),
        //群信息更新
        MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED(2, 9),
        //群成员信息更新
        MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED(2, 10),
        //解散群
        MESSAGE_NOTIFICATION_GROUP_DISMISSED(2, 11),
        //新建成员
        MESSAGE_NOTIFICATION_GROUP_NEW(2, 12),
        //群公告
        MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED(2, 13),
        //群公告
        MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED(2, 14),
        /**
         * Group file notices are not in fileTypes, so isFileType gives false for them.
         */
        MESSAGE_NOTIFICATION_GROUP_FILE_ADDED(2, 15),
        MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED(2, 16),
        //主动增加
        MESSAGE_NOTIFICATION_GROUP_P2P_JOINED(2, 17),
        //主动退出
        MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED(2, 18),
        //接受邀请
        MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE(2, 19),
        MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP(2, 20),
        /**
         * Sub values need not be contiguous, since lookup is by exact pair: (2, 101) resolves
         * here, while (2, 21) through (2, 100) fall back to MESSAGE_NOTIFICATION_GROUP_UNKNOWN.
         */
        MESSAGE_NOTIFICATION_GROUP_AV_CHAT(2, 101),
        //----------------------------------基于MessageType.MESSAGE_NOTIFICATION_NORMAL--------------------------------------------
        //本地消息,强制置顶
        MESSAGE_NOTIFICATION_NORMAL_LOCAL(3, -2),
        //设备同步消息, 强制在内部处理并且过滤
        MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG(3, -1, false),
        //未知通知
        MESSAGE_NOTIFICATION_NORMAL_UNKNOWN(3, 0),
        //单聊消息变成已读
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ(3, 1),
        //撤销
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL(3, 2),
        //某我已读
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ(3, 3),
        //服务号已读
        MESSAGE_NOTIFICATION_NORMAL_P2P_SERVICE_HELPER(3, 4),
        //红包小贴士
        MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP(3, 5),
        //文件已读
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP(3, 6),
        //撤销成功(本地通知)
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2(3, 7),
        //离线文件发送完成
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_FINISHED(3, 100),
        //离线文件发送取消
        MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_ONLINE_CANCEL(3, 101),
        //正在输入通知
        MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING(3, 103),
        //非痕迹消息
        MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE(3, 8),
        //添加待办（觅聊内部调用包含Server使用）（非痕迹消息）
        MESSAGE_NOTIFICATION_NORMAL_ADD_TODO(3, 9),
        //删除待办（觅聊内部调用包含Server使用）（非痕迹消息）
        MESSAGE_NOTIFICATION_NORMAL_REMOVE_TODO(3, 10),
        //非痕迹消息截屏通知
        MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE_SCREENSHOT(3, 11),

        MESSAGE_NOTIFICATION_NORMAL_P2P_MIXIN_SCREENSHOT(3, 104),
        //撤销成功(本地通知)
        MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3(3, 12),
        //SERNO消息已读
        MESSAGE_NOTIFICATION_NORMAL_SN_READ(3, 13),

        //修改默认表情
        MESSAGE_NOTIFICATION_NORMAL_STICKER_CHANGE(3, 14, false),

        MESSAGE_NOTIFICATION_NORMAL_REPLY_STICKER(3, 300, false),
        //会议响铃
        MESSAGE_NOTIFICATION_NORMAL_ZOOM_MEETING_RINGING(3, 331, false),
        //会议挂断
        MESSAGE_NOTIFICATION_NORMAL_ZOOM_MEETING_HANG_UP(3, 332, false),
        //会话删除
        MESSAGE_NOTIFICATION_NORMAL_DEL_SESSION(3, 20),
        //设备解绑
        MESSAGE_NOTIFICATION_DEVICE_UNBIND(3, 48),
        //----------------------------------基于MessageType.MESSAGE_SER_NO--------------------------------------------
        //服务号消息
        MESSAGE_SERVICE_NO(7, 1),
        //服务号消息撤回
        MESSAGE_SERVICE_RECALL(7, 2),
        //----------------------------------MESSAGE_REMOTE_CONTROL--------------------------------------------
        MESSAGE_REMOTE_CONTROL_UNKNOWN(9, 0),
        //请求远程协助
        MESSAGE_REMOTE_CONTROL_REQUEST_CONTROL(9, 1),
        //邀请协助
        MESSAGE_REMOTE_CONTROL_INVITE_ASSISTANCE(9, 2),
        //接收请求控制
        MESSAGE_REMOTE_CONTROL_RECEIVE_REQUEST(9, 3),
        //拒绝请求控制
        MESSAGE_REMOTE_CONTROL_REJECT_REQUEST(9, 4),
        //接受协助控制
        MESSAGE_REMOTE_CONTROL_RECEIVE_INVITE(9, 5),
        //拒绝协助控制
        MESSAGE_REMOTE_CONTROL_REJECT_INVITE(9, 6),
        //断开远程控制
        MESSAGE_REMOTE_CONTROL_STOP_CONTROL(9, 7),
        //----------------------------------MESSAGE_SYSTEM_NOTIFICATION--------------------------------------------
        MESSAGE_SYSTEM_NOTIFICATION_VIDEO_MEETING_STARTED(10, 0),
        /**
         * Main type 10 has no entry in UNKNOWN_SUBTYPE, so an unlisted pair such as (10, 2)
         * resolves to UNKNOWN rather than to a type-specific fallback.
         */
        MESSAGE_SYSTEM_NOTIFICATION_VIDEO_MEETING_END(10, 1),

        /**
         * Main type 13 matches MESSAGE_AUDIO_NOTICE's value. Like 10 and 12, it has no
         * type-specific unknown fallback.
         */
        MESSAGE_SYSTEM_NOTIFICATION_AUDIO_STRONG(13, 0),
        MESSAGE_REMOVE_NOTIFICATION_AUDIO_STRONG(13, 1),

        //----------------------------------MESSAGE_MIXIN_CHAT--------------------------------------------
        MESSAGE_MIXIN_CHAT_TEXT(12, 1),//文本
        /**
         * The image, voice, video and image-file mixin kinds are in fileTypes. The text kind is in
         * isTextType, and the sticker is in neither.
         */
        MESSAGE_MIXIN_CHAT_IMAGE(12, 2),//图片
        MESSAGE_MIXIN_CHAT_STICKER(12, 3),//贴图
        MESSAGE_MIXIN_CHAT_VOICE(12, 4),//语音
        MESSAGE_MIXIN_CHAT_VIDEO(12, 5),//视频
        MESSAGE_MIXIN_CHAT_IMG_FILE(12, 6),//图片型文件

        //tips
        MESSAGE_MI_XIN_TIPS(12, 100),
        /**
         * Closes the constant list. New constants go above it, and the static block adds them to
         * MAP without further changes.
         */
        ;


        /**
         * Maps a main type value to a map from sub value to constant. It is filled only in the
         * static block and read by both getSubType methods.
         */
        private static final ConcurrentHashMap<Integer, Map<Integer, SubType>> MAP = new ConcurrentHashMap<>();
        /**
         * Maps a main type value to the constant returned when that main type is known but the sub
         * value is not.
         */
        private static final ConcurrentHashMap<Integer, SubType> UNKNOWN_MAP = new ConcurrentHashMap<>();

        /**
         * Fallbacks exist only for main types 1, 2, 3 and 9, keyed by each fallback's own type
         * field. A main type absent here, such as 7, 10, 12 or 13, falls straight to UNKNOWN.
         */
        private static final SubType[] UNKNOWN_SUBTYPE = new SubType[]{
                SubType.MESSAGE_CHAT_UNKNOWN,
                SubType.MESSAGE_NOTIFICATION_GROUP_UNKNOWN,
                SubType.MESSAGE_NOTIFICATION_NORMAL_UNKNOWN,
                SubType.MESSAGE_REMOTE_CONTROL_UNKNOWN
        };

        static {
            // Enum static initializers run after every constant is constructed. The tables are
            // filled here because an enum constructor may not touch the enum's non-constant static
            // fields.
            for (SubType subType : values()) {
                Map<Integer, SubType> values = MAP.get(subType.type);
                if (values == null) {
                    values = new HashMap<>();
                    MAP.put(subType.type, values);
                }
                // If two constants shared a pair, the one declared later would replace the earlier
                // one here, and lookup could no longer reach the earlier one.
                values.put(subType.subType, subType);
            }
            for (SubType subType : UNKNOWN_SUBTYPE) {
                UNKNOWN_MAP.put(subType.type, subType);
            }
        }

        /*是否是一次性消息,外部不需要管这个字段,也不需要注册对应的解析类
         * true: 正常接发消息.
         * false:会被内部拦截并且解析,后续不执行任何方法
         * */
        public boolean disposable = true;

        public int type;
        /**
         * The inner key in MAP, unique only within a single main type.
         */
        public int subType;

        SubType(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }

        /**
         * Every constant declared through this constructor passes false.
         */
        SubType(int type, int subType, boolean disposable) {
            this.type = type;
            this.subType = subType;
            this.disposable = disposable;
        }

        /**
         * 根据主类型获取其下所有SubType
         *
         * @param type
         */
        @NonNull
        public static Collection<SubType> getSubType(int type) {
            // Returns the inner map's value view, in hash order rather than declaration order. For
            // example, 13 gives the two strong-reminder constants, and 8 gives an empty list
            // because no constant uses main type 8. Because the view is backed by the table,
            // removing from it changes later lookups.
            Map<Integer, SubType> stringSubTypeMap = MAP.get(type);
            if (stringSubTypeMap == null) {
                return Collections.emptyList();
            }
            return stringSubTypeMap.values();
        }

        public int getMainType() {
            return type;
        }

        public int getValue() {
            return subType;
        }

        public boolean isDisposable() {
            return disposable;
        }

        /**
         * 根据自定义的SubType
         *
         * @param type
         * @param subType
         */
        @NonNull
        public static SubType getSubType(int type, int subType) {
            // A two-step fallback. A main type with no constants gives UNKNOWN. A known main type
            // with an unknown sub value tries UNKNOWN_MAP, so (1, 999) gives MESSAGE_CHAT_UNKNOWN,
            // while (12, 999) finds no fallback and gives UNKNOWN.
            Map<Integer, SubType> stringSubTypeMap = MAP.get(type);
            if (stringSubTypeMap == null) {
                return UNKNOWN;
            }
            SubType subTypeData = stringSubTypeMap.get(subType);
            if (subTypeData == null) {
                subTypeData = UNKNOWN_MAP.get(type);
            }
            return subTypeData == null ? UNKNOWN : subTypeData;
        }

    }
}
