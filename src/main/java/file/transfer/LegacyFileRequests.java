/*
 * Builds messages for the older IM file protocol, which identifies a transfer by taskId and user
 * id instead of bucket and access key. MsgUtil frames each message with a sequence number. Receive
 * and pull requests go through FileSDK.getFileClientRec(), while the send-file request and the
 * answer to a server pull go through FileSDK.getFileClient(). The receive, pull and send requests
 * set offline transfer mode. A download advances with pullChunk until isTransferComplete holds,
 * using the same chunk arithmetic as the V5 requests.
 */
package file.transfer;

import com.google.protobuf.ByteString;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.type.FileCmdType;
import com.drarezo.imfile.utils.FileUtil;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.MsgUtil;
import com.drarezo.imfile.utils.PBFormat;
import com.drarezo.imfile.utils.ProfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件服务相关请求实现: 组装 IM File pb 包、写入对应的 FileClient.
 */
public class LegacyFileRequests {

    /**
     * 数字格式化器, 避免重复创建
     */
    public static final DecimalFormat countFormat = new DecimalFormat("###,##0");


    /**
     * 发送文件接收请求
     */
    public static void sendReceiveFileReq(int sq, DownloadRequest request) {
        // A null taskId ends the call before the startsWith check below could throw
        // NullPointerException.
        if (null == request.getTaskId()) {
            return;
        }
        // 以 % 开头的 taskId 不发送请求
        if (request.getTaskId().startsWith("%")) {
            return;
        }
        IMFile.IMReceiveFileReq.Builder builder = IMFile.IMReceiveFileReq.newBuilder();
        builder.setTaskId(request.getTaskId());
        builder.setRecUserId(FileSDK.getOption().userId);
        builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
        // fileAction is 1 for a thumbnail request and 0 otherwise.
        builder.setFileAction(request.isThum() ? 1 : 0);
        IMFile.IMReceiveFileReq rf = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (文件信息请求) cmd(55 0x37):" + PBFormat.format(rf));
        }
        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMReceiveFileReq, rf);
        FileSDK.getFileClientRec().send(bytes);
    }

    /**
     * Works like the V5 pullChunk but addresses the chunk by taskId. Example: with fileSize 300,
     * offset 0 and dataSize 512, one 300-byte pull is sent, leaving offset 300 and dataSize 300,
     * so the next call sends nothing.
     */
    public static void pullChunk(FileTaskInfo task) {
        int dataSize = (int) Math.min(task.getFileSize() - task.getOffset(), task.getDataSize());
        if (dataSize == 0) {
            return;
        }
        sendPullDataReq(task.getTaskId(), task.getOffset(), dataSize);
        task.setOffset(task.getOffset() + dataSize);
        task.setDataSize(dataSize);
    }

    /**
     * 发送拉取文件数据
     */
    public static void sendPullDataReq(String taskId, long offset, int dataSize) {
        // Takes its own sequence number, and the user id comes from the FileSDK options.
        int sq = ProfileUtil.incrementAndGet7f();
        IMFile.IMFilePullDataReq.Builder builder = IMFile.IMFilePullDataReq.newBuilder();
        builder.setTaskId(taskId);
        builder.setUserId(FileSDK.getOption().userId);
        builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
        builder.setOffset(offset);
        builder.setDataSize(dataSize);
        IMFile.IMFilePullDataReq m = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (下载,文件数据请求) cmd(53 0x35):," + "offset:" + countFormat.format(offset) + ",dataSize:" + countFormat.format(dataSize), taskId);
        }
        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataReq, m);
        FileSDK.getFileClientRec().send(bytes);
    }

    /**
     * True exactly when the next pullChunk call would compute a zero-size chunk.
     */
    public static boolean isTransferComplete(FileTaskInfo task) {
        int dataSize = (int) Math.min(task.getFileSize() - task.getOffset(), task.getDataSize());
        return (dataSize == 0);
    }

    /**
     * 处理文件上传中服务器下载请求
     */
    public static void sendPullDataRsp(IMFile.IMFilePullDataReq req, String filePath) throws IOException {
        int sq = ProfileUtil.incrementAndGet7f();
        File f = new File(filePath);
        FileInputStream in = new FileInputStream(f);
        in.skip(req.getOffset());
        // Clamped the same way as the V5 response. Example: with file length 50, offset 40 and 100
        // bytes requested, the payload is 10 bytes.
        long remaining = Math.max(0L, f.length() - Math.max(0L, req.getOffset()));
        int dataSize = (int) Math.max(0L, Math.min((long) req.getDataSize(), remaining));
        byte[] fileData = new byte[dataSize];
        in.read(fileData);
        ByteString fileDataByte = ByteString.copyFrom(fileData);
        try {
            IMFile.IMFilePullDataRsp.Builder builder = IMFile.IMFilePullDataRsp.newBuilder();
            builder.setFileData(fileDataByte);
            builder.setOffset(req.getOffset());
            // The user id and taskId are copied back from the server's request, not from local
            // options.
            builder.setUserId(req.getUserId());
            builder.setTaskId(req.getTaskId());
            builder.setResultCode(0);

            IMFile.IMFilePullDataRsp m = builder.build();
            byte[] resp = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataRsp, m);
            FileSDK.getFileClient().send(resp);
            if (FileSDK.isDebug()) {
                FileLog.i(">>>> send (上传,文件数据响应) cmd(54 0x36): offset:" + countFormat.format(m.getOffset()), m.getTaskId());
            }

        } catch (Exception e) {
            // Logs the exception and rethrows it, and the stream is still closed in finally.
            e.printStackTrace();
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
     * 处理发送文件请求
     *
     * @param request [filePath]    #必填#本地存储文件路径
     *                [toUid]      #必填#接收人 ID
     *                [needThum]   #是否生成缩略图, 0代表不用生成缩略图，1代表生成缩略图#
     */
    public static void sendSendFileReq(int sq, UploadRequest request) {
        // 动态参数
        String filePath = request.getFilePath();
        String uid = request.getToUid();
        int thumb = request.getNeedThum() ? 1 : 0;
        // The MD5 is computed from the file path at send time.
        String md5 = McFileMD5.fileMd5(filePath);

        // 动态数据
        String fromUserId = FileSDK.getUsername();
        // The file name sent here includes the extension, and the size is read from disk.
        String filename = FileUtil.getFileNameWithExt(filePath);
        long fileSize = FileUtil.getFileSize(filePath);

        IMFile.IMSendFileReq.Builder builder = IMFile.IMSendFileReq.newBuilder();
        builder.setAppKey(FileSDK.getAppKey());
        builder.setFileMd5(md5);
        builder.setToUserId(uid);
        builder.setFileName(filename);
        builder.setFileSize(fileSize);
        builder.setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
        builder.setFromUserId(fromUserId);
        builder.setFromUserToken("");
        builder.setFileAction(thumb);
        IMFile.IMSendFileReq rf = builder.build();
        if (FileSDK.isDebug()) {
            FileLog.i(">>>> send (文件上传请求) cmd(51 0x33):" + PBFormat.format(rf));
        }
        byte[] bytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMSendFileReq, rf);
        FileSDK.getFileClient().send(bytes);
    }

}
