/*
 * Writes transfer outcomes to FileLog: cancellations and errors at error level, successes at debug
 * level, each with the request id. Start and progress are ignored, and onPrepare just returns
 * false.
 */
package app.imfile.transfer;

import androidx.annotation.NonNull;

import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

public class TransferLogger implements TransferListener2 {
    @Override
    public boolean onPrepare(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        return false;
    }

    @Override
    public void onCancel(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        // Only TranMethod.UPLOAD picks the upload text; any other method, including null, logs as
        // a download.
        if (tranMethod == TranMethod.UPLOAD)
            FileLog.e("上传已取消:" + request.getId());
        else
            FileLog.e("下载已取消:" + request.getId());
    }

    @Override
    public void onError(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull Throwable throwable) {
        // Unlike cancel, the throwable goes to FileLog.e as its own argument next to the message
        // and id rather than being concatenated.
        if (tranMethod == TranMethod.UPLOAD)
            FileLog.e("上传出错", request.getId(), throwable);
        else
            FileLog.e("下载出错", request.getId(), throwable);
    }

    @Override
    public void onStart(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onProcess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onSuccess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        if (tranMethod == TranMethod.UPLOAD)
            FileLog.d("上传完成:" + request.getId());
        else
            FileLog.d("下载完成:" + request.getId());
    }
}
