package com.drarezo.filedownloader;

import com.drarezo.filedownloader.http.Md5Interceptor;
import com.drarezo.log.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadListener2;
import download.DownloadTask2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's downloader: tasks are queued as they are created and run one at a time, on its own
 * thread, when it resumes; pausing stops the running one (it waits again), clearing drops them all.
 * The server's headers of the last download (its X-Md5) are kept by its {@link Md5Interceptor}.
 */
public class FileDownloader {
    private static volatile FileDownloader instance;
    private static final Md5Interceptor md5Interceptor = new Md5Interceptor();

    private final Deque<DownloadTask2> pending = new ArrayDeque<>();
    private OkHttpClient client;
    private ExecutorService executor;
    private volatile DownloadTask2 running;
    private volatile long contentLength;

    public static FileDownloader getInstance() {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    public static Md5Interceptor getMd5Interceptor() {
        return md5Interceptor;
    }

    /** Makes the client and the download thread, if they aren't there yet. */
    public synchronized void prepare() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(md5Interceptor).build();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized DownloadTask2 createTask(String url, String path, DownloadListener2 listener) {
        DownloadTask2 task = new DownloadTask2(url, path, listener);
        pending.add(task);
        return task;
    }

    /** The length that the server gave for the running (or last) download. */
    public long getContentLength() {
        return contentLength;
    }

    public boolean hasRunningTask() {
        return running != null;
    }

    public synchronized boolean hasPendingTask() {
        return !pending.isEmpty();
    }

    public synchronized void resume() {
        prepare();
        if (running == null) {
            runNext();
        }
    }

    public synchronized void pause() {
        DownloadTask2 task = running;
        if (task != null) {
            running = null;
            pending.addFirst(task);
        }
    }

    public synchronized void clear() {
        pending.clear();
        running = null;
    }

    private synchronized void runNext() {
        DownloadTask2 task = pending.poll();
        running = task;
        if (task != null) {
            executor.execute(() -> download(task));
        }
    }

    private void download(DownloadTask2 task) {
        File file = new File(task.getPath());
        DownloadListener2 listener = task.getListener();
        try {
            if (!file.exists() || task.isForceReDownload()) {
                fetch(task, file);
            }
            if (running != task) {
                return;
            }
            if (listener != null) {
                listener.completed(task);
            }
        } catch (Exception e) {
            MLog.e(e);
            if (running == task && listener != null) {
                listener.error(task, e);
            }
        }
        synchronized (this) {
            if (running == task) {
                runNext();
            }
        }
    }

    private void fetch(DownloadTask2 task, File file) throws IOException {
        Request request = new Request.Builder().url(task.getUrl()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + task.getUrl());
            }
            ResponseBody body = response.body();
            contentLength = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("can't make " + parent);
            }
            int total = (int) contentLength;
            int soFar = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (running != task) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (task.getListener() != null) {
                        task.getListener().progress(task, soFar, total);
                    }
                }
            }
        }
    }
}
