/*
 * Schedules file transfers. Requests wait in FIFO queues, at most maxConcurrent of each kind run
 * at once, and each started request is published on requestRelay for subscribers of
 * downloadRequests() or uploadRequests(). Downloads are keyed by taskId and uploads by file path.
 * Starting a request puts a null entry in the task table to hold its slot until putDownloadTask or
 * putUploadTask stores the real info. Removing a running entry through removeDownload,
 * removeUpload or takeTask starts the next waiting request of that kind. The enqueue, put, remove
 * and start methods are synchronized on the class, but the clear methods and sq_file_map access
 * are not.
 */
package file.transfer;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.drarezo.imfile.api.model.FileTaskInfo;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.type.TranMethod;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import file.request.RequestRegistry;

/**
 * 文件传输调度中心，管理下载/上传任务的并发队列与任务表，并通过 requestRelay 分发请求。
 */
public class FileTaskRegistry {

    /**
     * 上传任务等待队列。
     */
    public static LinkedList<UploadRequest> uploadQueue = new LinkedList<>();
    /**
     * 下载任务等待队列。
     */
    public static LinkedList<DownloadRequest> downloadQueue = new LinkedList<>();
    /**
     * 正在上传的任务表，key 为文件路径。
     */
    public static Map<String, FileTaskInfo> uploadTasks = new HashMap<>();
    /**
     * 正在下载的任务表，key 为 taskId。
     */
    public static Map<String, FileTaskInfo> downloadTasks = new HashMap<>();
    /**
     * 最大并发传输数（上传/下载各自独立计算）。
     */
    public static int maxConcurrent = 3;

    /**
     * toSerialized lets accept be called from several threads. The two typed streams below both
     * filter this relay by class, so a subscriber sees the requests of its type that are emitted
     * after it subscribes.
     */
    public static Relay<Object> requestRelay = PublishRelay.create().toSerialized();

    public static Observable<DownloadRequest> downloadRequests() {
        return requestRelay.ofType(DownloadRequest.class);
    }

    public static Observable<UploadRequest> uploadRequests() {
        return requestRelay.ofType(UploadRequest.class);
    }

    /**
     * 新增一个下载请求：若队列空闲则立即启动，否则加入等待队列；
     * 已存在的任务不会重复入队。
     */
    public static synchronized boolean enqueueDownload(DownloadRequest downloadRequest) {
        // Returns true when the request is already queued or running, and nothing changes. Returns
        // false when it was queued and a start was attempted; the start may still leave it
        // waiting.
        if (isDownloadQueued(downloadRequest)) return true;
        downloadQueue.add(downloadRequest);
        startNextDownload();
        return false;
    }

    /**
     * 新增一个上传请求：若队列空闲则立即启动，否则加入等待队列；
     * 已存在的任务不会重复入队。
     */
    public static synchronized boolean enqueueUpload(UploadRequest uploadRequest) {
        if (isUploadQueued(uploadRequest)) return true;
        uploadQueue.add(uploadRequest);
        startNextUpload();
        return false;
    }

    /**
     * Putting an id that is already present, such as a null slot from startNextDownload,
     * overwrites that entry.
     */
    public static synchronized void putDownloadTask(String messageId, FileTaskInfo fileTaskInfo) {
        downloadTasks.put(messageId, fileTaskInfo);
    }

    /**
     * Each entry is read once by takeFilePath, which also removes it.
     */
    public static Map<Integer, String> sq_file_map = new HashMap<>(); //上传文件路径索引

    public static void mapSqToFilePath(int sq, String filePath) {
        sq_file_map.put(sq, filePath);
    }

    public static synchronized void putUploadTask(String filePath, FileTaskInfo fileTaskInfo) {
        uploadTasks.put(filePath, fileTaskInfo);
    }

    /**
     * 清空所有任务队列与任务表。
     */
    public static void clearAll() {
        // Clears everything without starting the next request or notifying subscribers.
        downloadQueue.clear();
        uploadQueue.clear();
        uploadTasks.clear();
        downloadTasks.clear();
        sq_file_map.clear();
    }

    /**
     * 清空下载任务与队列。
     */
    public static void clearDownloads() {
        downloadQueue.clear();
        downloadTasks.clear();
    }

    /**
     * 清空上传任务与队列。
     */
    public static void clearUploads() {
        uploadQueue.clear();
        uploadTasks.clear();
        sq_file_map.clear();
    }

    /**
     * Returns null for an unknown sq. A second call with the same sq also returns null, because
     * the first call removed the entry.
     */
    public static String takeFilePath(int sq) {
        String filePath = sq_file_map.get(sq);
        sq_file_map.remove(sq);
        return filePath;
    }

    /**
     * Upload tasks are keyed by path, so a lookup by taskId scans every value and skips null
     * slots.
     */
    public static synchronized FileTaskInfo findUploadTask(String taskId) {
        for (FileTaskInfo fileTaskInfo : uploadTasks.values()) {
            // 已启动但尚未登记信息的任务以 null 占位
            if (fileTaskInfo != null && taskId.equals(fileTaskInfo.getTaskId())) {
                return fileTaskInfo;
            }
        }
        return null;
    }

    public static FileTaskInfo getDownloadTask(String taskId) {
        return downloadTasks.get(taskId);
    }

    /**
     * Any id not in the download table, including an unknown one, is reported as UPLOAD.
     */
    public static TranMethod getTranMethod(String taskId) {
        if (downloadTasks.containsKey(taskId)) {
            return TranMethod.DOWNLOAD;
        }
        return TranMethod.UPLOAD;
    }

    public static FileTaskInfo getUploadTask(String taskId) {
        return uploadTasks.get(taskId);
    }

    /**
     * 判断指定任务是否已在下载队列或下载任务表中（按 taskId 比较）。
     */
    public static boolean isDownloadQueued(DownloadRequest downloadRequest) {
        // Scans the waiting queue by taskId, then checks the running table. A taskId that holds
        // only a null slot still counts as present.
        for (int i = 0; i < downloadQueue.size(); i++) {
            if (downloadRequest.getTaskId().equals(downloadQueue.get(i).getTaskId())) {
                return true;
            }
        }
        return downloadTasks.containsKey(downloadRequest.getTaskId());
    }

    /**
     * 判断指定文件是否已在上传队列或上传任务表中（按 filePath 比较）。
     */
    public static boolean isUploadQueued(UploadRequest uploadRequest) {
        for (int i = 0; i < uploadQueue.size(); i++) {
            if (uploadRequest.getFilePath().equals(uploadQueue.get(i).getFilePath())) {
                return true;
            }
        }
        return uploadTasks.containsKey(uploadRequest.getFilePath());
    }

    /**
     * 判断指定下载任务是否为缩略图请求（依赖 request 注册表中注册的 ITcpDownloadRequest）。
     */
    public static boolean isThumbnailTask(String taskId) {
        try {
            // Only the first registered request for the id is checked. Any exception, such as no
            // registered requests or a request of another type, yields false.
            ITcpDownloadRequest downloadRequest = (ITcpDownloadRequest) RequestRegistry.getRequests(taskId).iterator().next();
            return downloadRequest.isThumRequest();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 返回该任务对应的 {@link FileTaskInfo} 并将其从队列/任务表中移除，
     * 移除后触发下一个任务的启动。
     */
    public static FileTaskInfo takeTask(String taskId) {
        // The download table is consulted first. A missing or null info there falls through to the
        // upload table, using the same string as its key.
        FileTaskInfo fileTaskInfo = getDownloadTask(taskId);
        removeDownload(taskId);
        if (fileTaskInfo != null) {
            return fileTaskInfo;
        }
        FileTaskInfo uploadInfo = getUploadTask(taskId);
        removeUpload(taskId);
        return uploadInfo;
    }

    /**
     * 从下载队列/任务表中按 taskId 移除：命中任务表则启动下一个任务，否则尝试从等待队列中移除。
     */
    public static synchronized void removeDownload(String taskId) {
        // A running removal frees one slot and starts at most one waiting request. Removing a
        // queued match starts nothing.
        if (downloadTasks.containsKey(taskId)) {
            downloadTasks.remove(taskId);
            startNextDownload();
        } else {
            // O(n) 遍历需显式迭代器以支持安全移除，否则抛 ConcurrentModificationException
            Iterator<DownloadRequest> iterator = downloadQueue.iterator();
            while (iterator.hasNext()) {
                DownloadRequest request = iterator.next();
                if (taskId.equals(request.getTaskId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 从上传队列/任务表中按 filePath 移除：命中任务表则启动下一个任务，否则尝试从等待队列中移除。
     */
    public static synchronized void removeUpload(String filePath) {
        if (uploadTasks.containsKey(filePath)) {
            uploadTasks.remove(filePath);
            startNextUpload();
        } else {
            // O(n) 遍历需显式迭代器以支持安全移除，否则抛 ConcurrentModificationException
            Iterator<UploadRequest> iterator = uploadQueue.iterator();
            while (iterator.hasNext()) {
                UploadRequest request = iterator.next();
                if (filePath.equals(request.getFilePath())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 若下载并发未满且队列非空，弹出队头并通过 requestRelay 分发。
     */
    public static synchronized void startNextDownload() {
        // With maxConcurrent 3 and three entries in the table, a size of 3 is not below 3, so the
        // head stays queued. The null put counts the popped request toward the limit, and makes
        // isDownloadQueued report it as present while subscribers handle it.
        if (downloadTasks.size() < maxConcurrent && !downloadQueue.isEmpty()) {
            DownloadRequest downloadRequest = downloadQueue.pop();
            downloadTasks.put(downloadRequest.getTaskId(), null);
            requestRelay.accept(downloadRequest);
        }
    }

    /**
     * 若上传并发未满且队列非空，弹出队头并通过 requestRelay 分发。
     */
    public static synchronized void startNextUpload() {
        if (uploadTasks.size() < maxConcurrent && !uploadQueue.isEmpty()) {
            UploadRequest uploadRequest = uploadQueue.pop();
            // Reserves the slot the same way as for downloads, keyed by the file path.
            uploadTasks.put(uploadRequest.getFilePath(), null);
            requestRelay.accept(uploadRequest);
        }
    }
}
