package download;

/**
 * What a {@link DownloadTask2} reports while it runs: progress in bytes, then completion or the
 * error that stopped it.
 */
public abstract class DownloadListener2 {
    /** The file's real length, where the server's count didn't fit or wasn't given; -1 until known. */
    protected long realTotalBytes = -1;

    /** Whether the byte counts can't give a share: no total, or one that overflowed an int. */
    protected boolean isInvalidBytes(int soFarBytes, int totalBytes) {
        return totalBytes <= 0 || soFarBytes < 0;
    }

    public void progress(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    public void completed(DownloadTask2 task) {
    }

    public void error(DownloadTask2 task, Throwable e) {
    }
}
