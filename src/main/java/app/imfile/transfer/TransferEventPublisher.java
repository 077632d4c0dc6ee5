/*
 * Turns each transfer stage into an IMFileEvent and posts it on the shared RxEventBus instance, so
 * any bus subscriber can follow uploads and downloads without being attached to the request. Each
 * callback builds one event with the builder method for its stage and posts it.
 */
package app.imfile.transfer;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

import rxbus.RxEventBus;

public class TransferEventPublisher implements TransferListener2 {
    @Override
    public boolean onPrepare(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildPreEvent(request, tranMethod)
                .build());
        // Posting the prepare event does not affect the result, which is false.
        return false;
    }

    @Override
    public void onCancel(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildCancelEvent(request, tranMethod)
                .build());
    }

    @Override
    public void onError(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull Throwable throwable) {
        // The throwable is handed to the builder along with request and method.
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildErrorEvent(request, tranMethod, throwable)
                .build());
    }

    @Override
    public void onStart(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        // The start event is built from request and method only; fileTaskInfo is not passed on.
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildStartEvent(request, tranMethod)
                .build());
    }

    @Override
    public void onProcess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        // Progress and done events include the task, unlike start.
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildProcessEvent(request, tranMethod, fileTaskInfo)
                .build());
    }

    @Override
    public void onSuccess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        RxEventBus.getInstance().post(new IMFileEvent.Builder()
                .buildDoneEvent(request, tranMethod, fileTaskInfo)
                .build());
    }
}
