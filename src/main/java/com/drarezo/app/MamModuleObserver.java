/*
 * Reports module install and update results to H5Reporter while a lifecycle owner is alive:
 * ON_CREATE registers it on the default EventBus and ON_DESTROY unregisters it. Only
 * RefreshModuleProgressEvents with state 3 are reported, as an install or update action carrying
 * the module identifier, name and new version.
 */
package com.drarezo.app;

import mop.H5Reporter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.mop.api.model.H5ActionMsg;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MamModuleObserver implements LifecycleObserver {
    
    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        if (event.getState() == 3) {
            ModuleInfo moduleInfo = event.getModuleInfo();
            H5ActionMsg.Builder builder;
            // Matching old and new versions mean install, and any difference means update.
            // TextUtils.equals counts two nulls as equal, so a module with neither version set is
            // reported as install.
            if (TextUtils.equals(moduleInfo.getOldVersion(), moduleInfo.getVersion())) {
                builder = new H5ActionMsg.Builder("install");
            } else {
                builder = new H5ActionMsg.Builder("update");
            }
    
            H5Reporter.getInstance().onH5Report(builder
                    .setIdentifier(moduleInfo.getIdentifier())
                    .setWidgetName(moduleInfo.getName())
                    .setWidgetVersion(moduleInfo.getVersion()));
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void register() {
        EventBus.getDefault().register(this);
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void unregister(){
        EventBus.getDefault().unregister(this);
    }
}
