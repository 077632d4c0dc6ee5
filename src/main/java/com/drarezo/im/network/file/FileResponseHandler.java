/*
 * Decodes file-transfer payloads laid out as a two-byte sequence number, a one-byte command and a
 * protobuf body, acts on each command against the file state records in ImDbManager and reports
 * outcomes through FileManagerImpl. Pull-data requests and responses go to one single-threaded
 * executor, so chunk handling and file appends happen one at a time in arrival order. Every other
 * command runs on the caller's thread. Upload responses rekey pending upload messages to the
 * server task id, pull-data messages send or append chunks, state messages record final state, and
 * receive responses feed a waiting callback or start, resume or finish a download.
 */
package com.drarezo.im.network.file;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.im.api.type.FileCmdType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.Callback;
import com.drarezo.im.core.CallbackRegistry;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.SequenceGenerator;

import app.db.ImDbManager;

import java.sql.SQLException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.im.FileManagerImpl;

import util.ByteUtils;
import util.ProtoFormat;

public class FileResponseHandler {

    /**
     * One worker thread runs all pull-data work; writeFile is also synchronized, so appends to a
     * file never interleave.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(); //写文件需做同步

    public FileResponseHandler() {
    }

    public void handlerMsg(final byte[] data) {
        // Starts at -1 so the error log shows -1 when the header itself could not be read.
        int sq = -1;
        try {
            // Bytes 0 and 1 carry the sequence number later used to find upload records and
            // registered callbacks.
            sq = ByteUtils.toInt(Arrays.copyOfRange(data, 0, 2));
            //根据命令吗，得到具体命令
            FileCmdType cmdType = FileCmdType.valueOf(data[2]);
            //去掉头的数据
            byte[] newData = Arrays.copyOfRange(data, 3, data.length);
            switch (cmdType) {
                case IMFilePullDataRsp:
                case IMFilePullDataReq:
                    // The lambda needs an effectively final copy because sq is reassigned above.
                    final int _sq = sq;
                    executor.execute(() -> {
                        handlerMsg(_sq, cmdType, newData);
                    });
                    break;
                default:
                    // These run at once on this thread, so they can be handled before pull-data
                    // work still waiting in the executor.
                    handlerMsg(sq, cmdType, newData);
                    break;
            }
        } catch (Exception e) {
            FileLog.e("handlerMsg: data : #" + data + ",sq:" + sq, e);
            e.printStackTrace();
        }
    }

    private void handlerMsg(int sq, FileCmdType cmdType, byte[] data) {
        // Set as soon as each message is parsed so the catch block can post a local error for the
        // original task id; if parsing fails first, the error is only logged.
        String taskId = null;
        if (MIMClient.isDebug()) {
            FileLog.d("handlerMsg curThread" + Thread.currentThread().getName());
        }
        try {
            switch (cmdType) {
                case IMSendFileRsp: {
                    IMFile.IMSendFileRsp sendFileRsp = IMFile.IMSendFileRsp.parseFrom(data);
                    FileLog.d("fileTran Rec Handler 3.2.2 :", ProtoFormat.format(sendFileRsp));

                    taskId = sendFileRsp.getTaskId();
                    // The upload record is found by sequence number here; once updateUploadRsp
                    // stores the response it is read again by task id.
                    FileStateInfo uploadFileInfo = ImDbManager.getImDb().getFileStateHelper().getFileInfoBySq(sq);
                    if (uploadFileInfo == null) {
                        FileLog.e("FileBean uploadFileInfo 为空!");
                        return;
                    }

                    // With no task id to report against, the upload error is keyed by the file
                    // path.
                    if (ImTextUtils.isEmpty(taskId)) {
                        FileManagerImpl.postUploadError(uploadFileInfo.getFilePath(), new RuntimeException("上传文件信息获取TaskId失败,后台错误码:" + sendFileRsp.getResultCode() + ", sq:" + sq));
                        break;
                    }

                    if (sendFileRsp.getResultCode() != 0) {
                        FileLog.e("Handler 3.2.2 上传请求响应(%s)--- 后台错误码 " + sendFileRsp.getResultCode() + "  , sq:" + sq, taskId);
                        FileManagerImpl.postRemoteError(uploadFileInfo.getFilePath(), sendFileRsp.getResultCode());
                    } else {
                        // Upload messages queued under the file path are moved to a queue keyed by
                        // the new task id.
                        FileTaskHelper.addUploadFileQueue(taskId, FileTaskHelper.popUploadMessagesByFilepath(uploadFileInfo.getFilePath()));

                        ImDbManager.getImDb().getFileStateHelper().updateUploadRsp(sq, sendFileRsp, uploadFileInfo);

                        // Read again after the update so the posted info carries the stored
                        // response.
                        FileStateInfo fileInfo = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
                        FileManagerImpl.postFileInfo(taskId, fileInfo);
                        if (MIMClient.isDebug()) {
                            FileLog.d("Handler 3.2.2 上传请求响应(%s) filePath:" + fileInfo.getFilePath(), taskId);
                        }
                    }
                }
                break;
                case IMFilePullDataReq: {
                    IMFile.IMFilePullDataReq filePullDataReq = IMFile.IMFilePullDataReq.parseFrom(data);
                    taskId = filePullDataReq.getTaskId();
                    FileLog.d("fileTran Rec Handler 3.2.5 :", ProtoFormat.format(filePullDataReq));
                    // 客户端上传的文件，服务器读取完毕，通过这个回调通知开始分块传输数据
                    FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
                    // Without a local record nothing is sent back and the task gets a
                    // not-in-database error.
                    if (info == null) {
                        //这种问题可能是数据库没有这个file info
                        FileLog.e("Handler 3.2.5 上传请求(%s):本地找不到该 taskId 记录", taskId);
                        FileManagerImpl.postAutoError(taskId, AndroidManagerProvider.getInstance().stringId("file_err_not_in_db"));
                    } else {
                        // A paused upload ignores the request and sends no data back.
                        if (info.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                            break;
                        }
                        String filePath = info.getFilePath();
                        if (MIMClient.isDebug()) {
                            FileLog.d("Handler 3.2.5 上传请求(%s):offset:" + filePullDataReq.getOffset() + ",dataSize:" + filePullDataReq.getDataSize() + ",uploaded :" + info.getProcess(), taskId);
                        }

                        // Replies to the server's request for the local file, then records the
                        // request so the stored progress can be read back and posted.
                        FileBean.Cmd.filePullDataRsp(filePullDataReq, filePath);

                        ImDbManager.getImDb().getFileStateHelper().updatePullReq(filePullDataReq);

                        info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(info.getTaskId());
                        FileManagerImpl.postTransProgress(taskId, info);
                    }
                }
                break;
                case IMFilePullDataRsp: {
                    // Reached only on the executor thread, since the public handlerMsg queues this
                    // command.
                    writeFile(sq, data);

                }
                break;
                case IMFileState: {
                    IMFile.IMFileState state = IMFile.IMFileState.parseFrom(data);
                    FileLog.d("fileTran Rec Handler 3.2.7 :", ProtoFormat.format(state));
                    // The state is stored first so the record read back and posted as done already
                    // includes it; the done event uses the original task id.
                    ImDbManager.getImDb().getFileStateHelper().updateState(state);
                    taskId = state.getTaskId();
                    FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(state.getTaskId());
                    FileManagerImpl.postTransDoneWithState(FileBean.getOrgTaskId(taskId), info, state);
                }
                break;
                case IMReceiveFileRsp: {
                    IMFile.IMReceiveFileRsp rsp = IMFile.IMReceiveFileRsp.parseFrom(data);
                    FileLog.d("fileTran Rec Handler 3.2.4 :", ProtoFormat.format(rsp));
                    try {
                        // A callback registered under this sequence number takes precedence over
                        // the global notifications.
                        Callback cb = CallbackRegistry.take(sq);
                        if (cb != null) {
                            // Only result code 18008 counts as failure for the callback; 0 and any
                            // other code count as success.
                            boolean success = !(rsp != null && rsp.getResultCode() == 18008);
                            cb.onResult(success);
                            //如果有回调的，不使用全局监听的通知进行消息变更
                            return;
                        }
                    } catch (Exception e) {
                        // If the lookup or the callback throws, the return above is skipped and
                        // the response falls through to the normal handling below.
                        Logger.getInstance().e(e);
                    }
                    taskId = rsp.getTaskId();
                    // A task id that differs from its original id marks a thumbnail, as the
                    // isThumbnail check below also uses.
                    String orgTaskId = FileBean.getOrgTaskId(taskId);
                    if (rsp.getResultCode() != 0) {
                        FileLog.e("Handler 3.2.4 获取文件信息(%s)--- 服务返回错误码 " + rsp.getResultCode() + "  , sq:" + sq, taskId);
                        // A failed thumbnail is not reported as an error; the original is
                        // requested instead with a fresh sequence number.
                        if (!ImTextUtils.equals(orgTaskId, taskId)) {
                            //如果服务器返回失败,并且是thumbnail 那么尝试直接下载原图
                            FileLog.e("Handler 3.2.4 获取文件信息--- 下载缩略图失败-- 正在下载原图");
                            FileBean.Cmd.receiveFileReq(SequenceGenerator.getInstance().generateSq(), orgTaskId, false);
                        } else {
                            // Only failures of an original task store the error code and post an
                            // error.
                            ImDbManager.getImDb().getFileStateHelper().setErrorCode(taskId, rsp.getResultCode());
                            FileManagerImpl.postAutoError(orgTaskId, rsp.getResultCode());
                        }
                    } else {
                        boolean isThumbnail = !orgTaskId.equals(taskId);
                        ImDbManager.getImDb().getFileStateHelper().saveReceiveRsp(rsp, FileSDK.getOption().downloadDir, isThumbnail);
                        // When the response names a related task, that task is requested, or
                        // posted as done if downloadCheck passes, and the return skips this task's
                        // own download.
                        if (!ImTextUtils.isEmpty(rsp.getRelateTaskId())) {
                            if (!FileBean.downloadCheck(rsp.getRelateTaskId())) {
                                //尝试下载原图
                                FileBean.Cmd.receiveFileReq(SequenceGenerator.getInstance().generateSq(), rsp.getRelateTaskId(), false);
                            } else {
                                FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(rsp.getRelateTaskId());
                                FileManagerImpl.postTransDone(rsp.getRelateTaskId(), info);
                            }
                            return;
                        }
                        // downloadFile returns 1 when the file is complete, 0 when a resumable
                        // download already exists, and otherwise a string id used as the error;
                        // each outcome is posted under the original task id.
                        int ret = FileBean.downloadFile(rsp.getTaskId(), rsp.getTransMode());
                        if (ret == 1) {
                            FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);

                            FileLog.i("Handler 3.2.4 获取文件信息(%s):download :" + info.getProcess(), taskId);
                            FileManagerImpl.postTransDone(orgTaskId, info);
                        } else if (ret != 0) {
                            FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
                            FileLog.e("Handler 3.2.4 获取文件信息(%s):" + AndroidManagerProvider.getInstance().string(ret) + "download :" + info.getProcess(), taskId);
                            FileManagerImpl.postAutoError(orgTaskId, ret);
                        } else {
                            // 已经有可续传的下载任务
                            FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(rsp.getTaskId());

                            FileLog.i("Handler 3.2.4 获取文件信息(%s):download :" + info.getProcess(), taskId);
                            FileManagerImpl.postTransProgress(orgTaskId, info);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors are posted only once a task id is known, under its original id.
            if (!ImTextUtils.isEmpty(taskId)) {
                FileManagerImpl.postLocalError(FileBean.getOrgTaskId(taskId), e);
            }
            FileLog.e("rec catch a exception! ", e);
        }
    }

    /**
     * 文件数据下载回复，将pb值写到文件
     */
    private synchronized void writeFile(int sq, byte[] data) {
        FileOutputStream dos = null;
        String taskId = null;
        try {
            IMFile.IMFilePullDataRsp filePullDataRsp = IMFile.IMFilePullDataRsp.parseFrom(data);
            taskId = filePullDataRsp.getTaskId();
            String orgTaskId = FileBean.getOrgTaskId(taskId);
            // A server error code is stored on the record and posted for the original task id, and
            // nothing is written.
            if (filePullDataRsp.getResultCode() != 0) {
                FileLog.e("Handler 3.2.6 下载文件数据: 服务返回错误码 " + filePullDataRsp.getResultCode() + "  , sq:" + sq, orgTaskId);
                ImDbManager.getImDb().getFileStateHelper().setErrorCode(taskId, filePullDataRsp.getResultCode());
                FileManagerImpl.postAutoError(orgTaskId, filePullDataRsp.getResultCode());
            } else {
                FileStateInfo info = ImDbManager.getImDb().getFileStateHelper().getFileInfo(filePullDataRsp.getTaskId());
                // A paused download drops the chunk without writing it or saving progress; a
                // missing record throws here and takes the catch path.
                if (info.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                    //暂停下载中，直接返回
                    return;
                }
                // Opens in append mode, so each chunk lands after the previous one, which is why
                // chunks must be written one at a time in arrival order.
                dos = new FileOutputStream(info.getFilePath(), true);
                filePullDataRsp.getFileData().writeTo(dos);
                dos.flush();

                // Progress is saved only after the bytes are flushed; downloadFile then decides
                // the next step: 1 posts completion, 0 posts progress, any other value is posted
                // as an error.
                ImDbManager.getImDb().getFileStateHelper().saveDataRsp(filePullDataRsp);
                int ret = FileBean.downloadFile(taskId, info.getFileType());
                FileStateInfo fileInfo = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
                if (ret == 1) {
                    FileManagerImpl.postTransDone(orgTaskId, fileInfo);
                } else if (ret == 0) {
                    if (MIMClient.isDebug()) {
                        FileLog.d("Handler 3.2.6 下载文件数据 ,download : " + fileInfo.getProcess(), orgTaskId);
                    }
                    FileManagerImpl.postTransProgress(orgTaskId, fileInfo);
                } else {
                    FileLog.e("Handler 3.2.6 下载文件数据(%s):" + AndroidManagerProvider.getInstance().string(ret) + " :download :" + fileInfo.getProcess(), taskId);
                    FileManagerImpl.postAutoError(orgTaskId, ret);
                }

            }
        } catch (Exception e) {
            FileLog.e("Handler 3.2.6 下载文件数据(%s):写入数据出错," + e.getMessage(), taskId);
            // Any failure while parsing, writing or saving posts an I/O error and deletes the
            // task's state record; a failed delete is only logged.
            FileManagerImpl.postAutoError(FileBean.getOrgTaskId(taskId), AndroidManagerProvider.getInstance().stringId("file_err_io_exception"));
            try {
                ImDbManager.getImDb().getFileStateHelper().deleteByTaskId(taskId);
            } catch (SQLException sqlException) {
                FileLog.e("Handler 3.2.6 delete task record failed: " + sqlException.getMessage(), taskId);
            }
        } finally {
            try {
                if (dos != null) {
                    // Close failures are ignored, so they never replace an error already reported
                    // above.
                    dos.close();
                }
            } catch (Exception e) {
                // 关闭失败时忽略
            }
        }
    }
}
