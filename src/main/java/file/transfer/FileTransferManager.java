/*
 * Coordinates file uploads and downloads. Requests enter through addUpload or addDownload, are
 * checked, registered in RequestRegistry and queued in FileTaskRegistry
 * (UploadRequest/DownloadRequest) or TransferTaskManager (other types). Subscriptions on one
 * single-threaded scheduler consume those queues and send the first protocol request. Progress,
 * completion, cancellation, errors and lost connections look up or take the registered requests by
 * key and hand each one to every TransferListener2 in the order the listener list was filled. The
 * instance must come from getInstance, which sets up subscriptions and listeners before publishing
 * it.
 */
package file.transfer;

import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.utils.BasicThreadFactory;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.imfile.error.IMFileLocalError;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.FileUtil;
import com.drarezo.imfile.utils.IMCoreTextUtils;
import com.drarezo.imfile.utils.McFileMD5;
import com.drarezo.imfile.utils.ProfileUtil;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.imfile.transfer.FileStateRecorder;
import app.imfile.transfer.ListenerDispatcher;
import app.imfile.transfer.TransferEventPublisher;
import app.imfile.transfer.TransferListener2;
import app.imfile.transfer.TransferLogger;
import file.request.RequestRegistry;

/**
 * 文件传输管理器。
 *
 * - 管理上传/下载监听器列表与分发
 * - 处理 socket 断开事件（onSocketClosed）
 * - 处理上传/下载任务回调（成功/失败/取消/断开）
 * - 通过 RequestRegistry 管理请求
 * - 通过 FileTaskRegistry / TransferTaskManager 管理任务队列
 */
public class FileTransferManager {

    /**
     * Log prefixes for protocol commands: each string gives the direction (>>>> send or <<<< rec),
     * a command number and its purpose.
     */
    public static final String SEND_CMD_51_LOG = ">>>> send (文件上传请求) cmd(51 0x33):";
    public static final String RECV_CMD_52_LOG = "<<<< rec (上传,获取文件信息) cmd(52 0x34):";
    public static final String SEND_CMD_54_LOG = ">>>> send (上传,文件数据响应) cmd(54 0x36):";
    public static final String RECV_CMD_53_LOG = "<<<< rec (上传,文件数据请求) cmd(53 0x35):";
    public static final String RECV_CMD_58_LOG = "<<<< rec (成功) cmd(58 0x3A):";
    public static final String SEND_CMD_55_LOG = ">>>> send (文件信息请求) cmd(55 0x37):";
    public static final String RECV_CMD_56_LOG = "<<<< rec (文件信息响应) cmd(56 0x38):";
    public static final String SEND_CMD_53_LOG = ">>>> send (下载,文件数据请求) cmd(53 0x35):";
    public static final String RECV_CMD_54_LOG = "<<<< rec (下载,文件数据响应) cmd(54 0x36):";
    public static final String SEND_CMD_59_LOG = ">>>> send (文件拷贝请求) cmd(59 0x3B):";
    public static final String RECV_CMD_60_LOG = "<<<< rec (文件拷贝响应) cmd(60 0x3C):";
    public static final String SEND_CMD_37_LOG = "<<<< send 修改状态 cmd(37 0x39):";

    /**
     * Assigned only after initSubscriptions has run; volatile, so a thread that sees it non-null
     * in getInstance's unlocked check also sees the fully set-up manager.
     */
    public static volatile FileTransferManager instance;

    /**
     * Filled once by initSubscriptions. Every notification loop has the listeners as its outer
     * loop, so one listener receives all requests of a batch before the next listener receives
     * any.
     */
    public final List<TransferListener2> listeners = new ArrayList<>();

    /**
     * One worker thread with an unbounded queue runs the queue work one task at a time in
     * submission order. With an unbounded queue, DiscardPolicy drops a task only when the executor
     * rejects it after shutdown.
     */
    public final Scheduler ioScheduler = Schedulers.from(new ThreadPoolExecutor(
            1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new BasicThreadFactory.Builder().namingPattern("File-QUEUE-POP-%d").daemon(true).build(),
            new ThreadPoolExecutor.DiscardPolicy()));

    /**
     * Cancels under the id on both sides. A side with nothing registered under it only has its
     * queues cleared and notifies no one.
     */
    public static void cancelTask(String id) {
        FileTransferManager.getInstance().cancelUpload(id);
        FileTransferManager.getInstance().cancelDownload(id);
    }

    /**
     * Each tagged request first has its status updated, then is cancelled by its kind. A request
     * implementing both interfaces is cancelled on both sides.
     */
    public static void cancelByTag(Object tag) {
        for (IMFileRequest req : TransferTaskManager.getRequestsByTag(tag)) {
            FileRequestsV5.updateFileStatus(req);
            if (req instanceof ITcpUploadRequest) {
                FileTransferManager.getInstance().cancelUpload(req.getId());
            }
            if (req instanceof ITcpDownloadRequest) {
                FileTransferManager.getInstance().cancelDownload(req.getId());
            }
        }
    }

    public static void cancelDownload(String id) {
        FileTransferManager.getInstance().cancelDownloadById(id);
    }

    /**
     * Integer division truncates, so 5999 ms gives 5 seconds.
     */
    public static int currentTimeSeconds() {
        return (int) (IMTime.currentTimeMillis() / 1000L);
    }

    /**
     * Double-checked locking. The manager is fully initialised in a local variable and only then
     * assigned, so no caller can obtain it before its subscriptions and listeners exist.
     */
    public static FileTransferManager getInstance() {
        if (instance == null) {
            synchronized (FileTransferManager.class) {
                if (instance == null) {
                    FileTransferManager manager = new FileTransferManager();
                    manager.initSubscriptions();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public static void startUpload(UploadRequest uploadRequest) throws Exception {
        int sq = ProfileUtil.incrementAndGet7f();
        // The sequence number is mapped to the file path before the request is sent, so the
        // mapping is in place before any reply for that sequence.
        FileTaskRegistry.mapSqToFilePath(sq, uploadRequest.getFilePath());
        LegacyFileRequests.sendSendFileReq(sq, uploadRequest);
    }

    public static void startDownload(DownloadRequest downloadRequest) throws Exception {
        LegacyFileRequests.sendReceiveFileReq(ProfileUtil.incrementAndGet7f(), downloadRequest);
    }

    public static void startTcpUpload(ITcpUploadRequest uploadRequest) throws Exception {
        // Only UploadRequestV5 is sent. Any other type falls through with no request and no error.
        if (uploadRequest instanceof UploadRequestV5) {
            FileRequestsV5.uploadFile(ProfileUtil.incrementAndGet7f(), (UploadRequestV5) uploadRequest);
        }
    }

    public static void startTcpDownload(ITcpDownloadRequest downloadRequest) throws Exception {
        // Only DownloadRequestV5 is handled. Its download begins with a file-info request rather
        // than a data request.
        if (downloadRequest instanceof DownloadRequestV5) {
            FileRequestsV5.sendGetInfoReq(ProfileUtil.incrementAndGet7f(), (DownloadRequestV5) downloadRequest);
        }
    }

    /**
     * 拦截上下传任务
     */
    public final boolean isIntercepted(IMFileRequest request) {
        // Every listener's onPrepare is called with no early exit, so each one sees the request
        // even after an earlier listener intercepted it. The result is true if any of them
        // returned true. Anything that is not an ITcpDownloadRequest counts as an upload.
        boolean intercepted = false;
        for (TransferListener2 l : listeners) {
            TranMethod tranType = TranMethod.UPLOAD;
            if (request instanceof ITcpDownloadRequest) {
                tranType = TranMethod.DOWNLOAD;
            }
            if (l.onPrepare(request, tranType)) {
                intercepted = true;
            }
        }
        return intercepted;
    }

    public void cancelUpload(String id) {
        // The id is removed from both task queues before the registered set is taken. Because take
        // removes the set, a repeated cancel finds null and returns without notifying.
        TransferTaskManager.removeUpload(id);
        FileTaskRegistry.removeUpload(id);
        Set<ITcpUploadRequest> list = RequestRegistry.takeUploads(id);
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpUploadRequest r : list) {
                if (r != null)
                    l.onCancel(r, TranMethod.UPLOAD);
            }
        }
    }

    /**
     * synchronized keeps two disconnect reports from running at once. Every queued and registered
     * upload is dropped, and each request gets onError.
     */
    public synchronized void onUploadConnectionLost() {
        FileTaskRegistry.clearUploads();
        TransferTaskManager.clearUploads();
        Set<ITcpUploadRequest> list = RequestRegistry.takeAllUploads();
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpUploadRequest r : list) {
                if (r != null)
                    l.onError(r, TranMethod.UPLOAD, new RuntimeException("文件链接已断开"));
            }
        }
    }

    /**
     * The parameter is a registry key; the queue subscriptions pass the request id here.
     */
    public void onUploadError(String filePath, Throwable e) {
        FileTaskRegistry.removeUpload(filePath);
        TransferTaskManager.removeUpload(filePath);
        Set<ITcpUploadRequest> list = RequestRegistry.takeUploads(filePath);
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpUploadRequest r : list) {
                if (r != null)
                    l.onError(r, TranMethod.UPLOAD, e);
            }
        }
    }

    /**
     * Uses get, not take, so the requests stay registered for later progress and completion. The
     * lookup sits inside the listener loop, and a null result returns from the whole method, so an
     * unregistered id reaches no listener.
     */
    public void onUploadTaskUpdate(IMFileTask fileTaskInfo) {
        for (TransferListener2 l : listeners) {
            Set<ITcpUploadRequest> set = RequestRegistry.getUploads(fileTaskInfo.getRequestId());
            if (set == null) return;
            for (ITcpUploadRequest r : set) {
                if (r != null)
                    l.onProcess(r, TranMethod.UPLOAD, fileTaskInfo);
            }
        }
    }

    /**
     * Same pattern as onUploadTaskUpdate, keyed by the given path and delivering onStart.
     */
    public void notifyUploadTask(String filePath, IMFileTask fileTask) {
        for (TransferListener2 l : listeners) {
            Set<ITcpUploadRequest> set = RequestRegistry.getUploads(filePath);
            if (set == null) return;
            for (ITcpUploadRequest r : set) {
                if (r != null)
                    l.onStart(r, TranMethod.UPLOAD, fileTask);
            }
        }
    }

    public void addUpload(final ITcpUploadRequest uploadRequest) {
        // A missing file is reported only to the request's own IUploadListeners, never to the
        // TransferListener2 list. An intercepted request is neither registered nor queued.
        if (!checkFileExists(uploadRequest)) {
            return;
        }
        if (isIntercepted(uploadRequest)) {
            return;
        }
        if (isImageFile(uploadRequest.getFilePath())) {
            uploadRequest.setNeedThum(true);
        }
        // Registered before queuing, so the callbacks can find the request once its queue starts
        // it.
        RequestRegistry.addUpload(uploadRequest);
        // UploadRequest goes to the queue drained by startUpload; every other type goes to the one
        // drained by startTcpUpload.
        if (uploadRequest instanceof UploadRequest) {
            FileTaskRegistry.enqueueUpload((UploadRequest) uploadRequest);
        } else {
            TransferTaskManager.enqueueUpload(uploadRequest);
        }
    }

    /**
     * Returns false and notifies each of the request's own listeners with a message-less
     * FileNotFoundException when nothing exists at the path.
     */
    public final boolean checkFileExists(ITcpUploadRequest uploadRequest) {
        File file = new File(uploadRequest.getFilePath());
        if (!file.exists()) {
            FileLog.e(uploadRequest.getFilePath() + " is not exist!");
            List<IUploadListener> listeners = uploadRequest.getListeners();
            if (listeners != null) {
                for (IUploadListener listener : listeners) {
                    listener.onError(uploadRequest.getFilePath(), uploadRequest, new FileNotFoundException());
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 检查该下载文件是否在数据库中或者有相同md5的文件存在
     */
    public IMFileStateInfo findCompletedDownload(ITcpDownloadRequest downloadRequest) {
        // Returns the stored record when the file is already available locally, either at the
        // requested path with a matching MD5 or at the recorded path with a matching MD5. In the
        // second case it copies the file to the requested path when the two differ. Any exception,
        // including a failed copy, is printed and yields null, so the caller queues a real
        // download.
        IMFileStateInfo fileStateInfo = null;
        try {
            fileStateInfo = FileSDK.getDBHelper().queryForId(downloadRequest.getId());
            if (fileStateInfo != null && !IMCoreTextUtils.isEmpty(fileStateInfo.getMd5())) {
                String dbPath = fileStateInfo.getFilePath();

                File target = new File(downloadRequest.getFilePath());
                // Checked first, so a file already at the requested path is reused without reading
                // the recorded one.
                if (target.exists() && fileStateInfo.getMd5().equals(McFileMD5.fileMd5(target))) {
                    return fileStateInfo;
                }
                File existFile = new File(dbPath);
                // For example, with recorded path /a/x, requested path /b/x and a matching digest,
                // /a/x is copied to /b/x and the record is returned.
                if (fileStateInfo.getMd5().equals(McFileMD5.fileMd5(existFile))) {
                    if (dbPath.equals(downloadRequest.getFilePath())) {
                        return fileStateInfo;
                    } else
                        FileUtil.copy(existFile, downloadRequest.getFilePath());
                    return fileStateInfo;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addDownload(ITcpDownloadRequest downloadRequest) {
        // Interception comes before the database lookup, so an intercepted request is never
        // checked or copied locally.
        if (isIntercepted(downloadRequest)) {
            return;
        }

        // Registered only when the download is queued, so a file found locally leaves no entry.
        if (findCompletedDownload(downloadRequest) != null) {
            // A local hit is reported to every listener as immediate success, with a task built
            // from the request; nothing is queued.
            for (TransferListener2 l : listeners) {
                l.onSuccess(downloadRequest, TranMethod.DOWNLOAD, new FileTaskInfoV5(downloadRequest));
            }
        } else {
            RequestRegistry.addDownload(downloadRequest);
            // DownloadRequest goes to the queue drained by startDownload; every other type goes to
            // the one drained by startTcpDownload.
            if (downloadRequest instanceof DownloadRequest) {
                FileTaskRegistry.enqueueDownload((DownloadRequest) downloadRequest);
            } else {
                TransferTaskManager.enqueueDownload(downloadRequest);
            }
        }
    }

    /**
     * Each of the four queues is wired to its start method on ioScheduler. A start method that
     * throws becomes onUploadError or onDownloadError for that request id, which clears its queues
     * and registration and notifies the listeners.
     */
    public final void initSubscriptions() {
        // 上传任务队列
        FileTaskRegistry.uploadRequests().subscribeOn(ioScheduler).subscribe(request -> {
            try {
                startUpload(request);
            } catch (Exception e) {
                onUploadError(request.getId(), e);
            }
        });
        // 下载任务队列
        FileTaskRegistry.downloadRequests().subscribeOn(ioScheduler).subscribe(request -> {
            try {
                startDownload(request);
            } catch (Exception e) {
                onDownloadError(request.getId(), e);
            }
        });
        // TCP 上传任务队列
        TransferTaskManager.uploadEvents().subscribeOn(ioScheduler).subscribe(request -> {
            try {
                startTcpUpload(request);
            } catch (Exception e) {
                onUploadError(request.getId(), e);
            }
        });
        // TCP 下载任务队列
        TransferTaskManager.downloadEvents().subscribeOn(ioScheduler).subscribe(request -> {
            try {
                startTcpDownload(request);
            } catch (Exception e) {
                onDownloadError(request.getId(), e);
            }
        });
        // Listener order fixes notification order: TransferLogger when FileSDK.isDebug() is true
        // and FileStateRecorder when the database is enabled come before ListenerDispatcher and
        // TransferEventPublisher, which are always added.
        if (FileSDK.isDebug()) {
            listeners.add(new TransferLogger());//日志相关
        }
        if (FileSDK.withDB) {
            listeners.add(new FileStateRecorder());//数据库相关
        }
        listeners.add(new ListenerDispatcher());
        listeners.add(new TransferEventPublisher());
    }

    /**
     * Case-sensitive suffix check: a.png and b.jpg match; c.PNG and d.jpeg do not.
     */
    public final boolean isImageFile(String path) {
        if (path.endsWith(".png")) {
            return true;
        } else return path.endsWith(".jpg");
    }

    /**
     * Dispatches by client name: sendClient fails all uploads and recClient fails all downloads.
     * Any other name, or null, does nothing.
     */
    public void onSocketClosed(FileSocketClient2 socketClient2) {
        if (socketClient2 != null) {
            if ("sendClient".equals(socketClient2.getClientName())) {
                onUploadConnectionLost();
            }
            if ("recClient".equals(socketClient2.getClientName())) {
                onDownloadConnectionLost();
            }
        }
    }

    public void onTaskFinished(String session, TranMethod tranMethod) {
        // The session key is looked up in FileTaskRegistry first, then in TransferTaskManager. If
        // neither has a task, nobody is notified.
        IMFileTask fileTaskInfo = FileTaskRegistry.takeTask(session);
        if (fileTaskInfo == null) {
            fileTaskInfo = TransferTaskManager.cancelTask(session);
        }
        if (fileTaskInfo != null) {
            // Only V5 downloads are verified. On a digest mismatch the file is deleted and an
            // error is reported instead of success, and onDownloadError removes the registered
            // requests.
            if (tranMethod == TranMethod.DOWNLOAD && fileTaskInfo instanceof FileTaskInfoV5) {
                String taskInfoFileMd5 = ((FileTaskInfoV5) fileTaskInfo).getMd5();
                String dstFileMD5 = McFileMD5.fileMd5(fileTaskInfo.getFilePath());
                if (!IMCoreTextUtils.equals(taskInfoFileMd5, dstFileMD5, false)) {
                    //此处md5摘要不匹配
                    new File(fileTaskInfo.getFilePath()).delete();
                    onDownloadError(fileTaskInfo.getRequestId(), new IMFileLocalError("download file fileMd5 is Error. taskMd5:" + taskInfoFileMd5 + ",fileMd5:" + dstFileMD5));
                    return;
                }
            }
            // Upload and download requests under the session are both taken and notified, whatever
            // tranMethod is. Because take removes them, a finished session is not reported twice.
            Set<ITcpUploadRequest> uploadRequests = RequestRegistry.takeUploads(session);
            if (uploadRequests != null) {
                for (TransferListener2 l : listeners) {
                    for (ITcpUploadRequest r : uploadRequests) {
                        if (r != null)
                            l.onSuccess(r, TranMethod.UPLOAD, fileTaskInfo);
                    }
                }
            }

            Set<ITcpDownloadRequest> downloadRequests = RequestRegistry.takeDownloads(session);
            if (downloadRequests != null) {
                for (TransferListener2 l : listeners) {
                    for (ITcpDownloadRequest r : downloadRequests) {
                        if (r != null)
                            l.onSuccess(r, TranMethod.DOWNLOAD, fileTaskInfo);
                    }
                }
            }
        }
    }

    /**
     * Mirrors cancelUpload for the download side.
     */
    public void cancelDownloadById(String filePath) {
        FileTaskRegistry.removeDownload(filePath);
        TransferTaskManager.removeDownload(filePath);
        Set<ITcpDownloadRequest> list = RequestRegistry.takeDownloads(filePath);
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpDownloadRequest r : list) {
                if (r != null)
                    l.onCancel(r, TranMethod.DOWNLOAD);
            }
        }
    }

    /**
     * Mirrors onUploadConnectionLost for downloads.
     */
    public synchronized void onDownloadConnectionLost() {
        FileTaskRegistry.clearDownloads();
        TransferTaskManager.clearDownloads();
        Set<ITcpDownloadRequest> list = RequestRegistry.takeAllDownloads();
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpDownloadRequest r : list) {
                if (r != null)
                    l.onError(r, TranMethod.DOWNLOAD, new RuntimeException("文件链接已断开"));
            }
        }
    }

    /**
     * Mirrors onUploadError for downloads. It is called by the queue subscriptions, by
     * onTaskFinished on a digest mismatch and by StaleTaskCleaner.
     */
    public void onDownloadError(String filePath, Throwable e) {
        FileTaskRegistry.removeDownload(filePath);
        TransferTaskManager.removeDownload(filePath);
        Set<ITcpDownloadRequest> list = RequestRegistry.takeDownloads(filePath);
        if (list == null) return;
        for (TransferListener2 l : listeners) {
            for (ITcpDownloadRequest r : list) {
                if (r != null)
                    l.onError(r, TranMethod.DOWNLOAD, e);
            }
        }
    }

    /**
     * As in onUploadTaskUpdate, the requests stay registered and a null lookup stops all
     * notification.
     */
    public void onDownloadTaskUpdate(IMFileTask fileTaskInfo) {
        for (TransferListener2 l : listeners) {
            Set<ITcpDownloadRequest> set = RequestRegistry.getDownloads(fileTaskInfo.getRequestId());
            if (set == null) return;
            for (ITcpDownloadRequest r : set) {
                if (r != null)
                    l.onProcess(r, TranMethod.DOWNLOAD, fileTaskInfo);
            }
        }
    }

    public void notifyDownloadTask(String filePath, IMFileTask fileTask) {
        for (TransferListener2 l : listeners) {
            Set<ITcpDownloadRequest> set = RequestRegistry.getDownloads(filePath);
            if (set == null) return;
            for (ITcpDownloadRequest r : set) {
                if (r != null)
                    l.onStart(r, TranMethod.DOWNLOAD, fileTask);
            }
        }
    }

    public boolean prepareDownloadFile(FileTaskInfoV5 taskInfo) throws IOException {
        String originPath = taskInfo.getFilePath();
        // When renameConflict returns a different path, only the registered DownloadRequestV5
        // requests receive it; taskInfo keeps the original path.
        String newPath = FileUtil.renameConflict(originPath);
        if (!newPath.equals(taskInfo.getFilePath())) {
            Set<ITcpDownloadRequest> list = RequestRegistry.getDownloads(taskInfo.getRequestId());
            if (list != null) for (ITcpDownloadRequest r : list) {
                if (r instanceof DownloadRequestV5) {
                    DownloadRequestV5 requestV5 = (DownloadRequestV5) r;
                    requestV5.setFilePath(newPath);
                }
            }
        }
        String downloadTempPath = FileSDK.getOption().getDownloadTempPath(taskInfo);
        File file = new File(downloadTempPath);
        file.getParentFile().mkdirs();
        // An existing temp file makes the transfer resume: a 4096-byte temp file sets offset 4096.
        // Otherwise an empty file is created and the offset is left unchanged. The method returns
        // true or throws IOException.
        if (file.exists()) {
            taskInfo.setOffset(FileUtil.getFileSize(downloadTempPath));
        } else {
            file.createNewFile();
        }
        return true;
    }
}
