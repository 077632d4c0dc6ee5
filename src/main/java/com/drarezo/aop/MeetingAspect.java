package com.drarezo.aop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.branoro.fragment.McBaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.meeting.MeetingTool;
import com.drarezo.meeting.MeetingSdk;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.session.chat.ChatEnv;

import app.im.core.SidTypeResolver;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

import java.util.ArrayList;
import java.util.List;

/**
 * The meetings aspect, as the IM core calls it: after the IM server's kick has been handled. The
 * meetings module is not in the build, so the kick is only logged here.
 */
@Aspect
public class MeetingAspect {
    public static MeetingAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new MeetingAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static MeetingAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.MeetingAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @After("execution(* com.drarezo.im.core.ImAuth.kickedResponse(..))")
    public void onClick(JoinPoint joinPoint) {
        MLog.i("meeting: im kicked " + joinPoint.getSignature().getName());
    }

    /**
     * The actions of the session list's "+" menu. Without the meetings module the list stays as
     * the view builds it.
     */
    @Around("execution(* com.drarezo.session.widget.sessionshortcut.SessionShortCutView.getSessionActionList(..))")
    public List getSessionActionList(ProceedingJoinPoint joinPoint) {
        return proceedList(joinPoint);
    }

    /**
     * The actions of the contacts' "+" menu, kept as the view builds them.
     */
    @Around("execution(* com.drarezo.session.widget.sessionshortcut.SessionShortCutView.getContactsActionList(..))")
    public List getContactsActionList(ProceedingJoinPoint joinPoint) {
        return proceedList(joinPoint);
    }

    /**
     * The Messages "+" menu's video meeting: the meetings' page (MeetingTool.clickShortCutViewMeeting,
     * as the menu's other meeting entry opens it), from which the user starts or joins a meeting.
     */
    @After("execution(* com.drarezo.session.widget.sessionshortcut.SessionShortCutView.clickCreateZoom(..))")
    public void clickCreateZoom(JoinPoint joinPoint) {
        MeetingTool.clickShortCutViewMeeting((Context) joinPoint.getArgs()[0]);
    }

    /**
     * The chat "+" panel's video meeting (the chat, the panel): a meeting in that chat, as the
     * chat's own video meeting entry starts it (V5ChatActivity.startMeeting).
     */
    @After("execution(* com.drarezo.session.chat.ChatAddFragment.startTencentMeeting(..))")
    public void startTencentMeeting(JoinPoint joinPoint) {
        ChatEnv chat = (ChatEnv) joinPoint.getArgs()[0];
        Activity activity = ((McBaseFragment) joinPoint.getArgs()[1]).requireActivity();
        if (!MeetingTool.canCreateMeeting() || activity.isFinishing() || TextUtils.isEmpty(chat.getSid())) {
            return;
        }
        if (SidTypeResolver.getInstance().isGroupChat(chat.getSid())) {
            BaseMeetingActivity.createInGroupChat(activity, chat.getSid());
        } else {
            BaseMeetingActivity.createInSingleChat(activity, chat.getSid(), SidTypeResolver.getInstance().getToId(chat.getSid(), "|"));
        }
    }

    private static List proceedList(ProceedingJoinPoint joinPoint) {
        try {
            return (List) joinPoint.proceed();
        } catch (Throwable t) {
            MLog.e(t);
            return new ArrayList();
        }
    }

    /**
     * The app's start (MeetingUtil.init, ConnectApplication.initZoomSDK): the meetings SDK is set
     * up by the meeting screens when they first need it (BaseMeetingActivity.checkZoomSdkInit), so
     * the start is only logged.
     */
    public void initOnCreate(JoinPoint joinPoint) {
        MLog.i("meeting: " + joinPoint.getSignature().getName());
    }

    public void initZoomSDK(JoinPoint joinPoint) {
        initOnCreate(joinPoint);
    }

    /**
     * The IM login (MeetingUtil.login: context, user name, employee number): the meeting account
     * logs in when a meeting starts (McMeetingActivity), so the login is only logged.
     */
    public void avChatUtilLogin(JoinPoint joinPoint) {
        MLog.i("meeting: login " + joinPoint.getArgs()[1]);
    }

    /** The app's logout: the meeting SDK's account logs out with it. */
    public void onLogout() {
        MeetingSdk.logout();
    }
}
