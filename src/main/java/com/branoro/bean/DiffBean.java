/*
 * Resolves branding resources such as logos, hints, share icons and splash texts by name at run
 * time, so each app build can override a resource just by defining it under the preferred name.
 * One eager instance reads the resources and package name from the application's base context when
 * the class loads, so the application must already exist by then. Each getter tries names in a
 * fixed order and moves on when getIdentifier returns 0, which means not found. The last fallback
 * can also be 0 if no candidate exists.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;

/**
 * <p>差异化实体类。</p><br/>
 * 用于实现工程之间的资源差异化。
 */

public class DiffBean {
    /**
     * Created when the class is first loaded, not on the first getInstance call.
     */
    public static DiffBean instance = new DiffBean();


    public Resources resources;
    public String packageName;


    public DiffBean() {
        //差异化资源获取
        Context context = CommonApplication.getApp().getBaseContext();
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public static DiffBean getInstance() {
        return instance;
    }

    /**
     * Tries about_logo first, then the launcher icon.
     */
    public int getAboutLogo() {
        int loginLogo = resources.getIdentifier("about_logo", "drawable", packageName);
        if (loginLogo == 0) {
            loginLogo = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return loginLogo;
    }

    /**
     * Three-step chain: mc_ic_login_logo, then login_logo, then the launcher icon. The first one
     * present wins.
     */
    public int getLoginLogo() {
        int loginLogo = resources.getIdentifier("mc_ic_login_logo", "drawable", packageName);
        if (loginLogo == 0) {
            loginLogo = resources.getIdentifier("login_logo", "drawable", packageName);
        }

        if (loginLogo == 0) {
            loginLogo = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return loginLogo;
    }

    public int getLoginPasswordHint() {
        int loginPasswordHint = resources.getIdentifier("login_password_hint", "string", packageName);
        if (loginPasswordHint == 0) {
            loginPasswordHint = resources.getIdentifier("login_input_password", "string", packageName);
        }
        return loginPasswordHint;
    }

    public int getLoginUsernameHint() {
        int loginUsernameHint = resources.getIdentifier("login_username_hint", "string", packageName);
        if (loginUsernameHint == 0) {
            loginUsernameHint = resources.getIdentifier("login_input_account", "string", packageName);
        }
        return loginUsernameHint;
    }

    public int getShareAppIcon() {
        int shareAppIcon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (shareAppIcon == 0) {
            shareAppIcon = resources.getIdentifier("mc_share_ic_meixin", "drawable", packageName);
        }
        return shareAppIcon;
    }

    /**
     * Like getShareAppIcon(), but the caller's resource id is the fallback, so it can be any id
     * the caller chooses.
     */
    public int getShareAppIcon(int resId) {
        int shareAppIcon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (shareAppIcon == 0) {
            shareAppIcon = resId;
        }
        return shareAppIcon;
    }
    public int getShareAppText() {
        int shareAppText = resources.getIdentifier("share_app_text", "string", packageName);
        if (shareAppText == 0) {
            shareAppText = resources.getIdentifier("mc_share_to_mc", "string", packageName);
        }
        return shareAppText;
    }

    public int getSplashLogo() {
        int splashLogo = resources.getIdentifier("splash_logo", "drawable", packageName);
        if (splashLogo == 0) {
            splashLogo = resources.getIdentifier("mc_ic_splash_logo", "drawable", packageName);
        }
        return splashLogo;
    }

    /**
     * Falls back to the "connect" string when the build defines no splash_name.
     */
    public int getSplashName() {
        int getSplashName = resources.getIdentifier("splash_name", "string", packageName);
        if (getSplashName == 0) {
            getSplashName = resources.getIdentifier("connect", "string", packageName);
        }
        return getSplashName;
    }

    /**
     * 是否是Saas版本
     */
    public boolean isSaasVersion() {
        // Always false here; nothing in this class changes it.
        return false;
    }


    /**
     * Always returns true.
     */
    @Deprecated
    public boolean isMission5() {

        return true;
    }

}
