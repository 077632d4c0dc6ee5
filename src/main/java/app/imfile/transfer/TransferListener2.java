/*
 * Callback contract for the stages of a file transfer, prepare, cancel, error, start, progress and
 * success, each receiving the request and its transfer direction.
 */
package app.imfile.transfer;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

public interface TransferListener2 {
    /**
     * The only callback with a result; FileStateRecorder, ListenerDispatcher,
     * TransferEventPublisher and TransferLogger all return false.
     */
    boolean onPrepare(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod);

    void onCancel(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod);

    void onError(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull Throwable throwable);

    void onStart(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo);

    void onProcess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo);

    void onSuccess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo);

}
