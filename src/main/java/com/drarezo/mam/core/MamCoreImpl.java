/*
 * Implements MamCore by passing every call to one MamRestClient that is created on first use. Each
 * public method calls getRestClient() and returns the client's Observable unchanged. The
 * no-argument getWidgets() and the single-array sort() pass null for the argument they lack. The
 * context and API URL from the constructor are read only once, when that client is built.
 */
package com.drarezo.mam.core;

import android.content.Context;

import androidx.annotation.Nullable;

import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.branoro.map.sdk.model.AdPage;
import com.drarezo.mam.model.AppWidgets;
import com.drarezo.mam.model.CommentAndScore;
import com.drarezo.mam.model.CommentPage;
import com.branoro.map.sdk.rest.result.FoundSetting;
import com.drarezo.mam.model.Template;
import com.drarezo.mam.model.UpdateInfo;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;

class MamCoreImpl implements MamCore {

    private final Context mContext;
    private final String apiUrl;
    /**
     * Null until the first getRestClient() call, then reused for the life of this object.
     */
    private MamRestClient mRestClient;

    public MamCoreImpl(Context context, String apiUrl) {
        this.mContext = context;
        this.apiUrl = apiUrl;
    }

    /**
     * Like the delegates below, this adds no logic of its own; the request, its errors and its
     * threading are whatever the client's Observable carries.
     */
    @Override
    public Observable<Result> addComment(String identifier, boolean anonymous, String comment) {
        return getRestClient().addComment(identifier, anonymous, comment);
    }

    @Override
    public Observable<Result<Boolean>> addFavor(String[] moduleIndexes) {
        return getRestClient().addFavor(moduleIndexes);
    }

    @Override
    public Observable<Result> addFeedback(String content) {
        return getRestClient().addFeedback(content);
    }

    @Override
    public Observable<Result> addScore(String identifier, int score) {
        return getRestClient().addScore(identifier, score);
    }

    @Override
    public Observable<Result<UpdateInfo>> checkUpdate() {
        return getRestClient().checkUpdate();
    }

    @Override
    public Observable<Result<CommentAndScore>> getCommentAndScore(String identifier) {
        return getRestClient().getCommentAndScore(identifier);
    }

    @Override
    public Observable<Result<CommentPage>> getCommentList(String identifier, int page) {
        return getRestClient().getCommentList(identifier, page);
    }

    @Override
    public Observable<Result<List<Template>>> getFeedbackTemplate() {
        return getRestClient().getFeedbackTemplate();
    }

    @Override
    public Observable<Result<FoundSetting>> getFoundSetting() {
        return getRestClient().getFoundSetting();
    }

    @Override
    public Observable<Result<AdPage>> getHomePage() {
        return getRestClient().getHomePage();
    }

    /**
     * Builds the client lazily. A fresh OkHttp builder gets MapRestInterceptor and then
     * McLanguageInterceptor as network interceptors, which OkHttp runs in that order.
     * RetrofitRegistry.ServiceBuilder then binds the client to apiUrl. Later calls skip the block
     * and return the cached client.
     */
    public MamRestClient getRestClient() {
        if (mRestClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addNetworkInterceptor(new MapRestInterceptor()).addNetworkInterceptor(new McLanguageInterceptor(mContext));
            mRestClient = new RetrofitRegistry.ServiceBuilder()
                    .setClient(builder)
                    .setBaseUrl(apiUrl)
                    .create(MamRestClient.class);

        }
        return mRestClient;
    }

    @Override
    public Observable<Result<AdPage>> getStartPage() {
        return getRestClient().getStartPage();
    }


    @Override
    public Observable<Result<AppWidgets>> getWidgets() {
        // Delegates with a null category, so both overloads share one request path.
        return getWidgets(null);
    }

    @Override
    public Observable<Result<AppWidgets>> getWidgets(@Nullable String catetory) {
        return getRestClient().getWidgets(catetory);
    }

    /**
     * Unlike the other widget calls, this passes os, device id and app info explicitly, but it
     * still goes through the same client and interceptors.
     */
    @Override
    public Observable<Result<AppWidgets>> getWidgetsWithoutToken(int os, String deviceId, String appInfo) {
        return getRestClient().getWidgetsWithoutToken(os, deviceId, appInfo);
    }

    @Override
    public Observable<Result<Boolean>> removeFavor(String[] moduleIndexes) {
        return getRestClient().removeFavor(moduleIndexes);
    }

    @Override
    public Observable<Result<Boolean>> sort(String[] moduleIndexes) {
        // Same as the two-array form, with folderIndexes null.
        return sort(moduleIndexes, null);
    }

    @Override
    public Observable<Result<Boolean>> sort(String[] moduleIndexes, String[] folderIndexes) {
        return getRestClient().sort(moduleIndexes, folderIndexes);
    }
}
