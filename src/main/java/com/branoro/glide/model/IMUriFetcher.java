package com.branoro.glide.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.branoro.transfer.DownloadTask;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferFileHelper;

import app.im.core.MessageDao;

import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class IMUriFetcher implements DataFetcher<InputStream> {

    public static final String IMAGE_TYPE = "image";
    public static final String AUDIO_TYPE = "audio";
    public static final String VIDEO_TYPE = "video";
    public static final String FILE_TYPE = "file";

    public static final String PARAM_MID = "mid";
    public static final String PARAM_ID = "id";
    public static final String PARAM_TASK_ID = "taskid";
    public static final String PARAM_FILE_KEY = "file_key";
    public static final String PARAM_THUM = "thum";
    public static final String PARAM_RAW = "raw";

    public static final String PARAM_ONLY_STATE = "only_state";

    public static final String PARAM_INDEX = "index";

    /**
     * Set only when no local file was opened; cancel uses it to stop the download.
     */
    public DownloadTask task;

    public final Uri uri;
    public final Options options;

    public IMMessage message;
    public InputStream stream;

    public IMUriFetcher(@NonNull Context context, @NonNull Uri uri, @NonNull Options options) {
        this.uri = uri;
        this.options = options;
    }

    /**
     * Example: ?thum=200 gives 200 and ?thum=abc gives 0; with no thum parameter the THUM option
     * is used, or 0 when that is absent too.
     */
    public final int getThumbSize() {
        String size = uri.getQueryParameter(PARAM_THUM);
        if (TextUtils.isEmpty(size)) {
            Integer defaultSize = this.options != null ? this.options.get(IMUriLoader.THUM) : null;
            return defaultSize != null ? defaultSize : 0;
        } else {
            try {
                return Integer.parseInt(size);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public final boolean hasLocalFile(IMMessage message) {
        // With only_state the caller wants the transfer state, not file bytes, so no local file is
        // reported.
        if (uri.getBooleanQueryParameter(PARAM_ONLY_STATE, false)) return false;
        // This is only a substring test on the raw local-extension string; loadData then parses it
        // as JSON and still checks the path and the file.
        return message.getMsgLocalExt() != null
                && message.getMsgLocalExt().contains("extra_file_path");
    }

    @Override
    public void cancel() {
        // The open stream is closed first, then the download task is cancelled.
        cleanup();
        if (task != null) {
            try {
                task.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                MLog.e(e);
            } finally {
                // Clearing the field in finally lets a later call, such as cancel after cleanup,
                // skip the close.
                stream = null;
            }
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            String id = uri.getQueryParameter(PARAM_ID);
            String mid = uri.getQueryParameter(PARAM_MID);
            // Lookup order is the MSG option first, then the mid query parameter, then a numeric
            // id other than "0". A non-numeric id throws NumberFormatException, which the catch
            // reports as a load failure.
            message = options.get(IMUriLoader.MSG);
            if (message == null && !TextUtils.isEmpty(mid)) {
                message = MessageDao.getInstance().queryByMid(mid);
            }
            if (message == null && !TextUtils.isEmpty(id) && !"0".equals(id)) {
                message = MessageDao.getInstance().queryById(Integer.parseInt(id));
            }
            if (message == null) {
                throw new IllegalArgumentException("Message can not be null.Uri:" + uri.toString());
            }
            // A rich-text message holds several elements; this block narrows it to the one
            // requested image element and treats the result as an image message.
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                ElementRichText tempElement = (ElementRichText) options.get(IMUriLoader.ELEMENT);
                if (tempElement != null) {
                    message = message.clone();
                    // The mid gets a suffix naming the element. For example, mid "abc" with index
                    // 2 becomes "abc#2", and with index -1 it becomes "abc#" plus the element id,
                    // so each element of one message gets its own mid.
                    if (tempElement.getIndex() == -1) {
                        message.setMid(message.getMid() + "#" + tempElement.getId());
                    } else {
                        message.setMid(message.getMid() + "#" + tempElement.getIndex());
                    }
                    message.setBody(tempElement.toString());

                } else {
                    message = message.clone();
                    message.serial();
                    List<?> elementRichTexts = (List<?>) message.getBodyElement();
                    if (elementRichTexts != null) {
                        for (int i = 0; i < elementRichTexts.size(); i++) {
                            ElementRichText elementRichText = (ElementRichText) elementRichTexts.get(i);
                            if (IMAGE_TYPE.equals(elementRichText.getType())) {
                                // Because && binds tighter than ||, an element matches when its
                                // non-empty file key equals the file_key parameter or its
                                // non-empty task id equals the taskid parameter; only the first
                                // matching image element is used.
                                if (!TextUtils.isEmpty(elementRichText.getFileKey())
                                        && TextUtils.equals(elementRichText.getFileKey(), uri.getQueryParameter(PARAM_FILE_KEY))
                                        || !TextUtils.isEmpty(elementRichText.getTaskId())
                                        && TextUtils.equals(elementRichText.getTaskId(), uri.getQueryParameter(PARAM_TASK_ID))) {
                                    message = message.clone();
                                    if (elementRichText.getIndex() == -1) {
                                        message.setMid(message.getMid() + "#" + elementRichText.getId());
                                    } else {
                                        message.setMid(message.getMid() + "#" + elementRichText.getIndex());
                                    }
                                    message.setBody(IMMessage.getGson().toJson(elementRichText));
                                    break;
                                }
                            }
                        }
                    }
                }
                // The subtype is set to image whether or not a matching element was found above.
                message.setSubType(MessageType.SubType.MESSAGE_CHAT_IMAGE.getValue());
            }
            if (uri.getBooleanQueryParameter(PARAM_ONLY_STATE, false)) {
                // The state enum's name is encoded as UTF-8 and goes straight to the callback; it
                // is not stored in the stream field.
                callback.onDataReady(IOUtils.toInputStream(TransferFileHelper.getFileState(message).name(), "UTF-8"));
                return;
            }
            if (hasLocalFile(message)) {
                Gson gson = new Gson();
                Type entityType = new TypeToken<Map<String, String>>() {
                }.getType();
                // The local extras are a JSON object of strings; the path under extra_file_path is
                // opened only if that file exists, otherwise the download below is used.
                Map<String, String> localExt = gson.fromJson(message.getMsgLocalExt(), entityType);
                if (localExt != null) {
                    String filePath = localExt.get("extra_file_path");
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            stream = new FileInputStream(file);
                        }
                    }
                }
            }
            if (stream == null) {
                // Reached when no usable local file was found; the thumbnail size from
                // getThumbSize is passed to the download.
                task = Transfer.createDownloadTask(message, null, getThumbSize());
                stream = task.inputStream();
            }
            callback.onDataReady(stream);
        } catch (Exception e) {
            // The message may still be null here if the lookup failed.
            MLog.i(message);
            MLog.i(e);
            callback.onLoadFailed(e);
        }
    }
}
