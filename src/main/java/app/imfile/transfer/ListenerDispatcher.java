/*
 * Forwards each transfer stage to the upload or download listeners attached to the request itself.
 * Every callback wraps the request in a one-item Observable, does the notification inside map and
 * subscribes on the scheduler from FileSDK.getOption().getListenerScheduler(), so listener code
 * runs on that scheduler rather than on the thread that reported the stage. The request's runtime
 * type picks the listener list, not tranMethod, and listeners whose isCancel() is true are
 * skipped. onPrepare does no dispatch.
 */
package app.imfile.transfer;

import androidx.annotation.NonNull;

import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.listenter.IDownloadListener;
import com.drarezo.imfile.api.listenter.IUploadListener;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.api.request.ITcpDownloadRequest;
import com.drarezo.imfile.api.request.ITcpUploadRequest;
import com.drarezo.imfile.type.TranMethod;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Holds no state; everything it needs comes from the request and the captured callback arguments.
 */
public class ListenerDispatcher implements TransferListener2 {

    @Override
    public boolean onPrepare(@NonNull IMFileRequest request, @NonNull TranMethod tranMethod) {
        // No listener is notified of the prepare stage.
        return false;
    }

    @Override
    public void onCancel(@NonNull final IMFileRequest request, @NonNull final TranMethod tranMethod) {
        // subscribe() starts the chain at once, and with subscribeOn the map body runs on the
        // listener scheduler, so this method can return before any listener has been called.
        Observable.just(request)
                .map(new Function<IMFileRequest, IMFileRequest>() {
                    @Override
                    public IMFileRequest apply(IMFileRequest imFileRequest) throws Exception {
                        // The two type checks are independent, so a request implementing both
                        // interfaces notifies both lists, upload listeners first.
                        if (imFileRequest instanceof ITcpUploadRequest) {
                            List<IUploadListener> uploadListeners = ((ITcpUploadRequest) imFileRequest).getListeners();
                            // A null list means no listeners and is skipped; an empty list simply
                            // loops zero times.
                            if (uploadListeners != null) {
                                for (IUploadListener uploadListener : uploadListeners) {
                                    // Listeners reporting isCancel() are skipped here, as in every
                                    // other callback.
                                    if (!uploadListener.isCancel())
                                        uploadListener.onCancel(imFileRequest.getId(), imFileRequest);
                                }
                            }
                        }
                        if (imFileRequest instanceof ITcpDownloadRequest) {
                            List<IDownloadListener> downloadListeners = ((ITcpDownloadRequest) imFileRequest).getListeners();
                            if (downloadListeners != null) {
                                for (IDownloadListener downloadListener : downloadListeners) {
                                    if (!downloadListener.isCancel())
                                        downloadListener.onCancel(imFileRequest.getId(), imFileRequest);
                                }
                            }
                        }
                        // The returned request is not read by the subscriber; map only serves to
                        // run the loops on the scheduler.
                        return imFileRequest;
                    }
                })
                .subscribeOn(FileSDK.getOption().getListenerScheduler())
                .subscribe();
    }

    /**
     * The arguments are final so the anonymous Function can capture them for use on the scheduler
     * thread.
     */
    @Override
    public void onError(@NonNull final IMFileRequest request, @NonNull final TranMethod tranMethod, @NonNull final Throwable throwable) {
        // The failure is only passed on to listeners; this method neither rethrows it nor records
        // it.
        Observable.just(request)
                .map(new Function<IMFileRequest, IMFileRequest>() {
                    @Override
                    public IMFileRequest apply(IMFileRequest imFileRequest) throws Exception {
                        if (imFileRequest instanceof ITcpUploadRequest) {
                            List<IUploadListener> uploadListeners = ((ITcpUploadRequest) imFileRequest).getListeners();
                            if (uploadListeners != null) {
                                for (IUploadListener uploadListener : uploadListeners) {
                                    // Each listener receives the same request id, request and
                                    // throwable; an exception thrown by one listener ends the map,
                                    // so later listeners in the list miss this event.
                                    if (!uploadListener.isCancel())
                                        uploadListener.onError(imFileRequest.getId(), imFileRequest, throwable);
                                }
                            }
                        }
                        // Download listeners get onError with the same arguments as upload
                        // listeners.
                        if (imFileRequest instanceof ITcpDownloadRequest) {
                            List<IDownloadListener> downloadListeners = ((ITcpDownloadRequest) imFileRequest).getListeners();
                            if (downloadListeners != null) {
                                for (IDownloadListener downloadListener : downloadListeners) {
                                    if (!downloadListener.isCancel())
                                        downloadListener.onError(imFileRequest.getId(), imFileRequest, throwable);
                                }
                            }
                        }
                        return imFileRequest;
                    }
                })
                .subscribeOn(FileSDK.getOption().getListenerScheduler())
                .subscribe();
    }

    /**
     * fileTaskInfo is captured by reference and handed to listeners when the scheduler runs the
     * map, possibly after this method has returned.
     */
    @Override
    public void onStart(@NonNull final IMFileRequest request, @NonNull final TranMethod tranMethod, @NonNull final IMFileTask fileTaskInfo) {
        Observable.just(request)
                .map(new Function<IMFileRequest, IMFileRequest>() {
                    @Override
                    public IMFileRequest apply(IMFileRequest imFileRequest) throws Exception {
                        if (imFileRequest instanceof ITcpUploadRequest) {
                            List<IUploadListener> uploadListeners = ((ITcpUploadRequest) imFileRequest).getListeners();
                            if (uploadListeners != null) {
                                for (IUploadListener uploadListener : uploadListeners) {
                                    if (!uploadListener.isCancel())
                                        uploadListener.onStart(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        if (imFileRequest instanceof ITcpDownloadRequest) {
                            List<IDownloadListener> downloadListeners = ((ITcpDownloadRequest) imFileRequest).getListeners();
                            if (downloadListeners != null) {
                                for (IDownloadListener downloadListener : downloadListeners) {
                                    if (!downloadListener.isCancel())
                                        downloadListener.onStart(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        return imFileRequest;
                    }
                })
                .subscribeOn(FileSDK.getOption().getListenerScheduler())
                .subscribe();
    }

    @Override
    public void onProcess(@NonNull final IMFileRequest request, @NonNull final TranMethod tranMethod, @NonNull final IMFileTask fileTaskInfo) {
        // Each progress call schedules its own one-item chain on the listener scheduler.
        Observable.just(request)
                .map(new Function<IMFileRequest, IMFileRequest>() {
                    @Override
                    public IMFileRequest apply(IMFileRequest imFileRequest) throws Exception {
                        if (imFileRequest instanceof ITcpUploadRequest) {
                            List<IUploadListener> uploadListeners = ((ITcpUploadRequest) imFileRequest).getListeners();
                            if (uploadListeners != null) {
                                for (IUploadListener uploadListener : uploadListeners) {
                                    if (!uploadListener.isCancel())
                                        uploadListener.onProcess(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        // Download progress goes to download listeners with the same id, request
                        // and task as the upload branch.
                        if (imFileRequest instanceof ITcpDownloadRequest) {
                            List<IDownloadListener> downloadListeners = ((ITcpDownloadRequest) imFileRequest).getListeners();
                            if (downloadListeners != null) {
                                for (IDownloadListener downloadListener : downloadListeners) {
                                    if (!downloadListener.isCancel())
                                        downloadListener.onProcess(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        return imFileRequest;
                    }
                })
                .subscribeOn(FileSDK.getOption().getListenerScheduler())
                .subscribe();
    }

    /**
     * Same dispatch as the other stages, with one extra step that stamps the completion time.
     */
    @Override
    public void onSuccess(@NonNull final IMFileRequest request, @NonNull final TranMethod tranMethod, @NonNull final IMFileTask fileTaskInfo) {
        Observable.just(request)
                .map(new Function<IMFileRequest, IMFileRequest>() {
                    @Override
                    public IMFileRequest apply(IMFileRequest imFileRequest) throws Exception {
                        // The done time is set before any listener runs so success handlers can
                        // read it from the request; it is set even when no listener is attached.
                        imFileRequest.setDoneTimestamp(System.currentTimeMillis());
                        if (imFileRequest instanceof ITcpUploadRequest) {
                            List<IUploadListener> uploadListeners = ((ITcpUploadRequest) imFileRequest).getListeners();
                            if (uploadListeners != null) {
                                for (IUploadListener uploadListener : uploadListeners) {
                                    if (!uploadListener.isCancel())
                                        uploadListener.onSuccess(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        if (imFileRequest instanceof ITcpDownloadRequest) {
                            List<IDownloadListener> downloadListeners = ((ITcpDownloadRequest) imFileRequest).getListeners();
                            if (downloadListeners != null) {
                                for (IDownloadListener downloadListener : downloadListeners) {
                                    if (!downloadListener.isCancel())
                                        downloadListener.onSuccess(imFileRequest.getId(), imFileRequest, fileTaskInfo);
                                }
                            }
                        }
                        return imFileRequest;
                    }
                })
                .subscribeOn(FileSDK.getOption().getListenerScheduler())
                .subscribe();
    }
}
