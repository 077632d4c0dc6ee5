package com.branoro.core.impl;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.IOrgContext;
import com.branoro.commonui.CommonApplication;
import com.bumptech.glide.request.RequestListener;
import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.rx.AbsRequestReLoginFunction;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The application as far as the organisation module asks it (IOrgContext, CommonApplication): a
 * logged-in user of an organisation server at orgServerUrl, who logs in again there with the
 * password when the server says the token has expired.
 */
public class OrgTestApplication extends CommonApplication implements IOrgContext {

    static volatile String orgServerUrl;
    static volatile String password;
    volatile String accessToken = "issued-before-this-run";

    @Override
    public AbsRequestReLoginFunction getReLoginFunction() {
        return new AbsRequestReLoginFunction<String>() {
            @NonNull
            @Override
            public Observable<String> requestReLogin(@NonNull AccessTokenExpiredException e) {
                return Observable.fromCallable(() -> {
                    Request request = new Request.Builder().url(orgServerUrl + "login?password=" + password).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        accessToken = JsonParser.parseString(response.body().string()).getAsJsonObject().get("data").getAsString();
                        return accessToken;
                    }
                });
            }
        };
    }

    @Override public String getUid() { return "alice"; }
    @Override public String getBaseAppKey() { return "org-app"; }
    @Override public String getAccessToken() { return accessToken; }
    @Override public String getOrgServerUrl() { return orgServerUrl; }
    @Override public int getOrgVersion() { return 0; }
    @Override public boolean isFullPathMode() { return false; }
    @Override public String getContactAccessList() { return ""; }
    @Override public void reportException(Throwable throwable) { }
    @Override public boolean granted() { return true; }
    @Override public boolean isLogin() { return true; }
    @Override public String getLastUid() { return getUid(); }
    @Override public String getLastName() { return "Alice"; }
    @Override public String getEmpId() { return "E1"; }
    @Override public String getHost() { return orgServerUrl; }
    @Nullable @Override public Bundle getBundle() { return null; }
    @Override public void createH5Extra(@Nullable String groupId, Object extraObj) { }
    @Override public IBinder matchBinder(String command) { return null; }
    @Override public void loadProfilePicture(@NonNull ImageView imageView, @NonNull String profile, boolean preview, @Nullable RequestListener<Drawable> listener) { }
    @Override public void loadProfile(@NonNull TextView name, String aliaName, @NonNull String profile, String profileId) { }
    @Override public Observable<?> preLoadUsers(String... uids) { return Observable.empty(); }
    @Override public Observable<String> logout() { return Observable.empty(); }
}
