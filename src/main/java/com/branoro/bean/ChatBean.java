/*
 * Builds chat messages of many kinds and sends them, and runs the file uploads and downloads that
 * media messages need. Text-like messages go through sendChatMessage, which runs prepareSendMsg
 * and then MessageSender.sendMsg on the chat pool. File, audio, image and video messages are built
 * first, then prepared, and then every local path is queued with Transfer using transferListener.
 * When an upload succeeds, that listener writes the result into the message and stores it. It
 * sends the message only when the body no longer holds TASKID_PATTERN and the message is not
 * already marked sending. The shared instance is created lazily under instanceLock and listens on
 * the default EventBus for remote share-file deletions; the class also builds p2p tips for
 * red-packet splits and finished file downloads.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.BaseInfo;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileState;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.imfile.FileSDK;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.security.MxFileManager;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.util.FileUtils;
import com.drarezo.util.PreferencesHelper;
import com.drarezo.util.ResUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IWrapContext;
import com.branoro.WrapContextProvider;
import com.branoro.ServerAddress;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ShareFileDeleteEvent;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.ShareInfo;
import com.branoro.model.VideoState;
import com.branoro.transfer.FileMessageBuilder;
import com.branoro.transfer.NoOpTransferListener;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferFileHelper;
import com.branoro.transfer.TransferListener;
import com.branoro.transfer.TransferRequest;
import com.branoro.transfer.TransferStateInfo;
import com.branoro.type.VideoStateType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.wrap.R;

import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.SidTypeResolver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;


import app.util.Md5Util2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBean {

    /**
     * Every ChatBean built registers itself with the default EventBus, so its onEvent receives
     * ShareFileDeleteEvent posts on a background thread. Nothing in this class unregisters it.
     */
    public ChatBean() {
        EventBus.getDefault().register(this);
    }

    /**
     * A placeholder written into a file element's taskId. While a message body still contains this
     * text, hasNoTaskPlaceholder returns false and transferListener.onSuccess stores the message
     * without sending it.
     */
    public final static String TASKID_PATTERN = "%taskid_pattern%";

    /**
     * The object returned by getInstance, created on first use and kept for the life of the
     * process.
     */
    public static ChatBean instance = null;
    /**
     * Guards the null check and the creation in getInstance together, so concurrent first callers
     * all get the same object.
     */
    public static final Object instanceLock = new Object();

    /**
     * Both the check and the assignment run inside the lock, so two threads cannot each see null
     * and build two objects, which would register two EventBus subscribers.
     */
    public static ChatBean getInstance() {
        synchronized (instanceLock) {
            if (instance == null)
                instance = new ChatBean();
            return instance;
        }
    }

    /**
     * Calling this early creates the shared instance, and with it the EventBus registration,
     * before any ShareFileDeleteEvent is posted.
     */
    public static void init() {
        getInstance();
    }

    /**
     * The file is checked, then turned into a message (it may be encrypted first), then prepared.
     * All of this runs on the io scheduler, and afterwards the path held in tag1 is queued for
     * upload. A failed check makes the filter drop the file, so nothing is built or uploaded.
     * Errors are only logged.
     */
    public void sendFile(@NonNull Context context, @NonNull String sid, @NonNull String uid, @NonNull String filePath, String appkey) {
        final File file = new File(filePath);
        Observable.just(file)
                .filter(f -> checkSendableFile(context, f))
                .map(file1 -> buildSendFileMessage(sid, uid, appkey, context, filePath, file1))
                .doOnNext(ChatBean::prepareSendMessage)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<IMMessage>(context) {
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onSuccess(IMMessage chat) {
                        // tag1 holds the path buildSendFileMessage chose for upload: the encrypted
                        // copy when server encryption is on, otherwise the original path. Thumb
                        // level 0 means no thumbnail level is requested, unlike images.
                        Transfer.startTransfer(Transfer.newFileRequestBuilder(chat.getTag(R.id.tag1).toString(), chat)
                                .setToId(uid)
                                .addListener(transferListener)
                                .setThumbLevel(0)
                                .build());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * The limit is in megabytes, and zero or a negative value means no limit. For example, a limit
     * of 20 gives 20 * 1024 * 1024 = 20,971,520 bytes, so a file of 21,000,000 bytes is refused
     * with a toast. The multiplication is done in long because the limit is a long.
     */
    private static boolean checkSendableFile(Context context, File file) throws Exception {
        if (!file.exists()) {
            ToastUtils.showShort(context, R.string.file_err_not_found);
            return false;
        }
        long sizeLimitByMB = UserAppAccess.getFileLimit();
        if (sizeLimitByMB > 0 && file.length() > sizeLimitByMB * 1024 * 1024) {
            ToastUtils.showShort(context, context.getString(R.string.send_file_limit_msg, file.getName(), sizeLimitByMB));
            return false;
        }
        return true;
    }

    /**
     * Sends in the background on the io scheduler and ignores the result. Failures reach only the
     * log, and a file dropped by a check shows only its toast.
     */
    public void chatFile(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String filePath, String appkey) {
        chatFileObservable(context, sid, toID, filePath, appkey)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Boolean>(context) {
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * The file must exist and fit the size limit. If either check fails, the stream completes
     * without emitting anything. Otherwise the built message goes to the message-based
     * chatFileObservable, which prepares it, queues the upload and emits true. That true means the
     * transfer was queued, not finished.
     */
    public Observable<Boolean> chatFileObservable(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String filePath, String appkey) {
        return Observable
                .just(new File(filePath))
                .filter(file -> checkFileExists(context, file))
                .filter(file -> checkFileSizeLimit(context, file))
                .map(file -> buildFileMessage(sid, toID, appkey, filePath, context, file))
                .concatMap(message -> uploadFileMessage(toID, filePath, message));
    }

    /**
     * Builds a plain file message. The file element comes from FileMessageBuilder and the push
     * text from the localized file label plus the element's file name. A null name adds nothing,
     * so the push is then the label alone.
     */
    private static IMMessage buildFileMessage(String sid, String toID, String appkey, String filePath,
                                              Context context, File file) throws Exception {
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_FILE)
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();

        IMElementFile IMElementFile = FileMessageBuilder.buildFileMessage(message, filePath);
        MessageBuilder.formatPush(message, sid, context.getString(R.string.message_session_type_file) +
                (IMElementFile.fName != null ? IMElementFile.fName : ""));
        return message;
    }

    /**
     * Same megabyte rule as checkSendableFile: a limit of zero or less disables the check. The
     * message is formatted with String.format from the resource string.
     */
    private static boolean checkFileSizeLimit(Context context, File file) throws Exception {
        long sizeLimitByMB = UserAppAccess.getFileLimit();
        if (sizeLimitByMB > 0 && file.length() > sizeLimitByMB * 1024 * 1024) {
            ToastUtils.showShort(context, String.format(context.getString(R.string.send_file_limit_msg), file.getName(), sizeLimitByMB));
            return false;
        }
        return true;
    }

    /**
     * Drops a missing file with a not-found toast, so the stream stops before a message is built.
     */
    private static boolean checkFileExists(Context context, File file) throws Exception {
        if (!file.exists()) {
            ToastUtils.showShort(context, R.string.file_err_not_found);
            return false;
        }
        return true;
    }

    /**
     * Uploads the single given path with thumb off, through the shared prepare-and-upload path.
     */
    private ObservableSource uploadFileMessage(String toID, String filePath, IMMessage message) throws Exception {
        return chatFileObservable(message, toID, filePath);
    }

    /**
     * Sends the voice message with no accompanying text.
     */
    public void chatAudioMessage(@NonNull String sid, @NonNull String toID, @NonNull String appkey, @NonNull String audioPath, long duration, boolean isMiXinChat) {
        chatAudioMessage(sid, toID, appkey, audioPath, duration, null, isMiXinChat);
    }

    /**
     * The message is built on the io scheduler and then queued for upload. Errors pass doOnError
     * to the log before reaching the subscriber. Nothing is returned, so callers cannot learn the
     * outcome.
     */
    public void chatAudioMessage(@NonNull String sid, @NonNull String toID, @NonNull String appkey, @NonNull String audioPath, long duration, @Nullable String text, boolean isMiXinChat) {
        Observable.fromCallable(() -> buildAudioMessage(sid, toID, isMiXinChat, appkey, audioPath, duration, text))
                .subscribeOn(Schedulers.io())
                .concatMap(message -> uploadAudioMessage(toID, audioPath, message))
                .doOnError(MLog::e)
                .subscribe();
    }

    /**
     * MiXin chats use their own voice subtype and other chats use the common audio subtype. Apart
     * from that, both messages are built the same way.
     */
    private IMMessage buildAudioMessage(String sid, String toID, boolean isMiXinChat, String appkey, String audioPath, long duration, String text) throws Exception {
        MessageType.SubType subType;
        if (isMiXinChat) {
            subType = MessageType.SubType.MESSAGE_MIXIN_CHAT_VOICE;
        } else {
            subType = MessageType.SubType.MESSAGE_CHAT_AUDIO;
        }
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toID)
                .subType(subType)
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();
        // Attaches the audio path, the duration and the optional text to the message before it is
        // uploaded.
        FileMessageBuilder.setMediaInfo(message, audioPath, duration, text);
        return message;
    }

    /**
     * The audio file is the only path queued, with thumb off.
     */
    private ObservableSource uploadAudioMessage(String toID, String audioPath, IMMessage message) throws Exception {
        return chatFileObservable(message, toID, audioPath);
    }


    /**
     * The filter runs on the main thread because it shows a loading dialog or a tips dialog.
     * Compression and the media-scan broadcast run on io, and the result returns to the main
     * thread to start the image send. bindToLifecycle ties the stream to the activity's lifecycle,
     * and onFinal always hides the dialog.
     */
    public <T extends BaseApplication> void chatCaptureImage(@NonNull BaseActivity<T> activity, @NonNull String imgPath, @NonNull String sid, @NonNull String toID, @Nullable String toAppkey, boolean isNonTrace, boolean isMiXinChat) {
        Observable
                .just(new File(imgPath))
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(file -> showLoadingIfExists(activity, file))
                .observeOn(Schedulers.io())
                .map(file -> compressAndScanImage(activity, file))
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<String>(activity) {
                    @Override
                    public void report(Context context, Throwable e) {
                        activity.getAppContext().reportException(e);
                    }

                    @Override
                    public void onSuccess(String imgPath) throws Exception {
                        // The compressed path is passed to chatImage, which calls chatImageList
                        // with isOriginal true, so the image is not compressed a second time.
                        ChatBean.getInstance().chatImage(activity, sid, toID, imgPath, toAppkey, isNonTrace, isMiXinChat);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        activity.hideTipsDialog();
                    }
                });
    }

    /**
     * Compresses the captured image, then broadcasts a media-scan request for the compressed file
     * so it shows up in the device's media store. Returns the compressed path.
     */
    private static String compressAndScanImage(BaseActivity activity, File file) throws Exception {
        String imgPath = file.getPath();
        String path = BitmapUtil.compressImage(activity, imgPath);
        File compressedFile = new File(path);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(compressedFile)));
        return path;
    }

    /**
     * Shows the loading dialog only when the file exists. Otherwise it shows a can't-find-file tip
     * and returns false, and the filter then drops the file.
     */
    private static boolean showLoadingIfExists(BaseActivity activity, File file) throws Exception {
        if (file.exists()) {
            activity.showLoading();
            return true;
        }
        activity.showTips(3, activity.getString(R.string.can_not_find_file));
        return false;
    }

    /**
     * Sends one image at its original size, as a normal trace image and not a MiXin image.
     */
    public void chatImage(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String imgPath, String toAppkey) {
        chatImage(context, sid, toID, imgPath, toAppkey, false, false);
    }

    /**
     * Wraps the path as a one-item list with isOriginal true, so the image is never compressed on
     * this path.
     */
    public void chatImage(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String imgPath, String toAppkey, boolean isNonTrace, boolean isMiXin) {
        chatImageList(context, sid, toID, toAppkey, true, isNonTrace, isMiXin, imgPath);
    }

    /**
     * Images are handled one after another on the single scheduler, and concatMap keeps them in
     * picList order. An image that fails the access or existence check emits nothing, so the list
     * collected by toList can be shorter than picList. Only errors are acted on, by logging.
     */
    public void chatImageList(@NonNull Context context, @NonNull String sid, @NonNull String toID, String appkey, boolean isOriginal, boolean isNonTrace, boolean isMiXin, String... picList) {
        Observable
                .fromArray(picList)
                .subscribeOn(Schedulers.single())
                .map(picPath -> compressIfNeeded(isOriginal, context, picPath))
                .concatMap(imgPath -> chatImageObservableFor(context, sid, toID, appkey, isNonTrace, isMiXin, imgPath))
                .toList()
                .subscribe(new SingleObserver<List<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<Boolean> booleans) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Returns the per-image send stream used by concatMap in chatImageList.
     */
    private ObservableSource chatImageObservableFor(@NonNull Context context, @NonNull String sid, @NonNull String toID, String appkey, boolean isNonTrace, boolean isMiXin, String imgPath) throws Exception {
        return chatImageObservable(context, sid, toID, imgPath, appkey, isNonTrace, isMiXin);
    }

    /**
     * With isOriginal set, the path is used as given. Otherwise BitmapUtil.compressImage runs and
     * its returned path is sent in place of the original.
     */
    private static String compressIfNeeded(boolean isOriginal, Context context, String picPath) throws Exception {
        String path;
        if (isOriginal) {
            path = picPath;
        } else {
            path = BitmapUtil.compressImage(context, picPath);
        }
        return path;
    }

    /**
     * Sends as a normal trace image, not a MiXin image.
     */
    public Observable<Boolean> chatImageObservable(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String imgPath, String toAppkey) {
        return chatImageObservable(context, sid, toID, imgPath, toAppkey, false, false);
    }

    /**
     * The access flag is read when this method is called, not when the stream is subscribed.
     * Missing access or a missing file ends the stream without emitting. Images are uploaded with
     * thumb set, which gives thumbnail level 1.
     */
    public Observable<Boolean> chatImageObservable(@NonNull Context context, @NonNull String sid, @NonNull String toID, @NonNull String imgPath, String toAppkey, boolean isNonTrace, boolean isMiXin) {
        return Observable
                .just(UserAppAccess.hasImageAccess())
                .filter(hasAccess -> checkImageAccess(context, hasAccess))
                .map(hasAccess -> toFile(imgPath, hasAccess))
                .filter(file -> checkFileAvailable(context, file))
                .map(file -> buildImageMessage(imgPath, context, isMiXin, isNonTrace, sid, toID, toAppkey, file))
                .concatMap(message -> uploadImageMessage(toID, imgPath, message));
    }

    /**
     * Drops a missing image with a not-found toast before any message is built.
     */
    private static boolean checkFileAvailable(Context context, File file) throws Exception {
        if (!file.exists()) {
            ToastUtils.showShort(context, R.string.file_err_not_found);
            return false;
        }
        return true;
    }

    /**
     * Passing true makes uploadFiles request thumbnail level 1 for the image.
     */
    private ObservableSource uploadImageMessage(String toID, String imgPath, IMMessage message)
            throws Exception {
        return chatFileObservable(message, toID, true, imgPath);
    }

    /**
     * Large images are sent as files. The limits come from ResUtils.getIntegerByName for
     * image_max_size, in MB, and image_max_pixel, with 10 and 50000000 passed as the third
     * arguments. For example, an 8000x7000 image has 56,000,000 pixels and goes as a file even if
     * it is small, while a 3 MB 4000x3000 image goes as an image. In the image branch isMiXin is
     * checked last, so it overrides isNonTrace.
     */
    private static IMMessage buildImageMessage(String imgPath, Context context, boolean isMiXin,
                                               boolean isNonTrace, String sid, String toID, String toAppkey, File file) throws Exception {
        int[] imageHeightWidth = BitmapUtil.getImageWidthHeight(imgPath);
        // Both sides are cast to long before multiplying. A 50000x50000 image gives 2,500,000,000
        // pixels, which would overflow int.
        long imagePixel = (long) imageHeightWidth[0] * (long) imageHeightWidth[1];
        MessageType.SubType subType;
        // The L suffix makes the megabyte product a long, so the comparison with file.length()
        // never overflows.
        if (file.length() >= ResUtils.getIntegerByName(context, "image_max_size", 10) * 1024 * 1024L ||
                imagePixel >= ResUtils.getIntegerByName(context, "image_max_pixel", 50000000)) {
            subType = MessageType.SubType.MESSAGE_CHAT_FILE;
            if (isMiXin) {
                subType = MessageType.SubType.MESSAGE_MIXIN_CHAT_IMG_FILE;
            }
        } else {
            subType = MessageType.SubType.MESSAGE_CHAT_IMAGE;
            if (isNonTrace) {
                subType = MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE;
            }
            if (isMiXin) {
                subType = MessageType.SubType.MESSAGE_MIXIN_CHAT_IMAGE;
            }
        }
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toID)
                .subType(subType)
                .body("")
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(toAppkey)
                .build();

        FileMessageBuilder.buildImageMessage(message, imgPath);
        return message;
    }

    /**
     * The access flag is ignored here because the filter before it has already let through only a
     * true flag.
     */
    private static File toFile(String imgPath, Boolean hasAccess) throws Exception {
        return new File(imgPath);
    }

    /**
     * Boolean.TRUE.equals treats a null flag as no access, so a null never throws here.
     */
    private static boolean checkImageAccess(Context context, Boolean hasAccess) throws Exception {
        if (!Boolean.TRUE.equals(hasAccess)) {
            ToastUtils.showShort(context, R.string.no_privilege_image_access);
            return false;
        }
        return true;
    }

    public static void notifyInput(String sid) {
    }

    /**
     * Sends a plain text message with no @ mentions.
     */
    public void chatMessage(@NonNull Context context, String sid, String toID, String chantStr, String appkey) {
        chatMessage(context, sid, toID, chantStr, null, null, appkey);
    }

    /**
     * atIds and atAppkeys are passed through unchanged to the message builder. The send then goes
     * through sendChatMessage on the chat pool.
     */
    public void chatMessage(@NonNull Context context, String sid, String toID, String chantStr, String atIds, String atAppkeys, String appkey) {
        IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                .body(chantStr)
                .atIds(atIds)
                .atAppkeys(atAppkeys)
                .toAppkey(appkey)
                .build();
        sendChatMessage(context, message);
    }

    /**
     * The returned Observable is cold, so nothing is sent until it is subscribed. It runs on the
     * subscriber's thread because no scheduler is set.
     */
    public Observable<Boolean> chatMessage(@NonNull Context context, String sid, String toID, ShareInfo shareInfo, String chantStr, String appkey) {
        return Observable.fromCallable(() -> sendShareMessage(sid, toID, shareInfo, appkey, chantStr));
    }

    /**
     * The share info is serialized to JSON as the body of a share message and sent first. A
     * non-empty chantStr then follows as a separate common text message. Unlike
     * sendChatMessageNow, it gives both messages straight to sendMsg without calling
     * prepareSendMsg. The result is always true if nothing throws.
     */
    private static Boolean sendShareMessage(String sid, String toID, ShareInfo shareInfo, String appkey, String chantStr) throws Exception {
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_SHARE)
                .body(new Gson().toJson(shareInfo))
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();

        MessageSender.getInstance().sendMsg(message);
        if (!TextUtils.isEmpty(chantStr)) {
            IMMessage chatMessage = MessageBuilder.builder()
                    .sid(sid)
                    .uid(toID)
                    .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                    .body(chantStr)
                    .toAppkey(appkey)
                    .build();
            MessageSender.getInstance().sendMsg(chatMessage);
        }
        return true;
    }

    /**
     * The caller's chantStr becomes the red-packet message body unchanged, and the message is sent
     * through sendChatMessage.
     */
    public void chatLuckyMoneyMessage(@NonNull Context context, String sid, String toID, String chantStr, String appkey) {
        IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_RED_PACKET)
                .body(chantStr)
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();
        sendChatMessage(context, message);
    }

    /**
     * The caller's chantStr becomes the video-conference body, together with the @ mention lists.
     * The message is sent through sendChatMessage.
     */
    public void chatVideoConferenceMessage(@NonNull Context context, String sid, String toID, String chantStr, String atIds, String atAppkeys, String appkey) {
        IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE)
                .body(chantStr)
                .atIds(atIds)
                .atAppkeys(atAppkeys)
                .toAppkey(appkey)
                .build();
        sendChatMessage(context, message);
    }

    /**
     * isMiXin is unboxed when passed to chatVideoObservable, so it must not be null. The stream
     * runs on io, and its outcome reaches only the log.
     */
    public void chatVideo(@NonNull Context context, @NonNull String sid, @NonNull String toID,
                          @NonNull String imgPath, @NonNull String videoPath, long duration, @NonNull String toAppkey, Boolean isMiXin) {
        chatVideoObservable(context, sid, toID, imgPath, videoPath, duration, toAppkey, isMiXin)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Boolean>(context) {
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * The access flag is read when this method is called. toFiles puts the thumbnail at index 0
     * and the video at index 1. After the checks, work moves to io, where the message is built and
     * both files are queued.
     */
    public Observable<Boolean> chatVideoObservable(@NonNull Context context, @NonNull String sid,
                                                   @NonNull String toID, @NonNull String imgPath,
                                                   @NonNull String videoPath, long duration,
                                                   @NonNull String appkey, boolean isMiXin) {
        return Observable
                .just(UserAppAccess.hasSmallVideoAccess())
                .filter(hasAccess -> checkVideoAccess(context, hasAccess))
                .map(hasAccess -> toFiles(imgPath, videoPath, hasAccess))//返回文件
                .filter(files -> checkVideoFiles(context, files))
                .observeOn(Schedulers.io())
                .concatMap(files -> uploadVideoMessage(sid, toID, isMiXin, appkey, videoPath, imgPath, duration, files));
    }

    /**
     * Both the thumbnail and the video must exist, but only the video's size is compared with the
     * megabyte limit. The size toast uses the provider's context, not the given one.
     */
    private static boolean checkVideoFiles(Context context, File[] files) throws Exception {
        if (!files[0].exists() || !files[1].exists()) {
            ToastUtils.showShort(context, R.string.file_err_not_found);
            return false;
        }
        long sizeLimitByMB = UserAppAccess.getFileLimit();
        if (sizeLimitByMB > 0 && files[1].length() > sizeLimitByMB * 1024 * 1024) {
            // For example, a limit of 50 MB allows 52,428,800 bytes, so a 60,000,000-byte video is
            // refused here.
            ToastUtils.showShort(WrapContextProvider.getContext(), WrapContextProvider.getContext().getString(R.string.send_file_limit_msg, files[1].getName(), sizeLimitByMB));
            return false;
        }
        return true;
    }

    /**
     * Index 0 is the thumbnail image and index 1 is the video. checkVideoFiles relies on this
     * order.
     */
    private static File[] toFiles(String imgPath, String videoPath, Boolean hasAccess) throws Exception {
        return new File[]{new File(imgPath), new File(videoPath)};
    }

    /**
     * hasAccess is unboxed, so a null flag throws inside the filter and ends the stream with an
     * error rather than a toast.
     */
    private static boolean checkVideoAccess(Context context, Boolean hasAccess) throws Exception {
        if (!hasAccess) {
            ToastUtils.showShort(context, R.string.no_privilege_video_access);
            return false;
        }
        return true;
    }

    /**
     * Builds the video message with an empty body and lets FileMessageBuilder add the video path,
     * thumbnail path and duration. It then queues the thumbnail and the video, in that order, both
     * with thumb off.
     */
    private ObservableSource uploadVideoMessage(String sid, String toID, boolean isMiXin, String
            appkey, String videoPath, String imgPath, long duration, File[] files) throws Exception {
        MessageType.SubType subType = MessageType.SubType.MESSAGE_CHAT_VIDEO;
        if (isMiXin) {
            subType = MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO;
        }
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toID)
                .subType(subType)
                .body("")
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();

        FileMessageBuilder.INSTANCE.buildVideoMessage(message, videoPath, imgPath, duration);
        return chatFileObservable(message, toID, imgPath, videoPath);
    }

    /**
     * The subtype depends on whether MiXinManagerKt.isMiXinWithSid matches the sid. The sticker is
     * sent as JSON, and its short string is the push text.
     */
    public void chatStickerMessage(@NonNull Context context, String sid, String toID, Sticker sticker, String appkey) {
        IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid(toID)
                .subType(MiXinManagerKt.isMiXinWithSid(sid) ? MessageType.SubType.MESSAGE_MIXIN_CHAT_STICKER : MessageType.SubType.MESSAGE_CHAT_STICKER)
                .body(sticker.toJson())
                .push(sticker.toShortString(WrapContextProvider.getContext()))
                .toAppkey(appkey)
                .build();
        sendChatMessage(context, message);
    }

    /**
     * The caller's chantStr becomes the bulletin body, together with the @ lists. The message is
     * sent through sendChatMessage.
     */
    public void chatBulletinMessage(@NonNull Context context, String sid, String toID, String chantStr, String atIds, String atAppkeys, String appkey) {
        IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid(toID)
                .subType(MessageType.SubType.MESSAGE_CHAT_BULLETIN)
                .body(chantStr)
                .atIds(atIds)
                .atAppkeys(atAppkeys)
                .toAppkey(appkey)
                .build();
        sendChatMessage(context, message);
    }

    /**
     * Forwards the messages one by one on the caller's thread. The first exception stops the loop,
     * and the boolean result of each forward is discarded.
     */
    @WorkerThread
    public void forwardMsg(Collection<IMMessage> msgCollections, boolean isGroup, String sid, String appkey) throws Exception {
        for (IMMessage message : msgCollections) {
            forwardMsg(message,isGroup,sid,appkey);
        }
    }

    /**
     * The original is deep-cloned so that the routing fields set here do not change it. In the
     * non-group branch, sid is the target user's id. In the group branch, sid is both the session
     * id and the recipient. The current user becomes the sender, and the result is whatever
     * MessageSender.forwardMsg returns.
     */
    @WorkerThread
    public boolean forwardMsg(IMMessage message, boolean isGroup, String sid, String appkey) throws Exception {
        IMMessage forwardMsg = message.deepClone();
        if (!isGroup) {
            // With no appkey given, the app key is taken from the organization user found for this
            // uid. If no user is found, appkey stays empty.
            if (TextUtils.isEmpty(appkey)) {
                BaseOrganizationUser user = OrgDaoFactory.getUserDao(BaseApplication.getInstance()).searchUserByUid(sid, appkey);
                if (user != null) {
                    appkey = user.getAppkey();
                }
            }
            // The chat sid between the target and the current user is resolved first. It is then
            // replaced by a unique sid built from it, the local app key and the target's app key.
            String originalSid = SidTypeResolver.getInstance().getChatSid(sid, ((IWrapContext) WrapContextProvider.getContext()).getUid());
            forwardMsg.setSId(originalSid);
            originalSid = SidTypeResolver.getInstance().createUniqueSid(forwardMsg.getSId(), MIMClient.getAppKey(), appkey);
            forwardMsg.setSId(originalSid);
            forwardMsg.setToId(sid);
            forwardMsg.setApp_key(appkey);
            // Forwarding to one's own uid uses the p2p_pc scene. Any other user gets p2p.
            if (TextUtils.equals(sid, ((IWrapContext) WrapContextProvider.getContext()).getUid())) {
                forwardMsg.setScene("p2p_pc");
            } else {
                forwardMsg.setScene("p2p");
            }
        } else {
            forwardMsg.setSId(sid);
            forwardMsg.setToId(sid);
            forwardMsg.setScene("team_g");
            forwardMsg.setApp_key(appkey);
        }
        // The file data of the clone is serialized before the sender fields are set and the
        // message is handed to MessageSender.
        ImMessageFileHelper.serial(forwardMsg);
        forwardMsg.setFId(((IWrapContext) WrapContextProvider.getContext()).getUid());
        forwardMsg.setFName(((IWrapContext) WrapContextProvider.getContext()).getLastName());
        return MessageSender.getInstance().forwardMsg(forwardMsg);
    }

    /**
     * Observable.empty completes at once on appPool, and doOnTerminate then runs the send once on
     * that pool. This moves the file work off the caller's thread.
     */
    public void chatExFile(final String filePath, final String bodyJson) {
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(() -> sendExFileMessage(filePath, bodyJson))
                .subscribe();
    }

    /**
     * The second parameter receives the caller's bodyJson. It is first the message body and later
     * the push text. The body is replaced by the file element's JSON, and the fixed recipient
     * "demo_user" is used as both the chat peer and the upload target.
     */
    private void sendExFileMessage(String filePath, String push) throws Exception {
        File file = new File(filePath);
        if (file.exists()) {
            long sizeLimitByMB = UserAppAccess.getFileLimit();
            // The megabyte limit works as in the other file checks: zero or less means no limit.
            if (sizeLimitByMB > 0 && file.length() > sizeLimitByMB * 1024 * 1024) {
                ToastUtils.showShort(WrapContextProvider.getContext(), WrapContextProvider.getContext().getString(R.string.send_file_limit_msg, file.getName(), sizeLimitByMB));
                return;
            }
            final IMMessage message = MessageBuilder.builder()
                    .sid(SidTypeResolver.getInstance().getChatSid("demo_user", MIMClient.getUsername()))
                    .uid("demo_user")
                    .body(push)
                    .atIds(null)
                    .atAppkeys(null)
                    .toAppkey(MIMClient.getAppKey())
                    .build();

            IMElementFile IMElementFile = new IMElementFile();
            IMElementFile.fName = file.getName();
            IMElementFile.fSize = file.length();
            IMElementFile.online = 0;
            // The placeholder stays in the body until something replaces it. Until then,
            // hasNoTaskPlaceholder is false for this message.
            IMElementFile.taskId = TASKID_PATTERN;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decode only the bounds to read the image size
                options.inJustDecodeBounds = true;
                // When the file cannot be decoded as an image, BitmapFactory leaves outWidth and
                // outHeight at -1, and those values are stored.
                BitmapFactory.decodeFile(filePath, options);
                IMElementFile.setHeight(options.outHeight);
                IMElementFile.setWidth(options.outWidth);
            } catch (Exception e) {
                MLog.e(e);
            }

            message.setBody(IMElementFile.toJson());
            // The local path is kept in the message's local ext, which reSend reads to find the
            // file again after a failed upload.
            message.setLocalExtValue("extra_file_path", filePath);
            message.setSubType(31);
            message.setPush(push);
            // The message is marked as sending before the upload. transferListener.onSuccess skips
            // its own send while this state holds.
            message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());

            message.setBody(IMElementFile.toJson());
            // Prepares the message and queues the single file with thumb off. The result is not
            // observed.
            chatFileObservable(message, "demo_user", filePath)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            ToastUtils.showShort(WrapContextProvider.getContext(), R.string.file_err_not_found);
        }
    }

    /**
     * Runs sendExtendInfo once on appPool, using the same empty-then-terminate pattern as
     * chatExFile.
     */
    public void chatExOther(BaseInfo<?> baseInfo) {
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(() -> sendExtendInfo(baseInfo))
                .subscribe();
    }

    /**
     * Sends the extend info and logs only the value returned by sendExtendMsg.
     */
    private static void sendExtendInfo(BaseInfo baseInfo) throws Exception {
        MLog.d("result1:" + MessageSender.getInstance().sendExtendMsg(baseInfo));
    }

    /**
     * Sends a fixed single-quoted JSON text as both the body and the push to the fixed peer
     * "demo_user". The subtype is set directly to the number 30, and the message is marked sending
     * before it goes through sendChatMessage.
     */
    public void chatExCommon(@NonNull Context context) {
        String sid = SidTypeResolver.getInstance().getChatSid(MIMClient.getUsername(), "demo_user");
        final IMMessage message = MessageBuilder.builder()
                .sid(sid)
                .uid("demo_user")
                .body("{'exCommonName':'testName','exCommonValue':1}")
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(MIMClient.getAppKey())
                .build();

        message.setSubType(30);
        message.setPush("{'exCommonName':'testName','exCommonValue':1}");
        message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());

        sendChatMessage(context, message);
    }

    /**
     * Sending runs on the chat pool, and the application context is given to McObserver. Errors
     * are reported through BaseApplication.reportException and also logged.
     */
    public void sendChatMessage(@NonNull Context context, @NonNull IMMessage message) {
        getSendChatMessageObservable(context, message)
                .subscribeOn(AppUtil.chatPool())
                .subscribe(new McObserver<Boolean>(context.getApplicationContext()) {
                    @Override
                    public void report(Context context, Throwable e) {
                        BaseApplication.getInstance().reportException(e);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * The Observable is cold, and each subscription prepares and sends the message again.
     * Subscribing twice therefore sends it twice.
     */
    public Observable<Boolean> getSendChatMessageObservable(@NonNull Context context, @NonNull IMMessage message) {
        return Observable.fromCallable(() -> sendChatMessageNow(message));
    }

    /**
     * prepareSendMsg always runs before sendMsg. The boolean returned by sendMsg becomes the
     * stream's value.
     */
    private static Boolean sendChatMessageNow(IMMessage message) throws Exception {
        prepareSendMessage(message);
        return MessageSender.getInstance().sendMsg(message);
    }

    /**
     * The same preparation call runs before every send and every upload started in this class.
     * prepareChatFiles calls it in the same way.
     */
    private static void prepareSendMessage(IMMessage message) throws Exception {
        MessageSender.getInstance().prepareSendMsg(message, true);
    }

    public void recall(IMMessage message, String nickname) {
    }

    public void recall(IMMessage message, String nickname, MessageType.SubType subType) {
    }

    /**
     * Works out the state on io and delivers exactly one VideoState on the main thread, then
     * completes.
     */
    public Observable<VideoState> getVideoState(final IMMessage message) {
        return Observable.create((ObservableOnSubscribe<VideoState>) e -> emitVideoState(message, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A video already on disk at the saved local path counts as present with progress 1, and it is
     * checked before any transfer state. Otherwise the transfer state is mapped: DONE gives the
     * downloaded path, PROCESS gives the current progress, the bucket and expiry errors give their
     * own types, and any other state counts as not present. All states except the present ones use
     * an empty path.
     */
    private static void emitVideoState(IMMessage message, ObservableEmitter emitter) throws Exception {
        VideoState videoState = new VideoState();
        String videoPath = message.getLocalExtValue("extra_video_file_path");
        if (!TextUtils.isEmpty(videoPath) && FileUtils.isFileExists(videoPath)) {
            videoState.setStateType(VideoStateType.EXIST);
            videoState.setVideoPath(videoPath);
            videoState.setProcess(1);
            emitter.onNext(videoState);
            emitter.onComplete();
            return;
        }
        FileState state = TransferFileHelper.getFileState(message);
        switch (state) {
            case DONE:
                videoState.setStateType(VideoStateType.EXIST);
                videoState.setVideoPath(TransferFileHelper.getLocalFilePath(message));
                videoState.setProcess(1);
                break;

            case PROCESS:
                videoState.setStateType(VideoStateType.DOWNLOAD);
                videoState.setProcess(TransferFileHelper.getDownloadProgress(message));
                videoState.setVideoPath("");
                break;

            case ERROR_BUCKET:
                videoState.setStateType(VideoStateType.FILE_NO_PERMISSION);
                videoState.setProcess(0);
                videoState.setVideoPath("");
                break;

            case ERROR_EXPIRE:
                videoState.setStateType(VideoStateType.OUT_OF_DATE);
                videoState.setProcess(0);
                videoState.setVideoPath("");
                break;

            default:
                videoState.setStateType(VideoStateType.NO_EXIST);
                videoState.setProcess(0);
                videoState.setVideoPath("");
                break;

        }
        emitter.onNext(videoState);
        emitter.onComplete();
    }

    public void chatLocationMessage(@NonNull Context context, @Nullable String formatPush, String sid, String toId, double lat, double lng, String address, String appkey) {
        ElementLocation elementLocation = new ElementLocation();
        // Coordinates are stored as decimal text. For example, lat 31.2304 becomes "31.2304".
        elementLocation.setLatitude(String.valueOf(lat));
        elementLocation.setLongitude(String.valueOf(lng));
        elementLocation.setDesc(address);

        IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(toId)
                .subType(MessageType.SubType.MESSAGE_CHAT_LOCATION)
                .body(elementLocation.toString())
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();

        // The push text is built from the optional format, the localized location label followed
        // by the address, the current user's last name, and whether sid equals toId.
        message.setPush(formatPush, context.getString(R.string.message_session_type_location) + address,
                ((IWrapContext) WrapContextProvider.getContext()).getLastName(), TextUtils.equals(sid, toId));
        sendChatMessage(context, message);
    }

    public synchronized void hasRead(IMMessage message, String nickname, String toAppkey) {
    }

    public synchronized void hasMineRead(IMMessage message, String nickname) {
    }

    public synchronized void hasMineRead(Set<String> sids, String nickname) {
    }

    public synchronized void hasMineRead(String sid, String nickname, boolean canBeEmpty) {
    }

    /**
     * Cancels the message's transfer in Transfer. For uploads started in this class,
     * transferListener.onCancel marks a cancelled message as upload-failed.
     */
    public void pauseFile(final IMMessage message) {
        Transfer.cancelTransfer(message);
    }

    /**
     * Downloads the message's file with no particular file id.
     */
    public void downFile(final IMMessage message) {
        downFile(message, null);
    }

    /**
     * Downloads the video part, chosen by the video file key from TransferFileHelper.
     */
    public void downVideo(final IMMessage message) {
        downFile(message, TransferFileHelper.getVideoFileKey(message));
    }

    /**
     * Starts a download request built from the message and the optional id. No listener is added
     * here.
     */
    public void downFile(IMMessage message, String id) {
        Transfer.startTransfer(Transfer.newMessageRequestBuilder(message, id).build());
    }

    /**
     * Handles the red-packet tip once on appPool, using the empty-then-terminate pattern.
     */
    public final void sendLuckyMoneyTip(final String sid, final String uid, final String body) {
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(() -> handleRedPacketMessage(body, uid, sid))
                .subscribe();
    }

    /**
     * The body is parsed as split info, and the tip's sid comes from the split's recipient and
     * split id. If that recipient is someone else, the tip is sent to them as p2p. If it is the
     * current user, the tip is not sent. It is stored locally as already sent, in the conversation
     * sid, and handed to every MessageListener.
     */
    private void handleRedPacketMessage(String message, String uid, String sid) throws Exception {
        ElementSplitLucyMoney splitLucyMoney = IMMessage.getGson().fromJson(message, ElementSplitLucyMoney.class);
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        String sreSId = sidManager.getChatSid(splitLucyMoney.getSendToId(), splitLucyMoney.getSplitId());

        IMMessage tipMessage = MessageBuilder.builder()
                .sid(sreSId)
                .uid(uid)
                .subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP)
                .body(message)
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(SidTypeResolver.getInstance().getCrossDomainAppkey(sid))
                .build();

        tipMessage.setToId(splitLucyMoney.getSendToId());
        tipMessage.setScene("p2p");
        // Compares the split's recipient with the logged-in username to choose between sending the
        // tip and keeping it locally.
        if (!TextUtils.equals(splitLucyMoney.getSendToId(), MIMClient.getUsername())) {
            MessageSender.getInstance().sendMsg(tipMessage);
        } else {
            tipMessage.setSId(sid);
            switch (SidTypeResolver.getInstance().getType(sid)) {
                // In a contact chat the tip's recipient becomes the other party. When uid is the
                // current user and the sid contains the local p2p domain, the sid is split around
                // that domain and the part that is not the current user is kept. For example, with
                // domain D, sid "u1Du2" and current uid u2, the parts are u1 and u2, so toId
                // becomes u1.
                case CONTACT: {
                    String localP2PDomain = ServerAddress.getLocalP2pDomain();
                    String myUid = ((IWrapContext) WrapContextProvider.getContext()).getUid();
                    if (TextUtils.equals(uid, myUid) && sid.contains(localP2PDomain)) {
                        // The domain is escaped so that characters such as '.' are matched
                        // literally by the split and not as regex syntax.
                        String[] strings = sid.split(this.escapeRegex(localP2PDomain));
                        if (!TextUtils.isEmpty(strings[0]) && !TextUtils.equals(strings[0], myUid)) {
                            tipMessage.setToId(strings[0]);
                        }

                        if (!TextUtils.isEmpty(strings[1]) && !TextUtils.equals(strings[1], myUid)) {
                            tipMessage.setToId(strings[1]);
                        }
                    } else {
                        tipMessage.setToId(uid);
                    }
                    break;
                }
                // In a group chat the tip goes to the group sid itself.
                case GROUPCHAT:
                    tipMessage.setToId(sid);
                    break;
                default:
                    break;
            }


            // Marked as send-success before it is stored, because this copy is only stored locally
            // and never passed to MessageSender.
            tipMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
            MessageDao.getInstance().createOrUpdate(tipMessage);

            // Each listener that is a MessageListener gets the tip in a one-item list, on the io
            // scheduler.
            Observable.fromIterable(MIMClient.getListeners())
                    .filter(imListener -> imListener instanceof MessageListener)
                    .observeOn(Schedulers.io())
                    .subscribe(iMListener -> ((MessageListener) iMListener).received(Collections.singletonList(tipMessage)));
        }
    }

    /**
     * Puts a backslash before every character outside the class, and before backslash, the square
     * brackets and caret. For example, p2p.local becomes p2p\.local, so the result can be used as
     * a literal regex.
     */
    public String escapeRegex(String text) {
        String regex = "([^a-zA-z0-9]|\\\\|\\[|\\]|\\^)";
        return Pattern.compile(regex).matcher(text).replaceAll("\\\\$1");
    }

    /**
     * Messages the current user sent from the current base app key get no tip. For others, a p2p
     * file tip goes back to the original sender in the sender's app. The tip carries the original
     * sid, the file name, and the taskId and fileKey when present.
     */
    public synchronized void downloadCompleted(IMMessage message, String nickname) {
        String uid = ((IWrapContext) WrapContextProvider.getContext()).getUid();
        if (TextUtils.equals(message.getFId(), uid)
                && TextUtils.equals(message.getfApp(), ((IWrapContext) WrapContextProvider.getContext()).getBaseAppKey())) {
            return;
        }
        IMMessage tipMessage = new IMMessage();
        JSONObject body = new JSONObject();
        try {
            // The original sid is resolved from the message's sid and used both in the body and as
            // the tip's sid.
            String sreSId = SidTypeResolver.getInstance().getOriginalSid(message.getSId());

            IMElementFile file = ImMessageFileHelper.elementFile(message);
            body.put("sId", sreSId);
            if (file != null) {
                body.put("fName", file.fName);
                // Empty taskId and fileKey values are left out of the body. The file name is added
                // whenever a file element exists.
                if (!TextUtils.isEmpty(file.taskId)) {
                    body.put("taskId", file.taskId);
                }
                if (!TextUtils.isEmpty(file.fileKey)) {
                    body.put("fileKey", file.fileKey);
                }
            }
            tipMessage.setSId(sreSId);
            tipMessage.setBody(body.toString());
            tipMessage.setFId(uid);
            tipMessage.setFName(nickname);
            tipMessage.setfApp(MIMClient.getAppKey());
            tipMessage.setApp_key(message.getfApp());
            tipMessage.setScene("p2p");
            tipMessage.setTimestamp(IMTime.currentTimeMillis());
            tipMessage.setToId(message.getFId());
            tipMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            tipMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageSender.getInstance().sendMsg(tipMessage);
    }

    /**
     * Runs on a background thread. An empty body is ignored. Otherwise the body's "mids" field is
     * read as a JSON array of message ids.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ShareFileDeleteEvent event) {
        String body = event.getBody();
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            String mids = new JSONObject(body).optString("mids");
            // optString returns array text as-is. For example, {"mids":"[\"m1\",\"m2\"]"} yields
            // m1 and m2, and an actual JSON array value gives the same text.
            for (String mid : new Gson().fromJson(mids, String[].class)) {
                if (!TextUtils.isEmpty(mid)) {
                    IMMessage message = MessageDao.getInstance().queryByMid(mid);
                    // Ids with no stored message are skipped. Found messages get
                    // FILE_REMOTE_DELETE both in storage and on the loaded object.
                    if (message != null) {
                        MessageManager manager = MessageDao.getInstance();
                        String messageMid = message.getMid();
                        IMMessage.DeliveryState state = IMMessage.DeliveryState.FILE_REMOTE_DELETE;
                        manager.updateDeliveryState(messageMid, state.getState());
                        message.setMsgDeliveryState(state.getState());
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed body or a storage failure only prints a stack trace. Ids handled before
            // the failure stay updated.
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * transferListener.onFail calls this after onCancel has marked the message as failed.
     */
    @McAspect
    public final void onTransferStateChanged() {

    }

    /**
     * True when the body no longer contains TASKID_PATTERN. The body must not be null.
     */
    public final boolean hasNoTaskPlaceholder(IMMessage message) {
        return !message.getBody().contains(TASKID_PATTERN);
    }

    /**
     * Added to every upload queued in this class. Failures and cancels both mark the tagged
     * message as upload-failed, and onSuccess stores the message and sends it when it is ready.
     */
    public final TransferListener transferListener = new NoOpTransferListener() {

        @Override
        public void onFail(@NotNull TransferRequest request, @NotNull Throwable e) {
            MLog.e(e);
            // Calling onCancel from onFail gives failures the same upload-failed marking and
            // notifying save as cancels.
            onCancel(request);
            onTransferStateChanged();
        }

        @Override
        public void onCancel(@NotNull TransferRequest request) {
            // Only requests tagged with an IMMessage are updated. The save uses
            // createOrUpdateForNotify, unlike onSuccess.
            if(request.getTag() instanceof IMMessage) {
                IMMessage imMessage = (IMMessage) request.getTag();
                imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                try {
                    MessageDao.getInstance().createOrUpdateForNotify(imMessage);
                } catch (SQLException e) {
                    MLog.e(e);
                }
            }
        }

        @Override
        public void onSuccess(@NonNull TransferRequest request, @Nullable TransferStateInfo stateInfo) {
            super.onSuccess(request, stateInfo);
            final IMMessage message = (IMMessage) request.getTag();
            // A request with no message tag has nothing to update.
            if (message == null) {
                return;
            }
            try {
                MLog.d("文件上传成功,准备发送消息");
                // The transfer result is written into the message before it is stored and
                // serialized, so the stored copy and the sent copy hold the same file data.
                Transfer.updateMessageWithRequest(message, request, stateInfo);
                MessageDao.getInstance().createOrUpdate(message);
                ImMessageFileHelper.serial(message);
                boolean sending = message.getMsgDeliveryState() == IMMessage.DeliveryState.MSG_SENDING.getState();
                // The message is sent only when its body has no placeholder and it is not already
                // in MSG_SENDING. Setting MSG_SENDING right before the send makes a later success
                // for the same message skip the send while that state holds. This matters when a
                // video queues two files.
                if (isReadyToSend(ChatBean.this, message) && !sending) {
                    MLog.d("文件上传成功,发送消息:" + request.getProtocol());
                    message.setProcess(1);
                    message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    MessageSender.getInstance().sendMsg(message);
                }
                // tag2 holds a temporary copy to remove after upload, such as the server-encrypted
                // output. It is deleted after every successful transfer of this message.
                Object fileToRemove = message.getTag(R.id.tag2);
                if (fileToRemove != null && !TextUtils.isEmpty(fileToRemove.toString())) {
                    new File(fileToRemove.toString()).delete();
                }
            } catch (Exception e) {
                // Any failure while updating or sending leaves the message stored as
                // upload-failed, which is the state reSend retries from.
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                try {
                    MessageDao.getInstance().createOrUpdate(message);
                } catch (SQLException e1) {
                    MLog.e(e1);
                }
            }
        }
    };

    /**
     * Whether a message may be sent after an upload depends only on the placeholder check of the
     * given instance.
     */
    private static boolean isReadyToSend(ChatBean chatBean, IMMessage message) {
        return chatBean.hasNoTaskPlaceholder(message);
    }

    /**
     * After a successful download of a file or MiXin image-file message in a contact chat, a file
     * tip goes back to the sender through downloadCompleted, which skips the user's own messages.
     */
    public final TransferListener downloadListener = new NoOpTransferListener() {

        @Override
        public void onSuccess(@NonNull TransferRequest request, @Nullable TransferStateInfo stateInfo) {
            if (request.getTag() instanceof IMMessage) {
                IMMessage message = (IMMessage) request.getTag();
                if (SidTypeResolver.getInstance().getType(message.getSId()) == SidType.CONTACT
                        && (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE
                        || message.getMessageSubType() == MessageType.SubType.MESSAGE_MIXIN_CHAT_IMG_FILE)) {
                    downloadCompleted(message, ((IWrapContext) WrapContextProvider.getContext()).getLastName());
                }
            }
        }
    };

    /**
     * Adds flag bit 4 when it is missing, then retries according to the delivery state. A failed
     * send is marked sending and sent again through the prepare-and-send path. A failed upload is
     * queued again from the paths saved in the local ext. Any other state, or a failed upload with
     * no local ext, gives false without doing anything.
     */
    public Observable<Boolean> reSend(@NonNull Context context, @NonNull IMMessage message) {
        if ((message.getFlags() & 4) != 4) {
            message.addFlags(4);
        }
        switch (message.getDeliveryStateType()) {
            case MSG_SEND_FAILED:
                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                return getSendChatMessageObservable(context, message);
            case FILE_UPLOAD_FAILED:
                // The local ext JSON is read as a raw map, and its values are used as strings. A
                // null result falls through to the default branch.
                Map<String, String> extValue = IMMessage.getGson().fromJson(message.getMsgLocalExt(), Map.class);
                if (extValue != null) {
                    List<String> pathList = new ArrayList<>();
                    // For video subtypes the video path is queued first. The thumbnail path is not
                    // part of this list.
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                            || message.getMessageSubType() == MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
                        pathList.add(extValue.get("extra_video_file_path"));
                    }
                    // A server-encrypted file is uploaded again from its encrypted copy, which is
                    // removed once the upload has finished, as on the first send.
                    String encryptedCopy = extValue.get("extra_encrypted_file_path");
                    pathList.add(encryptedCopy != null ? encryptedCopy : extValue.get("extra_file_path"));
                    // The encrypted copy, or null when there is none, becomes the file that
                    // onSuccess deletes after upload.
                    message.setTag(R.id.tag2, encryptedCopy);
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    // The message is marked uploading and its files are queued again with thumb
                    // off, to its stored recipient.
                    return chatFileObservable(message, message.getToId(), pathList.toArray(new String[0]));
                }
            default:
                return Observable.just(false);
        }
    }

    /**
     * Uploads with thumb off, which gives thumbnail level 0.
     */
    public Observable<Boolean> chatFileObservable(@NonNull IMMessage message, @NonNull String toID, String... fileList) {
        return chatFileObservable(message, toID, false, fileList);
    }

    /**
     * Prepares the message, then queues one transfer per path, and emits true once they are
     * queued, not once they finish. The Observable is cold, so each subscription prepares the
     * message and starts the uploads again.
     */
    public Observable<Boolean> chatFileObservable(@NonNull IMMessage message, @NonNull String toID, boolean thumb, String... fileList) {
        return Observable.just(message)
                .map(imMessage -> prepareChatFiles(fileList, imMessage))
                .map(files -> uploadFiles(message, toID, thumb, files));
    }

    /**
     * When the server-encryption preference is on, the file is encrypted to a path derived from
     * the file's MD5 in the download folder. The file element keeps the original file name but
     * points at the encrypted path. The path put in tag1 is what sendFile uploads. Without
     * encryption, the original path is used.
     */
    private static IMMessage buildSendFileMessage(String sid, String uid, String appkey, Context context,
                                                  String filePath, File file) throws Exception {
        final IMMessage message = MessageBuilder
                .builder()
                .sid(sid)
                .uid(uid)
                .subType(MessageType.SubType.MESSAGE_CHAT_FILE)
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(appkey)
                .build();

        IMElementFile IMElementFile;
        if (PreferencesHelper.getDefaultPreferences().getBoolean("Msm.Enable.Encrypt.Server.File", false)) {
            String outputPath = new File(FileSDK.getOption().getDownloadPath(Md5Util2.getFileMd5(file), 0)).getPath();
            String aeks = PreferencesHelper.getDefaultPreferences().getString("Msm.Private.Aeks", "");
            String version = PreferencesHelper.getDefaultPreferences().getString("Msm.Private.Version", "");
            // The encryption result is only logged. Building continues with the output path
            // whatever encrypt returns.
            MLog.i("send eccrypt file = " + MxFileManager.fileBuilder()
                    .context(context)
                    .aeks(aeks)
                    .inputPath(file.getPath())
                    .outputPath(outputPath)
                    .appKey(MIMClient.getAppKey())
                    .version(version)
                    .accessToken(MucSdk.accessToken())
                    .encrypt());
            boolean enableEncryptLocalFile = PreferencesHelper.getDefaultPreferences().getBoolean("Msm.Enable.Encrypt.Local.File", false);
            IMElementFile = FileMessageBuilder.buildFileMessageWithName(message, file.getName(), outputPath);
            // With local encryption off, the plain original path is kept in the local ext and
            // saved beside the encrypted copy's path, which a resend uploads, and the encrypted
            // copy goes in tag2 so it is deleted after upload.
            if (!enableEncryptLocalFile) {
                try {
                    // The saved message now records both paths, so a resend after an upload
                    // failure can use the encrypted copy.
                    message.setLocalExtValue("extra_file_path", file.getPath(), "extra_encrypted_file_path", outputPath);
                    MessageDao.getInstance().createOrUpdate(message);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                message.setTag(R.id.tag2, outputPath);
            }
            message.setTag(R.id.tag1, outputPath);
        } else {
            IMElementFile = FileMessageBuilder.buildFileMessage(message, filePath);
            // Without encryption, tag1 holds the original path and no tag2 is set, so nothing is
            // deleted after upload.
            message.setTag(R.id.tag1, filePath);
        }
        // The push is the localized file label followed by the file name, or the label alone when
        // the name is null.
        MessageBuilder.formatPush(message, sid, context.getString(R.string.message_session_type_file) +
                (IMElementFile.fName != null ? IMElementFile.fName : ""));
        return message;
    }

    /**
     * Every path gets its own request, tagged with the same message and listened to by
     * transferListener. Thumb level is 1 for images and 0 otherwise. Always returns true once all
     * are queued.
     */
    private Boolean uploadFiles(IMMessage message, String toID, boolean thumb, String[] files) throws Exception {
        for (String fileToUpload : files) {
            Transfer.startTransfer(Transfer.newFileRequestBuilder(fileToUpload, message)
                    .setToId(toID)
                    .addListener(transferListener)
                    .setThumbLevel(thumb ? 1 : 0)
                    .build());
        }
        return true;
    }

    /**
     * Runs prepareSendMsg on the message before any upload is queued and passes the path list on
     * unchanged.
     */
    private static String[] prepareChatFiles(String[] fileList, IMMessage message) throws Exception {
        MessageSender.getInstance().prepareSendMsg(message, true);
        return fileList;
    }
}
