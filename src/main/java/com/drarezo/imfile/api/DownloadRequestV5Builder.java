/*
 * Builds V5 download requests identified by a source (From) and a file key, with optional
 * thumbnail level, bucket, file name, path, tag and listeners. build fills in a file name computed
 * from the key and a path from FileSDK's option when none was given. get builds the request once
 * and, at subscription, asks FileTransferManager for a completed download. If one exists, a single
 * DONE event is emitted; otherwise the stream switches to the shared event bus, queues the
 * download on subscribe, cancels it on dispose, and passes only terminal DOWNLOAD events for the
 * matching file or thumbnail key. start queues the same kind of request without any event stream.
 */
package com.drarezo.imfile.api;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.FileTaskInfoV5;
import com.drarezo.imfile.api.request.DownloadRequestV5;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.type.TranMethod;
import com.drarezo.imfile.utils.IMCoreTextUtils;
import com.drarezo.imfile.utils.McFileMD5;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rxbus.RxEventBus;

import file.transfer.FileTransferManager;

import app.filetransfer.FileKeyUtil;

public class DownloadRequestV5Builder implements RequestBuilder {
    public DownloadRequestV5Builder(From from, String filekey) {
        this.from = from;
        this.filekey = filekey;
    }

    private DownloadRequestV5 build() {
        if (IMCoreTextUtils.isEmpty(fileName)) {
            // With no name given, the name is derived from the file key through McFileMD5.
            fileName = McFileMD5.getStrMd5(filekey);
        }
        if (IMCoreTextUtils.isEmpty(filePath)) {
            // Passes the int thumbnail level itself, where 0 means the full file.
            filePath = FileSDK.getOption().getDownloadPath(fileName, thum);
        }
        DownloadRequestV5 r1 =new DownloadRequestV5(from, filekey, fileName, filePath, thum, tag, listeners);
        // The bucket stays null unless bucket() was called.
        r1.setBucket(bucket);
        return r1;
    }

    public DownloadRequestV5Builder bucket(Bucket bucket) {
        this.bucket = bucket;
        return this;
    }

    public DownloadRequestV5Builder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadRequestV5Builder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public Observable<IMFileEvent> get() {
        // Built when get is called, not at subscription, so setters called afterwards do not
        // affect the returned stream, and every subscription shares this request.
        DownloadRequestV5 request = build();

        return Observable.fromCallable(new Callable<IMFileEvent>() {
            @Override
            public IMFileEvent call() throws Exception {
                // Evaluated at subscription time, so a download completed earlier gives an
                // immediate DONE without queueing anything.
                if (FileTransferManager.getInstance().findCompletedDownload(request) != null) {

                    return new IMFileEvent.Builder().buildDoneEvent(request, TranMethod.DOWNLOAD, new FileTaskInfoV5(request)).build();
                } else {
                    return new IMFileEvent.Builder().buildPreEvent(request, TranMethod.DOWNLOAD).build();
                }

            }
        }).concatMap(new Function<IMFileEvent, ObservableSource<IMFileEvent>>() {


            @Override
            public ObservableSource<IMFileEvent> apply(@NotNull IMFileEvent imFileEvent) throws Exception {
                // A DONE event is forwarded as is; the PRE event is only a marker and is replaced
                // by the bus stream, so it is never emitted.
                if (imFileEvent.getState() == IMFileEvent.STATE.DONE) {

                    return Observable.just(imFileEvent);
                } else {
                    return RxEventBus.getInstance()
                            .getEventObservable()
                            .doOnSubscribe(disposable -> {
                                if (!disposable.isDisposed()) {
                                    FileTransferManager.getInstance()
                                            .addDownload(request);
                                }
                            })
                            .doOnDispose(() -> {
                                // 取消订阅时取消下载
                                if (filekey != null) FileSDK.getImFileManagerV5().cancel(filekey);


                            })
                            .cast(IMFileEvent.class)
                            .filter(event -> {
                                if (event.getMethod() != TranMethod.DOWNLOAD || !event.isTerminate()) {
                                    return false;
                                }
                                String relFileKey = filekey;
                                // For thum() the level is 1, so events are matched against
                                // FileKeyUtil.getThumbFileKey(filekey, 1); with level 0 the plain
                                // file key is compared.
                                if (thum > 0) {
                                    relFileKey = FileKeyUtil.getThumbFileKey(filekey, thum);
                                }
                                FileLog.d("relFileKey:" + relFileKey);
                                FileLog.d("requestId:" + event.getRequest().getId());
                                return relFileKey != null && relFileKey.equals(event.getRequest().getId());
                            });
                }

            }
        });



    }

    public DownloadRequestV5Builder listener(IDownloadListener listener) {
        // Listeners accumulate, and all of them go into the request.
        this.listeners.add(listener);
        return this;
    }

    @Override
    public void start() {
        FileTransferManager.getInstance().addDownload(build());
    }

    public DownloadRequestV5Builder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequestV5Builder thum() {
        this.thum = 1;
        return this;
    }

    public DownloadRequestV5Builder thum(int level) {
        this.thum = level;
        return this;
    }

    private From from;

    private String filekey;

    private int thum;

    private List<IDownloadListener> listeners = new ArrayList<>();

    private String fileName;

    private String filePath;

    private Object tag;

    private Bucket bucket;
}
