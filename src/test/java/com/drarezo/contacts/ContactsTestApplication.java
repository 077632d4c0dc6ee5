package com.drarezo.contacts;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.branoro.commonui.CommonApplication;
import com.drarezo.http.rx.AbsRequestReLoginFunction;

import io.reactivex.Observable;

/**
 * The Application that the contacts tests run under while the app's own one is not in the build:
 * a CommonApplication, as the contacts screens reach it, with user "me" of app key "app" logged in.
 */
public class ContactsTestApplication extends CommonApplication {
    @Override public boolean granted() { return true; }
    @Override public boolean isLogin() { return true; }
    @Override public String getLastUid() { return "me"; }
    @Override public String getLastName() { return "Me"; }
    @Override public String getEmpId() { return "me"; }
    @Override public String getBaseAppKey() { return "app"; }
    @Override public String getHost() { return ""; }
    @Override public Bundle getBundle() { return null; }
    @Override public void createH5Extra(String groupId, Object extraObj) { }
    @Override public AbsRequestReLoginFunction getReLoginFunction() { return null; }
    @Override public IBinder matchBinder(String command) { return null; }
    @Override public void loadProfilePicture(ImageView imageView, String profile, boolean preview, RequestListener<Drawable> listener) { }
    @Override public void loadProfile(TextView name, String aliaName, String profile, String profileId) { }
    @Override public Observable<?> preLoadUsers(String... uids) { return Observable.empty(); }
    @Override public Observable<String> logout() { return Observable.empty(); }
    @Override public void reportException(Throwable e) { }
}
