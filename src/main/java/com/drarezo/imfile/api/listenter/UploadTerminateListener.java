/*
 * Reduces the upload callbacks to one end signal: cancel, error and success each call onTerminate,
 * while start and progress do nothing.
 */
package com.drarezo.imfile.api.listenter;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

public abstract class UploadTerminateListener extends IUploadListener {

    public abstract void onTerminate();

    @Override
    public void onCancel(@NonNull String id, @NonNull IMFileRequest request) {
        onTerminate();
    }

    /**
     * Unlike the download version, the throwable is not marked non-null here, but it is dropped
     * either way before onTerminate runs.
     */
    @Override
    public void onError(@NonNull String id, @NonNull IMFileRequest request, Throwable throwable) {
        onTerminate();
    }

    @Override
    public void onProcess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onStart(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onSuccess(@NonNull String id, @NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {
        onTerminate();
    }
}
