package com.drarezo.filedownloader;

import android.app.Application;
import android.content.Context;

import com.drarezo.filedownloader.http.Md5Interceptor;
import com.drarezo.filedownloader.http.OkHttpConnection;
import com.drarezo.http.core.OkHttpClientFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import download.DownloadListener;

import okhttp3.OkHttpClient;

/**
 * The app's file downloads: tasks of the FileDownloader library for one URL and target path, that
 * report to the caller's listener. A task is started by its caller. The downloads go through the
 * app's OkHttp client, whose Md5Interceptor keeps the headers of the last response.
 */
public final class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();
    private static final Md5Interceptor MD5_INTERCEPTOR = new Md5Interceptor();

    /** The tasks made by createTask, for pausing, resuming and clearing them together. */
    private final List<BaseDownloadTask> tasks = new CopyOnWriteArrayList<>();

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Sets the library up for the application: downloads over OkHttp, logs when debug. */
    public static void init(Context context, boolean debug) {
        FileDownloadLog.NEED_LOG = debug;
        Context app = context.getApplicationContext();
        OkHttpClient client = newClientBuilder(app).addNetworkInterceptor(MD5_INTERCEPTOR).build();
        com.liulishuo.filedownloader.FileDownloader.setupOnApplicationOnCreate((Application) app)
                .connectionCreator(url -> new OkHttpConnection(client, url))
                .commit();
    }

    /** Keeps the headers of the last download's response (its X-Md5, its length). */
    public static Md5Interceptor getMd5Interceptor() {
        return MD5_INTERCEPTOR;
    }

    /** The HTTP client that the app's downloads go out with, for requests made beside them. */
    public static OkHttpClient.Builder newClientBuilder(Context context) {
        return OkHttpClientFactory.createBuilder();
    }

    /** A task that downloads url to the file path and reports to listener; not started yet. */
    public BaseDownloadTask createTask(String url, String path, FileDownloadListener listener) {
        BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
        tasks.add(task);
        return task;
    }

    /** A task as above that reports to the app's listener with long byte counts. */
    public BaseDownloadTask createTask(String url, String path, DownloadListener listener) {
        return createTask(url, path, new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                listener.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                listener.progress(task, soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                listener.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.completed(task);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.error(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                listener.warn(task);
            }
        });
    }

    /** The length that the last download's response gave, 0 when it gave none. */
    public long getContentLength() {
        String length = MD5_INTERCEPTOR.getHeader("Content-Length");
        try {
            return length == null ? 0 : Long.parseLong(length);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasRunningTask() {
        for (BaseDownloadTask task : tasks) {
            if (task.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPendingTask() {
        for (BaseDownloadTask task : tasks) {
            if (task.getStatus() == FileDownloadStatus.pending) {
                return true;
            }
        }
        return false;
    }

    /** Pauses the running downloads. */
    public void pause() {
        for (BaseDownloadTask task : tasks) {
            if (task.isRunning()) {
                task.pause();
            }
        }
    }

    /** Starts the paused downloads again. */
    public void resume() {
        for (BaseDownloadTask task : tasks) {
            if (task.getStatus() == FileDownloadStatus.paused && task.reuse()) {
                task.start();
            }
        }
    }

    /** Pauses every download and forgets them. */
    public void clear() {
        pause();
        tasks.clear();
    }

    /** Binds the download service ahead of the first download. */
    public void prepare() {
        com.liulishuo.filedownloader.FileDownloader.getImpl().bindService();
    }

    /** A download of url to path that the caller sets up further, then builds or starts. */
    public Request create(String url, String path, FileDownloadListener listener) {
        return new Request(createTask(url, path, listener));
    }

    /** The settings of one download before it starts. */
    public static final class Request {
        private final BaseDownloadTask task;

        Request(BaseDownloadTask task) {
            this.task = task;
        }

        public Request addHeader(String name, String value) {
            task.addHeader(name, value);
            return this;
        }

        public Request setForceReDownload(boolean force) {
            task.setForceReDownload(force);
            return this;
        }

        public Request setAutoRetryTimes(int times) {
            task.setAutoRetryTimes(times);
            return this;
        }

        public BaseDownloadTask build() {
            return task;
        }

        /** Starts the download; the task's id. */
        public int start() {
            return task.start();
        }
    }
}
