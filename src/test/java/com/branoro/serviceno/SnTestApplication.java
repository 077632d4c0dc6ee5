package com.branoro.serviceno;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.drarezo.base.BaseApplication;

import stubs.im.Accounts;

/**
 * The application as the service-account screens see it (SnContext), while the app's own
 * application is not in the build: a signed-in user and the sn host of the test's server.
 */
public class SnTestApplication extends BaseApplication implements SnContext {
    /** The company's users, one of whom is signed in here with a token the user centre issued. */
    public static final Accounts ACCOUNTS = new Accounts();
    public static final String TOKEN = ACCOUNTS.issueToken(ACCOUNTS.addUser("u1", "E1", "User", "u1-pw"));
    public static String snHost = "http://127.0.0.1:9/";

    @NonNull
    @Override
    public String getAccessToken() {
        return TOKEN;
    }

    @NonNull
    @Override
    public String getBaseAppKey() {
        return "app-key";
    }

    @Override
    public String getLastUid() {
        return "u1";
    }

    @Override
    public void loadProfilePicture(ImageView view, String uid, @Nullable RequestListener<Drawable> listener) {
    }

    @Override
    public int getServiceRecMode(String title, int serviceType) {
        return 0;
    }

    @NonNull
    @Override
    public String getSnHost() {
        return snHost;
    }

    @NonNull
    @Override
    public String getSnImgTextDetailUrl() {
        return snHost + "detail";
    }

    @Override
    public android.os.Bundle getBundle() {
        return null;
    }

    @Override
    public void reportException(Throwable e) {
        throw new AssertionError(e);
    }
}
