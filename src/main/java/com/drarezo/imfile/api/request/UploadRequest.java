/*
 * Describes one upload of a local file with an opaque tag, an optional target uid and the
 * listeners to notify. The file path doubles as the request id, so two uploads of the same path
 * share an id.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IUploadListener;

import java.util.List;

public class UploadRequest implements IMFileRequest,
        ITcpUploadRequest {


    private String filePath;
    private long timestamp;
    private boolean needThum;
    private String toUid;
    private Object tag;
    /**
     * Held by reference from the constructor or setListeners and never copied, so the caller's
     * list and this one are the same object.
     */
    private List<IUploadListener> listeners;
    private long doneTimestamp;


    /**
     * Leaves toUid null; in both constructors needThum starts false until setNeedThum is called.
     */
    public UploadRequest(String filePath,
                         Object tag,
                         List<IUploadListener> listeners) {
        timestamp = System.currentTimeMillis();
        this.filePath = filePath;
        this.tag = tag;
        this.listeners = listeners;
    }

    public UploadRequest(String filePath,
                         String toUid,
                         Object tag,
                         List<IUploadListener> listeners) {
        timestamp = System.currentTimeMillis();
        this.filePath = filePath;
        this.toUid = toUid;
        this.tag = tag;
        this.listeners = listeners;
    }

    /**
     * Stays 0 until setDoneTimestamp is called; this class never sets it on its own.
     */
    @Override
    public long getDoneTimestamp() {
        return doneTimestamp;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getId() {
        // Follows setFilePath, so changing the path also changes the id.
        return filePath;
    }

    @Override
    public List<IUploadListener> getListeners() {
        return listeners;
    }

    public boolean getNeedThum() {
        return needThum;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public String getToUid() {
        return toUid;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setListeners(List<IUploadListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void setNeedThum(boolean needThum) {
        this.needThum = needThum;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}
