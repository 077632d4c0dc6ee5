/*
 * Describes one settings change to act on: a mode code taken from the MODE_ constants and the sid
 * it concerns, printed as JSON by toString. No checks apply, so any int can be stored as the mode.
 */
package com.drarezo.im.api.model;

import com.google.gson.Gson;

public class DiffCacheInfo {
    public static final int MODE_NOT = 0;
    public static final int MODE_ADD_SN_AID = 1;
    public static final int MODE_ADD_GROUP_AID = 2;
    public static final int MODE_REMOVE_SN_AID = 3;
    public static final int MODE_REMOVE_GROUP_AID = 4;
    public static final int MODE_SYNC_SETTING = 5;
    public static final int MODE_SYNC_MULTIPLE = 6;
    public static final int MODE_CHANGE_SN_AID = 7;
    public static final int MODE_SYNC_MX_AID = 8;

    private int    mode;
    private String sid;

    /**
     * @return mode：
     * 0 - 不用处理
     * 1 - 服务号订阅处理
     * 2 - 群组订阅处理
     * 3 - 服务号退订
     * 4 - 群组退出
     * 5 - 会话设置信息同步，清除订阅表数据重新获取
     * 8 - 米信同步
     * 6 - 多端同操作同步（包含mode5）
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {

        // Builds a new Gson on each call, giving for example {"mode":2,"sid":"x"}. A null sid is
        // left out, because default Gson skips null fields.
        return new Gson().toJson(this);
    }

    public DiffCacheInfo(String sid, int mode) {
        this.sid = sid;
        this.mode = mode;
    }

    /**
     * Leaves mode at 0, which equals MODE_NOT, and sid null.
     */
    public DiffCacheInfo() {
    }
}
