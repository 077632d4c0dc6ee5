package com.drarezo.aop;

import com.drarezo.log.MLog;
import com.drarezo.meeting.MeetingSdk;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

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

    /** The app's logout: the meeting SDK's account logs out with it. */
    public void onLogout() {
        MeetingSdk.logout();
    }
}
