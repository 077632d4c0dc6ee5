/*
 * Serves module (widget) operations over Binder: favorites, file paths, widget lookups, click
 * counting and login. It keeps only the application context derived from the context it is given.
 * Widget lookup first asks the remote side and waits up to three seconds, then falls back to the
 * local database. Click counting and module refreshes are announced to the rest of the app through
 * EventBus.
 */
package com.branoro.web.impl;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.error.ErrorHandler;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.ToastUtils;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.events.ModuleClickEvent;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.utils.AppUtil;
import com.branoro.web.IModule;
import com.branoro.web.cb.IAfterGetWidgets;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class IModuleImpl extends IModule.Stub {

    private Context mContext;

    public IModuleImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void add(ModuleInfo moduleInfo) throws RemoteException {
        ModuleBean.getInstance(mContext).addFavorite(moduleInfo);
    }

    @Override
    public String getModulePath(String url) throws RemoteException {
        return URL.getModulePath(url);
    }

    @Override
    public String getSDFile(String url) throws RemoteException {
        return URL.getSDFile(url);
    }

    @Override
    public String getSDFile2(String url, String entry) throws RemoteException {

        if (TextUtils.isEmpty(entry)) {
            return getSDFile(url);
        }

        return "file://" + URL.getModulePath(url) + entry;
    }

    @Nullable
    @Override
    public ModuleInfo getWidget(String identifier) throws RemoteException {
        try {
            // The calling thread blocks for up to 3000 ms. A timeout, a request error or an
            // expired token all fall through to the local database query.
            Result<ModuleInfo> application = ModuleBean.getInstance(mContext).getWidget(identifier).toFuture().get(3000, TimeUnit.MILLISECONDS);
            // A result that signals an expired access token yields an exception, which is thrown
            // so that the catch below serves the local copy instead.
            AccessTokenExpiredException e = ErrorHandler.parseResult(application);
            if (e != null) {
                throw e;
            }
            return application.getData();
        } catch (Exception ex) {
            MLog.e(ex);
            return queryForIdentifier(identifier);
        }

    }

    @Override
    public void getWidgetDetail(String identifier, IAfterGetWidgets callback) throws RemoteException {
        // The callback runs on termination, after success or error alike. The fetched result
        // itself is ignored, and errors are only logged.
        ModuleBean.getInstance(mContext).getWidgetDetail(identifier)
                .doOnTerminate(() -> {
                    if (callback != null) {
                        callback.doAfter();
                    }
                })
                .subscribe(result -> { }, throwable -> MLog.e(throwable));
    }

    @Override
    public void getWidgets(IAfterGetWidgets widgetsResult, boolean bindUid) throws RemoteException {
        // The remote callback is told only that loading finished. A RemoteException from it is
        // printed and goes no further.
        ModuleBean.getInstance(mContext).getWidgets(() -> {
            if (widgetsResult != null) {
                try {
                    widgetsResult.doAfter();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, bindUid);
    }

    @Override
    public void getWidgetsWithoutToken(IAfterGetWidgets widgetsResult, boolean bindUid) throws RemoteException {
        ModuleBean.getInstance(mContext).getWidgetsWithoutToken(() -> {
            if (widgetsResult != null) {
                try {
                    widgetsResult.doAfter();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, bindUid);
    }

    @Override
    public int increaseCount(ModuleInfo moduleInfo) throws RemoteException {
        try {
            // The click event is posted in finally, so it fires even when the database update
            // fails. A SQLException is turned into a RemoteException carrying its message.
            return ModuleHistoryDao.getInstance(mContext).increaseCount(moduleInfo);
        } catch (SQLException e) {
            throw new RemoteException(e.getMessage());
        } finally {
            EventBus.getDefault().post(new ModuleClickEvent(moduleInfo));
        }
    }


    @Override
    public boolean isExits(ModuleInfo moduleInfo) throws RemoteException {
        return ModuleBean.getInstance(mContext).isExits(moduleInfo);
    }

    @Override
    public void login(String username, String password) throws RemoteException {
        // The password is checked only for emptiness and is not passed on anywhere in this method.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(mContext, "username password can't be null");
            return;
        }

        // The username and a flag marking login from H5 are stored in config before the uid
        // refresh and IM connect.
        ConfigBean.getInstance().config("sys_last_login_page_username", username);
        ConfigBean.getInstance().config("sys_login_from_h5", true);

        MamSdk.refreshUid(username);

        // An empty Observable completes as soon as it is subscribed, so doOnTerminate runs the IM
        // connect once on the app pool. A connect failure is only logged.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(() -> {
                    try {
                        MIMClient.connect(MIMSdkOption.builder().username(username).empId(MucSdk.empId()).accessToken(MucSdk.accessToken()).build());
                    } catch (Exception e) {
                        MLog.e(e.getMessage());
                    }
                }).subscribe();
    }

    @Override
    public void pwdLogin(String username, String password) throws RemoteException {

    }

    @Override
    public ModuleInfo queryForIdentifier(String identifier) throws RemoteException {
        try {
            // Returns null when the database query throws.
            return ModuleDao.getInstance(mContext).queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    @Override
    public void refreshModule(ModuleInfo moduleInfo) throws RemoteException {
        // A null module posts nothing. Otherwise a task-count refresh event with an empty string
        // is posted.
        if (moduleInfo != null) {
            EventBus.getDefault().post(new RefreshModuleTaskCountEvent(""));
        }
    }

    @Override
    public void update(ModuleInfo moduleInfo) throws RemoteException {
        ModuleBean.getInstance(mContext).update(moduleInfo);
    }

}
