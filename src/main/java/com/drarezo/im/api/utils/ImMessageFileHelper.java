/*
 * Reads and writes the file description carried in an IM message body, and answers transfer-state
 * questions about the file it points to. elementFile parses the JSON body into an IMElementFile
 * and keeps it in a shared LRU cache keyed by message mid, and most other methods start from it to
 * get a file key or task id. An id starting with "/" goes to the v5 file manager of FileSDK and
 * any other id goes to FileCacheManager, and the state checks combine these lookups into a
 * FileState. fillBody and fillVideoBody work the other way, building the body from upload tasks.
 */
package com.drarezo.im.api.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileState;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.MessageType.SubType;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.imfile.FileSDK;
import com.drarezo.imfile.api.logger.FileLog;
import com.drarezo.imfile.api.model.Bucket;
import com.drarezo.imfile.api.model.IMFileTask;
import com.drarezo.imfile.api.request.From;
import com.drarezo.imfile.db.IMFileStateInfo;
import com.drarezo.log.MLog;

import app.im.core.AndroidManagerProvider;
import app.im.core.FileCacheManager;
import app.im.core.Logger;

import java.io.File;
import java.util.Collection;

@Deprecated
public class ImMessageFileHelper {

    /**
     * Holds up to 64 parsed bodies keyed by message mid; only elementFile adds entries and
     * onDestroy clears them.
     */
    private static LruCache<String, IMElementFile> cacheFileMsgBody = new LruCache<>(64);

    public static void onDestroy(){
        // Drops every cached body, so later calls parse message bodies again.
        cacheFileMsgBody.evictAll();
    }

    public static IMElementFile elementFile(@NonNull IMMessage message) {
        if(TextUtils.isEmpty(message.getMid())){
            MLog.i("elementFile empty mid:" + message.toString());
        }
        // A message without a mid is never looked up in or stored into the cache, so its body is
        // parsed on every call.
        IMElementFile elementFile = TextUtils.isEmpty(message.getMid())?null:cacheFileMsgBody.get(message.getMid());
        if (null == elementFile && null != message.getBody()) {
            try {
                elementFile = new Gson().fromJson(message.getBody(), IMElementFile.class);
                // 未入库的消息不缓存
                if (message.getId() <= 0) {
                    return elementFile;
                }
                // A body containing the "%taskid_pattern%" text is parsed on every call rather
                // than cached.
                if (!message.getBody().contains("%taskid_pattern%") && !TextUtils.isEmpty(message.getMid())) {
                    cacheFileMsgBody.put(message.getMid(), elementFile);
                }
            } catch (Exception e) {
                Logger.getInstance().e(e);
            }
        }

        // A missing body or a parse failure yields an empty IMElementFile, so the result is never
        // null.
        if (null == elementFile) {
            elementFile = new IMElementFile();
        }
        return elementFile;
    }

    @Nullable
    public static String fileKey(@NonNull IMMessage message){
        IMElementFile elementFile = elementFile(message);
        if(null != elementFile) {
            return elementFile.fileKey;
        }
        return null;
    }

    /**
     * 根据id判断是v4的taskId还是v5的fileKey，返回对应的本地文件路径
     *
     * @param id ！= null；
     * @return 本地文件路径
     */
    @Nullable
    public static String filePath(@NonNull String id) {
        // Any exception during the lookup, including one from a null state record, is swallowed
        // and reported as a null path.
        try {
            if (isV5Id(id)) {
                IMFileStateInfo stateInfo = FileSDK.getImFileManagerV5().fetchFileInfoByFileKey(id);
                return stateInfo.getFilePath();
            } else {
                FileStateInfo stateInfo = FileCacheManager.getInstance().fetchFileInfoByTaskId(id);
                return stateInfo.getFilePath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 返回消息对应的本地文件路径，视频消息返回视频文件的路径
     *
     * @param message != null
     * @return 本地文件路径
     */
    @Nullable
    public static String filePath(@NonNull IMMessage message) {
        // Both video subtypes resolve through videoId, so the video file rather than the fileKey
        // entry is returned; every other subtype uses id.
        if(message.getMessageSubType()==SubType.MESSAGE_CHAT_VIDEO || message.getMessageSubType()==SubType.MESSAGE_MIXIN_CHAT_VIDEO){
            return filePath(videoId(message));
        }
        return filePath(id(message));
    }

    /**
     * 得到文件id
     *
     * @param message ！= null；
     * @return fileid
     */
    public static String id(IMMessage message) {
        if (message == null) {
            return null;
        }
        IMElementFile elementFile = elementFile(message);
        if (elementFile != null) {
            // The v5 fileKey takes precedence, and the v4 taskId is used only when no fileKey is
            // set; null means neither is present.
            if (!ImTextUtils.isEmpty(elementFile.fileKey)) {
                return elementFile.fileKey;
            }
            if (!ImTextUtils.isEmpty(elementFile.taskId)) {
                return elementFile.taskId;
            }
        }
        return null;
    }

    /**
     * 得到视频文件id
     *
     * @param message ！= null；
     * @return fileid
     */
    public static String videoId(IMMessage message) {
        if (message == null) {
            return null;
        }
        IMElementFile elementFile = elementFile(message);
        if (elementFile != null) {
            // Uses the same precedence as id, applied to videoFileKey and then videoTaskId.
            if (!ImTextUtils.isEmpty(elementFile.videoFileKey)) {
                return elementFile.videoFileKey;
            }
            if (!ImTextUtils.isEmpty(elementFile.videoTaskId)) {
                return elementFile.videoTaskId;
            }
        }
        return null;
    }

    private static boolean isV5Id(@NonNull String id) {
        // A leading slash is the only mark of a v5 file key; every other id is handled as a v4
        // task id through FileCacheManager.
        if (id.startsWith("/")) {
            return true;
        }
        return false;
    }

    @NonNull
    public static Bucket getBucket(@NonNull IMMessage message) {
        IMElementFile elementFile = elementFile(message);
        if (elementFile != null) {
            // elementFile never returns null, so this always delegates to getBucket(String), which
            // falls back to the default IM bucket when bucketId is empty.
            return getBucket(elementFile.bucketId);
        }
        return FileSDK.getBucket(From.IM);
    }

    public static int getErrorCode(@NonNull String id) {
        // Any exception during the lookup reports 0, which getFileState maps to NONE rather than
        // to an error.
        try {
            if (isV5Id(id)) {
                return FileSDK.getImFileManagerV5().getErrorCode(id);
            } else {
                FileStateInfo stateInfo = FileCacheManager.getInstance().fetchFileInfoByTaskId(id);
                return stateInfo.getError_code();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public static boolean isProcess(@NonNull String id) {
        try {
            if (isV5Id(id)) {
                return FileSDK.getImFileManagerV5().isProcess(id);
            } else {
                FileStateInfo stateInfo = FileCacheManager.getInstance().fetchFileInfoByTaskId(id);
                // A v4 task counts as in progress only while its transfer state is TRANSING.
                return stateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isWaiting(@NonNull String id) {
        // Only v5 ids can be waiting, so v4 ids and null ids always report false.
        if (id != null && isV5Id(id)) {
            return FileSDK.getImFileManagerV5().isWaiting(id);
        } else {
            return false;
        }
    }

    public static boolean isProcess(IMMessage message) {
        if(message.getMessageSubType()==SubType.MESSAGE_CHAT_VIDEO || message.getMessageSubType()==SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
            return isProcess(videoId(message));
        }
        return isProcess(id(message));
    }

    public static boolean isWaiting(IMMessage message) {
        if(message.getMessageSubType()==SubType.MESSAGE_CHAT_VIDEO || message.getMessageSubType()==SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
            return isWaiting(videoId(message));
        }
        return isWaiting(id(message));
    }

    public static float getDownloadProcess(IMMessage message) {
        // A message whose local ext mentions extra_file_path reports complete without checking the
        // disk.
        if (isLocalChatFile(message))
            return 1;
        try {
            long size = elementFile(message).fSize;
            File file = new File(filePath(message));
            long fileSize = file.length();
            // Progress is the bytes on disk divided by the declared size, so 512 of 2048 bytes
            // gives 0.25. A null path makes the File constructor throw, and the result is then 0.
            return 1.0f * fileSize / size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isOk(@NonNull String id) {
        // The id is URI-decoded first, so an encoded key such as "%2Fa%2Fb" is recognised by its
        // leading slash.
        id = Uri.decode(id);
        if (isV5Id(id)) {
            IMFileStateInfo stateInfo = FileSDK.getImFileManagerV5().fetchFileInfoByFileKey(id);
            // A file counts as done only when a positive size is recorded, the recorded path
            // exists and its length equals that size exactly; a partly written file fails the last
            // test.
            if (stateInfo != null && stateInfo.getFileSize() > 0 && !TextUtils.isEmpty(stateInfo.getFilePath())) {
                File file = new File(stateInfo.getFilePath());
                if (file.exists()) {
                    if (stateInfo.getFileSize() == file.length()) {
                        return true;
                    }
                }
            }
        } else {
            FileStateInfo stateInfo = FileCacheManager.getInstance().fetchFileInfoByTaskId(id);
			if (stateInfo != null && stateInfo.getFileSize() > 0 && !TextUtils.isEmpty(stateInfo.getFilePath())) {
				File file = new File(stateInfo.getFilePath());
				if (file.exists()) {
					if (stateInfo.getFileSize() == file.length()) {
						return true;
					}
				}
			}
        }
        return false;
    }

    public static boolean isOk(@NonNull String id, long fileSize) {
        // With fileSize 0 the check falls back to the recorded size in isOk(id). Otherwise only
        // the local file's length is compared, so 1000 bytes on disk against an expected 1000
        // passes.
        if (fileSize == 0) {
            return isOk(id);
        }
        String localFilePath = null;
        localFilePath = filePath(id);
        if (!ImTextUtils.isEmpty(localFilePath)) {
            return fileSize == new File(localFilePath).length();
        }
        return false;
    }

    public static boolean isOk(IMMessage message) {
        if (message.getMessageSubType() == SubType.MESSAGE_CHAT_VIDEO || message.getMessageSubType() == SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
            // A path stored in the local ext takes precedence: if that file exists, the message is
            // done without asking the file managers.
            String path = message.getLocalExtValue("extra_video_file_path");
            if (!ImTextUtils.isEmpty(path) && FileUtil.isExist(path)) {
                return true;
            }
        } else {
            String path = message.getLocalExtValue("extra_file_path");
            if (!ImTextUtils.isEmpty(path) && FileUtil.isExist(path)) {
                return true;
            }
        }
        // 加密文件的大小与原文件不同，本地文件有内容即视为完成
        String localFilePath = filePath(message);
        if (!ImTextUtils.isEmpty(localFilePath)) {
            if (new File(localFilePath).length() > 0 && !TextUtils.isEmpty(message.getLocalExtValue("extra_encrypted_file"))) {
                return true;
            }
            // Otherwise the local file must match the body's fSize exactly, byte for byte.
            return elementFile(message).fSize == new File(localFilePath).length();
        }
        return false;
    }

    public static FileState getFileState(String id) {
        // The checks run in a fixed order, so a finished file reports DONE even if an error code
        // is also stored; error codes are consulted only when the file is not done, running or
        // waiting.
        if (ImMessageFileHelper.isOk(id)) {
            return FileState.DONE;
        } else if (ImMessageFileHelper.isProcess(id)) {
            return FileState.PROCESS;
        } else if (ImMessageFileHelper.isWaiting(id)) {
            return FileState.WAITING;
        } else {
            int error_number = ImMessageFileHelper.getErrorCode(id);
            // These three codes map to ERROR_EXPIRE and 18009 maps to ERROR_BUCKET; any other
            // positive code is a generic ERROR, and 0 or below is NONE.
            if (error_number == 18023 ||
                    error_number == 18018 ||
                    error_number == 18008) {
                return FileState.ERROR_EXPIRE;
            } else if (error_number == 18009) {
                return FileState.ERROR_BUCKET;
            } else if (error_number > 0) {
                return FileState.ERROR;
            } else {
                return FileState.NONE;
            }
        }
    }

    public static FileState getFileState(IMMessage message) {
        // A message whose body has neither a fileKey nor a taskId is an ERROR before any state
        // lookup.
        if (ImTextUtils.isEmpty(id(message))) {
            return FileState.ERROR;
        } else if (isOk(message)) {
            return FileState.DONE;
        } else if (isProcess(message)) {
            return FileState.PROCESS;
        } else if (isWaiting(message)) {
            return FileState.WAITING;
        }
        // getError picks the video id for the video subtypes, and the code mapping below matches
        // the one in getFileState(String).
        int i = getError(message);
        if (i == 18023 ||
                i == 18018 ||
                i == 18008) {
            return FileState.ERROR_EXPIRE;
        } else if (i == 18009) {
            return FileState.ERROR_BUCKET;
        } else if (i > 0) {
            return FileState.ERROR;
        } else {
            return FileState.NONE;
        }
    }

    public static void fillBody(@NonNull IMMessage msg, IMFileTask fmsg) {
        // Builds a new body from scratch, with the upload request id as fileKey, and replaces
        // whatever the message held. Subtypes not listed, including MESSAGE_CHAT_VIDEO, keep their
        // body unchanged.
        switch (msg.getMessageSubType()) {
            case MESSAGE_CHAT_IMAGE:
            case MESSAGE_CHAT_NON_TRACE_IMAGE:
            case MESSAGE_MIXIN_CHAT_IMAGE: {
                IMElementFile elementFile = new IMElementFile();
                elementFile.fileKey = fmsg.getRequestId();
                elementFile.setExpiredDay(fmsg.getExpiredDay());
                File file = new File(fmsg.getFilePath());
                elementFile.fName = file.getName();
                elementFile.fSize = file.length();
                // imageWH's result is read as width in slot 0 and height in slot 1.
                int[] wh = AndroidManagerProvider.getInstance().imageWH(fmsg.getFilePath());
                elementFile.setWidth(wh[0]);
                elementFile.setHeight(wh[1]);
                msg.setBody(new Gson().toJson(elementFile));
                break;
            }
            case MESSAGE_CHAT_AUDIO:
            case MESSAGE_MIXIN_CHAT_VIDEO:{
                try {
                    IMElementFile elementFile = new IMElementFile();
                    elementFile.fileKey = fmsg.getRequestId();
                    if (msg.getMessageSubType() == SubType.MESSAGE_MIXIN_CHAT_VIDEO) {
                        // For mixin videos the same request id fills both fileKey and
                        // videoFileKey, so id-based and video-based lookups resolve to this one
                        // file.
                        elementFile.videoFileKey = fmsg.getRequestId();
                    }
                    elementFile.setExpiredDay(fmsg.getExpiredDay());
                    File file = new File(fmsg.getFilePath());
                    elementFile.fName = file.getName();
                    elementFile.fSize = file.length();
                    // Duration comes from "extra_duration" in the local ext. A missing key or
                    // non-numeric value throws, and the body is then written without a duration.
                    try {
                        JsonElement element = new JsonParser().parse(msg.getMsgLocalExt());
                        if ((element != null) && element.isJsonObject()) {
                            elementFile.setDuration(Long.parseLong(element.getAsJsonObject().get("extra_duration").getAsString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Because of the outer catch, a failure at any step above leaves the previous
                    // body in place.
                    msg.setBody(new Gson().toJson(elementFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case MESSAGE_CHAT_FILE:
            case MESSAGE_MIXIN_CHAT_IMG_FILE: {
                IMElementFile elementFile = new IMElementFile();
                elementFile.fileKey = fmsg.getRequestId();
                elementFile.setExpiredDay(fmsg.getExpiredDay());
                File file = new File(fmsg.getFilePath());
                elementFile.fName = file.getName();
                elementFile.fSize = file.length();
                msg.setBody(new Gson().toJson(elementFile));
                break;
            }
            default:
                break;
        }
    }

    public static void serial(@NonNull IMMessage message) {
        if (message.isFileType()) {
            // For file messages the serialisation step is parsing the body, which fills the
            // elementFile cache when the message qualifies for caching.
            elementFile(message);
        } else {
            message.serial();
        }
    }

    public static void serial(Collection<IMMessage> messages) {
        for (IMMessage message : messages) {
            if(message!=null){
                serial(message);
            }
        }
    }

    public static long getDuration(@NonNull IMMessage message) {
        IMElementFile elementFile = elementFile(message);
        if (elementFile != null) {
            return elementFile.getDuration();
        }
        return 0;
    }

    public static void fillVideoBody(IMMessage msg, IMFileTask video, IMFileTask cover) {
        IMElementFile elementFile = new IMElementFile();
        File videoProp = new File(video.getFilePath());
        File coverProp = new File(cover.getFilePath());
        elementFile.fName = videoProp.getName();
        // Unlike fillBody, this takes the size from the upload task rather than from the file on
        // disk.
        elementFile.fSize = video.getFileSize();
        elementFile.coverFName = coverProp.getName();
        // The cover's request id becomes fileKey and the video's becomes videoFileKey, which is
        // why the video lookups go through videoId.
        elementFile.fileKey = cover.getRequestId();
        elementFile.videoFileKey = video.getRequestId();
        elementFile.setExpiredDay(video.getExpiredDay());
        try {
            JsonElement element = new JsonParser().parse(msg.getMsgLocalExt());
            if ((element != null) && element.isJsonObject()) {
                elementFile.setDuration(Long.parseLong(element.getAsJsonObject().get("extra_duration").getAsString()));
            }
        } catch (Exception e) {
            FileLog.e("", e);
        }
        // Width and height are taken from the cover image, not from the video.
        int wh[] = AndroidManagerProvider.getInstance().imageWH(coverProp.getAbsolutePath());
        elementFile.setWidth(wh[0]);
        elementFile.setHeight(wh[1]);
        msg.setBody(elementFile.toJson());
    }

    public static int getError(IMMessage message) {
        if(message.getMessageSubType()==SubType.MESSAGE_CHAT_VIDEO || message.getMessageSubType()==SubType.MESSAGE_MIXIN_CHAT_VIDEO){
            return getErrorCode(videoId(message));
        }
        return getErrorCode(id(message));
    }

    public static boolean isLocalChatFile(IMMessage msg) {
        // A plain substring test on the raw local ext JSON, so the key name appearing anywhere in
        // it counts.
        return msg.getMsgLocalExt() != null && msg.getMsgLocalExt().contains("extra_file_path");
    }

    @NonNull
    public static Bucket getBucket(final String bucketId) {
        if (!ImTextUtils.isEmpty(bucketId)) {
            // A non-empty bucket id keeps the default IM bucket's role and salt and replaces only
            // the id.
            return new Bucket(bucketId, FileSDK.DEFAULT_IM_BUCKET.getRole(), FileSDK.DEFAULT_IM_BUCKET.getSalt());
        }
        return FileSDK.getBucket(From.IM);
    }

    public static boolean isWithV5File(@NonNull IMMessage message) {
        // Lower-casing lets the quoted "filekey" key match in any letter case; only file subtypes
        // and rich text are checked.
        if(MessageType.isFileType(message.getMessageSubType()) && null != message.getBody() && message.getBody().toLowerCase().contains("\"filekey\"")) {
            return true;
        } else if(message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT && null != message.getBody() && message.getBody().toLowerCase().contains("\"filekey\"")){
            return true;
        }
        return false;
    }

    public static void pause(String id, IMMessage message) {
        // Only v4 transfers are paused here; v5 ids starting with "/" are ignored.
        if (!isV5Id(id)) {
            FileCacheManager.getInstance().pause(id, message);
        }
    }

}
