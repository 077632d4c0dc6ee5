package file.transfer;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The V5 counterpart of FileTaskRegistry: waiting queues and running tasks of the file socket, by
 * request id (the file key). At most maxConcurrent uploads and as many downloads run at once; a
 * request starts by leaving its queue with a new FileTaskInfoV5 and going out on uploadEvents or
 * downloadEvents, and each task that ends lets the next one start.
 */
public class TransferTaskManager {
    public static int maxConcurrent = 3;

    private static final LinkedList<ITcpUploadRequest> uploadQueue = new LinkedList<>();
    private static final LinkedList<ITcpDownloadRequest> downloadQueue = new LinkedList<>();
    private static final Map<String, FileTaskInfoV5> uploadTasks = new LinkedHashMap<>();
    private static final Map<String, FileTaskInfoV5> downloadTasks = new LinkedHashMap<>();
    private static final Relay<ITcpUploadRequest> uploadRelay = PublishRelay.<ITcpUploadRequest>create().toSerialized();
    private static final Relay<ITcpDownloadRequest> downloadRelay = PublishRelay.<ITcpDownloadRequest>create().toSerialized();

    public static Observable<ITcpUploadRequest> uploadEvents() {
        return uploadRelay;
    }

    public static Observable<ITcpDownloadRequest> downloadEvents() {
        return downloadRelay;
    }

    /**
     * A request whose id already waits or runs is not queued again.
     */
    public static void enqueueUpload(ITcpUploadRequest request) {
        synchronized (TransferTaskManager.class) {
            if (isQueued(uploadQueue, request.getId()) || uploadTasks.containsKey(request.getId())) return;
            uploadQueue.add(request);
        }
        startNextUpload();
    }

    public static void enqueueDownload(ITcpDownloadRequest request) {
        synchronized (TransferTaskManager.class) {
            if (isQueued(downloadQueue, request.getId()) || downloadTasks.containsKey(request.getId())) return;
            downloadQueue.add(request);
        }
        startNextDownload();
    }

    /**
     * Starts the next waiting upload if a place is free; it goes out after the lock is left.
     */
    private static void startNextUpload() {
        ITcpUploadRequest next = null;
        synchronized (TransferTaskManager.class) {
            if (uploadTasks.size() < maxConcurrent && !uploadQueue.isEmpty()) {
                next = uploadQueue.pop();
                uploadTasks.put(next.getId(), new FileTaskInfoV5(next));
            }
        }
        if (next != null) uploadRelay.accept(next);
    }

    private static void startNextDownload() {
        ITcpDownloadRequest next = null;
        synchronized (TransferTaskManager.class) {
            if (downloadTasks.size() < maxConcurrent && !downloadQueue.isEmpty()) {
                next = downloadQueue.pop();
                downloadTasks.put(next.getId(), new FileTaskInfoV5(next));
            }
        }
        if (next != null) downloadRelay.accept(next);
    }

    public static synchronized FileTaskInfoV5 getUploadTask(String id) {
        return uploadTasks.get(id);
    }

    public static FileTaskInfoV5 findUploadTask(String fileKey) {
        return getUploadTask(fileKey);
    }

    public static synchronized FileTaskInfoV5 getDownloadTask(String id) {
        return downloadTasks.get(id);
    }

    /**
     * Whether a request with this id still waits in a queue.
     */
    public static synchronized boolean containsRequest(String id) {
        for (ITcpUploadRequest r : uploadQueue) {
            if (r.getId().equals(id)) return true;
        }
        for (ITcpDownloadRequest r : downloadQueue) {
            if (r.getId().equals(id)) return true;
        }
        return false;
    }

    public static synchronized boolean isTaskRunning(String id) {
        return uploadTasks.containsKey(id) || downloadTasks.containsKey(id);
    }

    /**
     * The waiting and running requests whose tag equals the given one.
     */
    public static synchronized List<IMFileRequest> getRequestsByTag(Object tag) {
        List<IMFileRequest> list = new ArrayList<>();
        List<IMFileRequest> all = new ArrayList<>(uploadQueue);
        all.addAll(downloadQueue);
        for (FileTaskInfoV5 task : uploadTasks.values()) all.add(task.getRequest());
        for (FileTaskInfoV5 task : downloadTasks.values()) all.add(task.getRequest());
        for (IMFileRequest r : all) {
            if (tag != null && tag.equals(r.getTag())) list.add(r);
        }
        return list;
    }

    /**
     * Ends the task under the id, a download first, and returns it; null when none runs.
     */
    public static FileTaskInfoV5 cancelTask(String id) {
        FileTaskInfoV5 task = getDownloadTask(id);
        if (task != null) {
            removeDownload(id);
            return task;
        }
        task = getUploadTask(id);
        if (task != null) removeUpload(id);
        return task;
    }

    /**
     * Ends the running upload under the id, or drops it from the queue.
     */
    public static void removeUpload(String id) {
        boolean running;
        synchronized (TransferTaskManager.class) {
            running = uploadTasks.remove(id) != null;
            if (!running) removeFrom(uploadQueue.iterator(), id);
        }
        if (running) startNextUpload();
    }

    public static void removeDownload(String id) {
        boolean running;
        synchronized (TransferTaskManager.class) {
            running = downloadTasks.remove(id) != null;
            if (!running) removeFrom(downloadQueue.iterator(), id);
        }
        if (running) startNextDownload();
    }

    private static boolean isQueued(List<? extends IMFileRequest> queue, String id) {
        for (IMFileRequest r : queue) {
            if (r.getId().equals(id)) return true;
        }
        return false;
    }

    private static void removeFrom(Iterator<? extends IMFileRequest> iterator, String id) {
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(id)) {
                iterator.remove();
                return;
            }
        }
    }

    public static synchronized void clearUploads() {
        uploadQueue.clear();
        uploadTasks.clear();
    }

    public static synchronized void clearDownloads() {
        downloadQueue.clear();
        downloadTasks.clear();
    }

    public static void release() {
        clearUploads();
        clearDownloads();
    }
}
