/*
 * Reduces the download callbacks to one end signal: cancel, error and success each call
 * onTerminate once, while start and progress do nothing, so a subclass learns only that the
 * transfer finished, not how.
 */
package com.drarezo.imfile.api.listenter;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;

public abstract class DownloadTerminateListener extends IDownloadListener {
      @Override
    public void onCancel(@NonNull String id,@NonNull IMFileRequest request) {
        onTerminate();
    }

    /**
     * Receives no id, request or error, so the subclass cannot tell which outcome occurred.
     */
    public abstract void onTerminate();

    @Override
    public void onError(@NonNull String id,@NonNull IMFileRequest request, @NonNull Throwable throwable) {
        onTerminate();
    }

    @Override
    public void onProcess(@NonNull String id,@NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onStart(@NonNull String id,@NonNull IMFileRequest request, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onSuccess(@NonNull String id,@NonNull IMFileRequest request, @NonNull  IMFileTask fileTaskInfo) {
        onTerminate();
    }
}
