/*
 * Contract the host application implements so SnConfig can read the access token, app key, last
 * uid, host, detail URL and recommendation mode; it also covers loading profile pictures and
 * reporting exceptions. Methods marked @NonNull must not return null.
 */
package com.branoro.serviceno;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestListener;
import com.drarezo.ExceptionReporter;

public interface SnContext extends ExceptionReporter {

    @NonNull
    String getAccessToken();

    @NonNull
    Context getApplicationContext();

    @NonNull
    String getBaseAppKey();

    String getLastUid();

    void loadProfilePicture(ImageView view, String uid, @Nullable RequestListener<Drawable> listener);

    int getServiceRecMode(String title, int serviceType);
    @NonNull
    String getSnHost();

    @NonNull
    String getSnImgTextDetailUrl();
}
