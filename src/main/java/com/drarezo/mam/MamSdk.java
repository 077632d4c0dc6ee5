/*
 * Static facade that configures MapSDK and forwards calls to it. A caller first runs builder(),
 * sets options on the returned Builder and calls init(), which pushes those options into MapSDK.
 * The Builder then stays in a static field, and its context and empId back restClient(),
 * mailClient(), sysClient() and empId(). Credentials live in MapSDK and are replaced through
 * refresh(), refreshUid() and clearAccessToken(). The last app version is cached here.
 */
package com.drarezo.mam;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.MailRestClient;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.SysRestClient;

import io.reactivex.Observable;

import java.util.List;

import com.liulishuo.filedownloader.BaseDownloadTask;

import okhttp3.OkHttpClient;

public class MamSdk {

    public static final String IDENTIFIER_NATIVE_AD = "com.drarezo.native.ad";//原生应用->广告
    public static final String IDENTIFIER_NATIVE_APP = "com.drarezo.native.app";//原生应用->应用
    public static final String IDENTIFIER_NATIVE_EMPTY = "com.drarezo.native.empty";//原生应用->扩容


    /**
     * Replaced by each builder() call and read without a null check by empId(), restClient(),
     * mailClient(), sysClient() and refresh(), so builder() must run before any of them.
     */
    private static Builder builder;
    /**
     * Stays null until refreshAppVersion() receives a non-null value; appVersion() returns it as
     * is.
     */
    private static VersionInfo versionInfo;


    public static long accessTokenUpdateTime() {
        return MapSDK.getAccessTokenUpdateTime();
    }

    public static Observable<Result<Object>> addFeedback(String content, List<String> imgList) {
        return MapSDK.addFeedback(content, imgList);
    }

    public static VersionInfo appVersion() {
        return versionInfo;
    }

    /**
     * Each call discards the previous Builder, so an empId stored by refresh() is lost until
     * refresh() runs again.
     */
    public static Builder builder() {
        builder = new Builder();
        return builder;
    }

    /**
     * 清除token
     */
    public static void clearAccessToken() {
        MapSDK.setAccessToken(null);
    }

    public static void clearAuth() {
        MapSDK.clearAuth();
    }

    public static void clearDownloadTask() {
        MapSDK.clearDownloadTask();
    }

    public static String empId() {
        return builder.empId;
    }

    public static Builder getBuilder() {
        return builder;
    }

    public static BaseDownloadTask getUpdateAppTask(String url, String title, String dir) {
        return MapSDK.getUpdateAppTask(url, title, dir);
    }

    public static boolean hasDownloadTask() {
        return MapSDK.hasDownloadTask();
    }

    public static OkHttpClient.Builder httpBuilder(Context context) {
        return MapSDK.getMamHttpBuilder(context);
    }

    /**
     * TextUtils.equals accepts null, so a null identifier gives false; IDENTIFIER_NATIVE_EMPTY
     * also gives false, as only the ad and app identifiers match.
     */
    public static boolean isNativeCard(String identifier) {
        if (TextUtils.equals(identifier, IDENTIFIER_NATIVE_AD)) {
            return true;
        }
        if (TextUtils.equals(identifier, IDENTIFIER_NATIVE_APP)) {
            return true;
        }
        return false;
    }

    public static MailRestClient mailClient() {
        return MapSDK.provideMailRestClient(builder.context);
    }

    /**
     * Returns MapSDK's current base URL, not the value given to Builder.mamApi(), which is only
     * passed to MapSDK.init().
     */
    public static String mamApi() {
        return MapSDK.getBaseUrl();
    }

    public static void pauseDownloadTask() {
        MapSDK.pauseDownloadTask();
    }

    /**
     * empId is kept on the current Builder, while token, uid and password go to MapSDK; the
     * Builder has no setter of its own for empId, so this is the only way it is set.
     */
    public static void refresh(String empId, String accessToken, String uid, String password) {
        builder.empId = empId;
        MapSDK.setAccessToken(accessToken);
        MapSDK.setUid(uid);
        MapSDK.setPassword(password);
    }

    /**
     * A null argument is ignored, so the previously cached version survives.
     */
    public static void refreshAppVersion(VersionInfo versionInfo) {
        if (versionInfo != null) {
            MamSdk.versionInfo = versionInfo;
        }
    }

    public static void refreshUid(String uid) {
        MapSDK.setUid(uid);
    }

    public static MapRestClient restClient() {
        return MapSDK.provideMapRestClient(builder.context);
    }

    public static void resumeDownloadTask() {
        MapSDK.resumeDownloadTask();
    }

    public static SysRestClient sysClient() {
        return MapSDK.provideSysRestClient(builder.context);
    }

    /**
     * Collects settings through chained setters, and nothing reaches MapSDK until init(). Unset
     * flags default to false and unset strings to null.
     */
    public static class Builder {
        private Context context;
        private String baseAppKey;
        private String baseWs;
        private String empId;
        private String defaultMamUrl; //#如果没有从服务器获取mamUrl，则使用默认mamUrl
        private boolean isDebug;//  #非正式上线 true
        /** 自动下载并升级 */
        private boolean autoUpdateAll;
        private boolean withCardInfo;

        public Builder appKey(String appKey) {
            this.baseAppKey = appKey;
            return this;
        }

        public Builder autoUpdateAll(boolean autoUpdateAll) {
            this.autoUpdateAll = autoUpdateAll;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder defaultMamUrl(String defaultMamUrl) {
            this.defaultMamUrl = defaultMamUrl;
            return this;
        }

        /**
         * Order: the auto-update flag and default URL are set first, then attach() gets the
         * context, app key and debug flag, then init() gets the URL from mamApi(), and
         * withCardInfo is written last, straight to MapSDK's public field.
         */
        public void init() {
            MapSDK.setAuto_update_all(autoUpdateAll);
            MapSDK.setDefault_mam_url(defaultMamUrl);
            MapSDK.attach(context, baseAppKey, isDebug);
            MapSDK.init(baseWs);
            MapSDK.withCardInfo = this.withCardInfo;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Stored as baseWs, the argument that init() later hands to MapSDK.init().
         */
        public Builder mamApi(String mamApi) {
            this.baseWs = mamApi;
            return this;
        }

        public Builder withCardInfo(boolean withCardInfo) {
            this.withCardInfo = withCardInfo;
            return this;
        }
    }
}
