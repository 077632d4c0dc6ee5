/*
 * Static entry point of the map SDK: it keeps session and configuration values (base URL, keys,
 * access token, user info) in static fields backed by a private SharedPreferences file. It also
 * builds lazily cached Retrofit clients over one OkHttp interceptor chain and wraps file downloads
 * for app updates. attach must run first, because every preference read or write goes through the
 * context it stores. init then fixes the root URL and unpacks apps. login and clearAuth hand
 * session work to ModuleBean, and clearAuth also wipes stored credentials. Download state reaches
 * listeners as MdEvent posts on the default EventBus.
 */
package com.branoro.map.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.drarezo.filedownloader.FileDownloader;
import com.drarezo.filedownloader.http.Md5Interceptor;
import com.drarezo.http.core.RetrofitRegistry;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.mam.interceptor.MamTimeZoneInterceptor;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.LocaleHelper;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MamOpenHelper;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.ExecuteCallBack;
import com.branoro.map.sdk.rest.GroupAppRestClient;
import com.branoro.map.sdk.rest.MailRestClient;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.SysRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.PwdLogin;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import download.DownloadListener2;

public class MapSDK {

    private static final String PREF_NAME = "map_pref";

    private static final String PREF_BASE_URL = "pref_base_url";
    private static final String PREF_SECRET_KEY = "pref_secret_key";
    private static final String PREF_APP_ACCESS = "pref_app_access";
    private static final String PREF_UID = "pref_uid";
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";
    private static final String PREF_USER_INFO = "pref_user_info";
    private static final String PREF_ACCESS_TOKEN_TIME="pref_access_token_update_time";
    /**
     * In-memory copies of values that are also persisted; getters reload most of them from
     * preferences when the field is empty.
     */
    private static String secretKey;
    private static String appAccess;
    private static String accessToken;
    private static String baseAppKey;
    private static String password;
    private static long lastUpdateTime;
    private static String uid;
    private static MapUserInfo currentUser;
    private static Context context;
    private static MapRestClient mapRestClient;
    private static String ssoToken;
    private static boolean isDebug = false;
    private static String rolesTag;
    private static MailRestClient mailRestClient;
    private static GroupAppRestClient groupAppRestClient;
    private static SysRestClient sysRestClient;
    public static boolean withCardInfo;
    private static String default_mam_url;
    private static  boolean auto_update_all;

    public static boolean isAuto_update_all() {
        return auto_update_all;
    }

    public static void setAuto_update_all(boolean auto_update_all) {
        MapSDK.auto_update_all = auto_update_all;
    }

    public static String getRolesTag() {
        return rolesTag;
    }

    public static void setRolesTag(String rolesTag) {
        MapSDK.rolesTag = rolesTag;
    }

    @Deprecated
    public static String getSsoToken() {
        return ssoToken;
    }

    public static void setSsoToken(String ssoToken) {
        MapSDK.ssoToken = ssoToken;
    }

    /**
     * An empty field triggers a reload, so clearing it in memory alone does not hide a value still
     * stored in preferences.
     */
    public static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = getConfig(context).getString(PREF_SECRET_KEY, "");
        }
        return secretKey;
    }

    public static void setDefault_mam_url(String default_mam_url) {
        MapSDK.default_mam_url = default_mam_url;
    }

    /**
     * An empty or null key updates only the field and leaves the stored value, which the next
     * getSecretKey call reads back.
     */
    public static void setSecretKey(String secretKey) {
        MapSDK.secretKey = secretKey;
        if (!TextUtils.isEmpty(secretKey)) {
            getConfig(context).edit().putString(PREF_SECRET_KEY, secretKey).apply();
        }
    }

    /**
     * Unlike the other getters, the stored value is returned without being cached in the field, so
     * preferences are read on every call while the field is empty.
     */
    public static String getAppAccess() {
        if(TextUtils.isEmpty(appAccess)) {
            return getConfig(context).getString(PREF_APP_ACCESS, "");
        }
        return appAccess;
    }

    public static void setAppAccess(String appAccess) {
        MapSDK.appAccess = appAccess;
        if (!TextUtils.isEmpty(appAccess)) {
            getConfig(context).edit().putString(PREF_APP_ACCESS, appAccess).apply();
        }
    }

    public static String getBaseAppKey() {
        return baseAppKey;
    }

    public static void setBaseAppKey(String baseAppKey) {
        MapSDK.baseAppKey = baseAppKey;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String pwd) {
        MapSDK.password = pwd;
    }

    @Deprecated
    public static String getUid() {
        return MucSdk.uid();
    }

    /**
     * Empty ids are ignored entirely, so neither the field nor the stored uid can be cleared
     * through this setter.
     */
    public static void setUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            MapSDK.uid = uid;
            getConfig(context).edit().putString(PREF_UID, MapSDK.uid).apply();
        }
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public static void setLastUpdateTime(long lastUpdateTime) {
        MapSDK.lastUpdateTime = lastUpdateTime;
    }

    public static String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = getConfig(context).getString(PREF_ACCESS_TOKEN, "");
        }
        return accessToken;
    }

    /**
     * A non-empty token is stored together with the current time in milliseconds, through two
     * separate edits; an empty token changes only the field.
     */
    public static void setAccessToken(String accessToken) {
        MapSDK.accessToken = accessToken;
        if (!TextUtils.isEmpty(accessToken)) {
            getConfig(context).edit().putString(PREF_ACCESS_TOKEN, accessToken).apply();
            getConfig(context).edit().putLong(PREF_ACCESS_TOKEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Checks the in-memory field rather than getAccessToken(), so it returns 0 until a token has
     * been set or loaded in this process.
     */
    public static long getAccessTokenUpdateTime(){
        if (!TextUtils.isEmpty(accessToken)) {
            return getConfig(context).getLong(PREF_ACCESS_TOKEN_TIME, 0);
        }else{
            return 0;
        }
    }

    public static boolean isLogin() {
        return getCurrentUser() != null;
    }

    /**
     * Deserializes the stored JSON once and caches it; with no stored JSON the result stays null
     * and isLogin reports false.
     */
    public static MapUserInfo getCurrentUser() {
        if (currentUser == null) {
            String userInfoJson = getConfig(context).getString(PREF_USER_INFO, null);
            if (!TextUtils.isEmpty(userInfoJson)) {

                currentUser = new Gson().fromJson(userInfoJson, MapUserInfo.class);
            }
        }
        return currentUser;
    }

    public static void setCurrentUser(MapUserInfo user) {
        // Passing null stores a null string, which SharedPreferences treats as removing the key.
        getConfig(context).edit().putString(PREF_USER_INFO, user != null ? new Gson().toJson(user) : null).apply();
        currentUser = user;
    }

    /**
     * Each provider builds its client once and caches it in a static field, preferring
     * URL.ROOT_URL and falling back to the stored base URL; a later base URL change does not reach
     * a client already built.
     */
    public static GroupAppRestClient provideGroupAppRestClient(Context ctx){
        if (groupAppRestClient == null) {
            String baseUrl = TextUtils.isEmpty(URL.ROOT_URL) ? getBaseUrl() : URL.ROOT_URL;
            groupAppRestClient = new RetrofitRegistry.ServiceBuilder().setClient(getMamHttpBuilder(ctx)).setBaseUrl(baseUrl).create(GroupAppRestClient.class);
        }
        return groupAppRestClient;
    }
    public static MailRestClient provideMailRestClient(Context ctx) {
        if (mailRestClient == null) {
            String baseUrl = TextUtils.isEmpty(URL.ROOT_URL) ? getBaseUrl() : URL.ROOT_URL;
            // The mail and map clients turn off the builder's cache, while the group-app and sys
            // clients keep its default.
            mailRestClient = new RetrofitRegistry.ServiceBuilder().setClient(getMamHttpBuilder(ctx)).setCacheEnabled(false).setBaseUrl(baseUrl).create(MailRestClient.class);
        }
        return mailRestClient;
    }
    public static SysRestClient provideSysRestClient(Context ctx) {
        if (sysRestClient == null) {
            String baseUrl = TextUtils.isEmpty(URL.ROOT_URL) ? getBaseUrl() : URL.ROOT_URL;
            sysRestClient = new RetrofitRegistry.ServiceBuilder().setClient(getMamHttpBuilder(ctx)).setBaseUrl(baseUrl).create(SysRestClient.class);
        }
        return sysRestClient;
    }
    public static MapRestClient provideMapRestClient(Context ctx) {
        if (mapRestClient == null) {
            String baseUrl = TextUtils.isEmpty(URL.ROOT_URL) ? getBaseUrl() : URL.ROOT_URL;
            mapRestClient = new RetrofitRegistry.ServiceBuilder().setClient(getMamHttpBuilder(ctx)).setCacheEnabled(false).setBaseUrl(baseUrl).create(MapRestClient.class);
        }
        return mapRestClient;
    }

    /**
     * Returns a new builder on each call but reuses the single static logging interceptor, whose
     * level is reset here from isDebug: BODY in debug, otherwise NONE.
     */
    public static OkHttpClient.Builder getMamHttpBuilder(Context ctx) {
        httpLoggingInterceptor.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new MapRestInterceptor())
                .addInterceptor(new McLanguageInterceptor(ctx))
                .addInterceptor(new MamTimeZoneInterceptor())
                .addInterceptor(httpLoggingInterceptor);

        return builder;

    }

    public static Context getContext() {
        return context;
    }

    /**
     * Throws a NullPointerException if attach has not yet stored a context.
     */
    private static SharedPreferences getConfig(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        @SuppressLint("UsingALog")
        public void log(String s) {
            MLog.i("=========" + s);
        }
    });

    public static void attach(Context ctx, String baseAppKey) {
        attach(ctx, baseAppKey, false);
    }

    /**
     * The two-argument and three-argument overloads both pass isMuc as true.
     */
    public static void attach(Context ctx, String baseAppKey, boolean isDebug) {
        attach(ctx, baseAppKey, true, isDebug);
    }

    public static void attach(Context ctx, String appKey, boolean isMuc, boolean isDebug) {
        // Keeps the application context rather than the caller's, so preference access does not
        // hold on to an activity.
        context = ctx.getApplicationContext();
        baseAppKey = appKey;
        MapSDK.isDebug = isDebug;
        URL.init(ctx, isMuc);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Runs the callback on the calling thread; when the token has expired it starts an auto-login
     * on the io scheduler and returns at once. The callback is then run a second time only after
     * that login succeeds, and a login failure is only logged.
     */
    @WorkerThread
    @Deprecated
    public static void compact(ExecuteCallBack callback) {
        try {
            callback.doExecute();
        } catch (AccessTokenExpiredException e) {
            ModuleBean.getInstance(context).getAutoLoginObservable().subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<com.drarezo.http.result.Result<PwdLogin>>() {
                                   @Override
                                   public void accept(com.drarezo.http.result.Result<PwdLogin> pwdLoginResult) throws Exception {
                                       callback.doExecute();
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                }
                            });
        }
    }

    public static void login(Context ctx, final String username, final String password) {
        ModuleBean.getInstance(ctx).pwdLogin(username, password);
    }

    /**
     * Clears both the in-memory copies and the stored keys; the base URL and the token time are
     * left in place.
     */
    public static void clearAuth() {
        setCurrentUser(null);
        if (!TextUtils.isEmpty(MamSdk.empId())) {
            // Closes the per-employee database only when an employee id is known.
            MamOpenHelper.getByEmpId(context, MamSdk.empId()).close();
        }
        ModuleBean.getInstance(getContext()).release();
        password = null;
        uid = null;
        ssoToken = null;
        accessToken = null;
        secretKey = null;
        appAccess = null;
        getConfig(context).edit().putString(PREF_ACCESS_TOKEN, null)
                .putString(PREF_SECRET_KEY, null)
                .putString(PREF_APP_ACCESS, null)
                .putString(PREF_UID, null)
                .putString(PREF_USER_INFO, null)
                .apply();
    }

    public static String getBaseUrl() {
        return getConfig(context).getString(PREF_BASE_URL, "");
    }

    /**
     * A non-empty URL that HttpUrl cannot parse raises an exception, so the catch falls back to
     * the stored URL. An empty URL keeps the stored one, because setBaseUrl ignores empty input.
     * unzipApp runs in every case.
     */
    public static void init(String rootUrl) {
        try {
            if (!TextUtils.isEmpty(rootUrl) && HttpUrl.parse(rootUrl) == null) {
                throw new IllegalArgumentException();
            }
            setBaseUrl(rootUrl);
            URL.initUrl(TextUtils.isEmpty(rootUrl) ? getBaseUrl() : rootUrl);
        } catch (Exception e) {
            URL.initUrl(getBaseUrl());
        }
        ModuleBean.getInstance(context).unzipApp();
    }

    public static void setBaseUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getConfig(context).edit().putString(PREF_BASE_URL, url).apply();
        }
    }

    /**
     * Sends the advice text as one body; with files, each path becomes a part named file0, file1
     * and so on in list order, using the file's own name.
     */
    public static Observable<Result<Object>> addFeedback(String advise, List<String> filePaths) {
        RequestBody ad = RequestBody.create(MediaType.parse("multipart/form-data"), advise);
        if (filePaths == null || filePaths.isEmpty()) {
            return provideMapRestClient(getContext()).addFeedback(ad);
        } else {
            MultipartBody.Part[] parts = new MultipartBody.Part[filePaths.size()];
            for (int i = 0; i < filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                parts[i] = MultipartBody.Part.createFormData("file" + i, file.getName(), requestFile);
            }
            return provideMapRestClient(getContext()).addFeedback(ad, parts);
        }
    }

    @Deprecated
    public static void getUserInfo(String empId, List<String> fields) {
        ModuleBean.getInstance(context).getUserInfo(empId, fields);
    }

    /**
     * First reads the roles as a JSON array, for example ["admin","user"], and matches elements
     * exactly. Any parse error is swallowed and the second pass runs.
     */
    public static boolean hasRole(@NonNull String role) {
        try {
            if (getRolesTag() != null) {
                JSONArray jsonArray = new JSONArray(getRolesTag());
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals(jsonArray.optString(i), role)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Fall back to a bracketed, comma-separated list
        try {
            if (getRolesTag() != null) {
                // Strips the first and last characters and splits on commas without trimming, so
                // "[admin,user]" matches "user" but "[admin, user]" yields " user", which does
                // not. A string shorter than two characters throws and is caught, giving false.
                String[] roles = getRolesTag().substring(1, getRolesTag().length() - 1).split(",");
                for (int i = 0; i < roles.length; i++) {
                    if (TextUtils.equals(roles[i], role)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 签名规则
     * <p>
     * 1、使用“名称=参数值”的格式连接，忽略参数值为空的参数。
     * 2、将“key”以 参数名称 = 秘钥值 的形式拼接成到签名字符串的最后
     * 3、使用“&”将各“名称=参数值”对连接初字符串。
     * 4、使用MD5生成签名。
     */
    public static String sign(Map<String, String> params) {
        // Pairs are joined in the map's own iteration order, so the signature depends on the Map
        // type passed in. For example, {a=1, b="", c=x} gives "a=1&c=x&" before the key pair is
        // appended and the whole string is hashed with MD5.
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            signBuilder.append(entry.getKey());
            signBuilder.append("=");
            signBuilder.append(entry.getValue());
            signBuilder.append("&");
        }
        signBuilder.append("key=SIGN_KEY_PLACEHOLDER");
        return AlgorithmUtils.MD5.toMD5(signBuilder.toString());
    }

    /**
     * Saves to dir + separator + fileName and forces a fresh download even when a file already
     * exists at that path.
     */
    public static BaseDownloadTask getUpdateAppTask(String url, String dir, String fileName) {
        return FileDownloader.getInstance().createTask(url,
                TextUtils.concat(dir, File.separator, fileName).toString(),
                new DownloadListener2() {

                    // Reads the X-Md5 header recorded by the downloader's global interceptor, or
                    // "" when no interceptor is set.
                    private String getXMd5() {
                        Md5Interceptor md5Interceptor = FileDownloader.getMd5Interceptor();
                        if (md5Interceptor != null) {
                            return md5Interceptor.getHeader("X-Md5");
                        }
                        return "";
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Integer.MAX_VALUE marks completion, so listeners can tell it apart from
                        // the 0–100 percentages and the -1 failure value.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MAX_VALUE, task.getPath(), getXMd5()));
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int realDownloadedBytes, int totalBytes) {
                        super.progress(task, realDownloadedBytes, totalBytes);
                        try {
                            // When the reported sizes are unusable, realTotalBytes, inherited from
                            // DownloadListener2, stands in for the total. While it is still -1 it
                            // is filled once from the downloader's content length, but only if
                            // that length is nonzero and not below the bytes received so far.
                            if (isInvalidBytes(realDownloadedBytes, totalBytes)) {
                                if (realTotalBytes == -1) {
                                    long contentLength = FileDownloader.getInstance().getContentLength();
                                    if (contentLength != 0 && contentLength >= realDownloadedBytes) {
                                        realTotalBytes = contentLength;
                                    }
                                }
                                // A total smaller than the bytes received cannot give a
                                // percentage, so -1 is posted instead.
                                if (realTotalBytes < realDownloadedBytes) {
                                    EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(-1, task.getPath(), getXMd5()));
                                } else {
                                    EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(
                                            (int) ((long) realDownloadedBytes * 100 / realTotalBytes),
                                            task.getPath(), getXMd5()));
                                }
                            } else {
                                EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(
                                        (int) ((long) realDownloadedBytes * 100 / totalBytes),
                                        task.getPath(), getXMd5()));
                            }
                        } catch (Exception e) {
                            // Any failure while computing progress is logged and posted as -1, so
                            // listeners still receive an event.
                            MLog.e(e);
                            EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(-1, task.getPath(), getXMd5()));
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        // Errors are posted with the throwable itself rather than with a progress
                        // value and path.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(e));
                    }
                })
                .setForceReDownload(true);
    }

    public static boolean hasDownloadTask() {
        // True while any download is running or still queued.
        return FileDownloader.getInstance().hasRunningTask() || FileDownloader.getInstance().hasPendingTask();
    }

    /**
     * This method and the pause and clear methods below log failures from the downloader and do
     * not rethrow them.
     */
    public static void resumeDownloadTask() {
        try {
            FileDownloader.getInstance().resume();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void pauseDownloadTask() {
        try {
            FileDownloader.getInstance().pause();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void clearDownloadTask() {
        try {
            FileDownloader.getInstance().clear();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static Locale getLocale() {
        return LocaleHelper.getLocale(context);
    }
}
