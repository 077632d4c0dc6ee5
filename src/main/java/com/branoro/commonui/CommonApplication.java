package com.branoro.commonui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.rx.AbsRequestReLoginFunction;

import io.reactivex.Observable;

/**
 * The application as the shared modules see it: the logged-in user, how the app logs in again
 * and out, and how it shows a user's picture and name. The app's own Application extends it.
 */
public abstract class CommonApplication extends BaseApplication {

    public static CommonApplication getApp() {
        return (CommonApplication) BaseApplication.getInstance();
    }

    public static CommonApplication getAppContext() {
        return getApp();
    }

    /** Whether the app's runtime permissions are granted. */
    public abstract boolean granted();

    public abstract boolean isLogin();

    public abstract String getLastUid();

    public abstract String getLastName();

    public abstract String getEmpId();

    public abstract String getBaseAppKey();

    public abstract String getHost();

    /** The user's uid and app key, for the modules that take them in a bundle. */
    @Nullable
    public abstract Bundle getBundle();

    /** Keeps extras for the web pages, all of them (empty group id) or one group's. */
    public abstract void createH5Extra(@Nullable String groupId, Object extraObj);

    public abstract AbsRequestReLoginFunction getReLoginFunction();

    /** The binder that serves a command of another process; null when none does. */
    public abstract IBinder matchBinder(String command);

    public abstract void loadProfilePicture(@NonNull ImageView imageView, @NonNull String profile, boolean preview,
                                            @Nullable RequestListener<Drawable> listener);

    public abstract void loadProfile(@NonNull TextView name, String aliaName, @NonNull String profile, String profileId);

    /** Fetches the users into the local organisation store. */
    public abstract Observable<?> preLoadUsers(String... uids);

    public abstract Observable<String> logout();
}
