/*
 * Exposes the user settings to binder clients by forwarding every call to the SettingBean
 * singleton. The class keeps no state of its own, so what is read or written depends entirely on
 * SettingBean, which is shared with any other code that uses it. The getters for message vibrate,
 * voice and notify call SettingBean's ByCacheInfo methods, while their setters call the plain
 * methods.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.bean.SettingBean;
import com.branoro.web.ISetting;

public class ISettingImpl extends ISetting.Stub {

    @Override
    public boolean isVerifyPwdPattern5Times() throws RemoteException {
        // The boolean is passed through exactly as SettingBean reports it.
        return SettingBean.getInstance().isVerifyPwdPattern5Times();
    }

    @Override
    public void setVerifyPwdPattern(boolean verifyPwdPattern) throws RemoteException {
        // This writes the verify flag, while the getter above reads the separate 5Times flag from
        // SettingBean.
        SettingBean.getInstance().setVerifyPwdPattern(verifyPwdPattern);
    }

    @Override
    public boolean isMessageVibrateEnable() throws RemoteException {
        // The result comes from SettingBean's ByCacheInfo read, not a plain getter paired with
        // setMessageVibrate.
        return SettingBean.getInstance().isMessageVibrateEnableByCacheInfo();
    }

    @Override
    public void setMessageVibrate(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVibrate(enable);
    }

    @Override
    public boolean isMessageVoiceEnable() throws RemoteException {
        return SettingBean.getInstance().isMessageVoiceEnableByCacheInfo();
    }

    @Override
    public void setMessageVoice(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVoice(enable);
    }

    @Override
    public boolean isNotifyMessageEnable() throws RemoteException {
        return SettingBean.getInstance().isNotifyMessageEnableByCacheInfo();
    }

    @Override
    public void setMessageNotify(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageNotify(enable);
    }

    @Override
    public boolean isLockPatternSet() throws RemoteException {
        return SettingBean.getInstance().isLockPatternSet();
    }

    @Override
    public void setLockPatternSet(boolean set) throws RemoteException {
        SettingBean.getInstance().setLockPatternSet(set);
    }

    @Override
    public boolean isSkipLockPattern() throws RemoteException {
        return SettingBean.getInstance().isSkipLockPattern();
    }

    @Override
    public void setSkipLockPattern(boolean skip) throws RemoteException {
        SettingBean.getInstance().setSkipLockPattern(skip);
    }

    @Override
    public void setLockPattern(String value) throws RemoteException {
        // The pattern string is stored as given, with no checks or conversion here.
        SettingBean.getInstance().setLockPattern(value);
    }

    @Override
    public String getLockPattern() throws RemoteException {
        // Returns the stored pattern string unchanged.
        return SettingBean.getInstance().getLockPattern();
    }

    @Override
    public boolean isLockPatternEnable() throws RemoteException {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    @Override
    public void setLockPatternEnable(boolean enable) throws RemoteException {
        // Enabling the pattern is stored apart from isLockPatternSet and isSkipLockPattern. This
        // class does not link the three flags.
        SettingBean.getInstance().setLockPatternEnable(enable);
    }
}
