package com.drarezo.filedownloader;

import android.content.Context;

import com.drarezo.http.core.OkHttpClientFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import okhttp3.OkHttpClient;

/**
 * The app's file downloads: tasks of the FileDownloader library for one URL and target path, that
 * report to the caller's listener. A task is started by its caller.
 */
public final class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private FileDownloader() {
    }

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** The HTTP client that the app's downloads go out with, for requests made beside them. */
    public static OkHttpClient.Builder newClientBuilder(Context context) {
        return OkHttpClientFactory.createBuilder();
    }

    /** A task that downloads url to the file path and reports to listener; not started yet. */
    public BaseDownloadTask createTask(String url, String path, FileDownloadListener listener) {
        return com.liulishuo.filedownloader.FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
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
