/*
 * Describes one V5 upload whose md5 and file key are fixed in the constructor, so registries and
 * server share one key. getBucket uses a bucket given by setBucket, else FileSDK's bucket for the
 * request's From. getAccessKey signs with whichever bucket getBucket returns at that moment.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.utils.AccessKeyHelper;
import com.drarezo.imfile.utils.McFileMD5;

import java.util.List;
import java.util.Map;

import app.filetransfer.FileKeyUtil;

/**
 * A V5 upload. Its file key, made from the file's md5 when the request is built, is its id in
 * every registry and the name the file gets on the server.
 */
public class UploadRequestV5 implements ITcpUploadRequest {
    private final From from;
    private final String filePath;
    private final Object tag;
    private final Map<String, Object> tagMap;
    private final List<IUploadListener> listeners;
    private final String md5;
    private final String filekey;
    /**
     * false until setNeedThum is called through ITcpUploadRequest.
     */
    private boolean needThum;
    private Bucket bucket;
    private long doneTimestamp;

    public UploadRequestV5(From from, String filePath, Object tag, Map<String, Object> tagMap, List<IUploadListener> listeners) {
        this.from = from;
        this.filePath = filePath;
        this.tag = tag;
        this.tagMap = tagMap;
        this.listeners = listeners;
        // Computed once; a file changed after construction keeps its old md5 and key, since both
        // fields are final.
        this.md5 = McFileMD5.fileMd5(filePath);
        // Uses md5, so it must follow the line above; swapped, it would receive null.
        this.filekey = FileKeyUtil.uploadKey(filePath, md5);
    }

    @Override
    public String getId() {
        return filekey;
    }

    public String getFilekey() {
        return filekey;
    }

    public String getMd5() {
        return md5;
    }

    public From getFrom() {
        return from;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public Map<String, Object> getTagMap() {
        return tagMap;
    }

    @Override
    public List<IUploadListener> getListeners() {
        return listeners;
    }

    public boolean getNeedThum() {
        return needThum;
    }

    @Override
    public void setNeedThum(boolean needThum) {
        this.needThum = needThum;
    }

    /**
     * The bucket given to the builder, else the one FileSDK keeps for this request's business.
     */
    public Bucket getBucket() {
        // Looked up on each call rather than stored, so a bucket FileSDK fills in later, such as
        // the IM bucket after login, reaches requests built earlier.
        return bucket != null ? bucket : FileSDK.getBucket(from);
    }

    public void setBucket(Bucket bucket) {
        this.bucket = bucket;
    }

    public String getAccessKey(int accessTime) {
        // A setBucket between calls changes the result. E.g. bucket id "b", salt "s", role "r",
        // key "k" and time 100 sign the string "bsrk100".
        return AccessKeyHelper.getAccessKey(getBucket(), filekey, accessTime);
    }

    @Override
    public long getDoneTimestamp() {
        // 0 until setDoneTimestamp is called.
        return doneTimestamp;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }
}
