/*
 * Drives the client side of the file-transfer protocol over the file sockets. Cmd builds protobuf
 * requests for upload info, download info and chunk pulls, plus the reply that carries file bytes.
 * It encodes each with a sequence number and sends it; the request senders run on a shared cached
 * thread pool. The download path uses downloadCheck to judge from the stored FileStateInfo whether
 * the local file is complete or must restart. downloadFile then asks for the next chunk of at most
 * 50000 bytes. Remote availability checks run as an Observable with a 15-second timeout, backed by
 * a persisted set of task ids already found missing.
 */
package com.drarezo.im.api.manager;

import com.google.protobuf.ByteString;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileCmdType;
import com.drarezo.im.api.type.PullFileDataResultCode;
import com.drarezo.im.api.utils.FileUtil;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.Callback;
import com.drarezo.im.core.CallbackRegistry;
import com.drarezo.im.core.PacketCodec;
import com.drarezo.im.network.file.FileHelper;
import com.drarezo.im.network.file.FileSocketClient;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;

import app.im.core.AndroidManagerProvider;
import app.im.core.FileCacheManager;
import app.im.core.SequenceGenerator;
import app.im.core.TeamManager;

import app.db.ImDbManager;

import app.im.FileManagerImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.Md5Util2;
import com.google.protobuf.TextFormat;

public class FileBean {
    /**
     * Used by the request senders, so hashing and socket writes leave the caller's thread;
     * filePullDataRsp does not use it and runs on its caller's thread.
     */
    private static final Executor threads;

    /**
     * MDM下载文件 找不到文件缓存key
     */
    private static final String FILE_NOT_FOUND_KEY_LIST = "fileNotExistCacheList";

    static {
        threads = Executors.newCachedThreadPool();
    }

    public static class Cmd {
        /**
         * Upload step: hashes the whole file, builds the send-file request with an empty token and
         * needThum as fileAction, and stores the request with filePath under the new sq before
         * sending. Any exception from building, storing or sending is reported through
         * postUploadError with the path.
         */
        public static void sendFileReq(final String toID, final String filePath, final IMFile.FileType transMode, final int needThum) {
            threads.execute(() -> {
                int sq = SequenceGenerator.get().generateSq();
                long now = System.currentTimeMillis();
                // MD5 covers the full file, so its cost grows with file size and is logged.
                String fileMd5 = Md5Util2.getFileMd5(new File(filePath));
                FileLog.i("md5 cost : " + (System.currentTimeMillis() - now) + "ms");

                String fromID = MIMClient.getUsername();
                String fileName = FileUtil.getFileNameWithExt(filePath);
                long size = FileUtil.getFileSize(filePath);
                if (MIMClient.isDebug()) FileLog.d("sendFileReq sq:" + sq + "," + filePath);
                try {
                    IMFile.IMSendFileReq.Builder builder = IMFile.IMSendFileReq.newBuilder();
                    builder.setAppKey(MIMClient.getAppKey());
                    builder.setFileMd5(fileMd5);
                    builder.setToUserId(toID);
                    builder.setFileName(fileName);
                    builder.setFileSize(size);
                    builder.setTransMode(transMode);
                    builder.setFromUserId(fromID);
                    builder.setFromUserToken("");
                    builder.setFileAction(needThum);
                    IMFile.IMSendFileReq req = builder.build();

                    // If storing throws, nothing is sent and the catch reports an upload error.
                    ImDbManager.getImDb().getFileStateHelper().saveSendFileReq(sq, filePath, req);

                    if (MIMClient.isDebug()) {
                        FileLog.i("fileTran send 3.2.1 上传文件信息 :" + TextFormat.shortDebugString(req));
                    }
                    byte[] pack = PacketCodec.encodeProto(sq, FileCmdType.IMSendFileReq, req);
                    FileSocketClient client = FileHelper.getFileClient();
                    client.sendRequest(pack);
                } catch (Exception e) {
                    FileLog.e("3.2.1 上传文件信息", e);
                    FileManagerImpl.postUploadError(filePath, e);
                }
            });
        }

        /**
         * 3.2.3 接收端发送该请求向文件传输服务器获取文件信息，文件信息包括文件id，转发模式，以及文件大小等信息。
         */
        public static void receiveFileReq(int sq, String taskId, boolean needThum) {
            // A missing username is sent as the literal text "null" rather than skipping the
            // request.
            String uid = MIMClient.getUsername();
            if (ImTextUtils.isEmpty(uid)) {
                uid = "null";
            }
            // The public entry always uses offline mode and no callback; needThum becomes
            // fileAction 1 or 0.
            Cmd.receiveFileReq(sq, uid, taskId, IMFile.FileType.FILE_TYPE_OFFLINE, needThum ? 1 : 0, null);
        }

        /**
         * Registers callBack under sq before the request goes out. When the receive client is null
         * the request is dropped silently, and a registered callback gets no answer from here.
         */
        private static void receiveFileReq(final int sq, final String recUid, final String taskId, final IMFile.FileType transMode, final int needThum, final Callback callBack) {
            threads.execute(() -> {
                // Null ids and ids starting with % are skipped before any registration, so a
                // passed callback is never invoked.
                if (taskId == null || taskId.startsWith("%")) {
                    return;
                }

                if (callBack != null) {
                    CallbackRegistry.register(sq, callBack);
                }

                IMFile.IMReceiveFileReq.Builder builder = IMFile.IMReceiveFileReq.newBuilder();
                builder.setTaskId(taskId);
                builder.setRecUserId(recUid);
                builder.setTransMode(transMode);
                builder.setFileAction(needThum);
                IMFile.IMReceiveFileReq req = builder.build();

                if (MIMClient.isDebug())
                    FileLog.i("fileTran send 3.2.3 获取文件信息(下载) :" +
                            TextFormat.shortDebugString(req));

                byte[] pack = PacketCodec.encodeProto(sq, FileCmdType.IMReceiveFileReq, req);
                FileSocketClient client = FileHelper.getFileClientRec();
                if (client != null) {
                    client.sendRequest(pack);
                }
            });
        }

        /**
         * Asks the receive client for dataSize bytes of the task's file starting at offset, under
         * a fresh sequence number; downloadFile derives offset and size from stored progress.
         */
        private static void filePullDataReq(final String taskId, final String userId,
                                            final IMFile.FileType transMode, final long offset,
                                            final int dataSize) {
            threads.execute(() -> {
                int sq = SequenceGenerator.get().generateSq();
                IMFile.IMFilePullDataReq.Builder builder = IMFile.IMFilePullDataReq.newBuilder();
                builder.setTaskId(taskId);
                builder.setUserId(userId);
                builder.setTransMode(transMode);
                builder.setOffset(offset);
                builder.setDataSize(dataSize);

                IMFile.IMFilePullDataReq req = builder.build();

                if (MIMClient.isDebug())
                    FileLog.i("fileTran send 3.2.5 下载请求 :,offset:" + offset + ",dataSize:" + dataSize, taskId);

                byte[] pack = PacketCodec.encodeProto(sq, FileCmdType.IMFilePullDataReq, req);

                FileSocketClient client = FileHelper.getFileClientRec();
                if (client != null) {
                    client.sendRequest(pack);
                }
            });
        }

        /**
         * Serves a peer's chunk request from the local file at path. It checks the range, clamps
         * the length to what remains, reads those bytes and replies on the send client with the
         * request's offset, user and task id. Example: a 120000-byte file with offset 100000 and
         * dataSize 50000 sends 20000 bytes. Out-of-range requests are only logged and get no
         * reply.
         */
        public static void filePullDataRsp(IMFile.IMFilePullDataReq request,String path) {
            long offset = request.getOffset();
            int dataSize = request.getDataSize();
            int resultCode = PullFileDataResultCode.SUCCESS;
            File file = null;
            FileInputStream stream = null;
            ByteString byteString = null;
            // The reply uses a new sequence number, not one taken from the request.
            int sq = SequenceGenerator.get().generateSq();
            try {
                file = new File(path);
                long fileLength = file.length();
                // An offset equal to fileLength passes and yields an empty chunk.
                if (offset < 0 || dataSize < 0 || offset > fileLength) {
                    FileLog.e("3.2.6.文件数据请求的响应 参数越界 offset:" + offset + ",dataSize:" + dataSize, request.getTaskId());
                    return;
                }
                // After clamping, dataSize never exceeds the remaining bytes, so the buffer below
                // is exactly the chunk size.
                dataSize = (int) Math.min(dataSize, fileLength - offset);
                stream = new FileInputStream(file);
                stream.getChannel().position(offset);
                byte[] bytes = new byte[dataSize];
                int size = 0;
                // read may return fewer bytes than asked, so it loops until the buffer is full;
                // end of file stops early and only the bytes read are sent.
                while (size < dataSize) {
                    int n = stream.read(bytes, size, dataSize - size);
                    if (n < 0) {
                        break;
                    }
                    size += n;
                }
                byteString = ByteString.copyFrom(bytes, 0, size);

                IMFile.IMFilePullDataRsp.Builder builder = IMFile.IMFilePullDataRsp.newBuilder();
                builder.setFileData(byteString);
                builder.setOffset(request.getOffset());
                builder.setUserId(request.getUserId());
                builder.setTaskId(request.getTaskId());
                builder.setResultCode(resultCode);

                IMFile.IMFilePullDataRsp respone = builder.build();
                byte[] pack = PacketCodec.encodeProto(sq,FileCmdType.IMFilePullDataRsp,respone);
                FileHelper.getFileClient().sendRequest(pack);

                if(MIMClient.isDebug()) FileLog.i("3.2.6.文件数据请求的响应 offset:"+respone.getOffset(), respone.getTaskId());
            } catch (FileNotFoundException e) {
                FileLog.e("3.2.6.文件数据请求的响应 FileNotFoundException offset:"+offset, request.getTaskId(),e);
            }catch (IOException e) {
                FileLog.e("3.2.6.文件数据请求的响应 IOException offset:"+request.getOffset(), request.getTaskId(),e);
            } finally {
                // Runs on every exit, including the early range return where stream is still null.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Emits whether the remote file can still be downloaded. The check runs on the io scheduler,
     * and if no answer arrives within 15 seconds the stream fails with a timeout error.
     */
    public static Observable<Boolean> checkFileCanDown(final IMMessage message) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Callback<Boolean> callback2 = result -> {
                // Prevents emitting after the subscriber has disposed, for example after the
                // timeout fired.
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            };
            checkFileCanDownP(message, callback2);
        })
                .subscribeOn(AndroidManagerProvider.get().io())
                .timeout(15, TimeUnit.SECONDS)
                .map(aBoolean -> {
                    // A false answer records the task id as missing, so later checks answer false
                    // locally without a server request.
                    if (!aBoolean) {
                        updateFileNotExistP(message);
                    }
                    return aBoolean;
                });
    }

    /**
     * V5 files count as downloadable with no request. Other ids already in the missing set answer
     * false. Otherwise a receive-file request is sent with callBack registered for the answer.
     */
    private static void checkFileCanDownP(IMMessage message, final Callback<Boolean> callBack) {
            if (ImMessageFileHelper.isWithV5File(message)) {
                //兼容v5文件消息
                callBack.onResult(true);
            } else {
                //MDM文件
                String taskId = ImMessageFileHelper.id(message);
                // Thrown inside Observable.create, so subscribers see it as onError rather than a
                // crash.
                if (taskId == null || taskId.startsWith("%")) {
                    throw new RuntimeException("task is null!");
                }
                if (isFileNotExistCacheP(message)) {
                    callBack.onResult(false);
                    return;
                }
                String uid = MIMClient.getUsername();
                // The sequence number comes from SqManager here rather than SequenceGenerator, and
                // the thumbnail flag is 0 for this check.
                Cmd.receiveFileReq(MIMClient.getManager(SqManager.class).generateSq(), uid, taskId,
                        IMFile.FileType.FILE_TYPE_OFFLINE, 0, callBack);
            }

    }

    /**
     * Answers only from the local missing set, with no network call; true means the id was earlier
     * recorded as missing.
     */
    public static Observable<Boolean> checkFileRemoteDelByCache(final IMMessage message) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            emitter.onNext(isFileNotExistCacheP(message));
            emitter.onComplete();
        }).subscribeOn(AndroidManagerProvider.get().io());
    }

    /**
     * Synchronous group variant: same V5 and missing-set shortcuts, then asks TeamManager whether
     * the task exists in the group named by the message's session id.
     */
    private static boolean checkGroupFileCanDownP(IMMessage message) throws Exception {
        if (ImMessageFileHelper.isWithV5File(message)) {
            //兼容v5文件消息
            return true;
        } else {
            //MDM文件
            String taskId = ImMessageFileHelper.id(message);
            if (taskId == null || taskId.startsWith("%")) {
                throw new RuntimeException("task is null!");
            }
            String groupId = message.getSId();
            if (isFileNotExistCacheP(message)) {
                return false;
            }
            return TeamManager.get().checkFileExist(groupId, taskId);

        }
    }

    /**
     * V5 files never count as missing. For others, membership of the message id in the stored set
     * decides, and an absent set means not missing.
     */
    private static boolean isFileNotExistCacheP(IMMessage message) {
        if (ImMessageFileHelper.isWithV5File(message)) {
            return false;
        }
        Set<String> nameLIst = MmkvManager.Companion.get().mmkv().getStringSet(FILE_NOT_FOUND_KEY_LIST, null);
        return nameLIst != null && nameLIst.contains(ImMessageFileHelper.id(message));
    }

    /**
     * Synchronized so two concurrent calls cannot both read the old set and overwrite each other's
     * addition. V5 files are never recorded, and an id already present returns early.
     */
    private static synchronized void updateFileNotExistP(IMMessage message) {
        if (ImMessageFileHelper.isWithV5File(message)) {
            return;
        }
        MmkvManager.Companion companion = MmkvManager.Companion;
        Set<String> nameLIst = companion.get().mmkv().getStringSet(FILE_NOT_FOUND_KEY_LIST, null);
        // The first recorded failure starts a new set.
        if (nameLIst == null) {
            nameLIst = new HashSet<>();
        } else if (nameLIst.contains(ImMessageFileHelper.id(message))) {
            return;
        }
        nameLIst.add(ImMessageFileHelper.id(message));
        companion.get().mmkv().putStringSet(FILE_NOT_FOUND_KEY_LIST, nameLIst);
    }

    /**
     * Same check with no message attached to the completion event.
     */
    public static boolean downloadCheck(final String taskId) {
        return downloadCheck(taskId, null);
    }


    /**
     * Returns true only when the record is DONE and the file on disk exists with the recorded
     * size; it then posts completion under the original id from getOrgTaskId. Otherwise it returns
     * false after preparing the record. A DONE record with a missing or wrong-sized file, and any
     * ERROR record, is reset to offset 0 and PREPARATION. PAUSE becomes TRANSING, and TRANSING is
     * left unchanged. A missing record or a database error also gives false.
     */
    public static boolean downloadCheck(String id, IMMessage message) {
        String taskId = getOrgTaskId(id);
        FileStateInfo state;
        try {
            // The lookup uses the id as given, while the completion event uses the mapped original
            // id.
            state = FileCacheManager.get().fetchFileInfoByTaskId(id);
            if (state == null) {
                return false;
            }
            if (state.getTransState() == FileStateInfo.TRANS_STATE.DONE) {
                boolean exists = new File(state.getFilePath()).exists();
                long fileSize = FileUtil.getFileSize(state.getFilePath());
                // Comparing the size as well means a truncated file is treated like a deleted one
                // and its record is reset.
                if (exists && fileSize == state.getFileSize()) {
                    FileLog.i("#文件检查 本地已存在对应文件", id);
                    FileManagerImpl.postTransDoneForMessage(taskId, state, null, message);
                    return true;
                } else {
                    FileLog.e("#文件检查 文件已被删除 正在重新下载", id);
                    state.setDataSize(0);
                    state.setOffset(0);
                    state.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                    ImDbManager.getImDb().getFileStateHelper().update(state);
                }
            }
            if (state.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                FileLog.e("#文件检查 文件正在下载中", id);
                return false;
            }
            // Paused records are switched to TRANSING but the method still returns false, leaving
            // the chunk request to the caller.
            if (state.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                FileLog.e("#文件检查 文件暂停下载", id);
                state.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
                ImDbManager.getImDb().getFileStateHelper().update(state);
            }
            if (state.getTransState() == FileStateInfo.TRANS_STATE.ERROR) {
                FileLog.e("#文件检查 文件出错,正在重新下载", id);
                //删除已存在字节下载
                state.setOffset(0);
                state.setDataSize(0);
                state.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                ImDbManager.getImDb().getFileStateHelper().update(state);
                // The partial file is deleted after the reset, so the next transfer writes it
                // again from byte 0.
                FileUtil.deleteFile(state.getFilePath());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the next chunk for taskId. It returns 0 once the request is queued, 1 when nothing
     * remains (and the record is marked done), or a string resource id as the error code. Those
     * errors are file creation failure, too little free space and database error. The download
     * directory and target file are created first when absent.
     */
    public static int downloadFile(String taskId, IMFile.FileType transMode) {
        final String MDM_FILE_PATH = FileSDK.getOption().downloadDir;
        File filePath = new File(MDM_FILE_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        int errCode = 0;
        FileStateInfo info;
        try {
            info = FileCacheManager.get().fetchFileInfoByTaskId(taskId);
            String filePath2 = info.getFilePath();
            File file = new File(filePath2);
            if (!file.exists()) {
                try {
                    // Creates parent directories and an empty target file; an IOException returns
                    // the IO error resource id.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    errCode = AndroidManagerProvider.get().stringId("file_err_io_exception");
                    FileLog.e("下载文件 创建文件失败", taskId,e);
                    return errCode;
                }
            }
            long fileSize = info.getFileSize();
            long spaceSize = AndroidManagerProvider.get().availableSize(MDM_FILE_PATH);
            // Compares free space against the bytes remaining. When short, the code is returned
            // and no chunk request is sent.
            if (spaceSize < fileSize - info.getOffset() - info.getDataSize()) {
                errCode = AndroidManagerProvider.get().stringId("file_err_not_enough_space");
                return errCode;
            }
            // Progress is the stored offset plus dataSize. Example: offset 100000 and dataSize
            // 50000 on a 180000-byte file give offset 150000 and surSize 30000, so 30000 bytes are
            // requested.
            long offset = info.getOffset() + info.getDataSize();
            long surSize = info.getFileSize() - offset;
            int dataSize = surSize > 50000 ? 50000 : (int) surSize;  //拉取50KB数据
            // A zero or negative remainder means the file is complete, so no request is sent.
            if (surSize <= 0) {
                ImDbManager.getImDb().getFileStateHelper().updateTransState(taskId, IMFile.ClientFileState.CLIENT_FILE_DONE);
                return 1;
            }
            Cmd.filePullDataReq(taskId, MIMClient.getUsername(), transMode, offset, dataSize);
        } catch (SQLException e) {
            errCode = AndroidManagerProvider.get().stringId("file_err_sql_exception");
            FileLog.e("下载文件 数据库操作失败", taskId,e);
        }

        return errCode;
    }

    /**
     * Looks up the original task id stored for taskId; on a database error it returns taskId
     * itself.
     */
    public static String getOrgTaskId(final String taskId) {
        try {
            return ImDbManager.getImDb().getFileStateHelper().queryOrgTaskId(taskId);
        } catch (SQLException throwable) {
            throwable.printStackTrace();
        }
        return taskId;
    }

}
