/*
 * Integer codes for the action a contact selection serves, such as forwarding, creating sessions
 * or groups, sharing, and picking members; the host reports it through getActionType. The values
 * run from 0 to 23 but are not declared in numeric order. The Type annotation lets lint check the
 * fields and parameters that carry one of these codes.
 */
package com.drarezo.contacts.choose;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectActionType {

    /**
     * 前转
     */
    public static final int FORWARDING = 0;

    /**
     * 创建会话
     */
    public static final int CREATE_SESSION = 1;

    /**
     * 消息转发
     */
    public static final int SINGLE_CHOOSE = 2;

    /**
     * 邀请人员
     */
    public static final int ADD_MEMBER = 3;

    /**
     * 创建讨论组
     */
    public static final int CREATE_GROUP = 4;

    /**
     * 分享
     */
    public static final int SHARE = 5;

    /**
     * 外部分享
     */
    public static final int SHARE_FROM_INTENT = 6;

    /**
     * 向应用内分享
     */
    public static final int SHARE_TO_MEIXIN = 7;

    /**
     * 邮件选人
     */
    public static final int SELECT_FOR_MAIL = 8;

    /**
     * 插件选人
     */
    public static final int SELECT_FOR_PLUGIN = 9;

    /**
     * 默认选人动作
     */
    public static final int SEND_FILE = 10;

    /**
     * 发起投票
     */
    public static final int SELECT_MEMBER = 11;

    /**
     * 网盘 转发
     */
    public static final int NETDISK_SHARE = 12;

    /**
     * 会议选人
     */
    public static final int ZOOM_SELECT_MEMBER = 13;

    /**
     * 音视频选人
     */
    public static final int AVCHAT_SELECT_MEMBER = 14;

    /**
     * 系统分享
     */
    public static final int SYSTEM_SHARE = 15;

    /**
     * 在线工作台
     */
    public static final int FORWARDING_ONLINE_WPS = 16;

    /**
     * 网易云音视频
     */
    public static final int AVCHAT_WY_VIDEO_SELECT_MEMBER = 17;
    /**
     * Paired with the constant above: SelectedBottomDialogFragment shows video or audio confirm
     * text for these two values.
     */
    public static final int AVCHAT_WY_AUDIO_SELECT_MEMBER = 18;

    /**
     * 创建泛业务会话
     */
    public static final int CREATE_MIXIN_SESSION = 19;

    /**
     * 联想网盘
     */
    public static final int LENOVO_NET_DISK = 23;


    /**
     * 漫游-选择联系人
     */
    public static final int ROAM_CHOOSE_PERSON = 21;

    /**
     * 漫游-指定联系人和会话查询
     */
    public static final int ROAM_CHOOSE_SESSION = 20;

    /**
     * 漫游-指定会话内选择联系人查询
     */
    public static final int ROAM_CHOOSE_PERSON_IN_SESSION = 22;

    /**
     * With SOURCE retention the annotation exists only at compile time: lint accepts only the
     * listed values where Type is used, and nothing is checked at run time.
     */
    @IntDef({FORWARDING, CREATE_SESSION, SINGLE_CHOOSE, ADD_MEMBER, CREATE_GROUP,
            SHARE, SHARE_FROM_INTENT, SHARE_TO_MEIXIN, SELECT_FOR_MAIL, SELECT_FOR_PLUGIN, SELECT_MEMBER,NETDISK_SHARE,
            FORWARDING_ONLINE_WPS, LENOVO_NET_DISK,ROAM_CHOOSE_SESSION,ROAM_CHOOSE_PERSON,ROAM_CHOOSE_PERSON_IN_SESSION,
            AVCHAT_WY_VIDEO_SELECT_MEMBER,AVCHAT_WY_AUDIO_SELECT_MEMBER,CREATE_MIXIN_SESSION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

}
