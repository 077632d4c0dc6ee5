/*
 * Abstract view target that receives an OrganizationUser from Glide; failure and clearing are
 * ignored here, so subclasses need only handle the ready user.
 */
package com.branoro.glide.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.branoro.model.OrganizationUser;

/**
 * 用户的资源Target
 */
public abstract class UserTarget<T extends View> extends CustomViewTarget<T, OrganizationUser> {

    public UserTarget(T view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
    }
}
