/*
 * Receives the events of one download, each with the request's id, which is the thumbnail's key
 * when thum is above 0. The cancel flag is volatile, so a cancel set on one thread is seen by the
 * thread delivering callbacks.
 */
package com.drarezo.imfile.api.listenter;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

/**
 * Callbacks of one download request. A listener marked cancelled gets no further callbacks.
 */
public abstract class IDownloadListener {
    private volatile boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public abstract void onStart(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo);

    /**
     * Progress is the task's offset over its file size, e.g. 512 of 2048 gives 0.25.
     */
    public abstract void onProcess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo);

    public abstract void onSuccess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo);

    /**
     * onError and onCancel get no task, so a listener has only the progress it kept from earlier
     * calls.
     */
    public abstract void onError(@NonNull String id, @NonNull IMFileRequest request, @NonNull Throwable throwable);

    public abstract void onCancel(@NonNull String id, @NonNull IMFileRequest request);
}
