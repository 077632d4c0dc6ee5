/*
 * Builds the protobuf messages for the V5 file service and writes them to a file client. Each
 * message carries the request's bucket id and role, which are parsed from strings with
 * Integer.parseInt. It also carries an access time in seconds and an access key computed from that
 * same time. MsgUtil then frames the message with a sequence number. Info, pull and cancel-status
 * requests go to FileSDK.getFileClientRec(), while upload, copy and the answer to a server pull go
 * to FileSDK.getFileClient(). A download advances through repeated pullChunk calls until
 * isTransferComplete is true, and most senders end by passing the filekey to releaseFile.
 */
package file.transfer;

import app.im.core.AndroidManagerProvider;
import com.google.protobuf.ByteString;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.pb.IMFileV5;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.type.FileCmdV5Type;
import com.drarezo.imfile.utils.AccessKeyHelper;
import com.drarezo.imfile.utils.FileUtil;
import com.drarezo.imfile.utils.MsgUtil;
import com.drarezo.imfile.utils.PBFormat;
import com.drarezo.imfile.utils.ProfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 文件服务V5相关请求实现: 组装 IM File pb 包、写入对应的 FileClient.
 */
public class FileRequestsV5 {

    /**
     * 数字格式化器, 避免重复创建
     */
    public static final DecimalFormat countFormat = new DecimalFormat("###,##0");

    /**
     * 发送取消状态的修改状态请求
     *
     * @param curRequest 上传或下载请求
     */
    public static void updateFileStatus(IMFileRequest curRequest) {
        // A cancel status is sent only for a request that TransferTaskManager no longer holds;
        // while its id is still registered, the method returns without building anything.
        if (TransferTaskManager.containsRequest(curRequest.getId()))
            return;
        // The method takes its own sequence number from ProfileUtil instead of receiving one from
        // the caller.
        int sq = ProfileUtil.incrementAndGet7f();
        IMFileV5.FileUpdateStatusReq.Builder builder = IMFileV5.FileUpdateStatusReq.newBuilder();
        IMFileV5.FileUpdateStatusReq req = null;
        // One access time is read and used for both the time field and the access key, so the key
        // always matches the time that is sent.
        int accessTime = FileTransferManager.currentTimeSeconds();
        if (curRequest instanceof UploadRequestV5) {
            UploadRequestV5 uploadRequest = (UploadRequestV5) curRequest;
            builder.setBucketId(Integer.parseInt(uploadRequest.getBucket().id));
            builder.setBucketRole(Integer.parseInt(uploadRequest.getBucket().getRole()));
            builder.setAccessTime(accessTime);
            builder.setAccessKey(uploadRequest.getAccessKey(accessTime));
            builder.setFileKey(uploadRequest.getFilekey());
            builder.setFileMd5(uploadRequest.getMd5());
            builder.setStatus(IMFileV5.ClientFileState.CLIENT_FILE_CANCEL);
            req = builder.build();
        }

        if (curRequest instanceof DownloadRequestV5) {
            DownloadRequestV5 downloadRequest = (DownloadRequestV5) curRequest;
            FileTaskInfoV5 fileTaskInfoV5 = TransferTaskManager.getDownloadTask(downloadRequest.getId());
            // A download can report status only when its task info exists and carries an MD5.
            // Otherwise req stays null and nothing is sent.
            if (null != fileTaskInfoV5 && !ImTextUtils.isEmpty(fileTaskInfoV5.getMd5())) {
                builder.setBucketId(Integer.parseInt(downloadRequest.getBucket().id));
                builder.setBucketRole(Integer.parseInt(downloadRequest.getBucket().getRole()));
                builder.setAccessTime(accessTime);
                builder.setAccessKey(downloadRequest.getAccessKey(accessTime));
                builder.setFileKey(downloadRequest.getFilekey());
                builder.setFileMd5(fileTaskInfoV5.getMd5());
                builder.setStatus(IMFileV5.ClientFileState.CLIENT_FILE_CANCEL);
                req = builder.build();
            }
        }

        // req is also null when the request is neither an upload nor a download type.
        if (null != req) {
            if (FileSDK.isDebug()) {
                FileLog.i("<<<< send 修改状态 cmd(37 0x39):" + PBFormat.format(req), req.getFileKey());
            }
            byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_UPDATESTATUS_REQUEST, req);
            FileSDK.getFileClientRec().send(bytes);
        }
    }


    /**
     * @param toBuckets 		拷贝到哪些桶
     * @param originFilekey  原始的filekey
     * @param newFilekey     需要更新的filekey
     */
    public static boolean copyFiles(int sq, List<Integer> toBuckets, List<String> originFilekey, List<String> newFilekey) {
        // The message is authorized against the IM bucket from FileSDK, whatever buckets toBuckets
        // lists.
        Bucket bucket = FileSDK.getBucket(From.IM);
        int accessTime = FileTransferManager.currentTimeSeconds();
        IMFileV5.FileCopyReq.Builder builder = IMFileV5.FileCopyReq.newBuilder();
        // The first original filekey is used as the message fileKey and as the access-key input.
        // An empty originFilekey list therefore throws IndexOutOfBoundsException here.
        String fileKey = originFilekey.get(0);
        builder.setBucketId(Integer.parseInt(bucket.getId()));
        builder.setBucketRole(Integer.parseInt(bucket.getRole()));
        builder.setFileKey(fileKey);
        builder.setAccessTime(accessTime);
        builder.setAccessKey(AccessKeyHelper.getAccessKey(bucket, fileKey, accessTime));
        builder.addAllOriginFileKey(originFilekey);
        // The lists are added whole, and their lengths are not checked against each other.
        builder.addAllNewFileKey(newFilekey);
        builder.addAllBuckets(toBuckets);
        builder.setFromUser(FileSDK.getUsername());
        IMFileV5.FileCopyReq m = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (文件拷贝请求) cmd(59 0x3B):" + PBFormat.format(m));
        }

        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_COPY_REQUEST, m);
        FileSDK.getFileClient().send(bytes);
        // The method returns false on every path, after the bytes have been handed to the client.
        return false;
    }

    /**
     * 发送文件信息请求
     *
     * @param request [id]           # 必填
     *                [filekey]      # 必填
     */
    public static void sendGetInfoReq(int sq, DownloadRequestV5 request) {
        // A request without an id is dropped before any message is built, and releaseFile is not
        // called for it.
        if (null == request.getId()) {
            return;
        }
        String fromUser = FileSDK.getUsername();
        int accessTime = FileTransferManager.currentTimeSeconds();
        String fileKey = request.getFilekey();
        IMFileV5.FileGetInfoReq.Builder builder = IMFileV5.FileGetInfoReq.newBuilder();
        builder.setBucketId(Integer.parseInt(request.getBucket().getId()));
        builder.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
        builder.setAccessTime(accessTime);
        builder.setAccessKey(request.getAccessKey(accessTime));
        builder.setFileKey(fileKey);
        builder.setFromUser(fromUser);
        IMFileV5.FileGetInfoReq rf = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (文件信息请求) cmd(55 0x37):" + PBFormat.format(rf), request.getId());
        }

        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_GETINFO_REQUEST, rf);
        FileSDK.getFileClientRec().send(bytes);
        FileRequestsV5.releaseFile(fileKey);
    }

    /**
     * Requests one chunk: the smaller of the bytes left and the task's stored chunk size. Example:
     * with fileSize 1000, offset 800 and dataSize 512, the chunk is 200, so bytes 800 to 999 are
     * requested, offset becomes 1000 and dataSize becomes 200. The next call computes min(0, 200)
     * = 0 and returns without sending.
     */
    public static void pullChunk(FileTaskInfoV5 task) {
        int dataSize = (int) Math.min(task.getFileSize() - task.getOffset(), task.getDataSize());
        if (dataSize == 0) {
            return;
        }
        sendPullDataReq(task, task.getOffset(), dataSize);
        // The pull above was sent with the offset from before this advance. Storing the size just
        // sent means a short final chunk also shrinks the stored chunk size.
        task.setOffset(task.getOffset() + dataSize);
        task.setDataSize(dataSize);
    }

    /**
     * 发送拉取文件数据
     *
     * @param offset   文件偏移
     * @param dataSize 数据块大小
     */
    public static void sendPullDataReq(FileTaskInfoV5 task, long offset, int dataSize) {
        int sq = ProfileUtil.incrementAndGet7f();
        // The cast throws ClassCastException if the task holds a request that is not a
        // DownloadRequestV5.
        DownloadRequestV5 request = (DownloadRequestV5) task.getRequest();
        String username = FileSDK.getUsername();
        int accessTime = FileTransferManager.currentTimeSeconds();
        IMFileV5.FilePullDataReq.Builder builder = IMFileV5.FilePullDataReq.newBuilder();
        builder.setBucketId(Integer.parseInt(request.getBucket().getId()));
        builder.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
        builder.setAccessTime(accessTime);
        builder.setAccessKey(request.getAccessKey(accessTime));
        builder.setFileKey(request.getFilekey());
        // The MD5 comes from the task, not from the request.
        builder.setFileMd5(task.getMd5());
        builder.setDataOffset(offset);
        builder.setDataSize(dataSize);
        builder.setFromUser(username);
        builder.setCurSize(0);
        IMFileV5.FilePullDataReq m = builder.build();
        if (FileSDK.isDebug()) {
            // countFormat groups thousands, so an offset of 1048576 is logged as 1,048,576.
            FileLog.i(">>>> send (下载,文件数据请求) cmd(53 0x35):," + "offset/fileSize:" + countFormat.format(offset) +
                    "/" + countFormat.format(task.getFileSize()) + ",dataSize:" + countFormat.format(dataSize), task.getRequestId());
        }
        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_PULLDATA_REQUEST, m);
        FileSDK.getFileClientRec().send(bytes);
        // The filekey is marked pending only after the pull bytes have been handed to the client.
        releaseFile(m.getFileKey());
    }

    /**
     * Uses the same formula as pullChunk, so this is true exactly when the next pullChunk would
     * send nothing, for example when offset equals fileSize.
     */
    public static boolean isTransferComplete(FileTaskInfoV5 task) {
        int dataSize = (int) Math.min(task.getFileSize() - task.getOffset(), task.getDataSize());
        return (dataSize == 0);
    }

    /**
     * 处理文件上传中服务器下载请求
     *
     * @param req 请求信息
     */
    public static void sendPullDataRsp(IMFileV5.FilePullDataReq req, String filePath) throws IOException {
        // Answers a server pull during an upload by reading the requested byte range from the
        // local file.
        int sq = ProfileUtil.incrementAndGet7f();
        File f = new File(filePath);
        FileInputStream in = new FileInputStream(f);
        in.skip(req.getDataOffset());
        // Clamps the chunk to what the file holds. Example: with length 1000, offset 900 and 512
        // bytes requested, remaining is 100 and dataSize is 100. An offset at or past the end
        // gives 0 and an empty payload, and a negative offset counts as 0 here.
        long remaining = Math.max(0L, f.length() - Math.max(0L, req.getDataOffset()));
        int dataSize = (int) Math.max(0L, Math.min((long) req.getDataSize(), remaining));
        byte[] fileData = new byte[dataSize];
        in.read(fileData);
        ByteString fileDataByte = ByteString.copyFrom(fileData);
        try {
            IMFileV5.FilePullDataRsp.Builder builder = IMFileV5.FilePullDataRsp.newBuilder();
            builder.setFileData(fileDataByte);
            builder.setDataOffset(req.getDataOffset());
            builder.setFileMd5(req.getFileMd5());
            builder.setFileKey(req.getFileKey());
            // The response always carries result code 0. A file that cannot be opened or read
            // throws out of the method before any response is built.
            builder.setResultCode(0);

            IMFileV5.FilePullDataRsp m = builder.build();
            byte[] resp = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_PULLDATA_RESPONSE, m);
            FileSDK.getFileClient().send(resp);
            if (FileSDK.isDebug()) {
                FileLog.i(">>>> send (上传,文件数据响应) cmd(54 0x36): offset:" + countFormat.format(m.getDataOffset()), m.getFileKey());
            }
            FileRequestsV5.releaseFile(req.getFileKey());

        } catch (Exception e) {
            // The exception is rethrown unchanged, and the finally block still closes the stream.
            throw e;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param filekey         文件的filekey
     */
    public static void releaseFile(String filekey) {
        // Releasing a filekey here consists only of marking it pending in StaleTaskCleaner.
        StaleTaskCleaner.markPending(filekey);
    }


    /**
     * 文件上传请求
     *
     * @param request [filePath]    #必填#本地存储文件路径
     *                [needThum]    #是否生成缩略图#
     */
    public static void uploadFile(int sq, UploadRequestV5 request) {
        // 动态参数
        String filePath = request.getFilePath();
        boolean thumb = request.getNeedThum();
        String fromUser = FileSDK.getUsername();
        // The file size is read from disk at send time, not taken from the request.
        long fileSize = FileUtil.getFileSize(filePath);
        int accessTime = FileTransferManager.currentTimeSeconds();
        String fileKey = request.getFilekey();

        IMFileV5.FileUploadReq.Builder builder = IMFileV5.FileUploadReq.newBuilder();
        builder.setBucketId(Integer.parseInt(request.getBucket().getId()));
        builder.setBucketRole(Integer.parseInt(request.getBucket().getRole()));
        builder.setFileKey(fileKey);
        builder.setAccessTime(accessTime);
        builder.setAccessKey(request.getAccessKey(accessTime));
        builder.setFileMd5(request.getMd5());
        builder.setFileSize(fileSize);
        builder.setFromUser(fromUser);
        // The hostname field is the device product model reported by AndroidManagerProvider.
        builder.setHostname(AndroidManagerProvider.getInstance().roProductModel());
        // The path is sent as the parent directory plus a trailing separator, and the file name
        // goes in its own field.
        builder.setFilePath(FileUtil.getParentPath(request.getFilePath()) + File.separator);
        builder.setFileName(FileUtil.getFileName(request.getFilePath()));
        // The action string is set only when the request asks for a thumbnail; otherwise the field
        // keeps its protobuf default.
        if (thumb) {
            builder.setAction("tn1,tn5");
        }
        IMFileV5.FileUploadReq rf = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (文件上传请求) cmd(51 0x33):" + PBFormat.format(rf), request.getId());
        }
        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdV5Type.FILE_UPLOAD_REQUEST, rf);
        FileSDK.getFileClient().send(bytes);
        FileRequestsV5.releaseFile(fileKey);

    }

}
