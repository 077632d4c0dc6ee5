/*
 * Builds a download request identified by a task id and hands it to FileTransferManager. start
 * queues the download right away. get returns the shared RxEventBus stream, queues the download
 * when subscribed, and lets through only terminal DOWNLOAD events whose request id equals the task
 * id. Each subscription to get queues another download, and disposing the stream does not touch
 * the transfer.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.request.DownloadRequest;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.IMCoreTextUtils;

import io.reactivex.Observable;

import rxbus.RxEventBus;

import file.transfer.FileTransferManager;

public class DownloadRequestBuilder implements RequestBuilder {
    public DownloadRequestBuilder(String taskId) {
        this.taskId = taskId;
    }

    public DownloadRequestBuilder(String taskId, Object tag) {
        this.taskId = taskId;
        this.tag = tag;
    }

    @Override
    public Observable<IMFileEvent> get() {


             return RxEventBus.getInstance()
                    .getEventObservable()
                    .doOnSubscribe(disposable -> {
                        if (!disposable.isDisposed()) {
                            // Queues the download only once a subscriber is attached, so its
                            // terminal event can be matched by the filter below.
                            start();
                        }
                    })
                    .doOnDispose(() -> {


                    })
                    .cast(IMFileEvent.class)
                    .filter(event -> {
                        // A null taskId matches no event, so such a stream never emits.
                        boolean flag = event.getMethod() == TranMethod.DOWNLOAD && event.isTerminate() &&
                                taskId != null && taskId.equals(event.getRequest().getId());
                        return flag;
                    });
    }

    private DownloadRequest build() {
        if (IMCoreTextUtils.isEmpty(filePath)) {
            // With no explicit path, the option supplies one from the task id and a thumbnail flag
            // of 1 or 0; the result is kept in the builder, so later builds reuse it.
            filePath = FileSDK.getOption().getDownloadPath(this.taskId, thum ? 1 : 0);
        }
        // Builds a new request on every call; nothing here is cached except the defaulted file
        // path.
        DownloadRequest request = new DownloadRequest(taskId, thum, listener, thumListener, check, tag);
        request.setFilePath(filePath);
        return request;
    }

    public DownloadRequestBuilder checkMD5() {
        // Only sets the flag passed into the request; the check itself is not done here.
        check = true;
        return this;
    }

    public DownloadRequestBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadRequestBuilder listener(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        FileTransferManager.getInstance().addDownload(build());
    }

    public DownloadRequestBuilder thum() {
        this.thum = true;
        return this;
    }

    public DownloadRequestBuilder thumListener(IDownloadListener thumListener) {
        this.thumListener = thumListener;
        return this;
    }

    private String taskId;

    private IDownloadListener listener;

    private boolean thum = false;

    private IDownloadListener thumListener;

    private boolean check = false;

    private String filePath;
    private Object tag;
}
