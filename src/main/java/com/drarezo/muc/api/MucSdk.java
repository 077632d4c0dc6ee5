/*
 * Process-wide singleton front end for the login core. init must run once with a context and
 * options, and after that every instance method passes straight to one MucCoreImpl. The static
 * helpers read login state through getInstance; some catch every exception and return a default,
 * while others let the IllegalStateException from a missing init reach the caller. The overloads
 * that take a Context read through MucContentProvider and never touch the singleton.
 */
package com.drarezo.muc.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.callback.MucLoginCallback;
import com.drarezo.muc.api.callback.MucPwdInvalidListener;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.muc.core.MucCoreImpl;
import com.drarezo.muc.core.MucStore;
import com.drarezo.util.MMKVExtension;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collection;

/**
 * title: 对外接口
 */
public class MucSdk implements MucCore {

    /**
     * Every MucCore method of this class forwards to this object. It is final and set once in the
     * private constructor.
     */
    private final MucCore mMucCoreImpl;
    /**
     * volatile so that the instance written inside init's synchronized block is seen fully built
     * by threads that read it without taking the lock.
     */
    private static volatile MucSdk INSTANCE;

    private MucSdk(Context context, MucOption option) {
        // The application context is passed on, so the long-lived singleton never keeps a
        // reference to an Activity handed to init.
        mMucCoreImpl = new MucCoreImpl(context.getApplicationContext(), option);
    }

    /**
     * accessToken
     */
    @NonNull
    public static String accessToken() {
        // Any exception is caught here, including the one getInstance throws before init, so
        // callers get "" rather than a crash.
        try {
            String accessToken = MucSdk.getInstance().getLoginInfo().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                return accessToken;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * appkey
     */
    public static String appKey() {
        return MucSdk.getInstance().getOption().appKey;
    }

    /**
     * 能否自动登录
     */
    public static boolean canAutoLogin() {
        // Static MucStore reads that do not need init; both the stored lastW value and the last
        // account must be non-empty.
        return !TextUtils.isEmpty(MucStore.lastW()) && !TextUtils.isEmpty(MucStore.lastAccount());
    }

    /**
     * 能否登录
     */
    public static boolean canLogin() {
        // The result is false unless every step finishes: an empty saved password returns at once,
        // and any exception, such as calling this before init, leaves result at false.
        boolean result = false;
        try {
            //保存了上次的登录密码才可以
            boolean empty = TextUtils.isEmpty(MucSdk.getInstance().mMucCoreImpl.lastPassword());
            if (!empty) {
                MucSdk.getInstance().mMucCoreImpl.getLoginInfo();
                // The emp id must be non-empty; if it is missing, or the lookups on the way to it
                // throw, the answer is false.
                result = !TextUtils.isEmpty(MucSdk.empId());
            } else {
                return false;
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static void clearLoginInfo() {
        MucCoreImpl.clearLoginInfo();
    }


    /**
     * 当前用户信息
     */
    public static UserInfo curUserInfo() {
        // Not guarded, so before init this throws IllegalStateException.
        return MucSdk.getInstance().getLoginInfo().getUserInfo();
    }

    /**
     * 当前员工id
     */
    public static String empId() {
        return MucSdk.getInstance().getLoginInfo().getUserInfo().getEmpId();
    }

    /**
     * getInstance
     */
    public static MucSdk getInstance() {
        // It throws instead of creating the instance lazily, because the constructor needs the
        // context and options that only init receives.
        if (INSTANCE == null) {
            throw new IllegalStateException("must invoke init first");
        }
        return INSTANCE;
    }

    public static void init(@NonNull Context context, @NonNull MucOption option) {
        // Double-checked locking: only the first call ever builds the instance, and later calls
        // with different options are ignored without any notice.
        if (INSTANCE == null) {
            synchronized (MucSdk.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MucSdk(context, option);
                }
            }
        }
    }

    /**
     * @param lifecycle 可传空
     */
    public static void regAuthCallback(@NonNull MucAuthListener callback, @Nullable Lifecycle lifecycle) {
        // MucAuthListener can be added to a Lifecycle, so the lifecycle also receives it as an
        // observer; it goes into the auth listener collection whether or not a lifecycle is given.
        if (lifecycle != null) {
            lifecycle.addObserver(callback);
        }
        MucSdk.getInstance().getAuthListener().add(callback);
    }

    public static void regPwdInvalid(MucPwdInvalidListener listener, Lifecycle lifecycle) {
        // Wraps the listener so that, of all login events, only failures reach it. Success and
        // logout are ignored.
        MucAuthListener authListener = new MucAuthListener() {
            @Override
            public void onLoginFail(Throwable e) {
                if (listener != null) {
                    // Only McHttpException failures with code 61018 are passed on; the listener
                    // gets the code as a string and the exception's localised message. With a null
                    // listener the wrapper does nothing.
                    if (e instanceof McHttpException) {
                        McHttpException httpException = (McHttpException) e;
                        if(httpException.getErrorCode() == 61018){   //密码错误
                            listener.onResult(String.valueOf(httpException.getErrorCode()),  httpException.getLocalizedMessage());
                        }
                    }
                }
            }

            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
            }

            @Override
            public void onLogout() {

            }
        };
        if (lifecycle != null) {
            lifecycle.addObserver(authListener);
        }
        MucSdk.getInstance().getAuthListener().add(authListener);
    }

    /**
     * 当前用户id
     */
    public static String uid() {
        // If the live session cannot be read for any reason, including a missing init, the value
        // falls back to the username saved under sys_last_login_page_username in the multi-process
        // MMKV store, or "" when nothing is saved.
        try {
            return MucSdk.getInstance().getLoginInfo().getUserInfo().getUid();
        } catch (Exception e) {
            return MMKVExtension.Companion.defaultMMKV(MMKV.MULTI_PROCESS_MODE).getString("sys_last_login_page_username", "");
        }
    }

    /**
     * appkey
     */
    public static String appKey(@NonNull Context context) {
        // Reads through MucContentProvider instead of the singleton, so it works in a process
        // where init was never called.
        return MucContentProvider.Companion.getAppkey(context);
    }

    /**
     * 当前用户信息
     */
    public static UserInfo curUserInfo(@NonNull Context context) {
        return MucContentProvider.Companion.getUserInfo(context);
    }

    /**
     * 当前员工id
     */
    public static String empId(@NonNull Context context) {
        // Reads the emp id from the UserInfo that curUserInfo(context) returns from the content
        // provider; uid(context) below works the same way.
        return curUserInfo(context).getEmpId();
    }

    /**
     * 当前用户id
     */
    public static String uid(@NonNull Context context) {
        return curUserInfo(context).getUid();
    }

    /**
     * This override and all those below it pass the call to mMucCoreImpl unchanged and add no
     * logic or exception handling of their own.
     */
    @Override
    public void autoLogin(MucLoginCallback callback) {
        mMucCoreImpl.autoLogin(callback);
    }

    @NonNull
    @Override
    public Collection<MucAuthListener> getAuthListener() {
        return mMucCoreImpl.getAuthListener();
    }

    @NonNull
    @Override
    public Context getContext() {
        return mMucCoreImpl.getContext();
    }

    @NonNull
    @Override
    public LoginInfo getLoginInfo() {
        return mMucCoreImpl.getLoginInfo();
    }

    @Override
    public MucOption getOption() {
        return mMucCoreImpl.getOption();
    }

    @Override
    public Disposable getUserInfo(MucUserInfoCallback callback) {
        return mMucCoreImpl.getUserInfo(callback);
    }

    @Override
    public void handlerResultListener(Result<LoginInfo> dataResult) {
        mMucCoreImpl.handlerResultListener(dataResult);
    }

    @Override
    public String idmToken() {
        return mMucCoreImpl.idmToken();
    }

    @Override
    public String lastAccount() {
        return mMucCoreImpl.lastAccount();
    }

    @Override
    public String lastPassword() {
        return mMucCoreImpl.lastPassword();
    }

    @Override
    public void logout() {
        mMucCoreImpl.logout();
    }

    @Override
    public void pwdLogin(String account, String password, MucLoginCallback callback) {
        mMucCoreImpl.pwdLogin(account, password, callback);
    }

    @Override
    public void updateIdmToken() {
        mMucCoreImpl.updateIdmToken();
    }

    @Override
    public Observable<Boolean> updateSignature(String signature) {
        return mMucCoreImpl.updateSignature(signature);
    }

    @Override
    public Observable<Result<LoginInfo>> autoLogin() {
        return mMucCoreImpl.autoLogin();
    }

    @Override
    public UserDetail getUserInfo() {
        return mMucCoreImpl.getUserInfo();
    }

    @Override
    public Observable<Result<LoginInfo>> pwdLogin(String account, String password) {
        return mMucCoreImpl.pwdLogin(account, password);
    }

    @Override
    public Observable<Result<UploadPhotoInfo>>uploadPhoto(String file, String fileName){
        return mMucCoreImpl.uploadPhoto(file, fileName);
    }
}
