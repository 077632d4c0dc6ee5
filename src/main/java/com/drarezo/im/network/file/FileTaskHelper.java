/*
 * Tracks pending file transfers as static maps from a key to the set of messages waiting on it.
 * One map holds uploads waiting on a local path, and three are keyed by a file or task id for
 * thumbnails, downloads and uploads. The add methods create a set for a new key and add to it, the
 * contains, get and has methods query, and the pop methods remove entries so the caller takes over
 * their messages. When a socket client cannot connect, onConnectFail chooses the download or
 * upload maps by the client's type, posts an error event pair for each message and empties those
 * maps.
 */
package com.drarezo.im.network.file;

import com.drarezo.im.api.events.FileErrorEvent;
import com.drarezo.im.api.exception.FileLocalException;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.imfile.api.IMFileEvent;

import app.im.core.AndroidManagerProvider;

import app.db.ImDbManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.im.FileManagerImpl;

import org.greenrobot.eventbus.EventBus;

import rxbus.RxEventBus;

public class FileTaskHelper {
    /**
     * Keyed by local file path, not by id, so the id-based get, pop and containsFile ignore it.
     */
    public static Map<String, Set<IMMessage>> waitingUploadTaskCache = new ConcurrentHashMap<>();

    public static Map<String, Set<IMMessage>> thumTaskCache = new ConcurrentHashMap<>();
    public static Map<String, Set<IMMessage>> downLoadFileTaskCache = new ConcurrentHashMap<>();
    /**
     * Keyed by the messageKey given to addUploadFileQueue, yet read and removed by file id in the
     * lookups below.
     */
    public static Map<String, Set<IMMessage>> uploadFileTaskCache = new ConcurrentHashMap<>();

    /**
     * Makes each pop a single step relative to other pops, including the three removals in
     * popAllMessagesByTaskId. Of the add methods, only addDownFileQueue takes this lock.
     */
    private static final Object popSyn = new Object();
    private FileTaskHelper() {
    }

    /**
     * Holding popSyn means a pop cannot remove the set between the lookup and the add. The set is
     * concurrent and dedups by equality, so two different messages for id f1 leave one key holding
     * two messages.
     */
    public static void addDownFileQueue(String fileId, IMMessage message) {
        if (ImTextUtils.isEmpty(fileId)) {
            throw new RuntimeException("taskId can't be null;");
        }

        synchronized (popSyn) {
            Set<IMMessage> messagesSet = downLoadFileTaskCache.get(fileId);
            if (messagesSet == null) {
                messagesSet = Collections.newSetFromMap(new ConcurrentHashMap<IMMessage, Boolean>());
                downLoadFileTaskCache.put(fileId, messagesSet);
            }
            /* 支持已存在的添加多个*/
            messagesSet.add(message);
        }
    }

    /**
     * Runs without popSyn and stores a plain HashSet, unlike the download queue.
     */
    public static void addThumbQueue(String fileId, IMMessage message) {
        if (ImTextUtils.isEmpty(fileId)) {
            throw new RuntimeException("taskId can't be null;");
        }
        Set<IMMessage> messagesSet = thumTaskCache.get(fileId);
        if (messagesSet == null) {
            messagesSet = new HashSet<>();
            thumTaskCache.put(fileId, messagesSet);
        }
        messagesSet.add(message);
    }

    /**
     * Merges every message of the given set into the key's set, creating it on first use; a blank
     * key or null set throws.
     */
    public static void addUploadFileQueue(String messageKey, Set<IMMessage> message) {
        if (ImTextUtils.isEmpty(messageKey)) {
            throw new RuntimeException("taskId can't be null;");
        }
        if (message == null) {
            throw new RuntimeException("message can't be null;");
        }
        Set<IMMessage> messageList = uploadFileTaskCache.get(messageKey);
        if (messageList == null) {
            messageList = new HashSet<>();
            uploadFileTaskCache.put(messageKey, messageList);
        }
        messageList.addAll(message);
    }

    /**
     * Several messages may wait on one path, and the same message added twice is kept once.
     */
    public static void addUploadQueue(String filePath, IMMessage message) {
        if (ImTextUtils.isEmpty(filePath)) {
            throw new RuntimeException("taskId can't be null;");
        }

        if (message == null) {
            throw new RuntimeException("message can't be null;");
        }

        Set<IMMessage> messageList = waitingUploadTaskCache.get(filePath);
        if (messageList == null) {
            messageList = new HashSet<>();
            waitingUploadTaskCache.put(filePath, messageList);
        }
        messageList.add(message);
    }

    /**
     * Builds the RxEventBus error event marked ERROR. The state the callers pass is a string
     * resource id, and it becomes the attached FileLocalException.
     */
    private static Object buildErrorlEventV4(String path, FileStateInfo stateInfo, IMMessage message,
                                                 int state) {
        IMFileEvent fileEvent = FileManagerImpl.createFileEvent(path, stateInfo, message);
        fileEvent.setState(IMFileEvent.STATE.ERROR);
        FileLocalException error = new FileLocalException(state);
        fileEvent.setThrowable(error);
        return fileEvent;
    }

    /**
     * True only if the id has a non-empty upload or download set; thumbnails are not counted.
     */
    public static boolean containsFile(String fileId) {
        boolean containsUploadKey = uploadFileTaskCache.containsKey(fileId) && uploadFileTaskCache.get(fileId) != null && uploadFileTaskCache.get(fileId).size() > 0;
        boolean containsDownLoadKey = downLoadFileTaskCache.containsKey(fileId) && downLoadFileTaskCache.get(fileId) != null && downLoadFileTaskCache.get(fileId).size() > 0;
        return containsUploadKey || containsDownLoadKey;
    }

    /**
     * Checks key presence alone, so an empty set still counts.
     */
    public static boolean containsThum(String fileId) {
        boolean containsThumKey = thumTaskCache.containsKey(fileId);
        return containsThumKey;
    }

    public static boolean containsUpload(String filePath) {
        boolean containsFilePathKey = waitingUploadTaskCache.containsKey(filePath) && waitingUploadTaskCache.get(filePath) != null && waitingUploadTaskCache.get(filePath).size() > 0;
        return containsFilePathKey;
    }

    /**
     * Returns a new union of the thumbnail, download and upload sets for the id without removing
     * anything; an unknown id gives an empty set.
     */
    public static Set<IMMessage> getAllMessagesByTaskId(String fileId) {
        Set<IMMessage> message = new HashSet<>(5);
            Set<IMMessage> thumnailMessages = thumTaskCache.get(fileId);
            Set<IMMessage> fileMessages = downLoadFileTaskCache.get(fileId);
            Set<IMMessage> chatFileMessages = uploadFileTaskCache.get(fileId);

        if (thumnailMessages != null) {
            message.addAll(thumnailMessages);
        }
        if (fileMessages != null) {
            message.addAll(fileMessages);
        }
        if (chatFileMessages != null) {
            message.addAll(chatFileMessages);
        }

        return message;
    }

    /**
     * True while any map holds a key, even if that key's set is empty.
     */
    public static boolean hasTask() {
        return !waitingUploadTaskCache.isEmpty() || !thumTaskCache.isEmpty() || !uploadFileTaskCache.isEmpty() || !downLoadFileTaskCache.isEmpty();
    }

    public static boolean isLocalChatFile(IMMessage message) {
        return message.getMsgLocalExt() != null && message.getMsgLocalExt().contains("extra_file_path");
    }

    /**
     * A FileSocketClientRec instance is treated as the download side; any other client fails both
     * upload maps.
     */
    public static void onConnectFail(FileSocketClient fileSocketClient) {
        if (fileSocketClient instanceof FileSocketClientRec) {//下载
            postErrorInTask(thumTaskCache);
            postErrorInTask(downLoadFileTaskCache);
        } else {    //上传
            postErrorInFilePath(waitingUploadTaskCache);
            postErrorInTask(uploadFileTaskCache);
        }
    }

    /**
     * Removes the id from all three id maps in one locked step and returns their merged messages,
     * never null. waitingUploadTaskCache is left alone.
     */
    public static Set<IMMessage> popAllMessagesByTaskId(String fileId) {
        synchronized (popSyn) {
            Set<IMMessage> message = new HashSet<>(5);
            Set<IMMessage> thumbMsg = thumTaskCache.remove(fileId);
            if (thumbMsg != null && thumbMsg.size() > 0) {
                message.addAll(thumbMsg);
            }
            Set<IMMessage> uploadMsg = uploadFileTaskCache.remove(fileId);
            if (uploadMsg != null && uploadMsg.size() > 0) {
                message.addAll(uploadMsg);
            }
            Set<IMMessage> downMsg = downLoadFileTaskCache.remove(fileId);
            if (downMsg != null && downMsg.size() > 0) {
                message.addAll(downMsg);
            }
            return message;
        }
    }

    /**
     * Returns null when nothing waits on the path.
     */
    public static Set<IMMessage> popUploadMessagesByFilepath(String filePath) {
        synchronized (popSyn) {
            Set<IMMessage> tmpValue = waitingUploadTaskCache.remove(filePath);
            return tmpValue;
        }
    }

    /**
     * Posts an EventBus FileErrorEvent and an RxEventBus IMFileEvent for each message, both
     * carrying the network-error string id, then clears the whole map after the loop.
     */
    private static void postErrorInFilePath(Map<String, Set<IMMessage>> waitingUploadTaskCache) {
        if (waitingUploadTaskCache != null) {

            for (String path : waitingUploadTaskCache.keySet()) {
                Set<IMMessage> messages = waitingUploadTaskCache.get(path);
                if (messages == null) {
                    continue;
                }
                for (IMMessage message : messages) {
                    EventBus.getDefault().post(new FileErrorEvent.Builder().buildLocalError(
                            AndroidManagerProvider.getInstance().stringId("file_err_network_exception"), message));
                    RxEventBus.getInstance().post(buildErrorlEventV4(path, null, message,
                            AndroidManagerProvider.getInstance().stringId("file_err_network_exception")));
                }

            }
            waitingUploadTaskCache.clear();
        }
    }

    /**
     * For every key it first sleeps 500 ms and deletes that key's file-state rows, only logging a
     * failure, so three keys block the caller for at least 1.5 s. It then removes the entry
     * itself, which the ConcurrentHashMap key-set iterator tolerates.
     */
    private static void postErrorInTask(Map<String, Set<IMMessage>> waitingUploadTaskCache) {
        if (waitingUploadTaskCache != null) {

            for (String taskId : waitingUploadTaskCache.keySet()) {
                try {
                    Thread.sleep(500);
                    ImDbManager.getImDb().getFileStateHelper().deleteByTaskId(taskId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Set<IMMessage> messages = waitingUploadTaskCache.remove(taskId);
                if (messages == null) {
                    continue;
                }
                for (IMMessage message : messages) {
                    EventBus.getDefault().post(new FileErrorEvent.Builder().buildLocalError(
                            AndroidManagerProvider.getInstance().stringId("file_err_network_exception"), message));
                    RxEventBus.getInstance().post(buildErrorlEventV4(taskId, null, message,
                            AndroidManagerProvider.getInstance().stringId("file_err_network_exception")));
                }

            }
            // Each entry is removed as it is handled, so each message gets exactly one pair of
            // error events per call.
        }
    }
}
