/*
 * Static entry points for the meeting feature each wrap their arguments in an AspectJ JoinPoint,
 * built from a StaticPart that the static initializer fills once, and hand it to an aspect
 * instance. Joining from a chat card and creating an audio/video call both pass through the same
 * AVChatMeetingSDKAspect gate and do nothing when that gate refuses. init and login forward their
 * JoinPoint to MeetingAspect, and isMeetingShow reports whether the meeting SDK has left the IDLE
 * state. modifyMsgToEnd rewrites a stored meeting message and broadcasts the change over EventBus.
 * initMeetingChat asks for the overlay permission when it is missing.
 */
package com.branoro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.drarezo.aop.AVChatMeetingSDKAspect;
import com.drarezo.aop.MeetingAspect;
import com.drarezo.base.AppManager;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.meeting.MeetingSdk;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.drarezo.meeting.utils.MeetingChatUtils;
import com.drarezo.meeting.utils.NoticeManager;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.MeetingChatBean;
import com.drarezo.session.events.UpdateMeetingChatEvent;
import com.branoro.commonui.widget.floatwindow.PermissionUtil;

import app.im.core.MessageDao;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MeetingUtil {

    /**
     * The static block calls this, so every StaticPart field is set before any entry method builds
     * a JoinPoint from it. Each signature lists parameter types and names joined by colons, in the
     * same order as the argument arrays the entry methods pass.
     */
    public static void ajc$preClinit() {
        Factory factory = new Factory("MeetingUtil.java", MeetingUtil.class);
        initPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "init", "com.branoro.utils.MeetingUtil", "android.content.Context", "context", "", "void"), 32);
        loginPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "login", "com.branoro.utils.MeetingUtil", "android.content.Context:java.lang.String:java.lang.String", "context:mideaId:employeeNumber", "", "void"), 37);
        createAudioVideoPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "createAudioVideo", "com.branoro.utils.MeetingUtil", "java.lang.String:[Ljava.lang.String;:int:int", "sid:array:sceneType:type", "", "void"), 54);
        isMeetingShowPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "isMeetingShow", "com.branoro.utils.MeetingUtil", "", "", "", "boolean"), 64);
        joinByCardViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "JoinByCardView", "com.branoro.utils.MeetingUtil", "android.content.Context:com.drarezo.session.bean.MeetingChatBean:java.lang.String", "context:meetingInfo:mid", "", "void"), 74);
    }

    /**
     * Packs the three arguments into one JoinPoint and passes it to joinByCardViewAdvice along
     * with the shared AVChatMeetingSDKAspect instance. The same object fills both the plain and
     * the proceeding join point parameters.
     */
    public static void JoinByCardView(Context context, MeetingChatBean meetingInfo, String mid) {
        JoinPoint joinPoint = Factory.makeJP(joinByCardViewPoint, (Object) null, (Object) null, new Object[]{context, meetingInfo, mid});
        joinByCardViewAdvice(context, meetingInfo, mid, joinPoint, AVChatMeetingSDKAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Joins only when the aspect's canJoinAndCreateRoom check passes; otherwise the call returns
     * without any effect or error. Arguments are read back from the join point's array rather than
     * from the direct parameters, so the index order (context, bean, mid) must match what
     * JoinByCardView packs.
     */
    public static final void joinByCardViewAdvice(Context context, MeetingChatBean meetingInfo, String mid, JoinPoint proceedingJoinPoint, AVChatMeetingSDKAspect aVChatUtilAspect, ProceedingJoinPoint proceedingJoinPoint2) {
        if (AVChatMeetingSDKAspect.ajc$inlineAccessMethod$com_drarezo_aop_AVChatMeetingSDKAspect$com_drarezo_aop_AVChatMeetingSDKAspect$canJoinAndCreateRoom(aVChatUtilAspect)) {
            Context context2 = (Context) proceedingJoinPoint2.getArgs()[0];
            MeetingChatBean meetingInfo2 = (MeetingChatBean) proceedingJoinPoint2.getArgs()[1];
            String mid2 = (String) proceedingJoinPoint2.getArgs()[2];
            NoticeManager.INSTANCE.release();
            // The fourth and fifth arguments are fixed at an empty string and false; the sixth
            // flag is true only when the bean's contact type equals 1.
            BaseMeetingActivity.joinMeetingByCardView(context2, meetingInfo2.getMeetingId(), "", false, meetingInfo2.getContactType() == 1, mid2);
        }
    }


    public static final void joinByCardViewHook(Context context, MeetingChatBean meetingInfo, String mid, JoinPoint joinPoint) {
    }

    /**
     * Set once by ajc$preClinit. Each entry method reuses its own static part on every call; only
     * the argument array in the JoinPoint changes.
     */
    public static JoinPoint.StaticPart initPoint;

    @McAspect
    public static void init(Context context) {
        // Does no work itself: the context becomes the single argument of the JoinPoint that
        // MeetingAspect.initOnCreate receives.
        MeetingAspect.aspectOf().initOnCreate(Factory.makeJP(initPoint,
                (Object) null, (Object) null, context));
    }

    @McAspect
    public static void login(Context context, String mideaId, String employeeNumber) {
        // Forwards the context and both identifiers, in that order, as the JoinPoint's argument
        // array to MeetingAspect.avChatUtilLogin.
        MeetingAspect.aspectOf().avChatUtilLogin(Factory.makeJP(loginPoint,
                (Object) null, (Object) null, new Object[]{context, mideaId, employeeNumber}));
    }

    /**
     * Loads the message with the given mid and parses its body as JSON. It then passes the key
     * "status", the value 50 and the parsed body to MeetingChatUtils.analyzeJson. Only a non-empty
     * result replaces the body and is saved and announced. Any exception from lookup, parsing or
     * saving is caught and printed.
     */
    public static void modifyMsgToEnd(String target) {
        try {

            Log.e("target=","update mid==="+target);
            IMMessage queryByMid = MessageDao.getInstance().queryByMid(target);
            JSONObject jSONObject = new JSONObject(queryByMid.getBody());
            String analyzeJson = MeetingChatUtils.INSTANCE.analyzeJson("status",50,jSONObject);
            if (!TextUtils.isEmpty(analyzeJson)) {
                queryByMid.setBody(analyzeJson);
                // The save runs before the event is posted, so handlers that re-read the message
                // see the new body.
                MessageDao.getInstance().createOrUpdateForNotify(queryByMid);
                EventBus.getDefault().post(new UpdateMeetingChatEvent(queryByMid));
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Starts a single audio/video call only if canJoinAndCreateRoom allows it. The context comes
     * from AppManager rather than from the caller, and only the first element of the array is
     * passed on, so the array must hold at least one element.
     */
    public static final void createAudioVideoAdvice(String sid, String[] array, int sceneType, int type, JoinPoint proceedingJoinPoint, AVChatMeetingSDKAspect AVChatCheckUtils, ProceedingJoinPoint proceedingJoinPoint2) {
        if (AVChatMeetingSDKAspect.ajc$inlineAccessMethod$com_drarezo_aop_AVChatMeetingSDKAspect$com_drarezo_aop_AVChatMeetingSDKAspect$canJoinAndCreateRoom(AVChatCheckUtils)) {
            String sid2 = (String) proceedingJoinPoint2.getArgs()[0];
            String[] array2 = (String[]) proceedingJoinPoint2.getArgs()[1];
            // createAudioVideo boxed sceneType and type with Conversions.intObject; they are
            // unboxed here from the same positions, 2 and 3.
            int sceneType2 = ((Integer) proceedingJoinPoint2.getArgs()[2]).intValue();
            int type2 = ((Integer) proceedingJoinPoint2.getArgs()[3]).intValue();
            McAudioVideoActivity.createAudioVideoSingle(AppManager.getContext(), array2[0], MucSdk.appKey(), sceneType2, type2);
        }
    }

    public static final void createAudioVideoHook(String sid, String[] array, int sceneType, int type, JoinPoint joinPoint) {
    }

    public static JoinPoint.StaticPart loginPoint;

    /**
     * Any meeting status other than IDLE counts as active. The join point and aspect arguments are
     * not consulted.
     */
    public static final boolean isMeetingActive(JoinPoint joinPoint, MeetingAspect meetingAspect, JoinPoint proceedingJoinPoint) {
        if (MeetingSdk.INSTANCE.currentMeetingStatus() == MeetingSdk.MeetingStatus.IDLE) {
            return false;
        } else {
            return true;
        }
    }


    public static final boolean isMeetingShowHook(JoinPoint joinPoint) {
        return false;
    }

    public static void initMeetingChat(FragmentActivity fragmentActivity) {
        // Prompts only when overlay drawing is not allowed; if the permission is already granted,
        // nothing happens. The null second argument is passed to the dialog request as is.
        if (!PermissionUtil.canDrawOverlays(fragmentActivity)) {
            //悬浮窗权限被关闭，则弹出提示框
            NoticeManager.requestFloatPermissionDialog(fragmentActivity, null);
        }
    }

    public static JoinPoint.StaticPart createAudioVideoPoint;
    public static JoinPoint.StaticPart isMeetingShowPoint;
    public static JoinPoint.StaticPart joinByCardViewPoint;

    static {
        // Runs at class initialization, so the StaticPart fields declared above and below are all
        // ready before first use.
        ajc$preClinit();
    }

    @McAspect
    public static void createAudioVideo(String sid, String[] array, int sceneType, int type) {
        // The int arguments are boxed because the JoinPoint argument array holds objects; the
        // advice unboxes them again.
        JoinPoint proceedingJoinPoint = Factory.makeJP(createAudioVideoPoint, (Object) null, (Object) null, new Object[]{sid, array, Conversions.intObject(sceneType), Conversions.intObject(type)});
        createAudioVideoAdvice(sid, array, sceneType, type, proceedingJoinPoint, AVChatMeetingSDKAspect.aspectOf(), (ProceedingJoinPoint) proceedingJoinPoint);
    }

    public static boolean isMeetingShow() {
        // Builds a JoinPoint with no arguments and delegates to isMeetingActive, which answers
        // from the SDK's current status alone.
        JoinPoint proceedingJoinPoint = Factory.makeJP(isMeetingShowPoint, (Object) null, (Object) null);
        return isMeetingActive(proceedingJoinPoint, MeetingAspect.aspectOf(), proceedingJoinPoint);
    }
}
