/*
 * Decodes framed file-transfer messages and runs the upload and download steps for each command.
 * handleMessage splits a frame into a sequence number, a command byte and a protobuf body, and
 * dispatch parses the body and calls the matching handler. For uploads, a send-file response
 * creates a task under the local path tied to the sequence number, each pull-data request is
 * answered with file data, and a file-state message finishes the task. For downloads, a
 * receive-file response creates the task and the local file and pulls the first chunk, and each
 * pull-data response appends its chunk and then either finishes the task or pulls the next one.
 * The class has no fields, so all task state lives in FileTaskRegistry and the FileTransferManager
 * singleton.
 */
package file.transfer;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.error.IMFileRemoteException;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.ByteUtil;
import com.drarezo.imfile.utils.IMCoreTextUtils;
import com.drarezo.imfile.utils.PBFormat;
import file.request.RequestRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileMessageHandler {

    /**
     * Only the task id is read from the message, and it is reported as a finished upload; sq is
     * used by nothing here.
     */
    public final void onFileStateReceived(int sq, IMFile.IMFileState message) {
        FileLog.d("<<<< rec (成功) cmd(58 0x3A):" + PBFormat.format(message));
        String taskId = message.getTaskId();
        FileTransferManager.getInstance().onTaskFinished(taskId, TranMethod.UPLOAD);
    }

    /**
     * 数据传输
     */
    public final void onPullDataRequest(int sq, IMFile.IMFilePullDataReq req) {
        FileLog.d("<<<< rec (上传,文件数据请求) cmd(53 0x35):" + PBFormat.format(req));
        String taskId = req.getTaskId();
        // A request for a task the registry does not know is dropped, with no reply and no error
        // callback.
        FileTaskInfo task = FileTaskRegistry.findUploadTask(taskId);
        if (task == null) {
            return;
        }

        try {
            // The reply is built from the request and the task's local file. An I/O failure is
            // reported under the file path, which is the key the upload callbacks in this class
            // use.
            LegacyFileRequests.sendPullDataRsp(req, task.getFilePath());
        } catch (IOException e) {
            FileTransferManager.getInstance().onUploadError(task.getFilePath(), e);
            e.printStackTrace();
        }
        // This runs after a failed send as well as after a successful one, right after the error
        // callback.
        FileTransferManager.getInstance().onUploadTaskUpdate(task);
    }


    public final void onSendFileResponse(int sq, IMFile.IMSendFileRsp message) {
        FileLog.d("<<<< rec (上传,获取文件信息) cmd(52 0x34):" + PBFormat.format(message));
        // The sequence number is the only link back to the local path, so the path is fetched
        // before the result check; an error can then be reported under that path too.
        String filePath = FileTaskRegistry.takeFilePath(sq);
        if (message.getResultCode() != 0) {
            FileTransferManager.getInstance().onUploadError(filePath, new IMFileRemoteException(sq, FileCmdType.IMSendFileRsp, message.getResultCode()));
            return;
        }
        String taskId = message.getTaskId();
        // The task takes the size, id and MD5 from the server's reply and is registered under the
        // local path.
        FileTaskInfo task = new FileTaskInfo();
        task.setFilePath(filePath);
        task.setFileSize(message.getFileSize());
        task.setTaskId(taskId);
        task.setMd5(message.getFileMd5());
        FileTaskRegistry.putUploadTask(filePath, task);
        FileTransferManager.getInstance().notifyUploadTask(filePath, task);
    }

    public final void dispatch(int sq, FileCmdType cmdType, byte[] data) {
        try {
            // Each case parses the body as the message type of its command. Other command values
            // match no case and are ignored.
            switch (cmdType) {
                case IMSendFileRsp:
                    onSendFileResponse(sq, IMFile.IMSendFileRsp.parseFrom(data));
                    break;
                case IMFileState:
                    onFileStateReceived(sq, IMFile.IMFileState.parseFrom(data));
                    break;
                case IMReceiveFileRsp:
                    onReceiveFileResponse(sq, IMFile.IMReceiveFileRsp.parseFrom(data));
                    break;
                case IMFilePullDataReq:
                    onPullDataRequest(sq, IMFile.IMFilePullDataReq.parseFrom(data));
                    break;
                case IMFilePullDataRsp:
                    onPullDataResponse(sq, IMFile.IMFilePullDataRsp.parseFrom(data));
                    break;
            }
        } catch (Exception e) {
            FileLog.e("rec catch a exception! ", e);
        }
    }

    //前两字节为序号，第三字节为命令类型，其余为数据
    public void handleMessage(final byte[] data) {
        // sq stays -1 in the error log when the header itself cannot be read.
        int sq = -1;
        try {
            // A frame shorter than three bytes fails at data[2], and the exception is caught and
            // logged below.
            sq = ByteUtil.byteArrayToInt(Arrays.copyOfRange(data, 0, 2));
            FileCmdType cmdType = FileCmdType.valueOf(data[2]);
            // When valueOf returns null, the frame is dropped without any log entry.
            if (cmdType == null) {
                return;
            }

            // The body is everything after the three header bytes. An empty body parses as a
            // protobuf message with all default fields.
            byte[] body = Arrays.copyOfRange(data, 3, data.length);
            dispatch(sq, cmdType, body);
        } catch (Exception e) {
            FileLog.e("handlerMsg: " + "data : #" + " sq:" + sq, e);
            e.printStackTrace();
        }
    }

    public final void onPullDataResponse(int sq, IMFile.IMFilePullDataRsp rsp) {
        FileLog.d("<<<< rec (下载,文件数据响应) cmd(54 0x36):" + PBFormat.format(rsp));
        /*写文件*/
        String taskId = rsp.getTaskId();
        // A nonzero result code is reported as a remote error carrying sq, the command type and
        // the code, and nothing is written.
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().onDownloadError(taskId, new IMFileRemoteException(sq, FileCmdType.IMFilePullDataRsp, rsp.getResultCode()));
            return;
        }

        FileTaskInfo task = FileTaskRegistry.getDownloadTask(taskId);

        FileOutputStream outputStream = null;
        try {
            // The file is opened in append mode, so chunks have to arrive in order and extend the
            // empty file that onReceiveFileResponse created.
            outputStream = new FileOutputStream(task.getFilePath(), true);
            rsp.getFileData().writeTo(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            FileTransferManager.getInstance().onDownloadError(taskId, e);
            e.printStackTrace();
            return;
        } finally {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The next chunk is requested only from here, after the previous one is written, so a task
        // has at most one chunk pull in flight along this path.
        if (LegacyFileRequests.isTransferComplete(task)) {
            FileTransferManager.getInstance().onTaskFinished(taskId, TranMethod.DOWNLOAD);
        } else {
            FileTransferManager.getInstance().onDownloadTaskUpdate(task);
            LegacyFileRequests.pullChunk(task);
        }

    }

    /**
     * 文件信息
     */
    public final void onReceiveFileResponse(int sq, IMFile.IMReceiveFileRsp rsp) {
        FileLog.d("<<<< rec (文件信息响应) cmd(56 0x38):" + PBFormat.format(rsp));
        String taskId = rsp.getTaskId();
        if (rsp.getResultCode() != 0) {
            FileTransferManager.getInstance().onDownloadError(taskId, new IMFileRemoteException(sq, FileCmdType.IMReceiveFileRsp, rsp.getResultCode()));
            return;
        }

        // The thumbnail flag selects variant 1 or 0 of the download path.
        boolean isThumb = FileTaskRegistry.isThumbnailTask(taskId);
        // baseName strips any directories from the server's file name, so "dir\\sub/a.txt" is
        // saved as "a.txt" under the download location.
        String path = FileSDK.getOption().getDownloadPath(baseName(rsp.getFileName()), isThumb ? 1 : 0);
        FileTaskInfo task = new FileTaskInfo();
        // The chunk size comes from the SDK block size option, not from the server.
        task.setDataSize(FileSDK.getOption().fileBlockSize);
        task.setFilePath(path);
        task.setFileSize(rsp.getFileSize());
        task.setTaskId(taskId);
        FileTaskRegistry.putDownloadTask(taskId, task);
        FileTransferManager.getInstance().notifyDownloadTask(taskId, task);

        String thumbnailTaskId = rsp.getRelateTaskId();
        // With a related task id the flag starts true and the main file waits. A thumbnail-type
        // DownloadRequest queues the thumbnail download, but any non-thumbnail DownloadRequest
        // sets the flag back to false. For example, one thumbnail request plus one plain request
        // queues the thumbnail and also starts the main pull. If no DownloadRequest is registered,
        // the main file is not pulled here at all.
        boolean processedInternally = false;
        if (!IMCoreTextUtils.isEmpty(thumbnailTaskId)) {
            processedInternally = true;
            for (ITcpDownloadRequest request : RequestRegistry.getRequests(taskId)) {
                if (request instanceof DownloadRequest) {
                    DownloadRequest downloadRequest = (DownloadRequest) request;
                    //有缩略图先下载缩略图
                    if (downloadRequest.isThum() && !IMCoreTextUtils.isEmpty(thumbnailTaskId)) {
                        FileTransferManager.getInstance().addDownload(downloadRequest.createThumRequest(thumbnailTaskId));
                    } else {
                        processedInternally = false;
                    }
                }
            }
        }

        if (!processedInternally) {
            // The parent directories and an empty file are created before the first pull, because
            // chunk writes append to this path.
            try {
                File f = new File(path);
                f.getParentFile().mkdirs();
                if (!f.exists()) {
                    f.createNewFile();
                }
                LegacyFileRequests.pullChunk(task);
            } catch (Throwable e) {
                FileTransferManager.getInstance().onDownloadError(taskId, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Null passes through unchanged. Backslashes are turned into slashes first, so Windows-style
     * names are split the same way as Unix-style ones.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name.replace('\\', '/')).getName();
    }
}
