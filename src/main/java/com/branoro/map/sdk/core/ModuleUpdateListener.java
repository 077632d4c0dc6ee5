/*
 * Registers with EventBus when built and picks out the progress and failure events that
 * ModuleCoreImpl posts for its own module. It turns those events into callbacks on the main
 * thread. Reaching installed or failed unregisters the listener before the last callback, so one
 * listener follows a single install. A caller that gives up earlier has to call unregister itself.
 */
package com.branoro.map.sdk.core;

import android.text.TextUtils;

import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Follows one module's install or update until unregister: waiting, download progress (percent),
 * unpacking, done or failed.
 */
public abstract class ModuleUpdateListener {
    /**
     * This object's state is overwritten by each matching progress event.
     */
    private final ModuleInfo module;

    public ModuleUpdateListener(ModuleInfo module) {
        this.module = module;
        // Registered here, so events posted before construction are never seen.
        EventBus.getDefault().register(this);
    }

    public abstract void onWaiting(ModuleInfo module);

    public abstract void onProcess(ModuleInfo module, int progress);

    public abstract void onInstall(ModuleInfo module);

    public abstract void onComplete(ModuleInfo module);

    public abstract void onFailed(ModuleInfo module, Throwable throwable);

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Matched by identifier only, so two listeners on the same module both react.
        if (!TextUtils.equals(event.getModuleId(), module.getIdentifier())) {
            return;
        }
        module.setState(event.getState());
        switch (event.getState()) {
            case ModuleInfo.STATE_WAITING:
                onWaiting(module);
                break;
            case ModuleInfo.STATE_DOWNLOADING:
                onProcess(module, event.getProgress());
                break;
            case ModuleInfo.STATE_INSTALLING:
                onInstall(module);
                break;
            case ModuleInfo.STATE_INSTALLED:
                // Unregistered before onComplete, so nothing more arrives after completion.
                unregister();
                onComplete(module);
                break;
            // A failure is reported through the failure event, not through this switch.
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        if (event.getModule() != null && TextUtils.equals(event.getModule().getIdentifier(), module.getIdentifier())) {
            unregister();
            // The event carries no cause, so onFailed gets null here.
            onFailed(module, null);
        }
    }
}
