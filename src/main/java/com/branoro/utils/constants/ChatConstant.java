/*
 * Shared Intent extra keys for a user's uid, sid, name and app key, plus request codes for the
 * activity results of chat actions such as album, camera, file, location and member picking.
 */
package com.branoro.utils.constants;

public class ChatConstant {
    public static final String M_UID_ARG = "mUid";
    public static final String M_SID_ARG = "mSid";
    public static final String M_NAME_ARG = "mName";

    /////// 一些Intent的key
    public static final String M_APPKEY_ARG = "appkey"; // 应用key

    /**
     * The codes run from 10 to 19 with no repeats, so a result handler can tell each action apart;
     * a new code must not reuse one.
     */
    public static final int REQUEST_CODE_ALBUM = 10;
    public static final int REQUEST_CODE_CAMERA = 11;
    public static final int REQUEST_CODE_FILE = 12;
    public static final int REQUEST_CODE_REMIND = 13;
    public static final int REQUEST_CODE_CLOUD = 14;
    public static final int REQUEST_CODE_LOCATION = 15;
    public static final int REQUEST_CODE_CALL = 16;
    public static final int REQUEST_CODE_ADD_MEMBER = 17;
    public static final int REQUEST_CODE_AUDIO_CHAT_CHOOSE = 18;
    public static final int REQUEST_CODE_VIDEO_CHAT_CHOOSE = 19;
}
