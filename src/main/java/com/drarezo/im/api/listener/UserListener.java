/*
 * User callback whose methods are all marked to run on the main thread: an account's avatar
 * change, a UserCfgNetwork check, and new access info as raw JSON.
 */
package com.drarezo.im.api.listener;

import androidx.annotation.MainThread;

import com.google.gson.JsonElement;
import com.drarezo.im.api.model.UserCfgNetwork;

/**
 * 用户相关回调
 */
public interface UserListener extends ImListener {

    @MainThread
    default void avatarChange(String account) {
    }

    @MainThread
    default void checkCfgNetwork(UserCfgNetwork network) {
    }

    @MainThread
    default void refreshAccess(JsonElement accessInfo) {
    }
}
