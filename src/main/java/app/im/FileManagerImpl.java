/*
 * Manages file transfers for IM messages: it downloads originals and thumbnails, uploads, pauses
 * and resumes transfers, clears the cache, and broadcasts transfer results. Downloads are keyed by
 * task id and uploads by local file path. FileTaskHelper queues hold every message waiting on a
 * key, and one static lock per queue makes the check-and-add atomic, so only the first caller
 * sends the FileBean.Cmd request. The static post methods notify those messages: file-info and
 * progress posts read the queue, while done and error posts pop it. Notifications usually go out
 * twice, as a FileEvent and as an IMFileEvent on RxEventBus built by createFileEvent.
 */
package app.im;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.events.FileErrorEvent;
import com.drarezo.im.api.events.FileEvent;
import com.drarezo.im.api.events.FilePauseEvent;
import com.drarezo.im.api.events.FileTransDoneEvent;
import com.drarezo.im.api.events.FileTransFileInfoEvent;
import com.drarezo.im.api.events.FileTransProcessEvent;
import com.drarezo.im.api.exception.FileBisException;
import com.drarezo.im.api.exception.FileLocalException;
import com.drarezo.im.api.listener.FileListener;
import com.drarezo.im.api.listener.ImListener;
import com.drarezo.im.api.manager.EventManager;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.manager.FileManager;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMFile;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.FileUtil;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.im.network.file.FileTaskHelper;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.IMFileRequest;
import com.drarezo.imfile.type.TranMethod;

import app.im.core.AndroidManagerProvider;
import app.im.core.EventManagerProvider;
import app.im.core.SequenceGenerator;

import app.db.ImDbManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Set;

import app.util.Md5Util2;

import org.greenrobot.eventbus.EventBus;

import rxbus.RxEventBus;

/**
 * 文件业务实现类
 */
public class FileManagerImpl implements FileManager {
    /**
     * Channel for FileEvent posts made by the instance methods; the static post methods use
     * EventBus.getDefault() directly instead.
     */
    public EventManager eventManager = EventManagerProvider.get();
    /**
     * The locks are static, so each one serializes its contains/add pair across all instances.
     * They guard the thumbnail queue, the original-file download queue (shared by downloadFile and
     * resume) and the upload queue.
     */
    public static final Object thumbLock = new Object();
    public static final Object downloadLock = new Object();
    public static final Object uploadLock = new Object();

    /**
     * The five factories below differ only in the STATE they set on the event from
     * createFileEvent; pause posts this CANCEL event on RxEventBus.
     */
    public static Object cancelEvent(String taskId, final FileStateInfo state, IMMessage msg) {
        IMFileEvent imEvent = createFileEvent(taskId, state, msg);
        imEvent.setState(IMFileEvent.STATE.CANCEL);
        return imEvent;
    }

    public static Object doneEvent(String taskId, final FileStateInfo state, IMMessage msg) {
        IMFileEvent imEvent = createFileEvent(taskId, state, msg);
        imEvent.setState(IMFileEvent.STATE.DONE);
        return imEvent;
    }

    /**
     * errCode is a string resource id from AndroidManagerProvider.stringId, wrapped in a
     * FileLocalException and set as the event's throwable. Most callers here pass a null state, so
     * those events carry no path or size.
     */
    public static Object errorEvent(String taskId, final FileStateInfo state, IMMessage msg, int errCode) {
        IMFileEvent imEvent = createFileEvent(taskId, state, msg);
        imEvent.setState(IMFileEvent.STATE.ERROR);
        imEvent.setThrowable(new FileLocalException(errCode));
        return imEvent;
    }

    public static IMFileEvent processEvent(String taskId, final FileStateInfo state, IMMessage msg) {
        IMFileEvent imEvent = createFileEvent(taskId, state, msg);
        imEvent.setState(IMFileEvent.STATE.PROCESS);
        return imEvent;
    }

    public static IMFileEvent startEvent(String taskId, final FileStateInfo state, IMMessage msg) {
        IMFileEvent imEvent = createFileEvent(taskId, state, msg);
        imEvent.setState(IMFileEvent.STATE.START);
        return imEvent;
    }

    /**
     * Each message popped for taskId receives one FileTransDoneEvent on EventBus and one DONE
     * IMFileEvent on RxEventBus. After the pop the message is no longer queued, so later posts for
     * this taskId will not reach it.
     */
    public static void postTransDone(final String taskId, FileStateInfo state) {
        for (IMMessage msg : FileTaskHelper.popAllMessagesByTaskId(taskId)) {
            FileTransDoneEvent event = new FileTransDoneEvent(taskId, state, msg);
            EventBus.getDefault().post(event);
            RxEventBus.getDefault().post(doneEvent(taskId, state, msg));
        }
    }

    /**
     * Works like postTransDone, but stamps the given IMFileState on each EventBus event; the Rx
     * event does not carry it.
     */
    public static void postTransDoneWithState(final String taskId, FileStateInfo state, IMFile.IMFileState imFileState) {
        for (IMMessage msg : FileTaskHelper.popAllMessagesByTaskId(taskId)) {
            FileTransDoneEvent event = new FileTransDoneEvent(taskId, state, msg);
            event.setImFileState(imFileState);
            EventBus.getDefault().post(event);
            RxEventBus.getDefault().post(doneEvent(taskId, state, msg));
        }
    }

    /**
     * Notifies only the given message and leaves the task queue untouched.
     */
    public static void postTransDoneForMessage(final String taskId, FileStateInfo state, IMFile.IMFileState imFileState, IMMessage msg) {
        FileTransDoneEvent event = new FileTransDoneEvent(taskId, state, msg);
        event.setImFileState(imFileState);
        EventBus.getDefault().post(event);
        RxEventBus.getDefault().post(doneEvent(taskId, state, msg));
    }

    /**
     * An empty taskId is logged and dropped without any event. Each popped message gets an auto
     * error on EventBus and an ERROR IMFileEvent with null state on RxEventBus.
     */
    public static void postAutoError(String taskId, int errCode) {
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("taskId can't be null");
            return;
        }
        for (IMMessage msg : FileTaskHelper.popAllMessagesByTaskId(taskId)) {
            FileEvent autoErrEvent =
                    new FileErrorEvent.Builder()
                            .taskId(taskId)
                            .buildAutoError(errCode,
                                    msg);
            EventBus.getDefault().post(autoErrEvent);
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, errCode));
        }

    }

    /**
     * Chooses the message by exception type: SQLException gives file_err_sql_exception,
     * FileNotFoundException gives file_err_not_found, and anything else keeps file_err_downfile
     * (an IOException, for example). A null taskId or exception returns before any message is
     * popped.
     */
    public static void postLocalError(String taskId, Exception e) {
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("taskId can't be null");
            return;
        }
        if (e == null) {
            FileLog.e("Exception can't be null");
            return;
        }

        int errCode = AndroidManagerProvider.get().stringId("file_err_downfile");
        FileLog.e("FileBean ERROR---" + taskId + "---" + e.getMessage());
        if (e instanceof SQLException) {
            FileLog.e(e);
            errCode = AndroidManagerProvider.get().stringId("file_err_sql_exception");
        } else if (e instanceof FileNotFoundException) {
            FileLog.e(e);
            errCode = AndroidManagerProvider.get().stringId("file_err_not_found");
        } else {
            FileLog.e(e);
        }
        for (IMMessage msg : FileTaskHelper.popAllMessagesByTaskId(taskId)) {
            FileEvent localErrEvent = new FileErrorEvent.Builder()
                    .buildLocalError(errCode, msg, taskId);
            EventBus.getDefault().post(localErrEvent);
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, errCode));
        }
    }


    /**
     * Uses get rather than pop, so the messages stay queued for later progress, done or error
     * posts; the Rx side is a START event.
     */
    public static void postFileInfo(String taskId, FileStateInfo state) {
        for (IMMessage msg : FileTaskHelper.getAllMessagesByTaskId(taskId)) {
            FileTransFileInfoEvent event = new FileTransFileInfoEvent(taskId, state, msg);
            EventBus.getDefault().post(event);
            RxEventBus.getDefault().post(startEvent(taskId, state, msg));
        }
    }

    /**
     * Also leaves the queue intact, so it can be posted any number of times before the done or
     * error post.
     */
    public static void postTransProgress(String taskId, FileStateInfo state) {
        for (IMMessage msg : FileTaskHelper.getAllMessagesByTaskId(taskId)) {
            FileTransProcessEvent event = new FileTransProcessEvent(taskId, state, msg);
            EventBus.getDefault().post(event);
            RxEventBus.getDefault().post(processEvent(taskId, state, msg));
        }
    }


    /**
     * Uploads are keyed by local file path, so the path also becomes the request id of the Rx
     * error event. If the helper returns null, no message was waiting and nothing is posted.
     */
    public static void postRemoteError(String filePath, int errCode) {
        if (ImTextUtils.isEmpty(filePath)) {
            FileLog.e("filePath can't be null");
            return;
        }
        Set<IMMessage> msgs = FileTaskHelper.popUploadMessagesByFilepath(filePath);
        if (msgs == null)
            return;

        for (IMMessage msg : msgs) {
            FileEvent errEvent = new FileErrorEvent.Builder()
                    .buildRemoteError(errCode, msg);
            EventBus.getDefault().post(errEvent);
            RxEventBus.getDefault().post(errorEvent(filePath, null, msg, errCode));
        }

    }


    /**
     * Maps exceptions the same way as postLocalError but defaults to file_err_upload, and notifies
     * the messages queued under the upload path. The EventBus error here is built without a task
     * id.
     */
    public static void postUploadError(String filePath, Exception e) {

        if (ImTextUtils.isEmpty(filePath)) {
            FileLog.e("filePath can't be null");
            return;
        }
        if (e == null) {
            FileLog.e("Exception can't be null");
            return;
        }

        int errCode = AndroidManagerProvider.get().stringId("file_err_upload");
        FileLog.e("FileBean ERROR---" + filePath + "---" + e.getMessage());
        if (e instanceof SQLException) {
            FileLog.e(e);
            errCode = AndroidManagerProvider.get().stringId("file_err_sql_exception");
        } else if (e instanceof FileNotFoundException) {
            FileLog.e(e);
            errCode = AndroidManagerProvider.get().stringId("file_err_not_found");
        } else {
            FileLog.e(e);
        }
        Set<IMMessage> msgs = FileTaskHelper.popUploadMessagesByFilepath(filePath);
        if (msgs == null)
            return;
        for (IMMessage msg : msgs) {
            FileEvent localErrEvent = new FileErrorEvent.Builder()
                    .buildLocalError(errCode, msg);
            EventBus.getDefault().post(localErrEvent);
            RxEventBus.getDefault().post(errorEvent(filePath, null, msg, errCode));
        }
    }

    /**
     * Deletes every persisted file state row first, then the SDK download directory. Any failure
     * is only logged, so a failed directory delete leaves the rows gone and the files still on
     * disk.
     */
    @Override
    public void clearFileCache() {
        try {
            if (MIMClient.isDebug())
                FileLog.e("FileBean 文件缓存已清理");
            ImDbManager.getImDb().getFileStateHelper().deleteAll();
            FileUtil.deleteFile(FileSDK.getOption().downloadDir);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    public void downloadFile(IMMessage msg, String taskId) {

        // An empty taskId is reported on both channels with file_err_task_id_null, and nothing is
        // queued.
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_task_id_null"), msg, taskId));
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, AndroidManagerProvider.get().stringId("file_err_task_id_null")));
            return;
        }

        //只会执行一次下载，但回调会执行多次
        if (dispatchListeners(msg, taskId, true)) {
            // dispatchListeners returns true only after a failure it has already reported, and the
            // download is then abandoned. Listeners are notified on every call, even when the file
            // is already downloaded or already queued.
            return;
        }

        //执行下载
        if (FileBean.downloadCheck(taskId, msg)) {
            // An already downloaded file is only logged; this path posts no done event.
            FileLog.i("FileBean 已下载文件---" + taskId);
        } else {
            // The sequence number is taken outside the lock and is used up even when no request is
            // sent.
            final int seq = SequenceGenerator.get().generateSq();
            // Checking and adding under one lock makes the first caller for a taskId the only one
            // to send receiveFileReq. A later message with the same taskId just joins the queue
            // and is notified when the shared transfer pops it.
            synchronized (downloadLock) {
                //如果已经进入下载队列，则直接返回，不进行重新下载
                boolean isProcessing = FileTaskHelper.containsFile(taskId);
                //添加下载队列
                FileTaskHelper.addDownFileQueue(taskId, msg);
                FileLog.i("FileBean 下载原文件---" + taskId + ",isProcessing:" + isProcessing);
                if (!isProcessing)
                    FileBean.Cmd.receiveFileReq(seq, taskId, false);
            }
        }
    }


    @Override
    public void downloadThum(IMMessage msg, String taskId) {
        // Unlike downloadFile, this method checks for an existing original or thumbnail before
        // notifying listeners, so listeners hear nothing when either is already on disk.
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_task_id_null"), msg, taskId));
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, AndroidManagerProvider.get().stringId("file_err_task_id_null")));
            return;
        }
        //执行下载
        if (FileBean.downloadCheck(taskId, msg)) {
            FileLog.i("FileBean 已下载原图---" + taskId);
        } else {
            // A SQLException while reading the thumbnail task id is only logged. thumId stays
            // null, so the thumbnail is requested as if it had never been downloaded.
            String thumId = null;
            try {
                thumId = ImDbManager.getImDb().getFileStateHelper().getThumbTaskId(taskId);
            } catch (SQLException e) {
                FileLog.e(e);
            }
            if (!ImTextUtils.isEmpty(thumId)) {
                if (FileBean.downloadCheck(thumId, msg)) {
                    FileLog.i("FileBean 已下载缩略图---" + taskId + ",缩略图id" + thumId);
                    return;
                }
            }
            if (dispatchListeners(msg, taskId, true)) {
                return;
            }
            final int seq = SequenceGenerator.get().generateSq();
            // The thumbnail queue is keyed by the original taskId, and receiveFileReq is sent with
            // that taskId and true, not with thumId.
            synchronized (thumbLock) {
                //如果已经进入下载队列，则直接返回，不进行重新下载
                boolean isProcessing = FileTaskHelper.containsThum(taskId);
                //添加缩略图下载队列
                FileTaskHelper.addThumbQueue(taskId, msg);
                FileLog.i("FileBean 下载缩略图---" + taskId + ",缩略图id:" + thumId + ",isProcessing:" + isProcessing);
                if (!isProcessing)
                    FileBean.Cmd.receiveFileReq(seq, taskId, true);

            }
        }
    }

    //获取文件信息
    @Override
    public FileStateInfo fetchFileInfoByTaskId(final String taskId) {
        // Any exception is logged and turned into null, so callers see a database failure the same
        // way as a missing row.
        try {
            return ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }


    @Override
    public String md5(String filepath) {
        // Content digest of the file at filepath, computed by Md5Util2.
        return Md5Util2.getFileMd5(new File(filepath));
    }

    /**
     * Notifies each registered FileListener of msg and the transfer direction on the IO thread,
     * then returns false so the caller goes on. If this throws, a FileBisException supplies its
     * own message id, while any other exception maps to file_err_downfile. The error is posted on
     * both channels, and true tells the caller to stop. Upload calls pass a null taskId.
     */
    public boolean dispatchListeners(IMMessage msg, String taskId, final boolean isReceived) {
        try {
            ListenerRegistry.builder()
                    .from(FileListener.class)
                    .onIoThread()
                    .subscribe(
                            imListener -> notifyResult(msg, isReceived, imListener)
                    );
            return false;
        } catch (FileBisException e) {
            e.printStackTrace();
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(e.errStringResId, msg, taskId));
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, e.errStringResId));
        } catch (Exception e) {
            e.printStackTrace();
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_downfile"), msg, taskId));
            RxEventBus.getDefault().post(errorEvent(taskId, null, msg, AndroidManagerProvider.get().stringId("file_err_downfile")));
        }
        return true;
    }

    /**
     * The cast relies on the subscription delivering only FileListener instances, as the
     * from(FileListener.class) registration requests.
     */
    public static void notifyResult(IMMessage msg, boolean isReceived, ImListener listener) throws Exception {
        ((FileListener) listener).onResult(msg, isReceived);
    }

    @Override
    public void pause(String taskId, IMMessage msg) {
        // The database lookup and the Rx cancel event use taskId as given, while FileEvent errors
        // carry the id from FileBean.getOrgTaskId. An empty taskId is reported only through
        // eventManager, with no Rx event.
        FileLog.e("FileBean 准备暂停下载---" + taskId + "---文件");
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_task_id_null"), msg, taskId));
            return;
        }
        String taskPlainId = FileBean.getOrgTaskId(taskId);
        try {
            FileStateInfo state = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
            if (state == null) {
                FileLog.e("FileBean 文件信息不在数据库");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_not_in_db"), msg, taskPlainId));
                return;
            } else if (state.getTransState() != FileStateInfo.TRANS_STATE.TRANSING
                    && state.getTransState() != FileStateInfo.TRANS_STATE.PREPARATION) {
                //只有正在传输中和准备中的文件可以被暂停
                FileLog.e("FileBean 文件不在传输队列中");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_not_in_transing"), msg, taskPlainId));
                return;
            }
            // Only TRANSING or PREPARATION rows get here; a DONE or already paused row, for
            // example, was rejected above with file_err_not_in_transing.
            state.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
            //发送事件
            FileEvent pauseEv = new FilePauseEvent(taskPlainId, state, msg);
            // The FilePauseEvent is posted before the row is saved, so if update throws, listeners
            // get the pause event and then the SQL error.
            eventManager.postFileEvent(pauseEv);

            // Rx subscribers see the pause as a CANCEL event, posted only after the update
            // succeeds.
            ImDbManager.getImDb().getFileStateHelper().update(state);
            //发送EVENT
            RxEventBus.getDefault().post(cancelEvent(taskId, state, msg));

        } catch (SQLException e) {
            FileLog.e("FileBean 数据库出错!!!!!!!" + e.getMessage());
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_sql_exception"), msg, taskPlainId));

            e.printStackTrace();
        }
    }

    @Override
    public void resume(String taskId, IMMessage msg) {
        // Accepts only rows in PAUSE; anything else, including a row still TRANSING, is rejected
        // with file_err_not_in_transing.
        if (ImTextUtils.isEmpty(taskId)) {
            FileLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_task_id_null"), msg, taskId));
            return;
        }
        try {
            String taskPlainId = FileBean.getOrgTaskId(taskId);
            FileLog.i("FileBean 准备续传---" + taskId + "---");
            FileStateInfo state = ImDbManager.getImDb().getFileStateHelper().getFileInfo(taskId);
            if (state == null) {
                FileLog.e("FileBean 文件信息不在数据库");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_not_in_db"), msg, taskPlainId));
                return;
            } else if (state.getTransState() != FileStateInfo.TRANS_STATE.PAUSE) {
                FileLog.e("FileBean 文件不在传输队列中");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(AndroidManagerProvider.get().stringId("file_err_not_in_transing"), msg, taskPlainId));
                return;
            }
            // TRANSING is saved before the request is reissued. A missing upload file restores the
            // paused state; any other failure after this is handled by postLocalError.
            state.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
            ImDbManager.getImDb().getFileStateHelper().update(state);
            // Uploads are reissued from the saved destination, path, file type and thumbnail flag.
            // They go through sendFileReq, so listener dispatch and upload-queue deduplication
            // work as for a new upload.
            if (state.getTransType() == FileStateInfo.TRANS_TYPE.UPLOAD) {
                FileLog.i("FileBean 续传(上传)---" + taskId + "---");

                //上传
                try {
                    sendFileReq(state.getToUserId(), state.getFilePath(), state.getFileType(), state.getNeedThum(), msg);
                } catch (FileNotFoundException e) {
                    FileLog.e(e);
                    state.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
                    ImDbManager.getImDb().getFileStateHelper().update(state);
                    int errCode = AndroidManagerProvider.get().stringId("file_err_not_found");
                    eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(errCode, msg, taskPlainId));
                    RxEventBus.getDefault().post(errorEvent(taskId, state, msg, errCode));
                }
            } else {
                // Downloads rejoin the shared queue under downloadLock as in downloadFile, but
                // skip the downloadCheck and listener steps. The request uses the task id stored
                // in the row.
                int seq = SequenceGenerator.get().generateSq();
                synchronized (downloadLock) {
                    //如果已经进入下载队列，则直接返回，不进行重新下载
                    boolean isProcessing = FileTaskHelper.containsFile(taskId);
                    //下载
                    FileTaskHelper.addDownFileQueue(taskId, msg);
                    FileLog.i("FileBean 续传(下载)---" + taskId + "--- isProcessing:" + isProcessing);
                    if (!isProcessing)
                        FileBean.Cmd.receiveFileReq(seq, state.getTaskId(), false);
                }
            }

        } catch (Exception e) {
            // Database failures and a SQLException from the upload path land here; postLocalError
            // maps the exception to a message and notifies every message queued under taskId.
            FileLog.e(e);
            postLocalError(taskId, e);
        }

    }

    @Override
    public void sendFileReq(String toID, String filePath, IMFile.FileType transMode, IMMessage tag) throws FileNotFoundException, SQLException {
        int needThum = 0;
        if (filePath.endsWith("png") || filePath.endsWith("jpg")) {
            needThum = 1;
        }
        sendFileReq(toID, filePath, transMode, needThum, tag);
    }

    @Override
    public void sendFileReq(String toID, String filePath, IMFile.FileType transMode, int needThum, IMMessage tag) throws FileNotFoundException, SQLException {
        // A missing source file throws before listeners or the queue are touched; resume relies on
        // this to put the row back into PAUSE.
        if (!FileUtil.isExist(filePath)) {
            throw new FileNotFoundException();
        }
        //只会执行一次发送，但回调会执行多次
        if (dispatchListeners(tag, null, false)) {
            return;
        }
        // Upload deduplication is keyed by local file path: two messages sending the same path
        // share one FileBean.Cmd.sendFileReq, and the upload error posts later pop both by that
        // path.
        synchronized (uploadLock) {
            //如果已经进入上传队列，则直接返回，不进行重新上传
            boolean isProcessing = FileTaskHelper.containsUpload(filePath);
            //添加上传队列
            FileTaskHelper.addUploadQueue(filePath, tag);
            FileLog.i("FileBean 上传---" + filePath + ",isProcessing:" + isProcessing);
            if (!isProcessing)
                FileBean.Cmd.sendFileReq(toID, filePath, transMode, needThum);
        }
    }


    /**
     * Builds an IMFileEvent whose task and request are anonymous views over the arguments. The
     * task getters read state each time they are called, so later changes to state show through.
     * With a null state, the request id falls back to taskId, the path is null, and size, offset
     * and progress are 0.
     */
    public static IMFileEvent createFileEvent(String taskId, final FileStateInfo state, IMMessage msg) {
        IMFileEvent event = new IMFileEvent();
        event.setImFileTask(new IMFileTask() {

            @Override
            public long getExpiredDay() {
                return 0;
            }

            @Override
            public String getRequestId() {
                // For example, createFileEvent("t1", null, msg) answers "t1". When a state row is
                // given, that row's own task id is returned instead, and it may differ from the
                // one passed.
                if (state != null)
                    return state.getTaskId();
                else
                    return taskId;
            }

            @Override
            public String getFilePath() {
                return state != null ? state.getFilePath() : null;
            }

            @Override
            public long getFileSize() {
                return state != null ? state.getFileSize() : 0;
            }

            @Override
            public long getOffset() {
                return state != null ? state.getOffset() : 0;
            }

            @Override
            public float getProcess() {
                return state != null ? state.getProcessF() : 0;
            }
        });
        event.setRequest(new IMFileRequest() {
            @Override
            public String getId() {
                return taskId;
            }

            @Override
            public Object getTag() {
                return msg;
            }

            @Override
            public String getFilePath() {
                return state != null ? state.getFilePath() : null;
            }

            @Override
            public long getDoneTimestamp() {
                return 0;
            }

            @Override
            public void setDoneTimestamp(long doneTimestamp) {

            }
        });
        // With no state, the transfer method is left unset; otherwise any TRANS_TYPE other than
        // DOWNLOAD is reported as UPLOAD.
        if (state != null) {
            if (state.getTransType() == FileStateInfo.TRANS_TYPE.DOWNLOAD) {
                event.setMethod(TranMethod.DOWNLOAD);
            } else {
                event.setMethod(TranMethod.UPLOAD);
            }
        }
        return event;
    }


}
