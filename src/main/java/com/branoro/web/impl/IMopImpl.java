/*
 * Relays H5 page analytics to the reporter. h5Action builds an action message keyed by app key
 * with the widget id, name and version, and h5ExtraAction forwards a raw action string.
 */
package com.branoro.web.impl;

import mop.H5Reporter;

import android.os.RemoteException;

import com.drarezo.mop.api.model.H5ActionMsg;
import com.branoro.web.IMop;

public class IMopImpl extends IMop.Stub{
    @Override
    public void h5Action(String appKey, String moduleKey, String moduleName, String moduleVer, boolean isFirstPage) throws RemoteException {
        // isFirstPage is recorded as the new-user flag, and the builder is passed to the reporter
        // without calling build.
        H5Reporter.getInstance().onH5Report(new H5ActionMsg.Builder(appKey)
                .setIdentifier(moduleKey)
                .setNewUser(isFirstPage)
                .setWidgetName(moduleName)
                .setWidgetVersion(moduleVer));
    }

    @Override
    public void h5ExtraAction(String action) throws RemoteException {
        H5Reporter.getInstance().onCustomReport(action);
    }
}
