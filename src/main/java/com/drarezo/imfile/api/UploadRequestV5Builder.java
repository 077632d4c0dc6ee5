/*
 * Builds UploadRequestV5 objects from a source, file path, optional bucket, tag, tag map and
 * listeners, and queues them on FileTransferManager. start() keeps the last built request in
 * requestV5; get() starts the upload on subscription, keeps only terminal UPLOAD events whose
 * request id matches that request, and on disposal asks the V5 file manager to cancel it. The
 * fields are public, and the video subclass reads and sets them directly.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.api.request.UploadRequestV5;
import com.drarezo.imfile.type.TranMethod;

import rxbus.RxEventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import file.transfer.FileTransferManager;

/**
 * 上传文件请求 构建器
 */
public class UploadRequestV5Builder implements RequestBuilder {

    public From from;
    public Bucket bucket;
    public String filePath;
    public Object tag;
    public Map<String, Object> tagMap;
    public List<IUploadListener> listeners = new ArrayList<>();

    public UploadRequestV5Builder(From from, String filePath) {
        this.from = from;
        this.filePath = filePath;
    }

    public UploadRequestV5Builder(From from, String filePath, Object tag) {
        this.from = from;
        this.filePath = filePath;
        this.tag = tag;
    }

    /**
     * Null until start() runs; each start replaces it, so the filter and the cancel in get()
     * follow the most recent request only.
     */
    private UploadRequestV5 requestV5;

    public UploadRequestV5Builder bucket(Bucket bucket) {
        this.bucket = bucket;
        return this;
    }

    public UploadRequestV5 build() {
        UploadRequestV5 uploadRequestV5 = new UploadRequestV5(from, filePath, tag, tagMap, listeners);
        uploadRequestV5.setBucket(bucket);
        return uploadRequestV5;
    }

    /**
     * 客户获取文件上传事件的接口方法
     *
     * @return Observable
     */
    @Override
    public Observable<IMFileEvent> get() {
        return RxEventBus.getInstance().getEventObservable()
                .doOnSubscribe(disposable -> {
                    if (!disposable.isDisposed()) {
                        start();
                    }
                })
                .doOnDispose(() -> {
                    // Skipped when no request was started or it has no id yet, so disposing before
                    // start cancels nothing.
                    if (requestV5 != null && requestV5.getId() != null) {
                        FileSDK.getImFileManagerV5().cancel(requestV5.getId());
                    }
                })
                .cast(IMFileEvent.class)
                .filter(imFileEvent -> imFileEvent.getMethod() == TranMethod.UPLOAD && imFileEvent.isTerminate())
                .filter(imFileEvent -> requestV5 != null && requestV5.getId() != null && requestV5.getId().equals(imFileEvent.getRequest().getId()));//过滤当前id的上传事件
    }

    /**
     * A null array and null elements are ignored; listeners accumulate across calls, duplicates
     * included.
     */
    public UploadRequestV5Builder listener(IUploadListener... listener) {
        if (listener != null) {
            for (IUploadListener iUploadListener : listener) {
                if (iUploadListener != null)
                    listeners.add(iUploadListener);
            }
        }
        return this;
    }

    /**
     * 直接开始请求，不阻塞
     */
    @Override
    public void start() {
        requestV5 = build();
        FileTransferManager.getInstance().addUpload(requestV5);
    }

    public UploadRequestV5Builder tag(String tag, Object value) {
        // Creates the map on first use; a repeated key replaces its earlier value.
        if (tagMap == null) {
            tagMap = new HashMap<>();
        }
        tagMap.put(tag, value);
        return this;
    }
}
