/*
 * Serves the host app's session, user, version, locale, cookie and configuration data to callers
 * of the IApplication binder interface by delegating to the MucSdk singleton, the
 * ConnectApplication object, the organization user DAO and service, and other static helpers. The
 * constructor keeps the application context, which every ConnectApplication cast relies on; if the
 * application object is not a ConnectApplication those methods throw ClassCastException. A few
 * methods return nothing and instead post LogoutEvent or UpdateAppEvent on the process-wide
 * EventBus for local subscribers.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.drarezo.hybird.CookieExtBean;
import com.drarezo.im.api.MIMClient;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.util.LocaleHelper;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import sysconfig.ServerScopeConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IApplicationImpl extends IApplication.Stub {
    private Context mContext;

    public IApplicationImpl(@NonNull Context context) {
        // Holding the application context avoids keeping a shorter-lived context alive, and it is
        // the object that getAppkey, logout, getLastUid and getLastName cast to
        // ConnectApplication.
        mContext = context.getApplicationContext();
    }

    @Override
    public LoginInfo getCurrentUser5() {
        return MucSdk.getInstance().getLoginInfo();
    }

    @Override
    public String getUserPassword() {
        return MucSdk.getInstance().lastPassword();
    }

    @Override
    public String getAppkey() {
        return ((ConnectApplication) mContext).getBaseAppKey();
    }

    /**
     * The call returns before logout finishes; doFinally posts LogoutEvent once the stream ends,
     * whether it completes, errors or is disposed.
     */
    @Override
    public void logout() {
        ((ConnectApplication) mContext)
                .logout()
                .doFinally(() -> EventBus.getDefault().post(new LogoutEvent()))
                .subscribe();
    }

    @Override
    public String getAppVersion() {
        return URL.APP_VERSION;
    }

    @Override
    public int getAppBuild() {
        return URL.APP_BUILD;
    }

    @Override
    public String getLanguage() {
        return LocaleHelper.getLanguage(mContext);
    }

    @Override
    public String getDownloadUrl(String key) {
        return URL.getDownloadUrl(key);
    }

    @Override
    public void doWebFinish() {

    }

    @Override
    public void postUpdateAppEvent() {
        EventBus.getDefault().post(new UpdateAppEvent());
    }

    @Override
    public String getLastUid() {
        return ((ConnectApplication) mContext).getLastUid();
    }

    @Override
    public Map getCookies() throws RemoteException {
        return CookieExtBean.getCookies();
    }

    @Override
    public VersionInfo getVersionInfo() {
        return MamSdk.appVersion();
    }

    @Override
    public String getAppName(){
        // If the own package cannot be found, the empty string is returned rather than null.
        String appName ="";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            appName =  pi.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    @Override
    public String getSysConfigValue(String key, String defaultValue) throws RemoteException {

        return ServerScopeConfig.getServerScopeLiveData().getValue(key,defaultValue);
    }

    @Override
    public String getExtraToken() {
        return MucSdk.getInstance().idmToken();
    }

    @Override
    public String getMapUid() throws RemoteException {
        return MucSdk.uid();
    }


    @Override
    public String getAccessToken() {
        return MucSdk.accessToken();
    }

    @Override
    public String getAvatar(String uid, String appKey) {
        // Only the local DAO is searched here, keyed by both uid and app key.
        BaseOrganizationUser baseOrganizationUser=OrgDaoFactory.getUserDao(mContext).searchUserByUid(uid,appKey);
        if(baseOrganizationUser!=null){
            return baseOrganizationUser.getPhoto();
        }
        // No stored user for this uid and app key yields an empty string, not null.
        return "";
    }
    @Override
    public String getOrgUserExtras5(String empId) {
        // Stays empty if both lookups find nothing or anything below throws, since the catch block
        // swallows every exception.
        String extras ="";
        try {
            // The local DAO is tried first with the IM client's app key; the remote organization
            // service is queried only when this returns null.
            BaseOrganizationUser baseOrganizationUser = OrgDaoFactory.getUserDao(mContext).searchUserByEmpId(empId, MIMClient.getAppKey(), null, OrgRequestHeaderBuilder.max());

            // not cached locally: fetch from the organization service (cache for 6 hours)
            if(baseOrganizationUser==null){
                // blockingFirst() blocks the calling binder thread until the service emits, and
                // throws if the stream errors or ends empty, which leaves extras as the empty
                // string. The expiry is 1000 * 60 * 60 * 6 = 21,600,000 ms.
                baseOrganizationUser=Organization.getInstance(CommonApplication.getApp()).getUser5(OrgRequestHeaderBuilder.max().setExpireTime(1000 * 60 * 60 * 6), empId, MIMClient.getAppKey(), null).blockingFirst();
            }

            if (null != baseOrganizationUser){
                extras = baseOrganizationUser.getExtras();
            }
        }catch (Exception e){

        }
        return extras;
    }

    @Override
    public String getLastName() {
        return ((ConnectApplication) mContext).getLastName();
    }

    @Override
    public boolean isMapLogin() {
        // Login is judged only by whether MucSdk currently holds user info.
        return MucSdk.curUserInfo()!=null;
    }

    @Override
    public void restartMainProgressWebService() {
        MLog.d("IApplicationImpl restartMainProgressWebService");
    }
}
