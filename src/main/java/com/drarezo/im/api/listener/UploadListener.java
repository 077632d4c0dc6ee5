package com.drarezo.im.api.listener;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

/**
 * The upload side of DownloadListener: every callback is an empty default, and a listener added to
 * a lifecycle stops hearing of the upload when its owner is destroyed.
 */
public class UploadListener extends IUploadListener implements LifecycleObserver {

    @Override
    public void onStart(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {
    }

    @Override
    public void onProcess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {
    }

    @Override
    public void onSuccess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {
    }

    @Override
    public void onError(@NonNull String id, @NonNull IMFileRequest request, Throwable throwable) {
    }

    @Override
    public void onCancel(@NonNull String id, @NonNull IMFileRequest request) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void cancel() {
        setCancel(true);
    }
}
