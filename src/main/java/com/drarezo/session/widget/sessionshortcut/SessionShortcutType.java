/*
 * Lists the entries shown in the session shortcut menu, each pairing a label string resource with
 * an icon drawable resource. Callers read the pair through getText and getIcon; declaration order
 * is also the order values() returns.
 */
package com.drarezo.session.widget.sessionshortcut;

import com.goertek.im.R;

public enum SessionShortcutType {

    /**
     * Constructor arguments are (text, icon): the string resource comes first, the drawable
     * second.
     */
    GROUP_CHAT(R.string.session_shortcut_new_groupchat,R.drawable.p_session_shortcut_group),//交流群
    PRIVATE_GROUP(R.string.session_shortcut_new_private_group,R.drawable.p_session_shortcut_private),//私密群
    SCAN(R.string.session_shortcut_new_scan,R.drawable.p_session_shortcut_scan),//扫一扫

    VIDEO_AUDIO(R.string.session_shortcut_new_video_audio,R.drawable.mc_ic_session_shortcut_new_video_audio),//视频语音

    FILE_TRAN(R.string.session_shortcut_new_file_tran,R.drawable.p_session_shortcut_file_transfer),//文件传输助手
    SEARCH_GROUP(R.string.session_shortcut_new_search_group,R.drawable.p_session_shortcut_search),//搜索群
    DEPARTMENT_GROUP(R.string.session_shortcut_new_department_group,R.drawable.p_session_shortcut_department),//部门群
    ZOOM_VIDEO(R.string.session_session_shortcut_new_zoom, R.drawable.p_session_shortcut_new_create_umeet),
    SHORTCUT_REMOVE_SORT(R.string.p_start_remove_and_sort, R.drawable.p_start_shortcut_remove_sort),
    SHORTCUT_ADD_TO_DESKTOP(R.string.p_start_add_to_desktop,R.drawable.p_start_shortcut_add_desktop),
    SHORTCUT_MODULE_DETAIL(R.string.p_start_module_detail, R.drawable.p_start_shortcut_module_detail),
    NE_MEETING(R.string.meeting_video_conferences,R.drawable.p_session_shortcut_new_create_zoom),
    ;


    /**
     * Both fields hold resource ids, not resolved text or images; they are set once per constant.
     */
    private int icon;
    private int text;

    /**
     * The parameter order is the reverse of the field declaration order above, so new constants
     * must pass the string id first.
     */
    SessionShortcutType(int text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }
}
