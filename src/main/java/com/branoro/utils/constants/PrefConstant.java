/*
 * Names SharedPreferences files and keys; the class only holds these names and never reads or
 * writes preferences itself. PRE_USER_NAME is a format pattern whose %s is filled in to get a
 * per-user file name. Most keys are built by joining the SYS_ ("sys_") or USER_ ("user_") prefix
 * with a suffix; other groups use plain strings. Saved data is found by the string value, not the
 * field name, so renaming a field is harmless but changing a value leaves entries stored under the
 * old key unreachable.
 */
package com.branoro.utils.constants;

public class PrefConstant
{
    // 默认的首选项文件名（系统公用）
    public static final String PRE_DEFAULT_NAME = "com.branoro.connect_preferences";

    // 用户指定的首选项文件名
    public static final String PRE_USER_NAME = "%s_preferences";

    // 默认的首选项文件名（App公用）
    public static final String PRE_DEFAULT_ACCESS = "user_app_access";

    // 系统相关
    public static final String SYS_ = "sys_";
    /**
     * Joining two constant strings still gives a compile-time constant, here
     * "sys_app_version_identify", so these keys can be used in switch cases and annotations.
     */
    public static final String SYS_APP_VERSION_IDENTIFY = SYS_ + "app_version_identify"; // app版本标识，用以区分app由什么平台上的什么渠道安装
    public static final String SYS_AVATAR = SYS_ + "avatar"; // 头像缓存
    @Deprecated
    public static final String SYS_LAST_LOGIN_UID = SYS_ + "last_login_uid"; // 最后一次登录uid
    /**
     * This key, "sys_last_login_page_username", is separate from the deprecated
     * "sys_last_login_name" below; values saved under one are not seen under the other.
     */
    public static final String SYS_LAST_LOGIN_PAGE_USERNAME = SYS_ + "last_login_page_username"; // 最后一次登录页的用户名
    @Deprecated
    public static final String SYS_LAST_LOGIN_NAME = SYS_ + "last_login_name"; // 最后一次登录的用户名
    public static final String SYS_AFTER_INSTALL = SYS_ + "after_install"; // 安装/升级之后首次打开
    public static final String SYS_LOGIN_FROM_H5 = SYS_ + "login_from_h5"; // Web登录标记地址，通过URI Scheme登录时将H5页面的登录地址传到此参数中
    public static final String SYS_LOGIN_HREF_CACHE = SYS_ + "login_href_cache"; // web登录链接缓存（H5->App->H5）
    public static final String SYS_LANGUAGE = SYS_ + "language"; // 语言国际化设置,0: 系统设置,1: 简体中文,2: English,3：  繁體中文
    public static final String SYS_TEST_FOLLOWING = SYS_ + "test_following"; // 测试中的功能
    public static final String SYS_SERVER_SCOPE_DATA = SYS_ + "server_scope_data"; // 场景数据
    public static final String SYS_MUC_SERVERS = SYS_ + "muc_servers"; // 通过poc接口获取的服务器地址（写在首选项的数据都显示在应用设置页，若设置前的缓存数据将不再调用poc接口）
    public static final String SYS_KEYBOARD_HEIGHT = SYS_ + "keyboard_height"; // 键盘高度
    public static final String SYS_TRANSLATE_SUPPORT_LANGUAGE = SYS_ + "translate_support_language"; // 系统支持的翻译目标语言
    public static final String SYS_TRANSLATE_LANGUAGE = SYS_ + "translate_language"; // 翻译目标语言
    public static final String SYS_LAST_ORG_UPDATE_TIME = SYS_ + "last_org_update_time"; // 组织接口 updateTime
    /**
     * Resolves to "sys_version_code".
     */
    public static final String SYS_VERSION_CODE = SYS_ + "version_code"; // 用来标记当前的版本号，用来区分升级过程中各种标识
    public static final String SYS_LAST_ORG_PRE_DOWNLOAD_TIME = SYS_ + "last_org_pre_download_time"; // 最后一次预下载组织
    public static final String SYS_SHOW_NETDISK_TAB = SYS_ + "show_netdisk_tab"; // 是否显示微盘页签
    public static final String SYS_SHOW_PC_FEEDBACK = SYS_ + "show_pc_feedback"; // 是否显示pc反馈
    /**
     * Resolves to "sys_last_login_verify_code".
     */
    public static final String SYS_LAST_LOGIN_VERIFY_CODE = SYS_ + "last_login_verify_code";

    // 用户相关
    public static final String USER_ = "user_";
    @Deprecated
    public static final String USER_ACCESSTOKEN = USER_ + "accesstoken"; // accessToken
    @Deprecated
    public static final String USER_COOKIE = USER_ + "cookie"; // cookie
    @Deprecated
    public static final String USER_PASSWORD = USER_ + "password"; // usbKey h5登录密码
    @Deprecated
    public static final String USER_SSOTOKEN = USER_ + "ssotoken"; // ssoToken
    @Deprecated
    public static final String USER_SESSIONKEY = USER_ + "sessionkey"; // sessionKey
    /**
     * The keys from here on resolve as "user_" plus the suffix shown, e.g. "user_found_cache".
     */
    public static final String USER_FOUND_CACHE = USER_ + "found_cache"; // 发现页缓存
    public static final String USER_SEARCH_APP_HISTORY = USER_ + "search_app_history"; // 工作台应用搜索历史记录
    public static final String USER_APP_AD = USER_ + "app_ad"; // 应用广告
    public static final String USER_FONT_SIZE = USER_ + "font_size"; // 应用字体大小（改版后的存储比较简洁）
    public static final String USER_APP_FIRST_TIPS = USER_ + "app_first_tips"; // 首次使用tips（表情双击发消息）
    public static final String USER_AUTO_REPACK = USER_ + "auto_repack"; // 是否自动打包
    public static final String USER_AUDIO_PLAY_MODE = USER_ + "audio_play_mode"; // 语音播放模式 0-扬声器 1-听筒
    /**
     * The pattern lock uses a set flag, the pattern itself, an enable flag and a skip flag, each
     * under its own key.
     */
    public static final String USER_LOCK_PATTERN_IS_SET = USER_ + "lock_pattern_is_set"; // 是否设置了应用锁图案
    public static final String USER_LOCK_PATTERN_ENABLE = USER_ + "lock_pattern_enable"; // 应用锁图案是否生效
    public static final String USER_LOCK_PATTERN_SKIP = USER_ + "lock_pattern_skip"; // 是否跳过应用锁图案设置
    public static final String USER_LOCK_PATTERN = USER_ + "lock_pattern"; // 应用锁图案密码
    /**
     * The fingerprint lock mirrors the pattern lock with set, data and enable keys, but has no
     * skip key.
     */
    public static final String USER_LOCK_FINGERPRINT_IS_SET = USER_ + "lock_fingerprint_is_set"; // 是否设置了应用锁指纹
    public static final String USER_LOCK_FINGERPRINT = USER_ + "lock_fingerprint"; // 应用锁指纹数据
    public static final String USER_LOCK_FINGERPRINT_ENABLE = USER_ + "lock_fingerprint_enable"; //  应用锁指纹是否生效
    public static final String USER_PATTERN_FAILED_TIME = USER_ + "pattern_failed_time"; //  图案锁或指纹锁输入失败次数

    /**
     * The face lock follows the same set, data and enable trio as the pattern and fingerprint
     * locks above.
     */
    public static final String USER_LOCK_FACE_IS_SET = USER_ + "lock_face_is_set"; // 是否设置了Face人脸锁
    public static final String USER_LOCK_FACE = USER_ + "lock_face"; // 应用锁Face人脸数据
    public static final String USER_LOCK_FACE_ENABLE = USER_ + "lock_face_enable"; // 应用锁Face人脸是否生效
    public static final String USER_HAS_FACE_TRAIN = USER_ + "has_face_train"; // 当前是否已经训练人脸
    public static final String USER_HAS_VOICE_TRAIN = USER_ + "has_voice_train"; // 当前是否已经训练声纹
    public static final String USER_LOCK_PATTERN_TYPE = USER_ + "lock_pattern_type"; // 应用锁密码类型,0为图案密码,1为指纹密码,2为face人脸密码
    public static final String USER_HAS_CHOOSEN_LOCK = USER_ + "has_choosen_lock"; // 是否选择已经选择了密码锁方式
    public static final String USER_MIGRATE_SESSION_DATA_TOIM = USER_ + "migrate_session_data_toim"; //  转发的会话数据迁移到im，标记已迁移
    /**
     * The field name is spelled SIGNATRUE, but the stored key is "user_signature"; renaming the
     * field would not change the key.
     */
    public static final String USER_SIGNATRUE = USER_ + "signature";
    public static final String USER_HEAD_IMAGE_URL = USER_ + "head_image_url";
    /**
     * The field names say SHOW_..._TIPS while the values are "user_first_login",
     * "user_first_message", "user_first_contact", "user_first_found" and "user_first_me"; the
     * values are what is stored.
     */
    public static final String USER_SHOW_APP_TIPS = USER_ + "first_login"; // 首次使用工作台tips
    public static final String USER_SHOW_MESSAGE_TIPS = USER_ + "first_message"; // 首次使用消息tips（长按置顶或删除会话）
    public static final String USER_SHOW_CONTACT_TIPS = USER_ + "first_contact"; // 首次使用电话本tips（长按置顶或删除联系人）
    public static final String USER_SHOW_FOUND_TIPS = USER_ + "first_found"; // 首次使用发现tips（长按删除朋友圈）
    public static final String USER_SHOW_ME_TIPS = USER_ + "first_me"; // 首次使用设置tips（删除聊天记录清空）
    public static final String USER_REMINDER_VOICE_TIP = USER_ + "reminder_voice_tip"; // 声音提醒
    public static final String USER_REMINDER_VIBRATE_TIP = USER_ + "reminder_vibrate_tip"; // 震动提醒
    public static final String USER_REMINDER_ACCEPT_MSG = USER_ + "reminder_accept_msg"; // 接收消息提醒
    public static final String USER_REMINDER_SHOW_MESSAGE_CONTENT = USER_ + "reminder_show_message_content"; // 通知栏是否显示消息内容
    public static final String USER_REMINDER_HARASS_TIME = USER_ + "reminder_harass_time"; // 免打扰
    /**
     * Resolves to "user_show_history_tips".
     */
    public static final String USER_SHOW_HISTORY_TIPS = USER_ + "show_history_tips";
    public static final String USER_SHOW_NOTIFICATION_DISABLE_TIPS = USER_ + "show_notification_disable_tips"; // 通知权限关闭tips
    /**
     * The four to-do keys resolve to "user_todo_count", "user_todo_shown_tag",
     * "user_todo_at_me_count" and "user_todo_handle_later_count".
     */
    public static final String USER_TODO_COUNT = USER_ + "todo_count";
    public static final String USER_TODO_SHOWN_TAG = USER_ + "todo_shown_tag";
    public static final String USER_TODO_AT_ME_COUNT = USER_ + "todo_at_me_count";
    public static final String USER_TODO_HANDLE_LATER_COUNT = USER_ + "todo_handle_later_count";
    public static final String USER_DC_SIGE_USER_INFO = USER_ + "dc_sige_user_info";
    public static final String USER_CONTACTS = USER_ + "contacts";
    /**
     * Built from USER_CONTACTS rather than USER_, giving "user_contacts_user_access"; it changes
     * if USER_CONTACTS changes.
     */
    public static final String USER_CONTACTS_USER_ACCESS = USER_CONTACTS + "_user_access"; //用户地址信息
    /**
     * "user_search_history" is a separate key from the workbench app search history
     * "user_search_app_history".
     */
    public static final String USER_SEARCH_HISTORY = USER_ + "search_history"; // 搜索历史记录
    public static final String USER_NO_DISTURB_LIST = USER_ + "no_disturb_list"; // 免打扰名单
    public static final String USER_VERIFY_PWD_PATTERN = USER_ + "verify_pwd_pattern"; // 创建企业日程验证模式 1 开启 0 关闭

    //解绑相关
    public static final String ERASE_DATA_UID = "erase_data_uid";
    /**
     * These keys have no sys_ or user_ prefix and resolve to the literal strings shown.
     */
    public static final String ERASE_DATA_LAST_SESSION = "erase_data_last_session";

    /**
     * Another unprefixed key, stored as the literal "midea_privacy".
     */
    public static final String MIDEA_PRIVACY = "midea_privacy"; //查看通讯录权限

    /**
     * Unprefixed, stored as "shortcut_setting_not_show_tip".
     */
    public static final String SHORTCUT_SETTING_NOT_SHOW_TIP = "shortcut_setting_not_show_tip";

    /////////////////////////////////////////////////////////////////////////////////////// 语音识别
    public static final String IAT_LANGUAGE_PREFERENCE = "iat_language_preference";
    /**
     * The speech input keys are unprefixed; the last one uses its own "pref_key_" start.
     */
    public static final String IAT_VADBOS_PREFERENCE = "iat_vadbos_preference";
    public static final String IAT_VADEOS_PREFERENCE = "iat_vadeos_preference";
    public static final String IAT_PUNC_PREFERENCE = "iat_punc_preference";
    public static final String PREF_KEY_IAT_SHOW = "pref_key_iat_show";

    //////////////////////////////////////////////////////////////////////////////////////正式环境配置
    public static final String POC_HOST = "poc_host";
    /**
     * The host and the two port entries are stored under three separate keys.
     */
    public static final String POC_IM_MSG_PORT = "poc_im_msg_port";
    public static final String POC_IM_FILE_PORT = "poc_im_file_port";

    //////////////////////////////////////////////////////////////////////////////////////（程序卸载重装后使用，打开向导标器）

    public static final String FIRST_SHOW_MESSAGE_GUIDE = "show_first_message_guide";
    /**
     * Word order in these values is mixed: the message, contact, search, login, chat, chat voice
     * and app guides use "show_first_...", while the session, chuoyichuo, non-trace and later-on
     * guides use "first_show_..."; a lookup must use the exact value.
     */
    public static final String FIRST_SHOW_SESSION_GUIDE = "first_show_session_guide";
    public static final String FIRST_SHOW_CONTACT_GUIDE = "show_first_contact_guide";
    public static final String FIRST_SHOW_SEARCH_GUIDE = "show_first_search_guide";
    public static final String FIRST_SHOW_LOGIN_GUIDE = "show_first_login_guide";
    public static final String FIRST_SHOW_CHAT_GUIDE = "show_first_chat_guide";
    public static final String FIRST_SHOW_CHAT_VOICE_GUIDE = "show_first_chat_voice_guide";
    public static final String FIRST_SHOW_CHUOYICHUO_GUIDE = "first_show_chuoyichuo_guide";
    public static final String FIRST_SHOW_NON_TRACE_GUIDE = "first_show_non_trace_guide";
    public static final String FIRST_SHOW_LATER_ON_GUIDE = "first_show_later_on_guide";

    /**
     * Resolves to "show_first_app_guide", in the "show_first_..." order.
     */
    public static final String FIRST_SHOW_APP_GUIDE = "show_first_app_guide";

    /////////////////////////////////////////////////////////////////////////////////////悬浮球开关

    public static final String FLOAT_BALL_SWITCH = "float_ball_switch";
    /**
     * The ball position is kept as separate x and y entries, so both must be written and read to
     * restore it.
     */
    public static final String FLOAT_BALL_POINT_X = "float_ball_point_x";
    public static final String FLOAT_BALL_POINT_Y = "float_ball_point_y";
}
