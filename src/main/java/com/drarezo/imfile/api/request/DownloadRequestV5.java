package com.drarezo.imfile.api.request;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.utils.AccessKeyHelper;

import java.util.List;

import app.filetransfer.FileKeyUtil;

/**
 * A V5 download of a file key, or of its thumbnail at level thum. The key asked of the server,
 * the thumbnail's own key for thum above 0, is also the request's id.
 */
public class DownloadRequestV5 implements ITcpDownloadRequest {
    private final From from;
    private final String filekey;
    private final String fileName;
    private String filePath;
    private final int thum;
    private final Object tag;
    private final List<IDownloadListener> listeners;
    private Bucket bucket;
    private long doneTimestamp;

    public DownloadRequestV5(From from, String filekey, String fileName, String filePath, int thum, Object tag, List<IDownloadListener> listeners) {
        this.from = from;
        this.filekey = filekey;
        this.fileName = fileName;
        this.filePath = filePath;
        this.thum = thum;
        this.tag = tag;
        this.listeners = listeners;
    }

    @Override
    public String getId() {
        return getFilekey();
    }

    public String getFilekey() {
        return FileKeyUtil.getThumbFileKey(filekey, thum);
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getThum() {
        return thum;
    }

    @Override
    public boolean isThumRequest() {
        return thum > 0;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public List<IDownloadListener> getListeners() {
        return listeners;
    }

    /**
     * The bucket given to the builder, else the one FileSDK keeps for this request's business.
     */
    public Bucket getBucket() {
        return bucket != null ? bucket : FileSDK.getBucket(from);
    }

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
    }

    public String getAccessKey(int accessTime) {
        return AccessKeyHelper.getAccessKey(getBucket(), getFilekey(), accessTime);
    }

    @Override
    public long getDoneTimestamp() {
        return doneTimestamp;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }
}
