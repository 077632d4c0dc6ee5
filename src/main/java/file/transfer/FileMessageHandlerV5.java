/*
 * Decodes framed messages of the version-5 file protocol, where every task is keyed by a file key,
 * and runs the upload and download steps. handleMessage and dispatch split each frame into
 * sequence number, command and protobuf body, exactly as the older handler does. Most handlers
 * first call clearTimer so StaleTaskCleaner stops tracking the key as pending. Uploads are
 * answered with data on each pull request and finish on a DONE status. Downloads check the info
 * response, reset the task and pull chunks into a temporary file, which on completion is moved, or
 * for chat files optionally encrypted, into the final path. Copy responses are published on the
 * RxEventBus.
 */
package file.transfer;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.MIMSdkOption;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.core.ImConnectManager;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.IMFileDownloadStatuException;
import com.drarezo.imfile.error.IMFileRemoteException;
import com.drarezo.imfile.type.FileCmdV5Type;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.ByteUtil;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.PBFormat;
import com.drarezo.log.MLog;
import com.drarezo.security.MxFileManager;
import com.drarezo.security.MxFileResult;
import com.drarezo.util.FileUtils;
import com.drarezo.util.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

import kotlin.Pair;

import app.filetransfer.FileKeyUtil;
import app.filetransfer.SeqResult;
import app.im.core.Logger;
import app.im.core.MessageDao;
import rxbus.RxEventBus;
import filedb.FileDbHelper;

/**
 * The class has no fields; task state is kept in TransferTaskManager, StaleTaskCleaner and the
 * FileTransferManager singleton.
 */
public class FileMessageHandlerV5 {
    public final void onFileCopyResponse(int sq, IMFileV5.FileCopyRsp rsp) {
        FileLog.d("<<<< rec (文件拷贝响应) cmd(60 0x3C):" + PBFormat.format(rsp));
        // No task is touched. The result is posted as a SeqResult carrying sq and success (result
        // code 0), so a waiter can match it by sequence number.
        RxEventBus.getInstance().post(new SeqResult(sq, rsp.getResultCode() == 0));
    }

    public void onUpdateStatusRequest(int sq, IMFileV5.FileUpdateStatusReq message) {
        // Only CLIENT_FILE_DONE is handled; any other status is ignored entirely and does not even
        // clear the pending mark.
        if (message.getStatus() == IMFileV5.ClientFileState.CLIENT_FILE_DONE) {
            FileTaskInfoV5 task = TransferTaskManager.getUploadTask(message.getFileKey());
            clearTimer(message.getFileKey());
            // The expiry day is copied only when the task is still known, but the upload is
            // reported finished either way.
            if (task != null) {
                task.setExpiredDay(message.getExpiredDay());
            }
            if (FileSDK.isDebug()) {
                FileLog.i("<<<< rec (成功) cmd(58 0x3A):" + PBFormat.format(message), message.getFileKey());
            }
            FileTransferManager.getInstance().onTaskFinished(message.getFileKey(), TranMethod.UPLOAD);
        }
    }

    public final void onPullDataRequest(int sq, IMFileV5.FilePullDataReq req) {
        FileLog.d("<<<< rec (上传,文件数据请求) cmd(53 0x35):" + PBFormat.format(req));
        String fileKey = req.getFileKey();
        // The pending mark is removed before the lookup, so it is cleared even for a key with no
        // task.
        clearTimer(fileKey);

        FileTaskInfoV5 task = TransferTaskManager.findUploadTask(fileKey);
        if (task == null) {
            return;
        }
        try {
            // Data is read from the path on the task's request, and an I/O failure is reported
            // under the request id.
            FileRequestsV5.sendPullDataRsp(req, task.getRequest().getFilePath());
        } catch (IOException e) {
            FileTransferManager.getInstance().onUploadError(task.getRequestId(), e);
            e.printStackTrace();
        }

        // A curSize of 0 leaves the offset as it was. Otherwise the offset becomes the size the
        // server reports, so a curSize of 4096 sets the offset to 4096 before the progress update.
        if (req.getCurSize() != 0) {
            task.setOffset(req.getCurSize());
        }
        FileTransferManager.getInstance().onUploadTaskUpdate(task);
    }


    public final void onUploadResponse(int sq, IMFileV5.FileUploadRsp message) {
        FileLog.d("<<<< rec (上传,获取文件信息) cmd(52 0x34):" + PBFormat.format(message), message.getFileKey());
        // On this error path the pending mark is left alone. On success it is cleared only after
        // the upload is notified.
        if (message.getResultCode() != 0) {
            FileTransferManager.getInstance().onUploadError(message.getFileKey(), new IMFileRemoteException(sq, FileCmdV5Type.FILE_UPLOAD_RESPONSE, message.getResultCode()));
            return;
        }
        FileTaskInfoV5 task = TransferTaskManager.findUploadTask(message.getFileKey());
        FileTransferManager.getInstance().notifyUploadTask(message.getFileKey(), task);
        clearTimer(message.getFileKey());
    }

    public final void dispatch(int sq, FileCmdV5Type cmdType, byte[] data) {
        try {
            // Six commands are handled here. Other values fall through and are ignored, and
            // exceptions are only logged below.
            switch (cmdType) {
                case FILE_UPLOAD_RESPONSE:
                    onUploadResponse(sq, IMFileV5.FileUploadRsp.parseFrom(data));
                    break;
                case FILE_PULLDATA_REQUEST:
                    onPullDataRequest(sq, IMFileV5.FilePullDataReq.parseFrom(data));
                    break;
                case FILE_PULLDATA_RESPONSE:
                    onPullDataResponse(sq, IMFileV5.FilePullDataRsp.parseFrom(data));
                    break;
                case FILE_GETINFO_RESPONSE:
                    onGetInfoResponse(sq, IMFileV5.FileGetInfoRsp.parseFrom(data));
                    break;
                case FILE_UPDATESTATUS_REQUEST:
                    onUpdateStatusRequest(sq, IMFileV5.FileUpdateStatusReq.parseFrom(data));
                    break;
                case FILE_COPY_RESPONE:
                    onFileCopyResponse(sq, IMFileV5.FileCopyRsp.parseFrom(data));
                    break;
            }
        } catch (Exception e) {
            FileLog.e("rec catch a exception! ", e);
        }
    }

    //前两字节为序号，第三字节为命令类型，其余为数据
    public void handleMessage(final byte[] data) {
        // The frame layout and its failure cases are the same as in
        // FileMessageHandler.handleMessage.
        int sq = -1;
        try {
            sq = ByteUtil.byteArrayToInt(Arrays.copyOfRange(data, 0, 2));
            FileCmdV5Type cmdType = FileCmdV5Type.valueOf(data[2]);
            if (cmdType == null) {
                return;
            }

            byte[] body = Arrays.copyOfRange(data, 3, data.length);
            dispatch(sq, cmdType, body);
        } catch (Exception e) {
            FileLog.e("handlerMsg: " + "data : #" + " sq:" + sq, e);
            e.printStackTrace();
        }
    }

    public final void onPullDataResponse(int sq, IMFileV5.FilePullDataRsp rsp) {
        FileLog.d("<<<< rec (下载,文件数据响应) cmd(54 0x36):" + PBFormat.format(rsp));
        /*写文件*/
        String fileKey = rsp.getFileKey();
        // The mark is cleared before the result check, so a failed chunk also stops being tracked
        // as pending.
        clearTimer(fileKey);
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().onDownloadError(fileKey, new IMFileRemoteException(sq, FileCmdV5Type.FILE_PULLDATA_RESPONSE, rsp.getResultCode()));
            return;
        }

        FileTaskInfoV5 task = TransferTaskManager.getDownloadTask(fileKey);

        // With no task, the key was cancelled or already completed, and the chunk is discarded.
        if (task == null) {
            Logger.getInstance().i("Task has bean cancel or complete");
            return;
        }

        FileOutputStream outputStream = null;
        try {
            // Chunks are appended to the temporary path, so the final path only gets content once
            // the whole file has arrived.
            outputStream = new FileOutputStream(FileSDK.getOption().getDownloadTempPath(task), true);
            rsp.getFileData().writeTo(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            FileTransferManager.getInstance().onDownloadError(fileKey, e);
            return;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                Logger.getInstance().d(e.getMessage());
            }
        }

        if (FileRequestsV5.isTransferComplete(task)) {
            File tempFile = new File(FileSDK.getOption().getDownloadTempPath(task));
            Object tag = task.getRequest().getTag();
            // The encryption step can run only for a chat-file message attached as the request
            // tag. Every other download is simply renamed into place.
            if (tag instanceof IMMessage) {
                IMMessage message = (IMMessage) tag;
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
                    // These settings are read again at each completion. The defaults are
                    // encryption off and empty aeks and version strings.
                    boolean enableEncrypt = PreferencesHelper.getDefaultPreferences().getBoolean("Msm.Enable.Encrypt.Local.File", false);
                    String aeks = PreferencesHelper.getDefaultPreferences().getString("Msm.Private.Aeks", "");
                    String version = PreferencesHelper.getDefaultPreferences().getString("Msm.Private.Version", "");
                    if (enableEncrypt) {
                        MIMSdkOption option = ImConnectManager.getInstance().getConnectOption2();
                        MxFileResult result = MxFileManager.fileBuilder()
                                .context(MIMClient.getContext())
                                .aeks(aeks)
                                .inputPath(tempFile.getPath())
                                .outputPath(task.getFilePath())
                                .appKey(MIMClient.getAppKey())
                                .version(version)
                                .accessToken(option.accessToken)
                                .encrypt();
                        // SUCCESS means encrypted output was written to the final path.
                        // IS_ENCRYPTED_FILE means the data already arrived encrypted, so it is
                        // marked and renamed. UNSUPPORTED_ANDROID_SDK renames it without marking.
                        switch (result.getCode()) {
                            case SUCCESS: {
                                // The MD5 is recomputed from the encrypted output, so the task and
                                // the stored file row match the bytes on disk, not the MD5 the
                                // server sent.
                                String md5 = McFileMD5.fileMd5(task.getFilePath());
                                task.setMd5(md5);
                                try {
                                    FileDbHelper dbHelper = FileSDK.getDBHelper();
                                    IMFileStateInfo fileInfo = dbHelper.queryForId(fileKey);
                                    if (fileInfo != null) {
                                        fileInfo.setMd5(md5);
                                        dbHelper.update(fileInfo);
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                markEncryptedFile(message, aeks);
                                FileUtils.deleteFile(tempFile);
                            }
                            break;
                            case IS_ENCRYPTED_FILE: {
                                markEncryptedFile(message, aeks);
                                tempFile.renameTo(new File(task.getFilePath()));
                            }
                            break;
                            case UNSUPPORTED_ANDROID_SDK: {
                                tempFile.renameTo(new File(task.getFilePath()));
                            }
                            break;
                        }
                        MLog.i("encrypt result : " + result);
                    } else {
                        // Even with encryption off, downloaded data that is already
                        // encrypted is still marked with aeks.
                        if (MxFileManager.isEncrypted(MIMClient.getContext(), tempFile.getPath())) {
                            markEncryptedFile(message, aeks);
                        }
                        tempFile.renameTo(new File(task.getFilePath()));
                    }
                } else {
                    tempFile.renameTo(new File(task.getFilePath()));
                }
            } else {
                tempFile.renameTo(new File(task.getFilePath()));
            }
            // Every branch of the completion path ends by reporting the download finished.
            FileTransferManager.getInstance().onTaskFinished(fileKey, TranMethod.DOWNLOAD);
        } else {
            FileTransferManager.getInstance().onDownloadTaskUpdate(task);
            // The next chunk is pulled only after this one is written, which keeps the file's
            // appends in order.
            FileRequestsV5.pullChunk(task);
        }
    }

    /**
     * 文件信息
     */
    public final void onGetInfoResponse(int sq, IMFileV5.FileGetInfoRsp rsp) {
        FileLog.d("<<<< rec (文件信息响应) cmd(56 0x38):" + PBFormat.format(rsp));
        String fileKey = rsp.getFileKey();
        clearTimer(fileKey);
        // A nonzero result code is reported as a remote error and nothing is prepared.
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().onDownloadError(fileKey, new IMFileRemoteException(sq, FileCmdV5Type.FILE_GETINFO_RESPONSE, rsp.getResultCode()));
            return;
        }
        // Only status 2 lets the download go on; any other status is reported with an exception
        // that carries it.
        if (rsp.getStatus() != 2) {
            FileTransferManager.getInstance().onDownloadError(fileKey, new IMFileDownloadStatuException(FileCmdV5Type.FILE_GETINFO_RESPONSE, rsp.getStatus()));
            return;
        }
        FileTaskInfoV5 task = TransferTaskManager.getDownloadTask(fileKey);
        if (task == null) {
            // When no task exists under this key, derived keys are tried with 5 and then with 1. A
            // match gets an error under its derived key with code -18018, and the response is
            // dropped in every case.
            String thumbKey = FileKeyUtil.deriveKey(fileKey, 5);
            task = TransferTaskManager.getDownloadTask(thumbKey);
            if(task == null){
                thumbKey = FileKeyUtil.deriveKey(fileKey, 1);
                task = TransferTaskManager.getDownloadTask(thumbKey);
            }
            if(task != null){
                FileLog.e("缩略图不存在:"+task.getRequestId());
                FileTransferManager.getInstance().onDownloadError(thumbKey,new IMFileRemoteException(sq,FileCmdV5Type.FILE_GETINFO_RESPONSE,-18018));
            }
            return;
        }
        // The task is reset to offset 0 with the configured block size and the server's MD5, so
        // the download starts from the first byte.
        task.setFileSize(rsp.getFileSize());
        task.setOffset(0);
        task.setDataSize(FileSDK.getOption().fileBlockSize);
        task.setMd5(rsp.getFileMd5());
        FileTransferManager.getInstance().notifyDownloadTask(fileKey, task);
        try {
            // The first chunk is pulled only when prepareDownloadFile returns true. Any Throwable,
            // including one from the pull, becomes a download error.
            if (FileTransferManager.getInstance().prepareDownloadFile(task)) {
                FileRequestsV5.pullChunk(task);
            }
        } catch (Throwable e) {
            FileTransferManager.getInstance().onDownloadError(fileKey, e);
        }
    }


    public final void clearTimer(String fileKey){
        // The pending mark for the key is removed in StaleTaskCleaner.
        StaleTaskCleaner.unmarkPending(fileKey);
    }

    public final void markEncryptedFile(IMMessage message, String aeks) {
        try {
            // The aeks value is stored under the local extra key "extra_encrypted_file" and the
            // message is saved. A SQL failure is only printed, and the in-memory message keeps the
            // new value.
            message.setLocalExtValue(new Pair<>("extra_encrypted_file", aeks));
            MessageDao.getInstance().createOrUpdate(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
