package download;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * The states of one download as the app's update screens follow them, with byte counts as longs
 * (files over 2 GB). FileDownloader.createTask hands them on from the library's task.
 */
public interface DownloadListener {

    void completed(BaseDownloadTask task);

    void progress(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void warn(BaseDownloadTask task);

    void paused(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void pending(BaseDownloadTask task, long soFarBytes, long totalBytes);

    void error(BaseDownloadTask task, Throwable e);
}
