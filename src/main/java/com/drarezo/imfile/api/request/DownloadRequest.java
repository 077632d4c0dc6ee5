/*
 * Holds one download by task id with its primary listener, an optional thumbnail listener, a check
 * flag and an opaque tag. The listener list starts with the primary listener, and
 * createThumRequest derives a second request for the thumbnail that reuses the tag. A request
 * counts as a thumbnail request only once setOrgTaskId gives it a non-null original id.
 */
package com.drarezo.imfile.api.request;

import com.drarezo.imfile.api.listenter.IDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest implements IMFileRequest,
        ITcpDownloadRequest {

    private boolean thum;
    private String orgTaskId;
    private String taskId;
    private String filePath;
    private long timestamp;
    private IDownloadListener listener;
    private IDownloadListener thumListener;
    private boolean check;
    /**
     * Filled once in the constructor; later setListener calls change only the listener field, not
     * this list.
     */
    private List<IDownloadListener> IDownloadListeners = new ArrayList<>();
    private long doneTimestamp;

    public DownloadRequest(String taskId,
                           boolean thum,
                           IDownloadListener listener,
                           IDownloadListener thumLister,
                           boolean check,
                           Object tag
                           ) {
        timestamp = System.currentTimeMillis();
        this.taskId = taskId;
        this.thum = thum;
        this.listener = listener;
        this.thumListener = thumLister;
        this.check = check;
        this.tag = tag;
        // Added even when null, so getListeners can hold a null entry.
        IDownloadListeners.add(listener);
    }

    /**
     * The child gets thumId as its task id, the thumbnail listener as its main listener, no
     * thumbnail listener of its own, thum and check false, and the same tag; orgTaskId stays null,
     * so isThumRequest on it is false until the caller sets it.
     */
    public DownloadRequest createThumRequest(String thumId) {
        DownloadRequest thumRequest = new DownloadRequest(thumId, false, thumListener, null, false, tag);
        return thumRequest;
    }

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
        return taskId;
    }

    public IDownloadListener getListener() {
        return listener;
    }

    @Override
    public List<IDownloadListener> getListeners() {
        // Returns the live list, so callers that add to it change this request.
        return IDownloadListeners;
    }

    public String getOrgTaskId() {
        return orgTaskId;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isThum() {
        return thum;
    }

    @Override
    public boolean isThumRequest() {
        return orgTaskId != null;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public void setDoneTimestamp(long doneTimestamp) {
        this.doneTimestamp = doneTimestamp;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void setOrgTaskId(String orgTaskId) {
        this.orgTaskId = orgTaskId;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setThum(boolean thum) {
        this.thum = thum;
    }

    private Object tag;
    public void setThumListener(IDownloadListener thumListener) {
        this.thumListener = thumListener;
    }

    public IDownloadListener getThumListener() {
        return thumListener;
    }
}
