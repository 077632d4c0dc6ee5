/*
 * A download callback whose transfer callbacks (start, progress, success, error, cancel) all have
 * empty bodies, so subclasses override only what they need. As a lifecycle observer it calls the
 * inherited setCancel(true) when its owner reaches ON_DESTROY, so a download bound to a screen is
 * flagged once that screen is destroyed.
 */
package com.drarezo.im.api.listener;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

public class DownloadListener extends IDownloadListener implements LifecycleObserver {

    @Override
    public void onStart(@NonNull String task,@NonNull IMFileRequest request,@NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onProcess(@NonNull String task,@NonNull IMFileRequest request,@NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onSuccess(@NonNull String task,@NonNull IMFileRequest request,@NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onError(@NonNull String task,@NonNull IMFileRequest request, @NonNull Throwable error) {

    }

    @Override
    public void onCancel(@NonNull String task,@NonNull IMFileRequest request) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cancel() {
        setCancel(true);
    }
}
