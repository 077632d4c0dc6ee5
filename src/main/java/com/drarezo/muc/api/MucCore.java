/*
 * Contract of the login and session core. It covers password login and auto-login, each in a
 * callback form and an Observable form, plus logout, and it also gives access to the stored login
 * state, the last account and password, the options and context, the IDM token, profile updates
 * and a collection of auth listeners. MucSdk implements it by forwarding every call to a
 * MucCoreImpl.
 */
package com.drarezo.muc.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drarezo.http.result.Result;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.callback.MucLoginCallback;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collection;

import retrofit2.http.Multipart;
import retrofit2.http.POST;

/**
 * title: 基础接口
 */
public interface MucCore {

    /**
     * 自动登录
     */
    void autoLogin(MucLoginCallback callback);

    /**
     * MucSdk adds listeners straight into the returned collection, so implementations must return
     * a collection that can be changed, not a fixed or read-only view.
     */
    @NonNull
    Collection<MucAuthListener> getAuthListener();

    @NonNull
    Context getContext();

    @NonNull
    LoginInfo getLoginInfo();

    MucOption getOption();

    UserDetail getUserInfo();

    /**
     * Callback form of the user info request; the returned Disposable lets the caller cancel it.
     */
    Disposable getUserInfo(MucUserInfoCallback callback);

    void handlerResultListener(Result<LoginInfo> dataResult);

    String idmToken();

    String lastAccount();

    String lastPassword();

    void logout();

    /**
     * 账号密码登录
     *
     * @param account  账号
     * @param password 密码
     */
    void pwdLogin(String account, String password, MucLoginCallback callback);

    void updateIdmToken();

    Observable<Boolean> updateSignature(String signature);

    /**
     * Carries Retrofit multipart POST annotations with the relative path emp/uploadPhoto, although
     * the parameters are plain Strings with no part annotations.
     */
    @Multipart
    @POST("emp/uploadPhoto")
    Observable<Result<UploadPhotoInfo>>uploadPhoto(String file, String fileName);
    /**
     * 自动登录
     */
    Observable<Result<LoginInfo>> autoLogin();

    /**
     * 账号密码登录
     *
     * @param account  账号
     * @param password 密码
     */
    Observable<Result<LoginInfo>> pwdLogin(String account, String password);
}
