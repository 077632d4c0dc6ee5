/*
 * Keeps one IMFileStateInfo database record per file key up to date as transfers move through
 * their stages. onPrepare clears the error code and, for uploads, writes path, size and md5.
 * onStart writes the same fields for downloads from the task held by TransferTaskManager, onError
 * stores an error code, and onSuccess stores the expiry day for TCP uploads. Each helper reads the
 * record with queryForId, edits it and writes it back with createOrUpdate, catching all exceptions
 * so database failures are only printed and never reach the caller of the listener.
 */
package app.imfile.transfer;

import androidx.annotation.NonNull;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.IMFileRemoteException;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.FileUtil;

import java.io.File;

import file.transfer.TransferTaskManager;

public class FileStateRecorder implements TransferListener2 {

    @Override
    public boolean onPrepare(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        // A null throwable resets the error code of an existing record to 0; when no record exists
        // yet, nothing is created by this call.
        updateErrorCode(request.getId(), null);
        System.out.println("onPre: id:" + request.getId());
        // Only uploads are recorded here; downloads are recorded in onStart from the task in
        // TransferTaskManager.
        if (request instanceof UploadRequestV5) {
            String md5 = ((UploadRequestV5) request).getMd5();
            String filePath = ((UploadRequestV5) request).getFilePath();
            long fileSize = FileUtil.getFileSize(((UploadRequestV5) request).getFilePath());
            saveFileState(((UploadRequestV5) request).getFilekey(), filePath, fileSize, md5);
        }
        // Returns false for uploads and downloads alike.
        return false;
    }

    @Override
    public void onCancel(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {

    }

    @Override
    public void onError(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull Throwable throwable) {
        updateErrorCode(request.getId(), throwable);
    }

    @Override
    public void onStart(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        if (request instanceof DownloadRequestV5) {
            // A download with no registered task is skipped without writing anything.
            FileTaskInfoV5 task = TransferTaskManager.getDownloadTask(request.getId());
            if (task != null) {
                long fileSize = task.getFileSize();
                String md5 = task.getMd5();
                String filePath = task.getFilePath();
                saveFileState(task.getRequestId(), filePath, fileSize, md5);
            }
        }
    }

    @Override
    public void onProcess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {

    }

    @Override
    public void onSuccess(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod, @NonNull IMFileTask fileTaskInfo) {
        // Expiry is stored only when the request is a TCP upload and the task is a FileTaskInfoV5;
        // the record must already exist.
        if (request instanceof ITcpUploadRequest && fileTaskInfo instanceof FileTaskInfoV5) {
            updateExpiredDay(fileTaskInfo.getRequestId(), ((FileTaskInfoV5) fileTaskInfo).getExpiredDay());
        }
    }

    /**
     * Updates the existing row when there is one, so fields not set here, such as the error code
     * and expiry day, keep their stored values.
     */
    public void saveFileState(String fileKey, String filePath, long fileSize, String md5) {
        try {
            // Reuse the existing record for this fileKey, if any
            IMFileStateInfo fileStateQuery = FileSDK.getDBHelper().queryForId(fileKey);
            IMFileStateInfo fileState = fileStateQuery != null ? fileStateQuery : new IMFileStateInfo();
            fileState.setMd5(md5);
            fileState.setFilePath(filePath);
            fileState.setFileSize(fileSize);
            fileState.setFileKey(fileKey);
            // Stores only the last path segment, e.g. /sdcard/a/b.jpg gives b.jpg; a null filePath
            // makes the File constructor throw, which is caught below and leaves the record
            // unwritten.
            fileState.setFileName(new File(filePath).getName());
            FileSDK.getDBHelper().createOrUpdate(fileState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateErrorCode(String fileKey, Throwable throwable) {
        try {
            IMFileStateInfo fileStateQuery = FileSDK.getDBHelper().queryForId(fileKey);
            if (fileStateQuery != null) {
                // Error codes: 0 when cleared, the server's code for IMFileRemoteException, -1 for
                // any other throwable.
                if (throwable == null) {
                    fileStateQuery.setErrorCode(0);
                    FileSDK.getDBHelper().createOrUpdate(fileStateQuery);
                } else if (throwable instanceof IMFileRemoteException) {
                    fileStateQuery.setErrorCode(((IMFileRemoteException) throwable).getCode());
                    FileSDK.getDBHelper().createOrUpdate(fileStateQuery);
                } else {
                    fileStateQuery.setErrorCode(-1);
                    FileSDK.getDBHelper().createOrUpdate(fileStateQuery);
                }

            } else {
                // Without an existing record, only a remote error creates one, holding just the
                // key and code; other errors and clears write nothing.
                if (throwable instanceof IMFileRemoteException) {
                    IMFileStateInfo fileStateInfo = new IMFileStateInfo();
                    fileStateInfo.setFileKey(fileKey);
                    fileStateInfo.setErrorCode(((IMFileRemoteException) throwable).getCode());
                    FileSDK.getDBHelper().createOrUpdate(fileStateInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateExpiredDay(String fileKey, long day) {
        try {
            IMFileStateInfo fileStateQuery = FileSDK.getDBHelper().queryForId(fileKey);
            // Nothing is written when no record exists for the key.
            if (fileStateQuery != null) {
                fileStateQuery.setExpiredDay(day);
                FileSDK.getDBHelper().createOrUpdate(fileStateQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
