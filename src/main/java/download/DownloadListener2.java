package download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A download listener whose callers override only what they need: the states without a handler
 * do nothing, and the callbacks are public, so that the app can also report an error of a download
 * that could not be set up.
 */
public abstract class DownloadListener2 extends FileDownloadListener {

    /** The file's real length, where the server's count didn't fit an int or wasn't given; -1 until known. */
    protected long realTotalBytes = -1;

    /** Whether the byte counts can't give a share: no total, or one that overflowed an int. */
    protected boolean isInvalidBytes(int soFarBytes, int totalBytes) {
        return totalBytes <= 0 || soFarBytes < 0;
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void started(BaseDownloadTask task) {
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public void completed(BaseDownloadTask task) {
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    public abstract void error(BaseDownloadTask task, Throwable e);

    @Override
    public void warn(BaseDownloadTask task) {
    }
}
