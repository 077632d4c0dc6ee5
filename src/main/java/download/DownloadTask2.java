package download;

/**
 * One download of a url to a file, made by {@code FileDownloader.createTask}: it waits until the
 * downloader runs it, and reports to its listener.
 */
public class DownloadTask2 {
    private final String url;
    private final String path;
    private final DownloadListener2 listener;
    private boolean forceReDownload;

    public DownloadTask2(String url, String path, DownloadListener2 listener) {
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public boolean isForceReDownload() {
        return forceReDownload;
    }

    /** Downloads again even when the file is already there. */
    public DownloadTask2 setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }
}
