/*
 * Static facade over the mail SDK whose @McAspect entry points route each call through the
 * MailAspect singleton. The static initializer fills the JoinPoint.StaticPart fields, so every
 * wrapper can build a JoinPoint from one of them plus its own arguments. Each wrapper then either
 * hands the join point straight to the aspect (clear, openMailFromSN), wraps an empty stub in an
 * around closure the aspect may run (init, showMailUnreadCount, sync, getMailList), or calls a
 * local advice method that does the real work (getMailClassName, detail, openMail,
 * getUnreadCount). The intent helpers join the package name with getMailClassName's suffix to
 * start the mail activity.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.drarezo.aop.MailAspect;
import com.drarezo.base.McLifecycleProvider;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailAuthException;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.util.ClassUtil;
import mail.MailContent;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MailUtil {

    /**
     * 支持多账号时，弹出的activity也不同
     */
    public static final String addMailActivitySuffix = ".AddMailActivity";

    static {
        // Runs at class load, so the StaticPart fields are set before any static method of this
        // class can read them.
        initStaticParts();
    }

    /**
     * 创建切面织入所需的连接点信息
     */
    public static void initStaticParts() {
        // Each StaticPart records a method-execution join point with its signature: modifiers,
        // name, declaring class, colon-separated parameter types and names, empty exception types
        // and return type. Calling this method again replaces every field with fresh objects.
        Factory factory = new Factory("MailUtil.java", MailUtil.class);
        initStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "init", "com.branoro.utils.MailUtil", "android.content.Context", "context", "",
                        "void"), 39);
        clearStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "clear", "com.branoro.utils.MailUtil", "", "", "", "void"), 44);
        getMailClassNameStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "getMailClassName", "com.branoro.utils.MailUtil", "", "", "",
                        "java.lang.String"), 48);
        detailStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "detail", "com.branoro.utils.MailUtil",
                        "android.content.Context:java.lang.String:java.lang.String:java.lang.String",
                        "context:emailId:accountUuid:folderName", "", "void"), 80);
        openMailStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "openMail", "com.branoro.utils.MailUtil", "android.content.Context", "context",
                        "", "void"), 85);
        showMailUnreadCountStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "showMailUnreadCount", "com.branoro.utils.MailUtil",
                        "com.drarezo.base.McLifecycleProvider:io.reactivex.functions.Consumer", "provider:onNext", "", "void"),
                107);
        syncStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "sync", "com.branoro.utils.MailUtil",
                        "com.branoro.utils.MailUtil$MailSyncListener", "messagingListener", "", "void"), 112);
        openMailFromSNStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "openMailFromSN", "com.branoro.utils.MailUtil",
                        "android.content.Context:mail.MailContent", "context:mailNotifyInfo", "",
                        "void"), 122);
        getMailListStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getMailList", "com.branoro.utils.MailUtil", "int", "top", "",
                        "com.alibaba.fastjson.JSONArray"), 136);
        getUnreadCountStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "getUnreadCount", "com.branoro.utils.MailUtil", "", "", "",
                        "java.lang.Integer"), 141);
    }

    /**
     * 功能描述: 清除信息<br>
     */
    @McAspect
    public static void clear() {
        // No work happens here; MailAspect.clear receives only the join point, with no closure to
        // proceed into.
        JoinPoint joinPoint = Factory.makeJP(clearStaticPart, null, null);
        MailAspect.aspectOf().clear(joinPoint);
    }

    /**
     * 获取acitivty的类名
     */
    @McAspect
    public static String getMailClassName() {
        JoinPoint joinPoint = Factory.makeJP(getMailClassNameStaticPart, null, null);
        // The same join point is passed as both JoinPoint and ProceedingJoinPoint;
        // getMailClassNameAdvice picks the suffix without using either argument.
        return getMailClassNameAdvice(joinPoint, MailAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @McAspect
    public static void detail(@Nullable Context context, @Nullable String emailId, @Nullable String accountUuid, @Nullable String folderName) {
        // The arguments are captured in the join point because detailAdvice reads them back
        // through getArgs() rather than from its own parameters.
        JoinPoint joinPoint = Factory.makeJP(detailStaticPart, null, null, new Object[]{context, emailId, accountUuid, folderName});
        detailAdvice(context, emailId, accountUuid, folderName, joinPoint, MailAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 功能描述: 获取最新邮件<br>
     */
    @McAspect
    @Nullable
    public static JSONArray getMailList(int top) {
        // top is boxed for the join point and the closure state; MailUtilGetMailListClosure
        // unboxes it again if the aspect proceeds.
        JoinPoint joinPoint = Factory.makeJP(getMailListStaticPart, null, null, Conversions.intObject(top));
        MailAspect aspect = MailAspect.aspectOf();
        Object[] state = {Conversions.intObject(top), joinPoint};
        return aspect.weaveToGetMailList(new MailUtilGetMailListClosure(state).linkClosureAndJoinPoint(65536));
    }

    @NotNull
    public static Integer getUnreadCount() {
        // getUnreadCountAdvice throws MailAuthException when no account is logged in, so callers
        // must be ready for that despite the non-null return.
        JoinPoint joinPoint = Factory.makeJP(getUnreadCountStaticPart, null, null);
        return getUnreadCountAdvice(joinPoint, MailAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Access needs the user's email flag, the mail classes being present, and a module row whose
     * identifier equals com.branoro.mission.mail ignoring case; the table is queried only after
     * both flags pass.
     */
    public static boolean hasMailAccess(Context context) {
        boolean hasMailAccess = false;
        if (UserAppAccess.hasEmailAccess() && ClassUtil.isMailPresent()) {
            try {
                // Stops at the first match; an empty table leaves the result false.
                for (ModuleInfo info : ModuleDao.getInstance(context).queryAll()) {
                    if (info.getIdentifier().equalsIgnoreCase("com.branoro.mission.mail")) {
                        hasMailAccess = true;
                        break;
                    }
                }
            } catch (SQLException e) {
                // A database failure is printed and reported as no access.
                e.printStackTrace();
            }
        }
        return hasMailAccess;
    }


    /**
     * 邮箱相关的初始化
     */
    @McAspect
    public static void init(Context context) {
        JoinPoint joinPoint = Factory.makeJP(initStaticPart, null, null, context);
        MailAspect aspect = MailAspect.aspectOf();
        Object[] state = {context, joinPoint};
        // The closure keeps the context and join point so the aspect can later run initStub with
        // them; initStub has an empty body, so any initialization must come from the aspect's own
        // advice.
        aspect.init(new MailUtilInitClosure(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * 打开邮箱界面
     */
    @McAspect
    public static void openMail(Context context) {
        JoinPoint joinPoint = Factory.makeJP(openMailStaticPart, null, null, context);
        openMailAdvice(context, joinPoint, MailAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 展示邮箱红点数
     */
    @McAspect
    public static void showMailUnreadCount(@NonNull McLifecycleProvider provider, @NonNull Consumer<Integer> onNext) {
        JoinPoint joinPoint = Factory.makeJP(showMailUnreadCountStaticPart, null, null, provider, onNext);
        MailAspect aspect = MailAspect.aspectOf();
        Object[] state = {provider, onNext, joinPoint};
        // The same closure pattern as init; provider and then the Consumer are stored in the order
        // MailUtilShowMailUnreadCountClosure casts them back.
        aspect.showMailUnreadCount(new MailUtilShowMailUnreadCountClosure(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * 写邮件
     */
    public static void sendMail(Context context, String addresses) {
        try {
            // The action is the package name plus the suffix: package com.example with
            // multi-account support gives com.example.AddMailActivity. If no activity declares
            // that action, startActivity throws and the toast is shown.
            Intent intent = new Intent(context.getPackageName() + getMailClassName());
            intent.putExtra("addresses", addresses);
            // toSend marks a compose request, while addresses is passed through as a single
            // string.
            intent.putExtra("toSend", true);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
            showMailSdkMissingToast(context);
        }
    }

    /**
     * 邮件设置
     */
    public static void resetMail(Context context) {
        try {
            Intent intent = new Intent(context.getPackageName() + getMailClassName());
            // resetConfig is the only extra here, unlike the compose variants, which set toSend.
            intent.putExtra("resetConfig", true);
            context.startActivity(intent);
        } catch (Exception e) {
            showMailSdkMissingToast(context);
        }
    }

    public static void showMailSdkMissingToast(Context context) {
        ToastUtils.showShort(context, "Can out find mail sdk");
    }

    /**
     * Sends a display name and an account instead of an address string, with the same action and
     * failure handling as the other sendMail.
     */
    public static void sendMail(Context context, String personal, String account) {
        try {
            Intent intent = new Intent(context.getPackageName() + getMailClassName());
            intent.putExtra("personal", personal);
            intent.putExtra("account", account);
            intent.putExtra("toSend", true);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e(e);
            showMailSdkMissingToast(context);
        }
    }


    /**
     * 打开邮箱
     */
    @McAspect
    public static void openMailFromSN(Context context, MailContent mailNotifyInfo) {
        JoinPoint joinPoint = Factory.makeJP(openMailFromSNStaticPart, null, null, context, mailNotifyInfo);
        // As with clear, no closure is passed; the aspect alone handles the notification content.
        MailAspect.aspectOf().weaveToOpenMailFromSN(joinPoint);
    }

    /**
     * 手动刷新
     */
    @McAspect
    public static void sync(@NotNull MailSyncListener messagingListener) {
        JoinPoint joinPoint = Factory.makeJP(syncStaticPart, null, null, messagingListener);
        MailAspect aspect = MailAspect.aspectOf();
        Object[] state = {messagingListener, joinPoint};
        // syncStub does nothing with the listener, so reporting success or failure to it is left
        // to the aspect.
        aspect.syncMail(new MailUtilSyncClosure(state).linkClosureAndJoinPoint(65536));
    }

    /**
     * Result callback for sync; MailUtil itself never calls either method.
     */
    public interface MailSyncListener {
        void onSuccess();

        void onFail();
    }


    /**
     * Each StaticPart field is set only by initStaticParts and describes one wrapper's execution
     * join point.
     */
    public static JoinPoint.StaticPart initStaticPart;

    // 切面放行时执行的原方法体
    public static final void initStub(Context context, JoinPoint joinPoint) {
    }

    public static JoinPoint.StaticPart clearStaticPart;

    public static JoinPoint.StaticPart getMailClassNameStaticPart;

    /**
     * Multi-account SDK builds target the add-mail activity suffix; other builds target the
     * account validation activity.
     */
    public static final String getMailClassNameAdvice(JoinPoint joinPoint, MailAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        return MailSDK.getInstance().isSupportMultiAccount() ? addMailActivitySuffix : ".AccountValidateActivity";
    }

    /**
     * The body the aspect would run on proceed; it returns the add-mail suffix without the
     * multi-account check.
     */
    public static final String getMailClassNameStub(JoinPoint joinPoint) {
        return ".AddMailActivity";
    }


    public static JoinPoint.StaticPart detailStaticPart;

    public static final void detailAdvice(Context context, String emailId, String accountUuid, String folderName,
            JoinPoint joinPoint, MailAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Needs a logged-in current account; without one MailAuthException is thrown and nothing
        // opens.
        Account account1 = com.drarezo.mail.AccountManager.getInstance(ConnectApplication.getInstance()).getCurrentAccount();
        if (account1 != null) {
            // The reference uses the current account's UUID; the accountUuid argument at index 2
            // is never read.
            String accountUuid1 = account1.getUuid();
            // Indices follow the argument order captured by detail: context is 0, emailId is 1 and
            // folderName is 3.
            Context context1 = (Context) proceedingJoinPoint.getArgs()[0];
            String emailId1 = (String) proceedingJoinPoint.getArgs()[1];
            String folderName1 = (String) proceedingJoinPoint.getArgs()[3];
            MessageReference messageReference = new MessageReference(accountUuid1,
                    folderName1, emailId1, null);
            // 草稿箱中的邮件打开编辑界面，其他邮件打开详情
            if (!TextUtils.equals(folderName1, account1.getDraftsFolderName())
                    && !TextUtils.equals(messageReference.getFolderName(), account1.getDraftsFolderName())) {
                MessageViewActivity.start(context1, messageReference, 0);
            } else {
                ComposeLauncher.editDraft(context1, messageReference);
            }

        } else {
            throw new MailAuthException("mail has not login!");
        }
    }

    public static final void detailStub(Context context, String emailId, String accountUuid, String folderName, JoinPoint joinPoint) {
    }


    public static JoinPoint.StaticPart openMailStaticPart;

    public static final void openMailAdvice(Context context, JoinPoint joinPoint, MailAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The context comes from the join point's first argument, which openMail captured.
        MailSDK.openMail((Context) proceedingJoinPoint.getArgs()[0]);
    }

    public static final void openMailStub(Context context, JoinPoint joinPoint) {
    }

    public static JoinPoint.StaticPart showMailUnreadCountStaticPart;

    public static final void showMailUnreadCountStub(McLifecycleProvider provider, Consumer onNext, JoinPoint joinPoint) {
    }

    public static JoinPoint.StaticPart syncStaticPart;

    public static final void syncStub(MailSyncListener messagingListener, JoinPoint joinPoint) {
    }


    public static JoinPoint.StaticPart openMailFromSNStaticPart;

    public static JoinPoint.StaticPart getMailListStaticPart;

    /**
     * The closure's proceed result is always null, so any real list must come from the aspect.
     */
    public static final JSONArray getMailListStub(int top, JoinPoint joinPoint) {
        return null;
    }

    public static JoinPoint.StaticPart getUnreadCountStaticPart;

    public static final Integer getUnreadCountAdvice(JoinPoint joinPoint, MailAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {

        // The SDK count is fetched only when an account is logged in; otherwise MailAuthException
        // propagates out through getUnreadCount.
        com.drarezo.mail.Account currentAccount = com.drarezo.mail.AccountManager.getInstance(ConnectApplication.getInstance()).getCurrentAccount();
        if (currentAccount == null) {
            throw new MailAuthException("mail has not login!");
        }
        return MailSDK.getUnreadCount(ConnectApplication.getInstance());

    }

    public static final Integer getUnreadCountStub(JoinPoint joinPoint) {
        return 0;
    }

}
