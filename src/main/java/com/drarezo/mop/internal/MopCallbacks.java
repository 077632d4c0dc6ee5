/*
 * Hooks for login and logout, a raw custom report string, an H5 message builder, and setup, which
 * receives a MopFetcher.
 */
package com.drarezo.mop.internal;

import androidx.annotation.NonNull;

import com.drarezo.mop.api.MopFetcher;
import com.drarezo.mop.api.model.H5ActionMsg;

public interface MopCallbacks {
    void onLogin();
    void onLogout();
    void onCustomReport(@NonNull String report);
    void onH5Report(@NonNull H5ActionMsg.Builder builder);
    /*用于mop初始化数据变动回调*/
    void setup(MopFetcher mopFetcher);
}
