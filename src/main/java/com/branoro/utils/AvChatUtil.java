package com.branoro.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.drarezo.aop.AVChatMeetingSDKAspect;
import com.drarezo.base.AppManager;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.drarezo.meeting.utils.NoticeManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The app's audio and video chats, one to one and in groups. They run as calls of the meeting SDK
 * in McAudioVideoActivity: this class hands the app's calls on to MeetingUtil and, as MeetingUtil
 * does, to the advice of AVChatMeetingSDKAspect.
 */
public class AvChatUtil {

    private static final JoinPoint.StaticPart onAppForegroundPoint;

    static {
        Factory factory = new Factory("AvChatUtil.java", AvChatUtil.class);
        onAppForegroundPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "onAppForeground",
                "com.branoro.utils.AvChatUtil", "java.lang.String:long", "foreground:between", "", "void"), 0);
    }

    /** The calls need no set-up of their own: MeetingUtil.init sets up the SDK that they run on. */
    public static void init(Context context) {
    }

    /** Ends what a call left behind: its ring, its float and its pending notice. */
    public static void logout() {
        NoticeManager.INSTANCE.release();
    }

    /** After the app comes back to the foreground: the aspect rejoins a call that the user is still in. */
    public static void onAppForeground(String foreground, long between) {
        AVChatMeetingSDKAspect.aspectOf().onAppForeground(Factory.makeJP(onAppForegroundPoint, null, null,
                foreground, Conversions.longObject(between)));
    }

    /** Asks for the overlay permission that a call's float window needs, where it is missing. */
    public static void checkFloatPermiss(FragmentActivity activity) {
        MeetingUtil.initMeetingChat(activity);
    }

    /** Whether a call screen is open. */
    public static boolean isAVChatShow() {
        return AppManager.getActivity(McAudioVideoActivity.class) != null;
    }

    /** Calls the first of accounts from the chat sid; sceneType and type as McAudioVideoActivity takes them. */
    public static void create(String sid, String[] accounts, int sceneType, int type) {
        MeetingUtil.createAudioVideo(sid, accounts, sceneType, type);
    }

    /** Joins the group call channelId of the chat sid, from the chat's top bar. */
    public static void joinByGroupTop(Activity activity, String sid, String channelId, int avType) {
        if (!NoticeManager.isShowFloat()) {
            McAudioVideoActivity.joinMeetingChat(activity, sid, channelId, avType);
        }
    }
}
