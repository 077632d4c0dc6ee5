/*
 * Holds per-user notification and session settings, mapped by Gson (stickySids uses the
 * sticky_on_top_id key) and by plain getters and setters. Three maps hold group, MiXin and service
 * entries keyed as their field comments describe, and a set lists the sticky sessions. The mute
 * bounds define a do-not-disturb window that isSetMuteStartEndTime and isInAntiHarassmentTime test
 * against the current UTC time. The Integer getters turn null into 0, so callers never unbox a
 * null.
 */
package com.drarezo.im.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CacheInfo {

    public static final String AID_TYPE = "a";
    public static final String MUTE_TYPE = "m";
    public static final String SUBSCRIBE_TYPE = "s";

    private String                 from;
    private Map<String, String>    group_id;      //sid:lmid
    @SerializedName("sticky_on_top_id")
    private Set<String>            stickySids;    // 会话置顶列表
    private Map<String, String>    mixin_id;      //mirror_id:lmid
    private Map<String, String>    service_id;    //sid:lmid
    private boolean push_voice = true;
    private boolean push_shake = true;
    /**
     * Boxed, so a setter or a parser can leave it null; the getters and isSetMuteStartEndTime
     * handle that case.
     */
    private Integer mute_start  = 0;        // 免打扰开始时间数值
    private Integer mute_end    = 0;        // 免打扰结束时间数值
    //新消息设置
    private Boolean push_plain  = true;      //是否在推送时显示消息内容
    private boolean new_msg_notify = true;     //全局开关是否接受新消息通知
    private boolean new_msg_set = false;        //是否为新成员
    private Integer timestamp   = 0; //免打扰时段设置成功之后返回的时间戳
    private int remind_new_online_PC = 0;//电脑新上线 1为提醒  0为不提醒

    /**
     * @return 安卓客户端：不扰模式开始时间
     */
    public Integer getMute_start() {
        return mute_start == null ? 0 : mute_start;
    }

    public void setMute_start(Integer mute_start) {
        this.mute_start = mute_start;
    }

    /**
     * @return 安卓客户端：不扰模式结束时间
     */
    public Integer getMute_end() {
        return mute_end == null ? 0 : mute_end;
    }

    public void setMute_end(Integer mute_end) {
        this.mute_end = mute_end;
    }

    public Integer getTimestamp() {
        return timestamp == null ? 0 : timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 全局开关是否接受新消息通知
     */
    public boolean isNew_msg_notify() {
        return new_msg_notify;
    }

    public void setNew_msg_notify(boolean new_msg_notify) {
        this.new_msg_notify = new_msg_notify;
    }

    /**
     * 是否为新成员
     */
    public boolean isNew_msg_set() {
        return new_msg_set;
    }

    public void setNew_msg_set(boolean new_msg_set) {
        this.new_msg_set = new_msg_set;
    }

    /**
     * 是否在推送时显示消息内容
     */
    public Boolean getPush_plain() {
        return push_plain;
    }

    public void setPush_plain(Boolean push_plain) {
        this.push_plain = push_plain;
    }

    public boolean isPush_voice() {
        return push_voice;
    }

    public void setPush_voice(boolean push_voice) {
        this.push_voice = push_voice;
    }

    public boolean isPush_shake() {
        return push_shake;
    }

    public void setPush_shake(boolean push_shake) {
        this.push_shake = push_shake;
    }
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Map<String, String> getGroup_id() {
        return group_id;
    }

    public void setGroup_id(Map<String, String> group_id) {
        this.group_id = group_id;
    }

    public Set<String> getStickySids() {
        return stickySids;
    }

    public void setStickySids(Set<String> sticky_on_top_id) {
        stickySids = sticky_on_top_id;
    }

    public Map<String, String> getMiXin_id() {
        return mixin_id;
    }

    public void setMiXin_id(Map<String, String> miXin_id) {
        this.mixin_id = miXin_id;
    }

    public Map<String, String> getService_id() {
        return service_id;
    }

    public void setService_id(Map<String, String> service_id) {
        this.service_id = service_id;
    }
    /**
     * @param :electron_remind(int remind),--1为提醒 0为不提醒
     * @desc: 电脑新上线是否提醒
     */

    public void setRemind_new_online_PC(int electron_remind) {
        this.remind_new_online_PC = electron_remind;
    }

    public int getRemind_new_online_PC() {
        return remind_new_online_PC;
    }

    /**
     * 是否设置了免打扰时段
     *
     */
    public boolean isSetMuteStartEndTime() {
        // A window exists only when both bounds are non-null and at least one is non-zero. 0 to 0
        // reads as unset, while 0 to 360 is a set window.
        if (mute_start == null || mute_end == null) {
            return false;
        } else if (mute_start != 0 || mute_end != 0) {
            return true;
        }
        return false;
    }

    public boolean isInAntiHarassmentTime() {

        if (isSetMuteStartEndTime()) {
            // The bounds are minutes after midnight UTC (SettingBean.setMuteTime), so now is too.
            Calendar  calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.CHINA);
            // hour is already in minutes, so minute + hour is minutes since midnight: 23:30 UTC
            // gives 1380 + 30 = 1410.
            final int hour     = calendar.get(Calendar.HOUR_OF_DAY) * 60; // 24小时制
            final int minute   = calendar.get(Calendar.MINUTE);

            // A window that crosses midnight, such as 1320 to 420, holds late evening or early
            // morning; any other holds the times between its bounds.
            if (mute_start > mute_end ? minute + hour >= mute_start || minute + hour <= mute_end
                    : minute + hour >= mute_start && minute + hour <= mute_end) {
                return true;
            }
        }
        return false;
    }
}
