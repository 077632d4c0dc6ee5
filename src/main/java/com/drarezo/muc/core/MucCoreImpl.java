/*
 * Runs the SDK's login flows over a lazily built Retrofit client. Parameter maps are assembled and
 * signed, posted to the login endpoint on an IO thread, and validated, and the outcome is fanned
 * out to the registered MucAuthListeners on the listener scheduler. The Rx and callback variants
 * share one pipeline; the callback forms simply subscribe an McObserver to it. The cached
 * LoginInfo, the auto-login flag and the IDM refresh time are instance state shared by these
 * paths, while persistent account data lives in MucStore.
 */
package com.drarezo.muc.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.core.SignUtils;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McFunction;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucCore;
import com.drarezo.muc.api.MucOption;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.callback.MucLoginCallback;
import com.drarezo.muc.api.callback.MucUserInfoCallback;
import com.drarezo.muc.api.interceptor.MucRestInterceptor;
import com.drarezo.muc.api.model.IdmInfo;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UploadPhotoInfo;
import com.drarezo.muc.api.model.UserDetail;
import com.drarezo.muc.api.rest.MucRestClient;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.AppUtils;
import com.drarezo.util.DeviceHelper;
import com.drarezo.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * @hide
 * 进行SDK登录相关操作类
 */
public class MucCoreImpl implements MucCore {
    /**
     * 7 hours in milliseconds: 1000 * 60 * 60 * 7 = 25,200,000, the minimum gap between IDM
     * fetches started by updateIdmToken.
     */
    private static final long IDM_TOKEN_TIMEOUT = 1000 * 60 * 60 * 7;  //idm过期时间
    /**
     * Time the last IDM request started; 0 means never or reset, which makes the next
     * updateIdmToken call fetch at once.
     */
    private long idmUpdateTime = 0;
    private final MucOption mOption;
    private final Context mContext;
    /**
     * Cached data of the last successful login; null until a login succeeds or getLoginInfo loads
     * it from MucStore, and reset by logout.
     */
    private LoginInfo loginInfo;
    /**
     * Copy-on-write, so listeners can be added or removed while a notification pass iterates over
     * the list.
     */
    private final List<MucAuthListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Set by login when a pipeline is assembled and read by onLoginStart, so it reflects the most
     * recently assembled login, not necessarily the one being subscribed.
     */
    private boolean isAutoLogin = false;

    public MucCoreImpl(Context context, MucOption option) {
        this.mContext = context;
        this.mOption = option;
        // Added in the constructor, so the store-updating listener comes first in iteration order.
        mListeners.add(new CoreAuthListener());
    }

    @NonNull
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public MucOption getOption() {
        return mOption;
    }

    @NonNull
    @Override
    public LoginInfo getLoginInfo() {
        // Lazy load; MucStore.lastLoginInfo throws MucAuthException when nothing usable is stored,
        // which is how the NonNull contract holds.
        if (loginInfo == null) {
            loginInfo = MucStore.lastLoginInfo();
        }
        return loginInfo;
    }

    @Nullable
    @Override
    public UserDetail getUserInfo() {
        return MucStore.userInfo();
    }

    @NonNull
    @Override
    public Collection<MucAuthListener> getAuthListener() {
        return mListeners;
    }

    /**
     * Builds the signed form for a manual login. The TreeMap keeps keys in natural order, and sign
     * is inserted last so it is computed over every other field but not itself.
     */
    private Map<String, String> packLoginParams(String e, String p) {
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", e);
        // The raw password is DES-encrypted with the appKey, matching encrypt true and
        // passwordType 0 below.
        params.put("password", AlgorithmUtils.DES.encryptString(mOption.appKey, p));
        params.put("appName", DeviceUtils.getApplicationName(mContext));
        params.put("appKey", mOption.appKey);
        params.put("appVersion", AppUtils.getVersionName(mContext));
        params.put("platform", String.valueOf(2));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceId", DeviceHelper.deviceId(mContext));
        params.put("deviceName", Build.MODEL);
        params.put("passwordType", String.valueOf(0));
        params.put("encrypt", String.valueOf(true));
        params.put("createTokenPwd", String.valueOf(true));
        params.put("sign", SignUtils.computeDefaultSign(params));
        return params;
    }

    /**
     * Signed form for the IDM single sign-on request, reusing the saved account and the decrypted
     * saved password; either may be null if nothing is stored.
     */
    private Map<String, String> packIdmParams() {
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", MucStore.lastAccount());
        params.put("password", MucStore.lassPassword());
        params.put("appKey", mOption.appKey);
        params.put("sign", SignUtils.computeDefaultSign(params));
        return params;
    }

    /**
     * Same fields as packLoginParams, but the password is the server-issued token password saved
     * after an earlier success, sent as stored with passwordType 1 and encrypt false.
     */
    private Map<String, String> packAutoParams() {
        Map<String, String> params = new TreeMap<>(String::compareTo);
        params.put("account", MucStore.lastAccount());
        params.put("password", MucStore.lastW());
        params.put("appName", DeviceUtils.getApplicationName(mContext));
        params.put("appKey", mOption.appKey);
        params.put("appVersion", AppUtils.getVersionName(mContext));
        params.put("platform", String.valueOf(2));
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceId", DeviceHelper.deviceId(mContext));
        params.put("deviceName", Build.MODEL);
        params.put("passwordType", String.valueOf(1));
        params.put("encrypt", String.valueOf(false));
        params.put("createTokenPwd", String.valueOf(true));
        params.put("sign", SignUtils.computeDefaultSign(params));
        return params;
    }

    private void update4AToken(){
    }

    @Override
    public String lastAccount() {
        return MucStore.lastAccount();
    }

    @Override
    public String lastPassword() {
        return MucStore.lassPassword();
    }

    @Override
    public String idmToken() {
        IdmInfo idmInfo = MucStore.lastIdmInfo();
        // Returns an empty string rather than null when no IDM info is stored or logout cleared
        // it.
        return idmInfo != null ? idmInfo.getSiamtgt() : "";
    }

    /**
     * 使用保存的上次登录的帐号密码登录
     *
     */
    @Override
    public Observable<Result<LoginInfo>> autoLogin() {
        // When auto-login is not allowed, no request is made; a failed Result with code -1 is
        // emitted instead of an error, so subscribers see it in onNext.
        if (!MucSdk.canAutoLogin()) {
            Result<LoginInfo> result = new Result<>();
            result.setCode(-1);
            result.setMsg("");
            return Observable.just(result);
        }
        return login(packAutoParams(), true);
    }

    /**
     * 使用账号密码进行登录
     */
    @Override
    public Observable<Result<LoginInfo>> pwdLogin(String userName, String password) {
        // The account and password are saved before the request regardless of its outcome; the
        // account is stored as typed but sent lowercased.
        MucStore.storeLastAccount(userName);
        MucStore.storePassword(password);
        return login(packLoginParams(userName.toLowerCase(), password), false);
    }

    private MucRestClient mucRestClient;

    /**
     * Built once and cached, so later calls ignore their context argument. Option interceptors run
     * as application interceptors, while the MUC and language interceptors are network
     * interceptors and see each request as it goes on the wire.
     */
    private MucRestClient provideMucRestClient(Context context) {
        if (mucRestClient == null) {
            final String host = mOption.host;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (this.mOption.interceptors != null) {
                for (Interceptor interceptor : this.mOption.interceptors) {
                    builder.addInterceptor(interceptor);
                }
            }
            builder.addNetworkInterceptor(new MucRestInterceptor())
                    .addNetworkInterceptor(new McLanguageInterceptor(context));
            mucRestClient = new RetrofitRegistry.ServiceBuilder()
                    .setClient(builder)
                    .setBaseUrl(host)
                    .create(MucRestClient.class);
        }
        return mucRestClient;
    }

    /**
     * Returns a cold Observable, so each subscription performs its own blocking call on an IO
     * thread. On subscribe, listeners get onStartLogin. A non-2xx response becomes an
     * HttpException. A successful Result must carry data, user info, empId and access token, or an
     * IllegalArgumentException is raised. The data is then cached, and any error, including those
     * validation exceptions, reaches every listener's onLoginFail before McFunction is applied.
     */
    private Observable<Result<LoginInfo>> login(Map<String, String> s, boolean autologin) {
        isAutoLogin = autologin;
        return Observable.<Result<LoginInfo>>create(emitter -> {
            Response<Result<LoginInfo>> loginResponse = getLoginResponse(s);
            // isSuccessful covers only the HTTP status; a 2xx response whose Result body reports
            // failure still flows on to the map steps.
            if (loginResponse.isSuccessful()) {
                emitter.onNext(loginResponse.body());
                emitter.onComplete();
            } else {
                emitter.onError(new HttpException(loginResponse));
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> handlerListener(s, (map, mucAuthListener) -> onLoginStart(map, mucAuthListener)))
                .map(resultLoginInfo -> {
                    if (resultLoginInfo.isSuccess()) {
                        if (resultLoginInfo.getData() == null) {
                            throw new IllegalArgumentException("getUserInfo is null");
                        }
                        if (resultLoginInfo.getData().getUserInfo() == null) {
                            throw new IllegalArgumentException("getUserInfo is null");
                        }
                        if (resultLoginInfo.getData().getUserInfo().getEmpId() == null) {
                            throw new IllegalArgumentException("empId is null");
                        }
                        if (resultLoginInfo.getData().getAccessToken() == null) {
                            throw new IllegalArgumentException("accessToken is null");
                        }
                    }
                    return resultLoginInfo;
                })
                .map(r -> {
                    if (r.isSuccess()) {
                        loginInfo = r.getData();
                    }
                    MLog.i("muc result.isSuccess():" + r.isSuccess());
                    return r;
                }).map(resultLoginInfo -> {
                    // A successful password login returns here without notifying listeners. Failed
                    // results of either mode and successful auto-logins go to onLoginResult;
                    // handlerResultListener lets callers dispatch a result on their own.
                    if (resultLoginInfo.isSuccess() && !autologin) {
                        return resultLoginInfo;
                    }
                    return handlerListener(resultLoginInfo, (result, mucAuthListener) -> onLoginResult(result, mucAuthListener));
                })
                .doOnError(e -> handlerListener(e, (throwable, mucAuthListener) -> onLoginError(throwable, mucAuthListener)))
                .concatMap(new McFunction(mContext));
    }

    // 在监听器线程上把data依次交给每个监听器处理
    private <T> T handlerListener(T data, BiFunction<T, MucAuthListener, MucAuthListener> function) {
        MLog.d("handlerListener");
        // Repeating data endlessly and zipping it with the listener collection pairs one copy with
        // each listener and stops when the collection runs out; for example, three listeners yield
        // three calls to function. The subscription is asynchronous, so data may be returned
        // before the listeners run, and errors are only logged.
        Observable.just(data)
                .repeat()
                .subscribeOn(MucSdk.getInstance().getOption().getListenerScheduler())
                .zipWith(getAuthListener(), function)
                .doOnError(MLog::e)
                .subscribe();
        return data;
    }

    @Override
    public void handlerResultListener(Result<LoginInfo> data) {
        MLog.d("handlerResultListener");
        handlerListener(data, (result, mucAuthListener) -> onLoginResult(result, mucAuthListener));
    }

    @Override
    public Observable<Boolean> updateSignature(String signature) {
        // Sent without appKey or sign, unlike the login forms; the Observable emits true only when
        // the Result reports success.
        Map<String, String> params = new HashMap<>(1);
        params.put("signature", signature);
        return provideMucRestClient(mContext).updateSignature(params).map(Result::isSuccess);
    }

    private MucAuthListener onLoginStart(Map<String, String> map, MucAuthListener callback) {
        // Exceptions are caught so one failing listener does not end the zip and skip the
        // listeners after it; the returned callback is only the zip's discarded output.
        try {
            callback.onStartLogin(isAutoLogin);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return callback;
    }

    private MucAuthListener onLoginResult(Result<LoginInfo> or, MucAuthListener callback) {
        try {
            MLog.i("muc onLoginResult:" + or.isSuccess());
            if (or.isSuccess()) {
                callback.onLoginSuccess(or.getData());
            } else {
                // A failed Result is wrapped in McHttpException with its code, which is what lets
                // CoreAuthListener clear stored credentials for the codes it checks.
                callback.onLoginFail(new McHttpException(or.getCode(), or.getMsg(), or.getData()));
            }
        } catch (Throwable throwable) {
            MLog.e(throwable);
        }
        return callback;
    }

    private MucAuthListener onLoginError(Throwable error, MucAuthListener callback) {
        try {
            // The original throwable is passed through unchanged, so only errors already typed as
            // McHttpException carry a code here.
            callback.onLoginFail(error);
        } catch (Exception e) {
            MLog.e("onLoginError:" + e.getMessage());
        }

        return callback;
    }

    /**
     * Static shortcut to MucStore.clearLoginInfo; it does not reset the cached loginInfo of any
     * instance.
     */
    public static void clearLoginInfo() {
        MucStore.clearLoginInfo();
    }

    @Override
    public void logout() {
        // MucStore.lastIdmInfo reads the empty IDM string as no info, and zeroing idmUpdateTime
        // lets the next updateIdmToken call fetch immediately.
        loginInfo = null;
        MucStore.storeIdmInfo("");
        idmUpdateTime = 0;
        // These listeners are called synchronously on the caller's thread, unlike the login
        // events, and an exception from one stops the loop.
        for (MucAuthListener l : MucSdk.getInstance().getAuthListener()) {
            l.onLogout();
        }
    }

    /**
     * Blocking execute, called only from inside the Observable that runs on an IO thread.
     */
    private Response<Result<LoginInfo>> getLoginResponse(Map<String, String> s) throws IOException {
        return provideMucRestClient(mContext)
                .loginCall(s)
                .execute();
    }

    @Override
    public void pwdLogin(String userName, String password, MucLoginCallback loginCallback) {
        MucStore.storeLastAccount(userName);
        MucStore.storePassword(password);
        // Same flow as the Rx form, but it subscribes an observer that forwards the data or error
        // to loginCallback.
        login(packLoginParams(userName.toLowerCase(), password), loginCallback, false);
    }

    @Override
    public void autoLogin(MucLoginCallback loginCallback) {
        // The callback form reports a disallowed auto-login as an IllegalStateException, whereas
        // the Rx form emits a code -1 Result.
        if (!MucSdk.canAutoLogin()) {
            if (loginCallback != null) {
                loginCallback.error(new IllegalStateException("auto login is not allowed"));
            }
            return;
        }
        login(packAutoParams(), loginCallback, true);
    }

    @Override
    public Observable<Result<UploadPhotoInfo>> uploadPhoto(String p, String filePath){
        // The file is read only when OkHttp writes the request body, so an unreadable path fails
        // the request after subscription rather than this call.
        final File photoFile = new File(filePath);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);

        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", photoFile.getName(), requestFile);

        return provideMucRestClient(mContext).uploadPhoto(body);
    }

    @Override
    public Disposable getUserInfo(MucUserInfoCallback mucUserInfoCallback) {
        // Callbacks run on the main thread because of observeOn. The detail is cached in MucStore
        // only when a callback was supplied and the data is non-null. The observer is returned as
        // a Disposable so the caller can cancel the request.
        McObserver mcObserver = new McObserver<Result<UserDetail>>(mContext) {
            @Override
            public void report(Context context, Throwable e) {
            }

            @Override
            public void onFailed(Throwable e) {
                if (mucUserInfoCallback != null) {
                    mucUserInfoCallback.error(e);
                }
            }

            @Override
            public void onSuccess(Result<UserDetail> result) {
                if (mucUserInfoCallback != null && result.getData() != null) {
                    MucStore.storeUserInfo(result.getData());
                    mucUserInfoCallback.success(result.getData());
                } else if (mucUserInfoCallback != null) {
                    mucUserInfoCallback.error(new IllegalArgumentException("user info is null"));
                }
            }

        };
        provideMucRestClient(mContext).userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mcObserver);
        return mcObserver;
    }

    private void login(Map<String, String> s, MucLoginCallback loginCallback, boolean autoLogin) {
        // report only logs, and success and failure are forwarded to loginCallback when it is
        // non-null. No observeOn is applied here, so the callback thread depends on the pipeline.
        McObserver observer = new McObserver<Result<LoginInfo>>(mContext) {
            @Override
            public void report(Context context, Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(Result<LoginInfo> result) {
                if (loginCallback != null) {
                    loginCallback.success(result.getData());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (loginCallback != null) {
                    loginCallback.error(e);
                }
            }
        };
        Observable<Result<LoginInfo>> observable = login( s, autoLogin);
        observable.subscribe(observer);
    }

    @Override
    public void updateIdmToken(){
        // Throttled refresh. For example, a call 2 hours after the last request start is skipped,
        // since 7,200,000 ms is below the 25,200,000 ms timeout; the call is also skipped when
        // login is not allowed.
        if (!MucSdk.canLogin()) {
            return;
        }
        long now = System.currentTimeMillis();
        if(now - idmUpdateTime >= IDM_TOKEN_TIMEOUT){
            // The timestamp is taken before the request, so calls made during the fetch are
            // throttled too; onFailed resets it to 0 to allow a retry on the next call.
            idmUpdateTime = now;
            update4AToken();
            provideMucRestClient(mContext).getIDMSingleSignOnInfo(packIdmParams())
                    .doOnNext(result -> {
                        if(!result.isSuccess()){
                            // Throwing here routes a failing Result to onFailed, which clears the
                            // throttle.
                            throw new McHttpException(result.getCode(), result.getMsg(), result.getData());
                        }
                        IdmInfo idmInfo = result.getData();
                        if(!TextUtils.isEmpty(idmInfo.getSiamtgt())){
                            // The info is persisted before the cookie step, so it stays stored
                            // even if the reflective call fails; that failure still reaches
                            // onFailed and resets the throttle. An empty siamtgt stores nothing
                            // and counts as a success.
                            MucStore.storeIdmInfo(new Gson().toJson(idmInfo));
                            // 通过反射把SIAMTGT写入hybrid模块的cookie
                            Class<?> clazz = Class.forName("com.drarezo.hybird.CookieExtBean");
                            Method method = clazz.getMethod("setCookie",String.class,String.class);
                            method.invoke(null,"SIAMTGT", idmInfo.getSiamtgt());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new McObserver<Result<IdmInfo>>(mContext){
                        @Override
                        public void report(Context context, Throwable e){

                        }

                        @Override
                        public void onFailed(Throwable e) {
                            idmUpdateTime = 0;
                        }

                        @Override
                        public void onSuccess(Result<IdmInfo> result) throws Exception {

                        }
                    });
        }
    }
}
