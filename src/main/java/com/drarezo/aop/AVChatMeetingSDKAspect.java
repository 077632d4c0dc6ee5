/*
 * Intercepts meeting utility methods, replacing the join and create calls with meeting activity
 * launches and adding a check for an ongoing meeting when the app comes to the foreground. A
 * single instance is created in the static initializer and returned by aspectOf. Every advice
 * first calls canJoinAndCreateRoom, which is false while NoticeManager reports a floating notice,
 * and does nothing in that case. Neither Around advice calls proceed, so the intercepted method
 * bodies never run.
 */
package com.drarezo.aop;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarezo.base.AppManager;
import com.drarezo.log.MLog;
import com.drarezo.meeting.model.NoticeInfo;
import com.drarezo.meeting.rest.MeetingApi;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.drarezo.meeting.utils.NoticeManager;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.MeetingChatBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AVChatMeetingSDKAspect {
    /**
     * Keeps whatever the constructor threw, so that aspectOf can attach it to its
     * NoAspectBoundException.
     */
    private static Throwable initFailureCause;
    public static AVChatMeetingSDKAspect singletonInstance = null;

    private static void postInit() {
        singletonInstance = new AVChatMeetingSDKAspect();
    }

    static {
        try {
            postInit();
        } catch (Throwable th) {
            initFailureCause = th;
        }
    }

    public static AVChatMeetingSDKAspect aspectOf() {
        if (singletonInstance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.AVChatMeetingSDKAspect", initFailureCause);
        }
        return singletonInstance;
    }

    private boolean canJoinAndCreateRoom() {
        return !NoticeManager.isShowFloat();
    }

    /** The woven callers' access to canJoinAndCreateRoom (MeetingUtil's advice bodies). */
    public static boolean ajc$inlineAccessMethod$com_drarezo_aop_AVChatMeetingSDKAspect$com_drarezo_aop_AVChatMeetingSDKAspect$canJoinAndCreateRoom(AVChatMeetingSDKAspect aspect) {
        return aspect.canJoinAndCreateRoom();
    }

    public static boolean hasAspect() {
        return singletonInstance != null;
    }

    @Around("execution(* com.branoro.utils.MeetingUtil.JoinByCardView(..))")
    public void JoinByCardView(ProceedingJoinPoint joinPoint) {
        if (!canJoinAndCreateRoom()) return;
        // Arguments are read by position and cast to a context, the meeting card bean and a text;
        // an intercepted signature with other arguments fails here with ClassCastException or
        // ArrayIndexOutOfBoundsException.
        Context context = (Context) joinPoint.getArgs()[0];
        MeetingChatBean chatBean = (MeetingChatBean) joinPoint.getArgs()[1];
        String text = (String) joinPoint.getArgs()[2];
        NoticeManager.INSTANCE.release();
        // A contact type of 1 is passed as true, and any other value as false.
        BaseMeetingActivity.joinMeetingByCardView(context, chatBean.getMeetingId(), "", false, chatBean.getContactType() == 1, text);

    }

    @Around("execution(* com.branoro.utils.MeetingUtil.createAudioVideo(..))")
    public void createAudioVideo(ProceedingJoinPoint joinPoint) {
        if (canJoinAndCreateRoom()) {
            String account = (String) joinPoint.getArgs()[0];
            String[] data = (String[]) joinPoint.getArgs()[1];
            int chatType = (int) joinPoint.getArgs()[2];
            int isVideo = (int) joinPoint.getArgs()[3];
            // Only the first element of data is used, so an empty array throws here; the context
            // comes from AppManager rather than from the join point.
            McAudioVideoActivity.createAudioVideoSingle(AppManager.getContext(), data[0], MucSdk.appKey(), chatType, isVideo);
        }
    }


    @After("execution(*  com.branoro.utils.AvChatUtil.onAppForeground(..))")
    public void onAppForeground(JoinPoint two) {
        if (canJoinAndCreateRoom()) {
            // The request runs on the io scheduler, its result is handled on the main thread, and
            // errors go to MLog.e.
            MeetingApi.userInMeeting().
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // canJoinAndCreateRoom is checked again because a floating notice may have
                        // appeared while the request was in flight; the extra field is parsed as
                        // NoticeInfo JSON.
                        if (response.success() && response.getData() != null && !TextUtils.isEmpty(response.getData().getExtra()) && canJoinAndCreateRoom()) {
                            NoticeManager.handleUserInMeeting(new Gson().fromJson(response.getData().getExtra(), NoticeInfo.class));
                        }
                    }, MLog::e);

        }
    }


}
