/*
 * Persists or clears saved credentials in response to login events. A success stores the login
 * info, a logout drops only the saved passwords, and certain server error codes wipe both
 * passwords and login info. Starting a login and removal hand the listener itself to
 * AuthListenerLifecycle.
 */
package com.drarezo.muc.core;

import com.drarezo.http.error.McHttpException;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.callback.AuthListenerLifecycle;
import com.drarezo.muc.api.callback.MucAuthListener;
import com.drarezo.muc.api.model.LoginInfo;

public class CoreAuthListener implements MucAuthListener{
    @Override
    public void onStartLogin(boolean autoLogin) {
        AuthListenerLifecycle.registerAuthListener(this, autoLogin);
    }

    @Override
    public void remove() {
        AuthListenerLifecycle.unregisterAuthListener(this);
    }

    @Override
    public void onLoginFail(Throwable e) {
        if (e instanceof McHttpException) {
            McHttpException httpException = (McHttpException) e;
            final int errorCode = httpException.getErrorCode();
            // Only a McHttpException carries a code, so any other throwable, such as a network
            // error, leaves stored data untouched.
            if (errorCode == 61003 || errorCode == 61008 || errorCode == 61012 || errorCode == 61014 ||
                    errorCode == 61016 || errorCode == 61017 || errorCode == 61018 || errorCode == 60010) {
                //出现这些错误码时清除保存的密码和登录信息
                MucStore.clearPW();
                MucStore.clearLoginInfo();
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo) {
        MucStore.storeLoginInfo(loginInfo);
    }

    @Override
    public void onLogout() {
        MLog.i("onLogout");
        MucStore.clearPW();
    }
}
