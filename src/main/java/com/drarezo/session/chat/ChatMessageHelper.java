/*
 * Static helpers behind the chat message actions. They decide whether a message may be forwarded,
 * recall a message within a time window, and forward one message, several messages or one merged
 * message: the messages are sorted by time, file messages are checked, and the survivors go to
 * ChooseActivity. They also build the one-line preview text for each message subtype, add messages
 * to favorites, and delete messages. Deleting removes each message from MessageDao and appends its
 * mid to a per-session "delIds_" config entry. The remaining helpers open shared links and files.
 * None of the methods keep state between calls, and each stream hands results back to the UI on
 * the Android main thread.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.favorites.Favorites;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.FileBean;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLenovoCloud;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementMergeMsg;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.biz.model.ElementOnlineDoc;
import com.drarezo.im.biz.model.ElementOnlineWps;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.utils.GroupUtil;

import app.im.core.AndroidManagerProvider;
import app.im.core.MessageSender;
import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Stack;


import jsonutil.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHelper {

    /**
     * Request code that forwardMessage passes to startActivityForResult when it opens
     * ChooseActivity; the calling activity's onActivityResult must match this value to receive the
     * forward result.
     */
    public static final int REQUEST_FORWARD = 20001;
    /**
     * 5分钟撤回消息时间限制
     */
    private static final long RECALL_TIME_LIMIT = 5 * 60 * 1000;
    /**
     * 管理员撤回消息限制，30分钟
     */
    private static final long MANAGER_RECALL_TIME_LIMIT = 30 * 60 * 1000;

    /**
     * Not instantiable; every member is static.
     */
    private ChatMessageHelper() {
    }

    /**
     * Starts from true and each check can only clear the flag, so the order of the checks does not
     * matter and any single matching subtype blocks forwarding. Voice is blocked only while the
     * build flag fDisableForwardVoice returns true. Every other listed subtype, including UNKNOWN,
     * is blocked unconditionally.
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean canForward(@NonNull IMMessage message) {
        boolean forward = true;
        //voice
        boolean isVoice = message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO;
        if (isVoice && BuildConfigHelper.fDisableForwardVoice()) {
            forward = false;
        }
        //red packet
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RED_PACKET) {
            forward = false;
        }
        //zoom
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE) {
            forward = false;
        }
        //zoom sub 2
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START) {
            forward = false;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_FILE) {
            forward = false;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
            forward = false;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
            forward = false;
        }
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_GROUP_CARD) {
            forward = false;
        }
        if (message.getMessageSubType() == MessageType.SubType.UNKNOWN) {
            forward = false;
        }
        return forward;
    }

    /**
     * Plain substring search on the raw local-extension string for the key "extra_file_path"; a
     * null extension gives false rather than throwing.
     */
    public static boolean isLocalChatFile(IMMessage message) {
        return message.getMsgLocalExt() != null && message.getMsgLocalExt().contains("extra_file_path");
    }

    /**
     * 消息是否为文件类型
     *
     * @param message message
     * @return true - 文件类消息
     */
    public static boolean isFileMsg(IMMessage message) {
        // Delegates wholly to IMMessage.isFileType; forwardMessage uses this result to decide
        // which messages go through FileBean.checkFileCanDown.
        return message.isFileType();
    }

    /**
     * The network test comes first, so an offline device gets the failure toast and neither the
     * recall nor the time-limit dialog runs. Manager rights need both the fManagerRecall build
     * flag and a non-null member who is owner or manager.
     */
    @SuppressLint("MissingPermission")
    public static void recall(@NonNull Context context, @NonNull final IMMessage message, @NonNull String sId, @Nullable final Member member) {
        boolean canNetwork = NetworkUtils.isConnected(context);
        if (!canNetwork) {
            ToastUtils.showShort(context, R.string.p_session_msg_recalled_failed);
            return;
        }
        boolean manager = false;
        if (BuildConfigHelper.fManagerRecall() && member != null) {
            manager = member.isOwner() || member.isManager();
        }

        // A manager passes if either window holds, because the normal window is ORed in. For
        // example, a manager recalling a 10-minute-old message passes on the 30-minute window,
        // while a plain member at 10 minutes fails both and gets the dialog.
        if ((manager && isInManagerRecallTimeLimit(message)) || isInRecallTimeLimit(message)) {
            final boolean isM = manager;
            Observable.fromCallable(() -> {
                MessageType.SubType subType = null;
                // Recalling one's own message as a non-manager produces CANCEL; any other recall,
                // whether of someone else's message or any recall by a manager, produces CANCEL2.
                // getCommonText later shows CANCEL as the "you recalled" text and CANCEL2 through
                // GroupUtil.getNotice.
                if (message.isSender() && !isM) {
                    subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL;
                } else {
                    subType = MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2;
                }
                // Runs on the io scheduler. The result is not observed; an error is logged and
                // shown as a failure toast.
                return MessageSender.getInstance().recall(message, sId, subType);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            }, throwable -> {
                // Only a thrown error reaches this handler; whatever recall returns is ignored by
                // the empty success consumer.
                MLog.e(throwable);
                ToastUtils.showShort(context, R.string.p_session_msg_recalled_failed);
            });
        } else {
            // The minutes in the message, 30 or 5, match the window that was tested for this
            // member, so the user sees the limit that actually applied.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.mc_recall_over2minute, manager ? 30 : 5))
                    .setPositiveButton(us.zoom.core.R.string.ok, null)
                    .create();
            // Precondition for this branch: context must be an AppCompatActivity, because the
            // dialog fragment is shown through its support fragment manager.
            McDialogFragment.newInstance(dialog).show(((AppCompatActivity) context).getSupportFragmentManager());
        }
    }

    /**
     * Convenience overload: checks file availability and does not use online-document mode.
     */
    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull IMMessage message, @Nullable String forwardToId) {
        forwardMessage(activity, message, true, forwardToId, false);
    }

    /**
     * Wraps the single message in a singleton list and reuses the collection path.
     */
    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull IMMessage message, boolean checkFiles, @Nullable String forwardToId, boolean isOnLineWps) {
        forwardMessage(activity, Collections.singletonList(message), checkFiles, forwardToId, isOnLineWps);
    }

    /**
     * An empty collection returns at once, before any loading indicator is shown. Otherwise a copy
     * is sorted by millisecond timestamp in ascending order, so the chooser receives the messages
     * oldest first whatever order the caller used.
     */
    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull Collection<IMMessage> messages, boolean checkFiles, @Nullable String forwardToId, boolean isOnLineWps) {
        if (messages.isEmpty()) return;

        List<IMMessage> mutableList = new ArrayList<>(messages);
        Collections.sort(mutableList, (a, b) -> Long.compare(a.getMillisTimestamp(), b.getMillisTimestamp()));
        // checkedStack ends up holding only the messages whose check passed. Each message is
        // pushed before its check, and concatMap waits for one check to finish before the next
        // message is pushed, so a pop removes the message whose check just reported false.
        // Example: for [A with a missing file, B], A is pushed and popped, then B is pushed,
        // leaving [B].
        Stack<IMMessage> checkedStack = new Stack<>();
        Observable.fromIterable(mutableList)
                .concatMap(message -> {
                    checkedStack.push(message);
                    // Only file messages are checked, and only when checkFiles is true; every
                    // other message passes immediately with true.
                    if (checkFiles && isFileMsg(message)) {
                        //check导致的异常流
                        return FileBean.checkFileCanDown(message);
                    } else {
                        //正常流
                        return Observable.just(true);
                    }
                })
                .doOnNext(aBoolean -> {
                    // A missing file gives one toast for that message while the rest continue to
                    // be forwarded.
                    if (!aBoolean) {
                        ToastUtils.showShort(activity, R.string.mc_file_not_exist);
                        checkedStack.pop();
                    }
                })
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .toList()
                .subscribe(new SingleObserver<List<Boolean>>() {
                    // Any error from a check hides the loading dialog and skips the chooser
                    // entirely, so nothing is forwarded.
                    @Override
                    public void onError(Throwable e) {
                        MLog.e(e);
                        activity.hideTipsDialog();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Loading starts at subscription; hideTipsDialog in both onError and
                        // onSuccess is what closes it.
                        activity.showLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull List<Boolean> booleans) {
                        activity.hideTipsDialog();
                        // The online-document flag only changes the action type handed to
                        // ChooseActivity; sending one's own account is allowed, and the surviving
                        // messages travel in stack order, oldest first.
                        Intent intent = ChooseActivity.intent(activity)
                                .actionType(isOnLineWps ? 16 : 0)
                                .canChooseOwn(true).supportCustomerTitle(true)
                                .messages(checkedStack)
                                .get();
                        activity.startActivityForResult(intent, REQUEST_FORWARD);
                    }
                });
    }

    /**
     * Never merges; it is the same as forwardMessages with merge false.
     */
    public static void forwardMessage(@NonNull BaseActivity<?> activity, @NonNull Collection<IMMessage> messages, @Nullable String forwardToId) {
        forwardMessages(activity, messages, false, forwardToId);
    }

    /**
     * Splits on size: more than one message is either merged or forwarded individually, while zero
     * or one goes straight to forwardMessage, which returns early on an empty collection. All
     * routes keep file checking on and online-document mode off.
     */
    public static void forwardMessages(@NonNull BaseActivity<?> activity, @NonNull Collection<IMMessage> messages, boolean merge, @Nullable String forwardToId) {
        if (messages.size() > 1) {//重新转发

            if (merge) {
                List<IMMessage> mutableList = new ArrayList<>(messages);
                Collections.sort(mutableList, (a, b) -> Long.compare(a.getMillisTimestamp(), b.getMillisTimestamp()));
                // The merged body is the JSON array of the full messages, serialized oldest first
                // with IMMessage's shared Gson.
                String json = IMMessage.getGson().toJson(mutableList);
                IMMessage kMergeMsg = MessageBuilder.builder()
                        .subType(MessageType.SubType.MESSAGE_CHAT_MERGE)
                        .body(json)
                        .push(activity.getString(R.string.message_session_type_merge))
                        .build();
                // The merged message is a new single message that goes through the normal forward
                // path, so it gets the same chooser and result code as a direct forward.
                forwardMessage(activity, Collections.singletonList(kMergeMsg), true, forwardToId, false);
            } else {
                List<IMMessage> mutableList = new ArrayList<>(messages);
                Collections.sort(mutableList, (a, b) -> Long.compare(a.getMillisTimestamp(), b.getMillisTimestamp()));
                forwardMessage(activity, mutableList, true, forwardToId, false);
            }
        } else {// 直接转发
            forwardMessage(activity, messages, true, forwardToId, false);
        }
    }

    /**
     * The option labels come from the p_session_doc_line_option array. Choosing the item at
     * adapter position 1 forwards in online-document mode, and any other item forwards normally;
     * both choices check files.
     */
    public static void forwardOnLineWpsMsg(@NonNull BaseActivity<?> activity, @NonNull IMMessage message, @Nullable String forwardToId) {
        String[] array = activity.getResources().getStringArray(R.array.p_session_doc_line_option);
        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(array);
        adapter.setOnItemClickListener((dialog, item, position) -> {
            forwardMessage(activity, message, true, forwardToId, item.getAdapterPosition() == 1);
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Preview text for one rich-text segment. A "remind" segment gets a trailing space so the
     * mention stays apart from the following text, "image" becomes the image placeholder string,
     * and any other type contributes an empty string.
     */
    public static String getCommonText(@NonNull Context context, @NonNull ElementRichText text) {
        switch (text.getType()) {
            case "remind":
                return text.getText() + " ";
            case "text":
                return text.getText();
            case "image":
                return context.getString(R.string.message_session_type_image);
            default:
                return "";
        }
    }

    /**
     * Single-message preview without the group sender prefix or the bracketed labels.
     */
    public static String getCommonText(@NonNull Context context, @NonNull IMMessage message) {
        return getCommonText(context, message, false);
    }

    /**
     * Builds the preview in one StringBuilder. With multiChoose set, group-chat messages of the
     * chat or mixin-chat type whose sender name is not empty start with "name:", and several
     * labels are wrapped in brackets. Each subtype case then appends its own label and detail.
     */
    public static String getCommonText(@NonNull Context context, @NonNull IMMessage message, boolean multiChoose) {
        StringBuilder shortText = new StringBuilder();
        if (multiChoose) {
            if (SidTypeResolver.getInstance().getType(message.getSId()) == SidType.GROUPCHAT) {
                if ((message.getMessageType() == MessageType.MESSAGE_CHAT || message.getMessageType() == MessageType.MESSAGE_MIXIN_CHAT)
                        && !TextUtils.isEmpty(message.getFName())) {
                    shortText.append(message.getFName()).append(":");
                }
            }
        }
        switch (message.getMessageSubType()) {
            case MESSAGE_CHAT_AUDIO:
            case MESSAGE_CHAT_TRANSFER_AUDIO:
                shortText.append(context.getString(R.string.message_session_type_audio));
                break;
            case MESSAGE_CHAT_MERGE:
                shortText.append(context.getString(R.string.message_session_type_merge));
                break;
            case MESSAGE_CHAT_IMAGE:
                shortText.append(context.getString(R.string.message_session_type_image));
                break;
            case MESSAGE_CHAT_FILE:
                message.serial();
                // The online check is a literal substring match on the raw body, so "\"online\":1"
                // must appear exactly: a body holding "online": 1 with a space counts as an
                // ordinary file and shows the file label plus the file name.
                if (!TextUtils.isEmpty(message.getBody()) && message.getBody().contains("\"online\":1")) {
                    shortText.append(context.getString(R.string.p_session_online_file_type));//在线文档
                } else {
                    shortText.append(context.getString(R.string.message_session_type_file));
                    IMElementFile elementFile = ImMessageFileHelper.elementFile(message);
                    if (elementFile != null) {
                        shortText.append(elementFile.fName);
                    }
                }
                break;
            case MESSAGE_CHAT_ONLINE_WPS_DOCUMENT:
                shortText.append("[");
                shortText.append(context.getString(R.string.online_document));//在线文档
                shortText.append("]");
                ElementOnlineWps onlineWps = (ElementOnlineWps) message.getBodyElement();
                if (onlineWps != null) {
                    shortText.append(onlineWps.getFileName());
                }
                break;
            case MESSAGE_CHAT_VIDEO:
                shortText.append(context.getString(R.string.message_session_type_video));
                break;
            case MESSAGE_CHAT_SHARE:
                message.serial();
                shortText.append(context.getString(R.string.message_session_type_link));
                ElementShareInfo share = (ElementShareInfo) message.getBodyElement();
                if (share != null) {
                    shortText.append(share.getTitle());
                }
                break;
            case MESSAGE_CHAT_STICKER:
                // The parsed sticker is cached in the message's tag slot, so the JSON body is
                // parsed at most once per message object.
                Sticker sticker = (Sticker) message.getTag(R.id.sticker_image);
                if (sticker == null) {
                    sticker = Sticker.parseFromJson(message.getBody());
                    message.setTag(R.id.sticker_image, sticker);
                }
                String content = sticker.toShortString(context);
                // A zero-width space goes in at index 1 of the sticker's short string; this needs
                // the string to have at least one character.
                shortText.append(new StringBuilder(content).insert(1, '\u200B'));
                break;
            // Card has no break: after its label it runs on into the group-card case and also
            // appends the locale title of the cards.
            case MESSAGE_CHAT_CARD:
                shortText.append(context.getString(R.string.message_session_type_card));
            case MESSAGE_CHAT_GROUP_CARD:
                List<ElementMsgCard> cards = message.getBodyElement();
                String title = ElementMsgCard.getLocaleTitle(context, cards);
                if (!TextUtils.isEmpty(title)) {
                    shortText.append(title);
                }
                break;
            // These text subtypes append the body exactly as stored, without parsing it.
            case MESSAGE_CHAT_COMMON:
            case MESSAGE_CHAT_TOMAN:
            case MESSAGE_CHAT_NON_TRACE_TEXT:
                shortText.append(message.getBody());
                break;
            case MESSAGE_CHAT_RICHTEXT:
                message.serial();
                List<ElementRichText> richText = message.getBodyElement();
                if (richText != null && !richText.isEmpty()) {
                    // Non-empty rich text is grouped by quote through QuoteTextKt and turned back
                    // into text; a null or empty element list shows the rich-text placeholder
                    // instead.
                    shortText.append(QuoteTextKt.toString(context, QuoteTextKt.groupByQuoteWithText(context, richText, 1, true)));
                } else {
                    shortText.append(context.getString(R.string.message_session_type_rich_text));
                }
                break;
            case MESSAGE_CHAT_ONLINE_DOCUMENT:
                shortText.append("[");
                shortText.append(context.getString(R.string.mc_edit_online_file));//在线文档
                shortText.append("]");
                ElementOnlineDoc onlineDoc = (ElementOnlineDoc) message.getBodyElement();
                if (onlineDoc != null) {
                    shortText.append(onlineDoc.fName);
                }
                break;
            case MESSAGE_CHAT_LOCATION:
                shortText.append(context.getString(R.string.message_session_type_location));
                ElementLocation location = (ElementLocation) message.getBodyElement();
                if (location != null) {
                    shortText.append(location.getDesc());
                }
                break;
            case MESSAGE_CHAT_VIDEO_CONFERENCE:
                shortText.append(context.getString(R.string.message_session_type_video_conference));
                break;
            case MESSAGE_CHAT_TELEPHONE:
                shortText.append(context.getString(R.string.message_session_type_telephone));
                break;
            case MESSAGE_CHAT_RED_PACKET:
                shortText.append(context.getString(R.string.message_session_type_red_pack));
                break;
            case MESSAGE_CHAT_VIBRATE:
                if (message.isSender()) {
                    shortText.append(context.getString(R.string.message_session_type_vibrate_other));
                } else {
                    shortText.append(context.getString(R.string.message_session_type_vibrate_you));
                }
                break;
            case MESSAGE_CHAT_AV_CHAT: {
                try {
                    JSONObject object = new JSONObject(message.getBody());
                    int roomtype = object.optInt("roomType");
                    String operation = object.optString("operation");
                    if ("START".equals(operation)) {
                        shortText.append(String.format("", message.getFName()));
                    } else if ("NOTACCEPT".equals(operation)) {//对方拒绝
                    } else if ("CANCEL".equals(operation)) {//取消，直接发展示
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            }
            case MESSAGE_MEETING_CHAT_EVENT: {
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    int contactType = jsonObject.optInt("contactType");
                    // A contactType of 2 selects the video-call label; any other value, including
                    // a missing key that optInt reads as 0, selects the audio-call label.
                    if (contactType == 2) {
                        shortText.append("[");
                        shortText.append(context.getString(R.string.p_custom_video_call));
                        shortText.append("]");
                    } else {
                        shortText.append("[");
                        shortText.append(context.getString(R.string.p_custom_audio_call));
                        shortText.append("]");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shortText.append("[");
                    shortText.append(context.getString(R.string.mc_chat_unknown_type));
                    shortText.append("]");
                }
                break;
            }
            case MESSAGE_CHAT_CLOUD_DISK:
                String uType = JsonUtils.getString((JsonObject) message.getBodyElement(), "uType");
                // A uType of "4" selects the group-share label, and any other value, including a
                // missing one, selects the cloud-disk label.
                if ("4".equals(uType)) {
                    shortText.append(context.getString(R.string.message_session_type_group_share));
                } else {
                    shortText.append(context.getString(R.string.message_session_type_wangpan));
                }
                String cloudDiskTtitle = JsonUtils.getString((JsonObject) message.getBodyElement(), "title");
                if (!TextUtils.isEmpty(cloudDiskTtitle)) {
                    String[] files = cloudDiskTtitle.split(",");
                    // More than three comma-separated names are cut down to the first three plus a
                    // suffix that carries the total count. For example, "a,b,c,d" becomes "a,b,c"
                    // followed by the sd_personal_share_title_end text formatted with 4, while
                    // three or fewer names are appended unchanged.
                    if (files.length > 3) {
                        shortText.append(files[0]);
                        shortText.append(",");
                        shortText.append(files[1]);
                        shortText.append(",");
                        shortText.append(files[2]);
                        shortText.append(context.getString(R.string.sd_personal_share_title_end, files.length));
                    } else {
                        shortText.append(cloudDiskTtitle);
                    }
                }
                break;
            case MESSAGE_CHAT_LENOVO_CLOUD:
                shortText.append(context.getString(R.string.message_session_type_wangpan));
                ElementLenovoCloud cloudElement = (ElementLenovoCloud) message.getBodyElement();
                if (cloudElement != null) {
                    shortText.append(cloudElement.getFileName());
                }
                break;
            case MESSAGE_NOTIFICATION_GROUP_AV_CHAT: {
                String operation = null;
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    int roomType = jsonObject.optInt("roomType");
                    operation = jsonObject.optString("operation");
                    JSONArray jsonArray = null;
                    try {
                        // A missing or non-array "targetUserIds" is swallowed here, leaving the id
                        // list empty, so the membership checks below are false.
                        jsonArray = jsonObject.getJSONArray("targetUserIds");
                    } catch (Exception e) {
                    }
                    List<String> targetUserIds = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            String id = jsonArray.getString(i).toString();
                            targetUserIds.add(id);
                        }
                    }
                    if (("CREATE".equals(operation) || "INVITE".equals(operation)) && targetUserIds.contains(MucSdk.uid())) {
                        shortText.append(String.format("", message.getFName()));
                    } else if ("INVITED_OVER".equals(operation) && targetUserIds.contains(MucSdk.uid())) {//对方通话结束
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                break;
            }
            case MESSAGE_CHAT_RED_PACKET_TIP:
            case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                ElementSplitLucyMoney money = (ElementSplitLucyMoney) message.getBodyElement();
                if (money != null) {
                    // Clearing the builder discards any group sender prefix, so the red-packet tip
                    // stands on its own even in multi-choose mode. A null element skips this block
                    // and keeps the prefix.
                    shortText.delete(0, shortText.length());
                    // Three wordings: the sender sent it to themselves (you and yourself), the
                    // sender sent it to someone else (you and the recipient's name), or the
                    // message came from another user (the splitter's name and you).
                    if (message.isSender()) {
                        if (TextUtils.equals(money.getSendToId(), MucSdk.uid())) {
                            shortText.append(String.format(context.getString(R.string.message_session_type_split_redpack), context.getString(R.string.you), context.getString(R.string.yourself)));
                        } else {
                            shortText.append(String.format(context.getString(R.string.message_session_type_split_redpack), context.getString(R.string.you), money.getSendToName()));
                        }
                    } else {
                        shortText.append(String.format(context.getString(R.string.message_session_type_split_redpack), money.getSplitName(), context.getString(R.string.you)));
                    }
                }
                break;
            case MESSAGE_CHAT_BULLETIN:
                shortText.append(context.getString(R.string.message_session_type_bulletin));
                shortText.append(message.getBody());
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                JsonObject tip = (JsonObject) message.getBodyElement();
                String fname = "";
                // The file name defaults to an empty string when the element or its "fName" key is
                // missing. The wording that names another person is used only for messages that
                // did not come from a PC client and were not sent by this user.
                if (tip != null && tip.has("fName")) {
                    fname = tip.get("fName").getAsString();
                }
                if (!message.isPcMessage() && !message.isSender()) {
                    shortText.append(String.format(context.getString(R.string.message_session_type_downloaded_file), fname));
                } else {
                    shortText.append(String.format(context.getString(R.string.message_session_type_downloaded_file_mine), fname));
                }
                break;
            case MESSAGE_CHAT_COCO_TASK: {
                JsonElement jsonElement = (JsonElement) message.getBodyElement();
                if (jsonElement != null) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    shortText.append(JsonUtils.getString(jsonObject, "title"));
                }
                break;
            }

            case MESSAGE_CHAT_ZOOM_CONFERENCE: {
                JsonElement bodyElement = (JsonElement) message.getBodyElement();
                // A null body or an empty "mid" shows the invite label, and a non-empty mid shows
                // the meeting-ended label.
                String mid = bodyElement == null ? null : JsonUtils.getString(bodyElement.getAsJsonObject(), "mid");
                if (TextUtils.isEmpty(mid)) {//邀请
                    shortText.append(context.getString(R.string.p_session_zoom_invite));
                } else {//会议结束
                    shortText.append(context.getString(R.string.p_session_zoom_end));
                }
                break;
            }
            case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED:
                ElementGroupBulletin bulletin = (ElementGroupBulletin) message.getBodyElement();
                shortText.append(context.getString(R.string.message_session_type_bulletin));
                if (bulletin != null && !TextUtils.isEmpty(bulletin.getContent())) {
                    shortText.append(bulletin.getContent());
                }
                break;
            case MESSAGE_CHAT_NON_TRACE_STICKER:
            case MESSAGE_CHAT_NON_TRACE_IMAGE:
                // In multi-choose mode the non-trace label is bracketed, matching the other
                // bracketed labels in that list.
                if (multiChoose) {
                    shortText.append("[");
                    shortText.append(context.getString(R.string.p_session_non_trace_message));
                    shortText.append("]");
                } else {
                    shortText.append(context.getString(R.string.p_session_non_trace_message));
                }
                break;
            case MESSAGE_CHAT_ZOOM_MEETING_START:
                shortText.append(context.getString(R.string.meeting_meeting_created));
                break;
            case MESSAGE_CHAT_ONLINE_FILE:
                shortText.append(context.getString(R.string.p_session_online_file_type));//在线文档
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL3:
                // This rewrites the message object's sender name itself, not just the preview;
                // CANCEL3 then runs on into the CANCEL case so the group wording shows the manager
                // name.
                message.setFName(AndroidManagerProvider.getInstance().string("im_manager"));//必须放在下面一条语句的上面，这里设置管理员名称
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                SidType sidType = SidTypeResolver.getInstance().getType(message.getSId());
                // Recalls by this user always read "you recalled"; a recall by someone else names
                // them in group chats and uses the generic recalled wording in one-to-one chats.
                if (message.isSender()) {
                    shortText.append(context.getString(R.string.you_msg_recall));
                } else {
                    if (sidType == SidType.GROUPCHAT) {
                        shortText.append(context.getString(R.string.msg_recall, message.getFName()));
                    } else {
                        shortText.append(context.getString(R.string.mc_h_withdrawed_message));
                    }

                }
                break;
            case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2:
                // CANCEL2, which recall produces for manager recalls and recalls of other users'
                // messages, gets its wording wholly from GroupUtil.getNotice.
                shortText.append(GroupUtil.getNotice(context, message));
                break;
            case MESSAGE_MIXIN_CHAT_TEXT:
            case MESSAGE_MIXIN_CHAT_IMAGE:
            case MESSAGE_MIXIN_CHAT_STICKER:
            case MESSAGE_MIXIN_CHAT_VOICE:
            case MESSAGE_MIXIN_CHAT_VIDEO:
            case MESSAGE_MIXIN_CHAT_IMG_FILE:
                shortText.append(context.getString(R.string.p_session_mixin_sub_title));
                break;
            default:
                // Unhandled subtypes still produce a visible label instead of an empty preview,
                // bracketed in multi-choose mode.
                if (multiChoose) {
                    shortText.append("[").append(context.getString(R.string.mc_chat_unknown_type)).append("]");
                } else {
                    shortText.append(context.getString(R.string.mc_chat_unknown_type));
                }
                break;
        }
        return shortText.toString();
    }

    /**
     * Copies the collection into an array, uses the activity intent's "name" extra as the session
     * name, and passes exitActionMode as the completion callback, so the selection mode closes
     * after the favorite is added.
     */
    public static void favMessages(BaseActivity<?> activity, final Collection<IMMessage> messages) {
        IMMessage[] imMessages = new IMMessage[]{};
        imMessages = messages.toArray(imMessages);
        Favorites.getInstance(activity).addFavorite(activity, activity.getIntent().getStringExtra("name"), activity::exitActionMode, imMessages);
    }

    /**
     * Each message is removed on the io thread, and its mid plus ";" is appended to the
     * "delIds_<sid>" config entry. For example, an entry holding "m1;" becomes "m1;m2;" after mid
     * m2. When the stream terminates, the main thread hides the dialog, removes the collected
     * messages from the adapter and leaves action mode.
     */
    public static void deleteMessages(final BaseActivity<?> activity, final V5ChatAdapter adapter, final Collection<IMMessage> messages) {
        final ArrayList<IMMessage> delList = new ArrayList<>();
        Observable.fromIterable(messages)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> activity.showLoading(false))
                .doOnNext(message -> {
                    MessageDao.getInstance().remove(message);
                    ConfigBean configBean = ConfigBean.getInstance();
                    String key = "delIds_" + message.getSId();
                    String text = configBean.get(key, "", true);
                    text = text + message.getMid() + ";";
                    configBean.config(key, text, true);
                })
                .doOnError(MLog::e)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    activity.hideTipsDialog();
                    adapter.delete(delList);
                    activity.exitActionMode();
                })
                .doFinally(() -> {
                    // Precondition: messages must not be empty, because the last element is read
                    // at index len - 1. That element is the last one in the collection's iteration
                    // order, and it is the message handed to restorePreMessage.
                    int len = messages.size();
                    IMMessage[] messageArray = new IMMessage[len];
                    messageArray = messages.toArray(messageArray);
                    SessionManager2.getInstance().restorePreMessage(messageArray[len - 1]);
                })
                .compose(activity.bindToLifecycle())
                .subscribe(new McObserver<IMMessage>(activity) {
                    @Override
                    public void onSuccess(IMMessage message) {
                        delList.add(message);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }
                });
    }

    /**
     * Cold observable: nothing is deleted until a caller subscribes. The subscriber then runs on
     * the io thread and does the same DAO removal and "delIds_" append as deleteMessages, followed
     * by restorePreMessage for this message, and finally emits the same message.
     */
    public static Observable<IMMessage> deleteMessage(IMMessage message, int position) {
        return Observable.just(message)
                .subscribeOn(Schedulers.io())
                .map(msg -> {
                    MessageDao.getInstance().remove(msg);
                    ConfigBean configBean = ConfigBean.getInstance();
                    String key = "delIds_" + msg.getSId();
                    String text = configBean.get(key, "", true);
                    text = text + msg.getMid() + ";";
                    configBean.config(key, text, true);
                    SessionManager2.getInstance().restorePreMessage(msg);
                    return msg;
                });
    }

    /**
     * Does nothing unless the context is a V5ChatActivity, which then handles the reply itself.
     */
    public static void reply(@NonNull Context context, @NonNull IMMessage message) {
        if (context instanceof V5ChatActivity) {
            V5ChatActivity activity = (V5ChatActivity) context;
            activity.reply(message);
        }
    }

    /**
     * Changes the message only when the fDisableForwardVoice flag is set and it is a chat-type
     * merged message. Each inner voice message becomes a transfer-audio message with a null body,
     * which getCommonText still shows with the audio label. The merged body is then rebuilt from
     * the element so the stored JSON matches, and the same instance is returned, mutated in place.
     */
    @NonNull
    public static IMMessage transferMergeMsg(@NonNull IMMessage message) {
        if (BuildConfigHelper.fDisableForwardVoice()
                && message.getMessageType() == MessageType.MESSAGE_CHAT
                && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MERGE) {
            message.serial();
            ElementMergeMsg mergeMsg = message.getBodyElement();
            if (mergeMsg != null) {
                for (IMMessage imMessage : mergeMsg) {
                    if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                        imMessage.setSubType(MessageType.SubType.MESSAGE_CHAT_TRANSFER_AUDIO.getValue());
                        imMessage.setBody(null);
                    }
                }
                //正确体现合并消息和转发的消息数据
                message.setBody(mergeMsg.toString());
            }
        }
        return message;
    }

    public static boolean isInRecallTimeLimit(@NonNull IMMessage message) {
        // The elapsed time must be greater than 0 and at most the limit, so a timestamp equal to
        // now or ahead of IMTime's clock fails. For example, 299,999 ms elapsed passes and 300,001
        // ms fails.
        long timeInterval = IMTime.currentTimeMillis() - message.getTimestamp();
        return timeInterval <= RECALL_TIME_LIMIT && timeInterval > 0;
    }

    public static boolean isInManagerRecallTimeLimit(@NonNull IMMessage message) {
        // Same rule as isInRecallTimeLimit, with the 1,800,000 ms manager limit.
        long timeInterval = IMTime.currentTimeMillis() - message.getTimestamp();
        return timeInterval <= MANAGER_RECALL_TIME_LIMIT && timeInterval > 0;
    }

    public static void dealWithLuckMoney(Context context, IMMessage message, String channel, String photoUri, String serverId, String sessionName) {
    }

    /**
     * Only an actionType of "1" or "0" does anything; any other value, or null, returns without
     * opening a page.
     */
    public static void dealWithShare(Context context, ElementShareInfo share) {
        String actionType = share.getActionType();
        if ("1".equals(actionType) || "0".equals(actionType)) {
            String action = share.getAction();
            if ("openH5".equals(action)) {
                // The openH5 route opens the page by widget identifier and extra data instead of
                // by URL.
                String appId = share.getWidgetId();
                WebHelper.intent(context)
                        .from(From.MAIN)
                        .title(share.getTitle())
                        .userAgent(UserAgentType.IMPush)
                        .identifier(appId, share.getWidgetExtra())
                        .start();
            } else if ("openLocal".equals(action)) {
            } else {
                String url = share.getUrl();
                // A missing or non-numeric share range is logged and left at 0, so the page still
                // opens.
                int shareRange = 0;
                try {
                    shareRange = Integer.parseInt(share.getShareRange());
                } catch (Exception e) {
                    MLog.e(e);
                }
                WebHelper.Builder builder = WebHelper.intent(context);
                // The session id is set only when present, and an exception from the builder here
                // is logged so the URL page still starts.
                if (!TextUtils.isEmpty(share.getSid())) {
                    try {
                        builder.sid(share.getSid());
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                builder.url(url)
                        .from(From.WEB)
                        .title(share.getTitle())
                        .imageUrl(share.getImageUrl())
                        .sharePageTitle(share.getSharePageTitle())
                        .shareRange(shareRange)
                        .userAgent(UserAgentType.IMPush)
                        .start();
            }
        }
    }

    public static void dealWithFile(@NonNull Context context, @NonNull final IMMessage msg, @Nullable Bundle sBundle) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
            ElementOnlineDoc onlineDoc = (ElementOnlineDoc) msg.getBodyElement();
            // An online document without a file id returns silently and nothing opens.
            if (onlineDoc == null || TextUtils.isEmpty(onlineDoc.getOnlineFileId())) return;
            String locale = LocaleHelper.getLocale(context).toString();//语言参数
            // The whole message is stored as JSON under the "com.branoro.document.edit" plugin
            // extra before the edit page starts.
            PluginBean.getInstance(context).setExtrasStr("com.branoro.document.edit", new Gson().toJson(msg));
            // Every query value except the numeric fileSize is passed through Uri.encode, so a
            // file name like "a b.doc" is sent as "a%20b.doc" and reserved characters cannot break
            // the query string.
            WebHelper.intent(context)
                    .url(BuildConfigHelper.onOnlineFileEditUrl() + "?onlineFileId=" + Uri.encode(onlineDoc.getOnlineFileId()) +
                            "&fileName=" + Uri.encode(onlineDoc.fName) + "&fileSize=" + onlineDoc.fSize + "&locale=" + Uri.encode(locale) +
                            "&msgId=" + Uri.encode(msg.getMid()) + "&sId=" + Uri.encode(msg.getSId()))
                    .from(From.WEB)
                    .forceHideTitle(true)
                    .start();
        } else {
            Intent intent = new Intent(context, ChatFileActivity.class);
            if (sBundle != null) {
                intent.putExtras(sBundle);
            }
            // putExtra runs after putExtras, so the message overwrites any "message" entry that
            // came in the caller's bundle.
            intent.putExtra("message", (Serializable) msg);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
