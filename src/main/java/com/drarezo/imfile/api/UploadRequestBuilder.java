/*
 * Collects a file path, target uid, optional tag and listeners, and turns them into an
 * UploadRequest queued on FileTransferManager. get() exposes the shared event bus as a stream that
 * starts the upload on subscription and passes on only terminal UPLOAD events whose request id
 * equals the builder's file path.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.request.UploadRequest;
import com.drarezo.imfile.type.TranMethod;

import rxbus.RxEventBus;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import file.transfer.FileTransferManager;

/**
 * 上传文件请求 构建器
 */
public class UploadRequestBuilder implements RequestBuilder {

    private String filePath;
    private String toUid;
    private List<IUploadListener> listeners = new ArrayList<>();
    private Object tag;

    public UploadRequestBuilder(String filePath, String toUid) {
        this.filePath = filePath;
        this.toUid = toUid;
    }

    public UploadRequestBuilder(String filePath, String toUid, Object tag) {
        this.filePath = filePath;
        this.toUid = toUid;
        this.tag = tag;
    }

    private UploadRequest build() {
        return new UploadRequest(filePath, toUid,tag, listeners);
    }

    /**
     * 客户获取文件上传事件的接口方法
     *
     * @return Observable
     */
    @Override
    public Observable<IMFileEvent> get() {
        // Every subscription calls start(), so subscribing twice queues two uploads of the same
        // file.
        return RxEventBus.getInstance().getEventObservable()
                .cast(IMFileEvent.class)
                .doOnSubscribe(disposable -> {
                    if (!disposable.isDisposed()) {
                        start();
                    }
                })
                .doOnDispose(() -> {
                    //FIXME: 这里是否需要增加代码取消对应上传
                }).filter(imFileEvent -> imFileEvent.getMethod() == TranMethod.UPLOAD && imFileEvent.isTerminate())
                .filter(imFileEvent -> filePath != null && filePath.equals(imFileEvent.getRequest().getId()));
    }

    public UploadRequestBuilder listener(IUploadListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * 直接开始请求，不阻塞
     */
    @Override
    public void start() {
        // Builds a fresh UploadRequest on each call and passes it this builder's listener list.
        FileTransferManager.getInstance().addUpload(build());
    }
}
