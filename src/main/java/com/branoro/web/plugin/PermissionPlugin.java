package com.branoro.web.plugin;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.branoro.fragment.PermissionSettingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * Description:为有权限需求的插件，统一处理权限申请
 */
public class PermissionPlugin extends CordovaPlugin {

    private List<CordovaPlugin> pluginList;

    /**
     * 委托处理所有指令。优先由子插件处理，没有对应插件再由自己处理，否则返回false
     *
     * @param action          The action to execute.
     * @param args            The raw JSON string of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return True if the action was handled, or false if not.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if (pluginList != null) {
            for (CordovaPlugin plugin : pluginList) {
                if (plugin.execute(action, args, callbackContext))
                    return true;
            }
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * Sets the context of the Command and initializes the sub plugins.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        pluginList = attachSubPluginList();
        if (pluginList != null) {
            for (CordovaPlugin plugin : pluginList) {
                plugin.privateInitialize(getServiceName(), cordova, webView, preferences);
            }
        }
    }

    /**
     * 子类需要重写这个方法来提供相应的权限处理插件
     */
    @Nullable
    public List<CordovaPlugin> attachSubPluginList() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pluginList != null) {
            for (CordovaPlugin plugin : pluginList) {
                plugin.onDestroy();
            }
        }
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return Observable.just(permissions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .concatMap(strings -> new RxPermissions(cordova.getActivity()).request(permissions))
                .doOnNext(b -> {
                    if (!b) {
                        for (String p : permissions) {
                            if (ContextCompat.checkSelfPermission(cordova.getActivity(), p) == PackageManager.PERMISSION_DENIED &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), p)) {
                                FragmentActivity activity = cordova.getActivity();
                                new PermissionSettingDialog().showDialog(activity.getSupportFragmentManager(), p);
                                break;
                            }
                        }
                    }
                });
    }

}
