/*
 * Backs a RecyclerView that shows one chat session, one row per IMMessage in msgList, with up to
 * two placeholder rows after the messages. onCreateViewHolder builds a holder for the view type
 * from ChatViewType. A full bind goes through onBindViewHolder(holder, position): it sets up the
 * shared cell parts (avatar, checkbox, name, time, send, read and burn state), then calls the bind
 * method that matches the holder's inner holder class. Partial refreshes arrive as integer
 * bit-flag payloads and touch only the parts those flags name. Mutators take updateLock and keep
 * msgList and midSet in step; messages can also be queued with batchAdd/batchUpdate and applied
 * later by doBatchAdd/doBatchUpdate. User gestures go to OnChatItemClickListener, and several
 * click handlers call it without a null check, so it has to be set before rows are tapped.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.goertek.im.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.MdmHelper;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.LifecycleProvider;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.manager.MiXinManager;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManager;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLenovoCloud;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementMergeMsg;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.ElementSplitLucyMoney;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.FileState;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.biz.model.ElementOnlineDoc;
import com.drarezo.im.biz.model.ElementOnlineWps;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.lenovo.utils.LenovoHelper;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.onlinewps.OnLineWpsHelper;
import com.drarezo.session.roaming.Roaming;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.widget.ChatExtendBubbleLayout;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerCacheKey;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.PreferencesHelper;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImImageRequestListener;
import com.branoro.glide.listener.ImUriRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.target.FileTarget;
import com.branoro.model.ImageSizeInfo;
import com.branoro.transfer.TransferFileHelper;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FileUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.utils.NetDiskUtil;

import app.im.core.MessageDao;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;

import timeutil.TimeFormat;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jsonutil.JsonUtils;

import org.json.JSONObject;

import com.bumptech.glide.request.target.Target;

/**
 * The base ViewHolder type is used because notice, bulletin and MiXin-tip rows are separate holder
 * classes. Everything else is a V5ChatCellHolder whose innerHolder decides the content layout.
 */
public class V5ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks through which rows hand gestures to the hosting screen. Avatar, bubble, tips and
     * long-click callbacks read the position from the holder when the gesture fires. Double-tap
     * and extension-bubble callbacks get the position captured at bind time.
     */
    public interface OnChatItemClickListener {

        void onFileLeftClick(@NonNull IMMessage iMMessage);

        /**
         * Fired when the body of a file card is tapped in onBindFileHolder. The card's own right
         * button is hidden there, so this is the file card's tap path.
         */
        void onFileRightClick(@NonNull IMMessage iMMessage);

        /**
         * 点击在线WPS文件
         */
        void onOnLineWpsLeftClick(@NonNull IMMessage message, String fileId);

        /**
         * Both online-document callbacks fire only when OnLineWpsHelper reports support; otherwise
         * the row shows a toast. The right-hand preview button is shown only when the
         * "online_edit_preview_enabled" preference is true.
         */
        void onOnLineWpsRightClick(@NonNull IMMessage message, String fileId);

        /**
         * Called with the current adapter position and the message at it, and only outside edit
         * mode. MiXin messages never reach it because their avatar click returns early.
         */
        void onAvatarClick(View view, IMMessage item, int position);

        /**
         * The boolean is returned as the avatar long-click result. The adapter does not call this
         * in edit mode or in a roaming session.
         */
        boolean onAvatarLongClick(View view, IMMessage item, int position);

        /**
         * Bubble taps reach this only outside edit mode; in edit mode the tap is turned into a row
         * click that toggles selection.
         */
        void onBubbleClick(V5ChatCellHolder holder, IMMessage item, int position);

        /**
         * Raised by the GestureListener shared by the bubble and the text or rich-text view, so a
         * double tap on either view lands here.
         */
        void onBubbleDoubleClick(V5ChatCellHolder holder, IMMessage item, int position);

        void onHasRead(IMMessage message, int uPosition);

        /**
         * Raised by NotificationClickableSpan, for example the re-edit link on a recalled message
         * or the settings link on a joined notice.
         */
        void onNoticeClick(View view, IMMessage item);

        /**
         * Also used by rich-text rows, whose own long-click listener forwards here. Zoom-video
         * rows never call it.
         */
        boolean onBubbleLongClick(V5ChatCellHolder holder, IMMessage item, int position);

        /**
         * 长按扩展气泡
         */
        boolean onExtBubbleLongClick(V5ChatCellHolder holder, IMMessage item, int position);

        /**
         * 点击扩展气泡
         */
        void onExtBubbleClick(@NonNull V5ChatCellHolder holder, IMMessage item, int position);

        /**
         * Tapping the status icon next to the bubble, which shows the sending spinner, the failed
         * mark or the unplayed-audio dot.
         */
        void onTipsBtnClick(V5ChatCellHolder holder, IMMessage item, int position);

        /**
         * Only audio/video call rows with view type 113 bind this, on the avatar of the other
         * party.
         */
        void onOppositeAvatarClick();

        /**
         * Only audio/video call rows with view type -113 bind this, on the avatar of the current
         * user.
         */
        void onMineAvatarClick();

        /**
         * atPersion is the number of comma-separated ids in the message's at-ids and unread is
         * atPersion minus the number of read ids. The adapter wires this only in group chats.
         */
        void onReadStateClick(int atPersion, int unread, IMMessage value);

        /**
         * The adapter passes its own selectedSet, not a snapshot, so later selection changes show
         * through the same set.
         */
        void onCheckChange(Set<IMMessage> list, boolean check);

        /**
         * uType is passed as the raw string from the message body, and it is never null on this
         * path.
         */
        void onNetDiskRightClick(final IMMessage message, String url, String uType);

        /**
         * 点击了云盘左边按钮
         * @param uType 4:群文件
         */
        void onNetDiskLeftClick(String url, @Nullable String code, int uType, com.alibaba.fastjson.JSONObject image);

        /**
         * Fired from the message card view when one of its cards is tapped, with the whole row
         * view as the anchor.
         */
        void onMsgCardClick(View itemView, IMMessage item, ElementMsgCard card);

        /**
         * 点击富文本中的子项
         */
        void onRichTextClick(View view, IMMessage item, int position);
    }

    /**
     * Told about a MiXin message after its countdown ran out and its row was removed; position is
     * the adapter position it had before removal.
     */
    public interface OnCallBackListener {
        void removeMiXinMsg(IMMessage message, int position);
    }

    /**
     * Supplies the context for resource lookups and the lifecycle that rich-text quote-recall
     * checks are tied to.
     */
    private final LifecycleProvider provider;
    /**
     * Guards msgList, midSet and both batch queues in every public mutator. Java monitors are
     * reentrant, so doBatchAdd can call addAll while it already holds the lock.
     */
    private final Object updateLock = new Object();
    /**
     * Session settings read during binding: group chat or not, roaming, quote preview, the peer's
     * uid and app key, and the host context.
     */
    private final ChatEnv env;

    /**
     * The rows in display order. For every message row, adapter position equals the index in this
     * list; placeholder rows come after its last index.
     */
    private final List<IMMessage> msgList;
    /**
     * Messages queued by batchAdd and appended in one insert by doBatchAdd.
     */
    private final List<IMMessage> newMsgList;
    /**
     * Messages queued by batchUpdate and written back into msgList by doBatchUpdate.
     */
    private final List<IMMessage> existMsgList;

    /**
     * Keys of the messages currently listed: the local id as a string for local messages, the mid
     * for the rest. contains moves a key from id to mid once a message gets its mid.
     */
    private final Set<String> midSet;
    /**
     * Messages checked in edit mode. Membership relies on IMMessage.equals/hashCode, so a new
     * instance that equals a selected message counts as selected.
     */
    private final Set<IMMessage> selectedSet;
    /**
     * App key loaded by resource name in the constructor. Group rows whose sender app equals it
     * show the group-assistant nickname badge.
     */
    private final String mAssistantAppkey;
    private OnChatItemClickListener mOnChatItemClickListener;
    private OnCallBackListener mOnCallBackListener;
    /**
     * Highest adapter position seen attached to the window. Inserts before it and deletes shift it
     * so it keeps pointing at the same message; clear sets it to -1.
     */
    private int lastBindPosition;
    private boolean editMode = false;
    /**
     * When true, an extra placeholder row follows the messages; getItemCount and getItemViewType
     * both account for it.
     */
    private boolean showLeftPlaceholder = false;
    private boolean showRightPlaceholder = false;

    /**
     * 控制暂停系列，比如Glide的官网例子
     */
    private boolean pauseComplexRequest = false;

    public V5ChatAdapter(@NonNull LifecycleProvider provider, @NonNull ChatEnv env) {
        this.provider = provider;
        msgList = new ArrayList<>();
        newMsgList = new ArrayList<>(8);
        existMsgList = new ArrayList<>(8);
        this.env = env;
        midSet = new HashSet<>();
        selectedSet = new HashSet<>();

        // Reads a string resource looked up by its name instead of by a generated id; whatever it
        // holds is compared verbatim with each message's sender app.
        mAssistantAppkey = StringUtils.getStringByName(provider.getContext(), "group_assistant_app_key");

    }

    /**
     * Picks the same key that removeMid and contains use. A message with id 42 that is still local
     * is stored as "42"; once it is a server message, its mid is stored instead.
     */
    private void addMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            midSet.add(String.valueOf(message.getId()));
        } else {
            midSet.add(message.getMid());
        }
    }

    /**
     * In edit mode the whole row toggles selection, and a tap on the checkbox is turned into a row
     * click so there is a single toggle path. Each toggle reports the live set and the new check
     * state to the listener.
     */
    private void bindCheckChangeListener(V5ChatCellHolder holder, IMMessage item) {
        if (editMode) {
            holder.checkBox.setChecked(selectedSet.contains(item));
            holder.checkBox.setOnClickListener(v -> holder.itemView.performClick());
            holder.itemView.setOnClickListener(v -> {
                if (selectedSet.contains(item)) {
                    holder.checkBox.setChecked(false);
                    selectedSet.remove(item);
                } else {
                    holder.checkBox.setChecked(true);
                    selectedSet.add(item);
                }

                if (mOnChatItemClickListener != null) {
                    mOnChatItemClickListener.onCheckChange(selectedSet, holder.checkBox.isChecked());
                }

            });
        } else {
            // setOnClickListener(null) does not make a view non-clickable, so the row is also set
            // non-clickable. Otherwise a recycled row would still take taps after edit mode ends.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    @McAspect
    private void createContactHeader(ImageView avatar, IMMessage item) {
        if (MiXinManagerKt.isMiXinMsg(item)) {
            avatar.setImageResource(R.drawable.p_session_mi_xin_user_avatar);
        } else {
            GlideUtil.createContactHead(avatar, item);
        }
    }

    /**
     * Default bounds for picture bubbles: sides are kept between 40 dp and 136 dp, converted to
     * pixels for the current density.
     */
    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message) {
        return getImageSizeInfo(context, message, SizeUtils.dp2px(context, 40f), SizeUtils.dp2px(context, 136f));
    }

    /**
     * Each payload constant is a separate bit, so several can be OR-ed into one notify call. For
     * example 0x1 | 0x10 asks the partial bind for both a send-state and a progress refresh.
     */
    public static final int UPDATE_SEND_STATUS = 0x1;//消息发送状态
    public static final int UPDATE_READ_STATUS = 0x2;//消息已读状态
    public static final int UPDATE_FNAME = 0x4;//消息昵称回填
    public static final int UPDATE_CHECK = 0x8;//消息多选
    public static final int UPDATE_UN_TRACE = 0x40;//阅后即焚
    public static final int UPDATE_PROGRESS = 0x10;
    public static final int UPDATE_CHECK_STATE = 0x20;
    public static final int NOTIFY_CHECK_CHANGE = 0x100;
    /**
     * 如果文字中有包含引用，刷新状态
     */
    public static final int NOTIFY_QUOTE_RECALL = 0x200;
    public static final int NOTIFY_REPLY_STICKER = 0x400;
    public static final int UPDATE_AVATAR = 0x80;

    /**
     * Builds the call-record bubble from the JSON body: "operation" picks the text and "roomType"
     * equal to 1 picks the video icon, any other value the audio icon.
     */
    private void onBindAudioCallHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        try {
            JSONObject jsonObject = new JSONObject(message.getBody());
            String type = jsonObject.optString("operation");
            int roomType = jsonObject.optInt("roomType");
            // Refused, hung-up and busy calls get a text built here. Refusals use separate strings
            // for sender and receiver, and a hang-up puts "callDuration" into the format string as
            // it stands.
            if (TextUtils.equals(type, "REFUSE") || TextUtils.equals(type, "HANGUP") || TextUtils.equals(type, "BUSY")) {
                String title;
                switch (type) {
                    case "REFUSE":
                        title = holder.itemView.getContext().getString(R.string.p_session_av_refuse_left);
                        if (message.isSender()) {
                            title = holder.itemView.getContext().getString(R.string.p_session_av_refuse_right);
                        }
                        break;
                    case "HANGUP":
                        String duration = jsonObject.optString("callDuration");
                        title = String.format(holder.itemView.getContext().getString(R.string.p_session_av_end), duration);
                        break;
                    case "BUSY":
                        title = holder.itemView.getContext().getString(R.string.p_session_av_busy);
                        break;
                    default:
                        title = "";
                        break;
                }
                holder.asAudioCallHolder().text.setText(title);
                // View type -113 draws the icon on the right, the current user's avatar and the
                // mine-avatar callback; view type 113 draws it on the left with the peer's avatar
                // and the opposite-avatar callback. In edit mode an avatar tap toggles selection
                // instead.
                int viewType = holder.getItemViewType();
                switch (viewType) {
                    case -113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(0, 0, (roomType == 1) ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0);
                        GlideUtil.createContactHead(holder.avatar, MucSdk.uid(), MucSdk.appKey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onMineAvatarClick();
                            }
                        });
                        break;
                    case 113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds((roomType == 1) ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0, 0, 0);
                        GlideUtil.createContactHead(holder.avatar, env.getUid(), env.getToAppkey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onOppositeAvatarClick();
                            }
                        });
                }
            } else if (TextUtils.equals(type, "CANCEL") || TextUtils.equals(type, "NOTACCEPT")) {
                int viewType = holder.getItemViewType();
                switch (viewType) {
                    case -113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(0, 0, (roomType == 1) ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0);
                        GlideUtil.createContactHead(holder.avatar, MucSdk.uid(), MucSdk.appKey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onMineAvatarClick();
                            }
                        });
                        break;
                    case 113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds((roomType == 1) ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0, 0, 0);
                        GlideUtil.createContactHead(holder.avatar, env.getUid(), env.getToAppkey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onOppositeAvatarClick();
                            }
                        });
                        break;
                }
                if (TextUtils.equals(type, "START")) {
                    MLog.d("av chat start");
                } else if (TextUtils.equals(type, "ACCEPT")) {
                    MLog.d("av chat accept");
                } else if (TextUtils.equals(type, "TRANSFORM")) {
                    MLog.d("av chat transform");
                } else if (TextUtils.equals(type, "CANCEL")) {
                    holder.asAudioCallHolder().text.setText(message.isSender() ? R.string.p_session_av_cancel_right : R.string.p_session_av_cancel_left);
                } else if (TextUtils.equals(type, "NOTACCEPT")) {
                    holder.asAudioCallHolder().text.setText(R.string.p_session_av_not_pick_up);
                }
            }
            // Taps on the text go to the bubble, so the bubble's click handler (selection or
            // onBubbleClick) decides what happens.
            holder.asAudioCallHolder().text.setOnClickListener(view -> holder.bubbleLayout.performClick());
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Shows duration and transcribed text right away, then resolves the audio file through Glide.
     * The view stays disabled until a file is delivered to it.
     */
    private void onBindAudioHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        IMElementFile f = ImMessageFileHelper.elementFile(message);

        holder.asAudioHolder().audioView.setDuration(f.getDuration());
        holder.asAudioHolder().audioView.setEnabled(false);
        holder.asAudioHolder().audioView.setAudioText(f.text);

        // The IM uri identifies the file, and the MSG option hands the message itself to
        // IMUriLoader so it can fetch or locate the data.
        GlideApp.with(holder.itemView)
                .asFile()
                .load(McUri.toImUri(message).build())
                .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                .listener(new ImUriRequestListener<File>() {
                    @Override
                    public boolean onFileError(int errorCode, Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR);
                        // Returning true from a Glide listener marks the event handled, so
                        // FileTarget is not called; the error state set here is all the view gets.
                        return true;
                    }

                    @Override
                    public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(0xff000000);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_BUCKET);
                        return true;
                    }

                    @Override
                    public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(0xff000000);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_EXPIRE);
                        return true;
                    }


                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.DONE);
                        holder.asAudioHolder().audioView.setFilePath(resource.getAbsolutePath());
                        // When the player is already playing this path, its listener is reattached
                        // so a recycled row keeps showing playback progress.
                        if (holder.asAudioHolder().audioView.isAudioPlaying(resource.getAbsolutePath())) {
                            holder.asAudioHolder().audioView.bindAudioListener();
                        }
                        return true;
                    }
                })
                .into(new FileTarget(holder.asAudioHolder().audioView));
    }

    /**
     * The card click handler calls the listener without a null check, so a listener has to be set
     * before cards are tapped.
     */
    private void onBindCardHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asCardHolder().msgCardView.render(item.getBodyElement(), item, item.getMid());
        holder.asCardHolder().msgCardView.setOnCardClickListener(card -> mOnChatItemClickListener.onMsgCardClick(holder.itemView, item, card));
    }

    private void onBindCocoTaskHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        JsonElement jsonElement = item.getBodyElement();
        // Title and summary come from the body JSON; with no body element the recycled views keep
        // their old text.
        if (jsonElement != null) {
            holder.asCocoTaskHolder().title.setText(JsonUtils.getString(jsonElement.getAsJsonObject(), "title"));
            holder.asCocoTaskHolder().summary.setText(JsonUtils.getString(jsonElement.getAsJsonObject(), "summary"));
        }
    }

    /**
     * Name, icon by extension and human-readable size come from the file element. The state label
     * reads view or not downloaded depending on whether the transfer helper finds the file
     * locally.
     */
    private void onBindFileHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        IMElementFile f = ImMessageFileHelper.elementFile(item);

        holder.asFileHolder().name.setText(f.fName);
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);
        String ext = FileUtils.getFileExtension(f.fName);
        holder.asFileHolder().icon.setImageResource(FileUtil.getFileIcon(ext));
        holder.asFileHolder().size.setText(FileUtils.byte2FitMemorySize(f.fSize));

        if (TransferFileHelper.isFileDownloaded(item)) {
            holder.asFileHolder().state.setText(R.string.p_session_action_view);
        } else {
            holder.asFileHolder().state.setText(R.string.no_download);
        }

        // The whole card view is the tap target and reports onFileRightClick; the separate right
        // button is hidden and the state label shown.
        holder.asFileHolder().getView().setOnClickListener(v -> {
            mOnChatItemClickListener.onFileRightClick(item);
        });
        holder.asFileHolder().mcRightButton.setVisibility(View.GONE);
        holder.asFileHolder().state.setVisibility(View.VISIBLE);

    }

    /**
     * The time header is updated first. Chat and MiXin-chat messages whose subtype is the chat
     * bulletin go to renderAdminBulletin; all other types and subtypes go to
     * renderConsoleBulletin.
     */
    private void onBindGroupBulletinHolder(@NonNull V5ChatGroupBulletinHolder holder, IMMessage item, int position) {
        showDateView(holder.datetime, item, position);
        if (item.getMessageType() == MessageType.MESSAGE_CHAT || item.getMessageType() == MessageType.MESSAGE_MIXIN_CHAT) {
            if (item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
                renderAdminBulletin(holder, item);
            } else {
                renderConsoleBulletin(holder, item);
            }
        } else {
            renderConsoleBulletin(holder, item);
        }
    }

    /**
     * Sizes the image and its loading view from cached size info, sets the shared transition name,
     * then shows either a hidden-content cover or the thumbnail.
     */
    private void onBindImageHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), message);
        resizeImageView(holder.asImageHolder().image, sizeInfo);
        resizeImageView(holder.asImageHolder().loading, sizeInfo);
        setImageTransitionName(holder, message);
        holder.asImageHolder().image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Burn-after-reading messages that must stay hidden, and MiXin messages not yet read, show
        // a background drawable instead of the picture.
        if (NonTraceManagerKt.needHide(message) || MiXinManagerKt.needRead(message)) {
            holder.asImageHolder().image.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.p_session_mixin_image_background));
            // The MiXin overlay appears only when both sides are over 120 pixels; a 100 x 200
            // picture keeps only the background. This branch never sets the overlay to GONE.
            if (sizeInfo.width > 120 && sizeInfo.height > 120) {
                holder.asImageHolder().miXinLay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.asImageHolder().miXinLay.setVisibility(View.GONE);
            // For outgoing images, progress strictly between 0 and 100 shows the progress
            // indicator (for example 45); 0 and 100 hide it. Incoming images show a spinner until
            // Glide reports back.
            if (message.isSender()) {
                if (message.getProcess() > 0 && message.getProcess() < 100) {
                    holder.asImageHolder().showProgress(message.getProcess());
                } else {
                    holder.asImageHolder().hideLoading();
                }
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.asImageHolder().showLoading();
            }

            // Loads a thumbnail by adding the "thum" query parameter to the IM uri, sized to the
            // computed bubble so the decoded bitmap matches the view.
            GlideApp.with(holder.itemView.getContext())
                    .load(McUri.toImUri(message).appendQueryParameter("thum", "5").build())
                    .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.getContext()))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.getContext()))
                    .override(sizeInfo.width, sizeInfo.height)
                    .centerCrop()
                    .listener(new ImImageRequestListener<Drawable>(holder.asImageHolder().image, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips) {
                        @Override
                        public boolean onFileError(int errorCode, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A file error on a message whose delivery state is send-success shows
                            // the failed icon next to the bubble before the base class handles the
                            // error.
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                                holder.tipsIcon.setVisibility(View.VISIBLE);
                            }
                            return super.onFileError(errorCode, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a plain load failure the spinner is removed for delivered
                            // messages, and incoming messages also get the failed icon.
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.asImageHolder().hideLoading();
                            }
                            if (!message.isSender()) {
                                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                                holder.tipsIcon.setVisibility(View.VISIBLE);
                            }
                            return super.onLoadFailed(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only delivered messages clear the spinner and status icon when the
                            // picture arrives; a message still sending keeps the progress
                            // indicator from refreshSendStatus.
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.asImageHolder().hideLoading();
                                holder.tipsIcon.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                    })
                    .into(holder.asImageHolder().image);
        }
    }

    /**
     * Renders a shared cloud-disk file or folder card. Every NetDiskHolder row is dispatched here,
     * and the two buttons preview the link or copy it.
     */
    private void onBindLenovoNetDiskHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        V5ChatCellHolder.NetDiskHolder netDiskHolder = holder.asNetDiskHolder();

        ElementLenovoCloud elementNetDisk = item.getBodyElement();
        if (elementNetDisk != null) {
            Context context = holder.innerHolder.getView().getContext();
            // Folders get the folder icon, files an icon chosen by the file name's extension; the
            // size line is hidden for folders.
            if (elementNetDisk.isFolderType()) {
                netDiskHolder.shareIcon.setImageResource(R.drawable.p_lenovo_ic_folder);
            } else {
                String ext = FileUtils.getFileExtension(elementNetDisk.getFileName());
                netDiskHolder.shareIcon.setImageResource(FileUtil.getFileIcon(ext));
            }
            netDiskHolder.netDiskTitle.setText(elementNetDisk.getFileName());
            netDiskHolder.shareTitle.setVisibility(View.GONE);
            netDiskHolder.shareLeftButton.setVisibility(View.VISIBLE);
            netDiskHolder.shareRightButton.setVisibility(View.VISIBLE);
            netDiskHolder.shareLeftButton.setText(context.getString(R.string.see));
            netDiskHolder.shareRightButton.setText(context.getString(R.string.netdisk_share_file_link));

            View netDiskLenovoLayout = holder.asNetDiskHolder().getView();
            netDiskLenovoLayout.findViewById(R.id.p_session_chat_net_disk_lenovo_layout).setVisibility(View.VISIBLE);
            TextView fileSizeText = netDiskLenovoLayout.findViewById(R.id.netdisk_lenovo_size);
            TextView allowDownloadText = netDiskLenovoLayout.findViewById(R.id.netdisk_lenovo_allow_download);
            TextView expirationText = netDiskLenovoLayout.findViewById(R.id.netdisk_lenovo_expiry_date);

            fileSizeText.setVisibility(elementNetDisk.isFolderType() ? View.GONE : View.VISIBLE);
            fileSizeText.setText(elementNetDisk.getFileSize());

            // The allow-download label shows only when the user's access grants net-disk
            // downloads, device management limits downloads, and the element allows download; any
            // false hides it.
            allowDownloadText.setVisibility(UserAppAccess.hasMX_IM_ALLOW_DWONLOAD_NETDISC_FILE() && MdmHelper.isDownloadLimited() && elementNetDisk.allowDownload() ? View.VISIBLE : View.GONE);

            // A null or zero expiration hides the expiry line; any other value is formatted as
            // year-month-day into the expiry string.
            if (elementNetDisk.getExpiration() == null || elementNetDisk.getExpiration() == 0) {
                expirationText.setVisibility(View.GONE);
            } else {
                expirationText.setVisibility(View.VISIBLE);
                expirationText.setText(context.getString(R.string.netdisk_expiry_date, TimeUtil.formatDateYMD(elementNetDisk.getExpiration())));
            }

            netDiskHolder.shareLeftButton.setOnClickListener(v -> {
                // A missing needLogin flag is treated as true, so preview asks for login unless
                // the message says otherwise.
                boolean needLogin = elementNetDisk.getNeedLogin() != null ? elementNetDisk.getNeedLogin() : true;
                LenovoHelper.previewFile(context, elementNetDisk.getFileName(), elementNetDisk.getShareLink(), needLogin);
            });

            netDiskHolder.shareRightButton.setOnClickListener(v -> {
                // Copies the share link as plain text with no label and confirms with a toast; if
                // the clipboard service is missing nothing happens.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(null, elementNetDisk.getShareLink());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showShort(context, R.string.copy_success);
                }
            });
        }
    }

    /**
     * Builds a static-map image request with the "longitude,latitude" pair used both as the map
     * centre and as the marker position; the key comes from BuildConfigHelper with a fallback
     * value.
     */
    private void onBindLocationHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        ElementLocation elementLocation = item.getBodyElement();
        if (elementLocation != null) {
            String location = elementLocation.getLongitude() + "," + elementLocation.getLatitude();
            String amapImageRequestUrl = String.format("http://restapi.amap.com/v3/staticmap?key=%s&location=%s&zoom=15&markers=small,0xFF0000,A:%s", com.drarezo.util.BuildConfigHelper.string("gaode_key_web", "YOUR_AMAP_WEB_KEY"), location, location);
            holder.asLocationHolder().address.setText(elementLocation.getDesc());
            holder.asLocationHolder().tipsGroup.setVisibility(View.VISIBLE);
            // The loading tip is shown before the request starts; a failure replaces it with the
            // failed text, and a success hides the tip group.
            holder.asLocationHolder().tip.setText(R.string.p_session_location_loading);

            GlideApp.with(holder.itemView)
                    .load(amapImageRequestUrl)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.asLocationHolder().tip.setText(R.string.p_session_location_load_failed);
                            // Both callbacks return false, so Glide still puts the result or error
                            // into the map view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.asLocationHolder().tipsGroup.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.asLocationHolder().map);
        }
    }

    private void onBindMeetingChatHolder(V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asMeetingChatCardHolder().render(item);
    }

    /**
     * Renders the merged-message preview lines only when the row's tag is not equal to this
     * message, so rebinding the same message does not redo the text.
     */
    private void onBindMergeHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        boolean render = holder.itemView.getTag() == null || !holder.itemView.getTag().equals(item);

        ElementMergeMsg messages = item.getBodyElement();
        if (render && messages != null) {
            // At most three preview rows, each "name:text". For 5 merged messages rows 0–2 are
            // filled; for 2, the third row is hidden.
            int maxShowLimit = 3;
            int size = messages.size();
            for (int i = 0; i < maxShowLimit; i++) {
                if (i >= size) {
                    holder.asMergeHolder().getChild(i).setVisibility(View.GONE);
                } else {
                    TextView tv = holder.asMergeHolder().getChild(i);
                    tv.setVisibility(View.VISIBLE);
                    IMMessage message = messages.get(i);
                    tv.setText(message.getFName());
                    tv.append(":");
                    tv.append(ChatMessageHelper.getCommonText(holder.itemView.getContext(), message));
                }
            }
            // Storing the message as the row tag is what the equality check above compares against
            // on the next bind.
            holder.itemView.setTag(item);
        }
    }

    /**
     * Static so V5ChatCellClickListener can call it with the adapter. It reads only the first
     * entry of files, and uType must parse as an integer.
     */
    static void handleNetDiskLeftClick(V5ChatAdapter adapter, JSONArray files, JsonElement jsonElement, String uType, V5ChatCellHolder holder, View v) {
        // 超过在线编辑大小上限时只提示
        if (files.getJSONObject(0).getLongValue("filesize") < BuildConfigHelper.onLineEditFileSizeLimit() * 1024L * 1024L) {
            // The limit is in megabytes and is converted to bytes: a limit of 50 gives 50 × 1024 ×
            // 1024 = 52,428,800, so a 52,428,799-byte file opens and larger ones get the oversize
            // toast.
            adapter.mOnChatItemClickListener.onNetDiskLeftClick(JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), JsonUtils.getString(jsonElement.getAsJsonObject(), "code"), Integer.parseInt(uType), files.getJSONObject(0));
        } else {
            ToastUtils.showShort(holder.itemView.getContext(), adapter.env.getContext().getString(R.string.mc_online_file_oversize, "" + BuildConfigHelper.onLineEditFileSizeLimit()));
        }
    }

    /**
     * Renders a net-disk share card from JSON fields title, uType, sharelink and shareFilesInfo.
     * Nothing is bound when the body or its title is missing.
     */
    private void onBindNetDiskHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        V5ChatCellHolder.NetDiskHolder netDiskHolder = holder.asNetDiskHolder();

        JsonElement jsonElement = item.getBodyElement();
        if (jsonElement != null && JsonUtils.getString(jsonElement.getAsJsonObject(), "title") != null) {
            String fileTitle;
            // The title is a comma-separated list of file names, and at most three lines are
            // shown. "a,b,c,d" shows "a\nb\nc" with the share title carrying the count 4; "a,b"
            // shows two lines with the plain disk title.
            String[] netDiskTitle = JsonUtils.getString(jsonElement.getAsJsonObject(), "title").split(",");
            String uType = JsonUtils.getString(jsonElement.getAsJsonObject(), "uType");
            JSONArray files = JSON.parseArray(JsonUtils.getString(jsonElement.getAsJsonObject(), "shareFilesInfo"));
            if (netDiskTitle.length > 3) {
                fileTitle = netDiskTitle[0] + "\n" + netDiskTitle[1] + "\n" + netDiskTitle[2];
                netDiskHolder.shareTitle.setText(holder.itemView.getContext().getString(R.string.sd_personal_share_title_end, netDiskTitle.length));

            } else if (netDiskTitle.length > 2) {
                fileTitle = netDiskTitle[0] + "\n" + netDiskTitle[1] + "\n" + netDiskTitle[2];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (netDiskTitle.length > 1) {
                fileTitle = netDiskTitle[0] + "\n" + netDiskTitle[1];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (netDiskTitle.length > 0) {
                fileTitle = netDiskTitle[0];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else {
                fileTitle = null;
            }

            netDiskHolder.netDiskTitle.setText(fileTitle);
            //消息卡片uType 4:群文件
            if (uType != null) {
                if (uType.equals("4")) {
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_group_file);
                    netDiskHolder.shareTitle.setText(R.string.chat_activity_group_share);
                } else {
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_share_file);
                }
                // 两个及以上支持打开，如果一个判断是否支持在线编辑
                if (files.size() > 1) {
                    netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    netDiskHolder.centerView.setVisibility(View.GONE);
                    netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                    netDiskHolder.shareRightButton.setOnClickListener(v -> mOnChatItemClickListener.onNetDiskRightClick(item, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType));
                } else {
                    // For a single file, a name matching the online-edit pattern shows the edit
                    // button, whose click goes through handleNetDiskLeftClick and its size limit.
                    if (ChatHelper.INSTANCE.getSUPPORT_NET_DISK_ONLINE_PATTERN().matcher(files.getJSONObject(0).getString("filename")).find()) {
                        netDiskHolder.shareLeftButton.setVisibility(View.VISIBLE);
                        netDiskHolder.centerView.setVisibility(View.VISIBLE);
                        netDiskHolder.shareLeftButton.setText(R.string.mc_edit_online_file);
                        netDiskHolder.shareLeftButton.setOnClickListener(new V5ChatCellClickListener(this, files, jsonElement, uType, holder));
                    } else {
                        netDiskHolder.centerView.setVisibility(View.GONE);
                        netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    }
                    //云盘在线预览文件
                    if (ChatHelper.INSTANCE.getNET_DISK_SUPPORT_PREVIEW().matcher(files.getJSONObject(0).getString("filename")).find()) {
                        netDiskHolder.shareRightButton.setText(R.string.mc_online_preview_file);
                    } else {
                        netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                    }
                    netDiskHolder.shareRightButton.setOnClickListener(v -> mOnChatItemClickListener.onNetDiskRightClick(item, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType));
                }
            } else {
                netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                netDiskHolder.centerView.setVisibility(View.GONE);
                netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                netDiskHolder.shareRightButton.setOnClickListener(v -> NetDiskUtil.toNetDiskShareList((BaseActivity) env.getContext(), JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink")));
            }
        }
    }

    /**
     * Bulletin text longer than 300 characters is cut: a 450-character bulletin shows its first
     * 300 followed by "...". Without a parsed element the raw body is shown.
     */
    private void onBindNewGroupBulletinHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        ElementGroupBulletin bulletin = item.getBodyElement();
        if (bulletin != null) {
            String text = bulletin.getContent();
            if (text != null && text.length() > 300) {
                text = bulletin.getContent().substring(0, 300) + "...";
            }
            holder.asGroupBulletinHolder().text.setText(text);
        } else {
            holder.asGroupBulletinHolder().text.setText(item.getBody());
        }
    }

    /**
     * MiXin tip rows bind nothing; whatever the layout holds is shown as is.
     */
    private void onBindMiXinTipsHolder(V5ChatMiXinTipsHolder holder, IMMessage item, int position) {

    }

    /**
     * Notice rows show a time header and one line of text chosen by recall state, remote-file
     * deletion or message subtype.
     */
    private void onBindNoticeHolder(@NonNull V5ChatNoticeHolder holder, @NonNull IMMessage item, int position) {
        Context context = holder.itemView.getContext();
        showDateView(holder.datetime, item, position);
        // Restored first because the default branch may have hidden this recycled row for an
        // earlier message.
        holder.itemView.setVisibility(View.VISIBLE);


        if (item.isRecalled()) {
            if (item.isSender()) {
                // The sender may re-edit a recalled message outside roaming and quote preview, if
                // it is a text type still inside the recall time limit or a bulletin-added notice.
                // Then a clickable re-edit link is appended.
                if (!env.isRoaming() && !env.isQuotePreview() && ((MessageType.isTextType(item.getMessageSubType()) && ChatMessageHelper.isInRecallTimeLimit(item)) || item.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED)) {

                    SpannableStringBuilder spannableString = new SpannableStringBuilder(context.getString(R.string.mc_u_withdrawed_message));
                    // The span starts after the recall text, so only the appended re-edit words
                    // are clickable.
                    int start = spannableString.length();
                    spannableString.append(" " + holder.itemView.getContext().getString(R.string.mc_u_message_re_edit));
                    spannableString.setSpan(new NotificationClickableSpan(item), start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spannableString);
                } else {
                    holder.text.setText(R.string.mc_u_withdrawed_message);
                }
            } else {
                if (env.isGroupChat()) {
                    // For group messages, local extras tell whether a manager recalled it. The
                    // current user sees the own-recall text; others see the manager's name, or the
                    // uid when no name was stored.
                    String recallUid = item.getLocalExtValue("extra_manager_recall_uid");
                    String managerName = item.getLocalExtValue("extra_manager_recall_name");
                    if (!TextUtils.isEmpty(recallUid)) {
                        // 是需要管控消息，管理者撤回
                        if (TextUtils.equals(MucSdk.uid(), recallUid)) {
                            holder.text.setText(context.getString(R.string.mc_u_withdrawed_message));
                        } else {
                            if (!TextUtils.isEmpty(managerName)) {
                                holder.text.setText(context.getString(R.string.msg_recall, managerName));
                            } else {
                                holder.text.setText(context.getString(R.string.msg_recall, recallUid));
                            }
                        }
                    } else {
                        holder.text.setText(context.getString(R.string.msg_recall, item.getFName()));
                    }
                } else {
                    holder.text.setText(R.string.mc_h_withdrawed_message);
                }
            }
        } else if (item.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()) {
            holder.text.setText(R.string.mc_share_file_deleted);
        } else {
            switch (item.getMessageSubType()) {
                case MESSAGE_CHAT_RED_PACKET_TIP:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP:
                    ElementSplitLucyMoney redPack = item.getBodyElement();
                    // Older messages may not have a parsed body yet; serial parses it so the
                    // red-packet element can be read. If it still fails, the text is left
                    // unchanged.
                    if (redPack == null) {//兼容
                        ImMessageFileHelper.serial(item);
                        redPack = item.getBodyElement();
                    }
                    if (redPack != null) {
                        String format = context.getString(R.string.message_session_type_split_redpack);
                        if (item.isSender()) {
                            // The format takes the payer first and receiver second. A sender
                            // paying themselves shows you/yourself; a sender paying someone shows
                            // you/their name; a receiver sees the payer's name and you.
                            if (TextUtils.equals(redPack.getSendToId(), MucSdk.uid())) {
                                holder.text.setText(String.format(format, context.getString(R.string.you), context.getString(R.string.yourself)));
                            } else {
                                holder.text.setText(String.format(format, context.getString(R.string.you), redPack.getSendToName()));
                            }
                        } else {
                            holder.text.setText(String.format(format, redPack.getSplitName(), context.getString(R.string.you)));
                        }
                    }
                    break;
                case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP:
                    JsonObject object = item.getBodyElement();
                    // The file name falls back to an empty string when the body has no "fName"; a
                    // file-transfer session uses the "mine" wording.
                    String fname = object != null && object.has("fName") ? object.get("fName").getAsString() : "";
                    String format;
                    if (SidTypeResolver.getInstance().isFileTransfer(item.getSId())) {
                        format = context.getString(R.string.message_session_type_downloaded_file_mine, fname);
                    } else {
                        format = context.getString(R.string.message_session_type_downloaded_file, fname);
                    }
                    holder.text.setText(format);
                    break;
                case MESSAGE_CHAT_VIBRATE:
                    holder.text.setVisibility(View.VISIBLE);
                    if (!item.isSender()) {
                        holder.text.setText(R.string.mc_h_vibration);
                    } else {
                        holder.text.setText(R.string.mc_u_vibration);
                    }
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    String title = context.getString(R.string.mc_chat_tip_setting);
                    String jMsg = context.getString(R.string.mc_chat_to_setting, title);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(jMsg);
                    // The setting word is located inside the formatted message and only that range
                    // is made clickable.
                    int start = jMsg.indexOf(title);
                    spannableStringBuilder.setSpan(new NotificationClickableSpan(item), start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(spannableStringBuilder);
                    break;
                case MESSAGE_CHAT_FILE:
                    // Checks the raw body text for the substring "\"online\":1"; other file
                    // notices keep the recycled text.
                    if (!TextUtils.isEmpty(item.getBody()) && item.getBody().contains("\"online\":1")) {
                        holder.text.setText(context.getString(R.string.p_session_online_file_type));
                    }
                    break;
                case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG:
                    // Roaming builds the whole sync-notice text and puts the clickable span where
                    // it belongs.
                    holder.text.setText(Roaming.getLocalSyncNotificationSpan(holder.itemView.getContext(), item, new NotificationClickableSpan(item)));
                    break;
                case MESSAGE_CHAT_ONLINE_FILE:
                    holder.text.setText(context.getString(R.string.p_session_online_file_type));
                    break;
                default:
                    // Any other subtype asks GroupUtil for the notice text; an empty result hides
                    // the whole row instead of showing a blank line.
                    CharSequence charSequence = GroupUtil.getNotice(context, item);
                    if (TextUtils.isEmpty(charSequence)) {
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.text.setText(charSequence);
                    }
                    break;
            }
        }
    }

    /**
     * Fills file name, icon, size, initiator and creation date from the online-document element;
     * the element must be non-null.
     */
    private void onBindOnLineWpsHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementOnlineWps onlineWps = message.getBodyElement();
        String fileName = onlineWps.getFileName();
        holder.asOnLineWpsHolder().name.setText(fileName);
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.asOnLineWpsHolder().name);
        String ext = FileUtils.getFileExtension(onlineWps.getFileName());
        holder.asOnLineWpsHolder().icon.setImageResource(FileUtil.getFileIcon(ext));
        holder.asOnLineWpsHolder().size.setText(FileUtils.byte2FitMemorySize(onlineWps.getFileSize()));
        holder.asOnLineWpsHolder().initiatorName.setText(onlineWps.fName);
        holder.asOnLineWpsHolder().initiatorTime.setText(TimeUtil.formatDateYMD(onlineWps.getCreateTime()));

        holder.asOnLineWpsHolder().mcLeftButton.setOnClickListener(v -> {
            if (OnLineWpsHelper.Companion.suit()) {
                mOnChatItemClickListener.onOnLineWpsLeftClick(message, onlineWps.fileWpsId);
            } else {
                ToastUtils.showShort(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.no_support_online_wps));
            }
        });

        // The preview button shows only when this default preference is true; missing means false.
        boolean canPreview = PreferencesHelper.getDefaultPreferences().getBoolean("online_edit_preview_enabled", false);
        holder.asOnLineWpsHolder().mcRightButton.setVisibility(canPreview ? View.VISIBLE : View.GONE);
        holder.asOnLineWpsHolder().mcRightButton.setOnClickListener(v -> {
            if (OnLineWpsHelper.Companion.suit()) {
                mOnChatItemClickListener.onOnLineWpsRightClick(message, onlineWps.fileWpsId);
            } else {
                ToastUtils.showShort(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.no_support_online_wps));
            }
        });
    }

    /**
     * 新建在线文件卡片
     */
    private void onBindOnlineDocHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        ElementOnlineDoc elementOnlineDoc = item.getBodyElement();
        // Without a parsed element the recycled views keep their previous text and icon.
        if (elementOnlineDoc != null) {
            holder.asOnlineDocHolder().name.setText(elementOnlineDoc.fName);
            String ext = FileUtils.getFileExtension(elementOnlineDoc.fName);
            holder.asOnlineDocHolder().icon.setImageResource(FileUtil.getFileIcon(ext));
            holder.asOnlineDocHolder().description.setText(holder.itemView.getContext().getString(R.string.mc_create_online_file_format, elementOnlineDoc.getFromName()));
        }
    }

    /**
     * Red-packet rows bind nothing beyond the shared cell parts.
     */
    private void onBindRedPackHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {

    }

    private void onBindOnlineFileHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asOnlineFileHolder().text.setText(R.string.p_session_online_file_type);
    }

    /**
     * Renders the rich text, checks quoted parts for recall, and routes clicks, long clicks and
     * double taps the same way as plain text rows.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onBindRichTextHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asRichTextHolder().richText.render(item);
        //绑定其他扩展
        holder.asRichTextHolder().richText.checkQuoteRecall(provider.getLifecycleOwner().getLifecycle(), false);
        holder.asRichTextHolder().richText.setLongClickable(false);
        // A tap on an item inside the rich text toggles selection in edit mode; otherwise it
        // reports the message and the index of the tapped item.
        holder.asRichTextHolder().richText.setOnRichItemClickListener((itemView, position1) -> {
            if (editMode) {
                holder.itemView.performClick();
            } else if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onRichTextClick(itemView, item, position1);
            }
        });
        // The message is read from the holder's current adapter position when the long click
        // fires, so an inserted row above does not point it at the wrong message.
        holder.asRichTextHolder().richText.setOnLongClickListener(view -> {
            if (!editMode && mOnChatItemClickListener != null) {
                int pos = holder.getAdapterPosition();
                IMMessage msg = getItem(pos);
                return mOnChatItemClickListener.onBubbleLongClick(holder, msg, pos);
            }
            return false;
        });

        // 气泡与文本共用一个手势监听，用于识别双击
        GestureListener gestureListener = new GestureListener(holder.bubbleLayout.getContext()) {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mOnChatItemClickListener.onBubbleDoubleClick(holder, item, position);
                return true;
            }
        };

        // The same listener instance goes on the bubble, the text view and the rich items, so a
        // double tap anywhere in the bubble triggers onBubbleDoubleClick.
        holder.bubbleLayout.setOnTouchListener(gestureListener);
        holder.asRichTextHolder().richText.setOnTouchListener(gestureListener);
        holder.asRichTextHolder().richText.setOnRichItemTouchListener(gestureListener);
    }

    /**
     * Loads the shared link's image through the profile transform with a no-image placeholder,
     * then sets title and subtitle. A missing element leaves the old content.
     */
    private void onBindShareHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        ElementShareInfo shareInfo = item.getBodyElement();
        if (shareInfo != null) {
            GlideApp.with(holder.itemView)
                    .load(shareInfo.getImageUrl())
                    .placeholder(R.drawable.mc_ic_url_no_img)
                    .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                    .into(holder.asShareHolder().icon);
            holder.asShareHolder().title.setText(shareInfo.getTitle());
            holder.asShareHolder().description.setText(shareInfo.getSubTitle());
        }
    }

    /**
     * Stickers draw without the bubble shape and are sized relative to a 360-unit-wide reference
     * screen.
     */
    private void onBindStickerHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.bubbleLayout.setDisableShape(true);

        Sticker sticker = Sticker.parseFromJson(item.getBody());
        DisplayMetrics dm3 = holder.asStickerHolder().image.getContext().getApplicationContext().getResources().getDisplayMetrics();
        // scale is screen width over 360: a 1080-pixel-wide screen gives 3.0, so the bounds 40 and
        // 136 become 120 and 408 pixels after scaling.
        int maxWidth = dm3.widthPixels;
        int reg = 360;

        float scale = maxWidth * 1.0f / reg;
        // The size is cached on the message tag by getImageSizeInfo, so the scale is applied only
        // on the first computation for a message.
        ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), item, 40, 136, scale);
        resizeImageView(holder.asStickerHolder().image, sizeInfo);
        // The load is skipped only when this message already carries a sticker tag, is a MiXin
        // message and was last loaded into this same view. Every other bind reloads.
        if (item.getTag(R.id.sticker_image) == null || !MiXinManagerKt.isMiXinMsg(item)
                || holder.asStickerHolder().image.getTag(R.id.sticker_image) != item) {
            // Disk and memory caching are both off, so the StickerCacheKey signature of id and
            // update time only keys this single request.
            Glide.with(holder.asStickerHolder().image.getContext())
                    .load(sticker)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new StickerCacheKey(holder.asStickerHolder().image.getContext(), sticker.getId(), sticker.getUpdateTime()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sticker_ic_loading)
                            .error(R.drawable.sticker_ic_loading_failed))
                    .into(holder.asStickerHolder().image);
        }
        // These two tags are what the skip test above reads on the next bind: the message
        // remembers its sticker and the view remembers its message.
        item.setTag(R.id.sticker_image, sticker);
        holder.asStickerHolder().image.setTag(R.id.sticker_image, item);
    }

    /**
     * 文本/提及 消息/语言翻译 处理
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onBindTextHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        // Makes the text accept taps and hands them to the bubble, so selection and onBubbleClick
        // behave the same from either view.
        holder.asTextHolder().text.setClickable(true);

        holder.asTextHolder().text.setOnClickListener(v -> holder.bubbleLayout.performClick());

        // Burn-after-reading messages that must stay hidden show a placeholder, and no long-click
        // or gesture listener is set on this bind.
        if (NonTraceManagerKt.needHide(item)) {
            holder.asTextHolder().text.setText(R.string.p_session_non_trace_txt_placeholder);
        } else {
            // 高亮 @ 提及的内容
            String spanString = "@(.*?)" + holder.bubbleLayout.getContext().getString(R.string.span_str);
            // The pattern matches "@" non-greedily up to the first span_str, so each mention is
            // coloured separately. MiXin messages use the raw body; others use the common display
            // text.
            CharSequence text = TranslateHelper.setRegexKeywordColor(holder.bubbleLayout.getContext(), MiXinManagerKt.isMiXinMsg(item) ? item.getBody() : ChatMessageHelper
                    .getCommonText(holder.itemView.getContext(), item), spanString, R.color.GREEN_GOER);
            holder.asTextHolder().text.setText(text);

            // A long click on the text is handed to the bubble so one handler decides; if that
            // throws, the event still counts as consumed.
            holder.asTextHolder().text.setOnLongClickListener(view -> {
                try {
                    return holder.bubbleLayout.performLongClick();
                } catch (Exception e) {
                }
                return true;
            });

            // 气泡与文本共用一个手势监听，用于识别双击
            GestureListener gestureListener = new GestureListener(holder.bubbleLayout.getContext()) {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    mOnChatItemClickListener.onBubbleDoubleClick(holder, item, position);
                    return true;
                }
            };

            // Bubble and text share one gesture listener so a double tap on either raises
            // onBubbleDoubleClick with the bound position.
            holder.bubbleLayout.setOnTouchListener(gestureListener);
            holder.asTextHolder().text.setOnTouchListener(gestureListener);
        }
    }

    private void onBindUnknownHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asUnknownHolder().text.setText(R.string.mc_chat_unknown_type);
        // White text for the sender's bubble and black for received ones.
        holder.asUnknownHolder().text.setTextColor(item.isSender() ? Color.WHITE : Color.BLACK);
    }

    private void onBindVibrateHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        // The vibration animation plays when the message is not read locally (isLocalRead 0) or
        // when it is the user's own message still sending.
        holder.asVibrateHolder().bind(item.isSender());
        if (item.getIsLocalRead() == 0 || (item.isSender() && item.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SENDING)) {
            holder.asVibrateHolder().play();
        }
    }

    private void onBindVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        Context context = holder.itemView.getContext();
        // Video thumbnails use a larger 80 dp minimum side than images, with the same 136 dp
        // maximum.
        ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), item, SizeUtils.dp2px(context, 80f), SizeUtils.dp2px(context, 136f));
        resizeImageView(holder.asVideoHolder().videoView, sizeInfo);
        holder.asVideoHolder().videoView.setMessage(item);
    }

    private void onBindZoomCardHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        holder.asZoomCardHolder().render(item);
    }

    /**
     * Called when edit mode shows or hides the checkbox: the bubble width changes, so the file
     * name is set again and re-ellipsized.
     */
    private void rebindTextForEllipsize(V5ChatCellHolder holder, IMMessage item) {
        if (holder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
            IMElementFile f = ImMessageFileHelper.elementFile(item);
            holder.asFileHolder().name.setText(f.fName);
            StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);
        }
    }

    /**
     * A body whose "mid" field is missing or empty shows the meeting as started; a non-empty mid
     * shows it as ended.
     */
    private void onBindZoomVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage item, int position) {
        JsonElement jsonElement = item.getBodyElement();
        String mid = jsonElement == null ? null : JsonUtils.getString(jsonElement.getAsJsonObject(), "mid");
        if (TextUtils.isEmpty(mid)) {
            holder.asZoomVideoHolder().setStart();
        } else {
            holder.asZoomVideoHolder().setEnd();
        }
    }

    /**
     * Updates the MiXin countdown label and removes the row once the countdown is over. Rows
     * without the label view or outside a MiXin session are left alone.
     */
    @SuppressLint("SetTextI18n")
    private void refreshMiXinStatus(V5ChatCellHolder holder, IMMessage item, int position) {
        if (holder.miXinTips == null) {
            return;
        }
        if (!MiXinManagerKt.isMiXinWithSid(item.getSId())) {
            return;
        }
        // The manager gives the seconds left and maps them to a state: 1 while counting down, 2
        // when done, anything else hides the label.
        int remainingTime = MiXinManager.Companion.get().remainingTime(item);
        int readState = MiXinManagerKt.getMiXInReadState(remainingTime);
        // 1：倒计时中；2：倒计时结束
        switch (readState) {
            case 1:
                // One second is added before formatting, so 59 remaining seconds display as 60.
                holder.miXinTips.setText(TimeFormat.formatSeconds(remainingTime + 1) + "˝");
                holder.miXinTips.setVisibility(View.VISIBLE);
                break;
            case 2: {
                // On an io thread the message is marked invisible in storage and the session is
                // notified. Then, after 500 ms on the row's thread, the row is removed and the
                // callback is told.
                Observable.just(item).subscribeOn(Schedulers.io()).subscribe(value -> {
                    MessageDao.getInstance().updateVisible(item.getMid(), 0);
                    SessionManager2.getInstance().notifyChanged(item);
                    holder.itemView.postDelayed(() -> {
                        // The holder may have been recycled or removed during the delay; -1 means
                        // it has no adapter position and nothing is removed. mOnCallBackListener
                        // must be set by then.
                        if (holder.getAdapterPosition() != -1) {
                            int removedPosition = holder.getAdapterPosition();
                            getMsgList().remove(item);
                            notifyItemRemoved(removedPosition);
                            mOnCallBackListener.removeMiXinMsg(item, removedPosition);
                        }
                    }, 500);
                }, throwable -> {
                    MLog.e(throwable);
                });
            }
            break;
            default:
                holder.miXinTips.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides both burn-after-reading views, then shows the countdown or the logo for non-trace
     * messages, or removes a message whose countdown ended.
     */
    private void refreshNonTraceStatus(V5ChatCellHolder holder, IMMessage item, int position) {
        // 阅后即焚刷新
        if (holder.nonTrackTips == null) {
            return;
        }
        holder.nonTrackTips.setVisibility(View.GONE);
        holder.nonTrackLogo.setVisibility(View.GONE);
        if (NonTraceManagerKt.isNonTrackMsg(item)) {
            int remainingTime = NonTraceManager.Companion.get().remainingTime(item.getMid());
            int readState = NonTraceManagerKt.getReadState(remainingTime);
            // 1：倒计时中；2：倒计时结束
            switch (readState) {
                case 1:
                    // One second is added for display, so 4 remaining seconds show as "5s".
                    holder.nonTrackTips.setText((remainingTime + 1) + "s");
                    holder.nonTrackTips.setVisibility(View.VISIBLE);
                    break;
                case 2: {
                    // The message leaves msgList at once, the removal is posted at the bound
                    // position, and storage marks it invisible on an io thread.
                    getMsgList().remove(item);
                    holder.itemView.post(() -> notifyItemRemoved(position));
                    Observable.just(item).subscribeOn(Schedulers.io()).subscribe(value -> MessageDao.getInstance().updateVisible(item.getMid(), 0), throwable -> MLog.e(throwable));
                }
                break;
                default:
                    holder.nonTrackLogo.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Decides whether the read label appears by early returns in order: incoming one-to-one, PC,
     * non-trace, delivery state 1 or 2, incoming bulletin, then call or vibration messages. Each
     * of these hides it.
     */
    private void refreshReadStatus(IMMessage item, TextView messageReadState) {
        if (messageReadState == null) {
            return;
        }
        if (!item.isSender() && !SidTypeResolver.getInstance().isGroupChat(item.getSId())) {
            messageReadState.setVisibility(View.GONE);
            return;
        }
        if (item.isPcMessage()) {//pc端消息，不需要处理已读显示逻辑
            messageReadState.setVisibility(View.GONE);
            return;
        }

        if (NonTraceManagerKt.isNonTrackMsg(item)) {
            messageReadState.setVisibility(View.GONE);
            return;
        }

        if (item.getMsgDeliveryState() == 2 || item.getMsgDeliveryState() == 1) {
            messageReadState.setVisibility(View.GONE);
            return;
        }

        if (item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN && !item.isSender()) {
            messageReadState.setVisibility(View.GONE);
            return;
        }

        //语音通话、震屏不显示
        if (item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AV_CHAT || item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
            messageReadState.setVisibility(View.GONE);
            return;
        }

        // Read counts apply only with a non-empty at-id list other than "[]". For at-ids "a,b,c"
        // and read ids "a", atPersion is 3 and unread is 2.
        if (!TextUtils.isEmpty(item.getAtIds()) && !"[]".equals(item.getAtIds())) {
            int read = !TextUtils.isEmpty(item.getReadIds()) ? item.getReadIds().split(",").length : 0;
            int atPersion = item.getAtIds().split(",").length;
            setReadStateText(messageReadState, atPersion, atPersion - read, item);
            messageReadState.setVisibility(View.VISIBLE);
        } else {
            messageReadState.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors addMid's key choice, so a message is removed under the same key it was stored under.
     */
    private void removeMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            midSet.remove(String.valueOf(message.getId()));
        } else {
            midSet.remove(message.getMid());
        }
    }

    /**
     * Shows body and sender as the bulletin; outside roaming the read label text is filled, then
     * its visibility is finally set by whether the user sent it.
     */
    private void renderAdminBulletin(V5ChatGroupBulletinHolder holder, IMMessage item) {
        holder.text.setText(item.getBody());
        holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), item.getFName()));
        if (!env.isRoaming()) {
            refreshReadStatus(item, holder.messageReadState);
        } else {
            holder.messageReadState.setVisibility(View.GONE);
        }

        holder.messageReadState.setVisibility(item.isSender() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a console-style bulletin, reparsing the body once when no element is attached. The
     * element must exist after that, as it is used right away.
     */
    private void renderConsoleBulletin(V5ChatGroupBulletinHolder holder, IMMessage item) {
        ElementGroupBulletin notice = item.getBodyElement();
        if (notice == null) {//兼容
            ImMessageFileHelper.serial(item);
            notice = item.getBodyElement();
        }
        holder.text.setText(notice.getContent());
        // Bulletins whose account is the IM console show the console name as sender; others show
        // the message's sender name.
        if (item.isFromImConsole(notice.getAccount())) {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from_console)));
        } else {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), item.getFName()));
        }
    }

    /**
     * Writes the computed width and height into the view's layout params; the view must already
     * have layout params.
     */
    private void resizeImageView(View contentView, ImageSizeInfo info) {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = info.getWidth();
        params.height = info.getHeight();
        contentView.setLayoutParams(params);
    }

    /**
     * Builds the shared-element transition name from the message mid and the file id, and keeps it
     * and the file id as view tags for later lookup by name.
     */
    private void setImageTransitionName(@NonNull V5ChatCellHolder holder, IMMessage item) {
        String fid = ImMessageFileHelper.id(item);
        String name = holder.itemView.getContext().getString(R.string.p_session_recycler_image_transition_name, item.getMid(), fid);
        ViewCompat.setTransitionName(holder.asImageHolder().image, name);
        holder.asImageHolder().image.setTag(name);
        holder.asImageHolder().image.setTag(R.id.task_id, fid);
    }

    /**
     * The label colour differs for unread > 0 and for all read. One-to-one chats say unread or
     * read; group chats show the unread count or all read and are clickable.
     */
    private void setReadStateText(TextView messageReadState, int atPersion, int unread, IMMessage item) {
        Context context = messageReadState.getContext();
        if (unread > 0) {
            messageReadState.setTextColor(0xff3ac982);
        } else {
            messageReadState.setTextColor(0xffa9afb8);
        }
        if (!env.isGroupChat()) {
            if (unread > 0) {
                messageReadState.setText(context.getString(R.string.msg_unread));
            } else {
                messageReadState.setText(context.getString(R.string.has_read));
            }
        } else {
            if (unread > 0) {
                messageReadState.setText(context.getString(R.string.unread_count, unread));
            } else {
                messageReadState.setText(context.getString(R.string.all_read));
            }
            messageReadState.setOnClickListener(v -> mOnChatItemClickListener.onReadStateClick(atPersion, unread, item));
        }
    }

    /**
     * Shows a time header on the first row or when the message is more than 60,000 ms after the
     * previous one: 59 s later hides it, 61 s later shows it.
     */
    private void showDateView(TextView datetime, IMMessage message, int position) {
        datetime.setTextColor(ContextCompat.getColor(datetime.getContext(), R.color.M08));
        if (position > 0) {
            IMMessage prevMsg = msgList.get(position - 1);
            boolean show = message.getTimestamp() - prevMsg.getTimestamp() > 60000L;
            if (show) {
                datetime.setVisibility(View.VISIBLE);
                datetime.setText(TimeUtil.transformMessageTime(datetime.getContext(), message.getTimestamp()));
            } else {
                datetime.setVisibility(View.GONE);
            }
        } else {
            datetime.setVisibility(View.VISIBLE);
            datetime.setText(TimeUtil.transformMessageTime(datetime.getContext(), message.getTimestamp()));
        }
    }

    /**
     * Appends one message at the end, records its key and announces a single insert.
     */
    public void add(@NonNull IMMessage add) {
        synchronized (updateLock) {
            int position = msgList.size();
            addMid(add);
            msgList.add(position, add);
            notifyItemInserted(position);
        }
    }

    public void addAll(@NonNull List<IMMessage> list) {
        addAll(-1, list);
    }

    /**
     * Uses the binary search, so the message must be found by timestamp; a miss returns a negative
     * value and selection is not changed.
     */
    public void addSelectedMsg(IMMessage item) {
        int position = findItemPosition(item);
        if (position > -1) {
            selectedSet.add(item);
            notifyItemChanged(position, NOTIFY_CHECK_CHANGE);
        }
    }

    /**
     * Only queues the message; nothing shows until doBatchAdd runs. The queue is locked as
     * doBatchAdd locks it, as messages are queued on io threads and flushed on the UI thread.
     */
    public V5ChatAdapter batchAdd(@NonNull IMMessage add) {
        synchronized (updateLock) {
            newMsgList.add(add);
        }
        return this;
    }

    /**
     * Only queues the replacement; doBatchUpdate applies it later.
     */
    public V5ChatAdapter batchUpdate(@NonNull IMMessage update) {
        synchronized (updateLock) {
            existMsgList.add(update);
        }
        return this;
    }

    /**
     * Empties the rows, keys and both queues, resets lastBindPosition to -1 and redraws
     * everything.
     */
    public void clear() {
        synchronized (updateLock) {
            msgList.clear();
            midSet.clear();
            existMsgList.clear();
            newMsgList.clear();
            lastBindPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up by local id first. A local message with id 42 is found by "42". A server message
     * found under its old id has its key changed to its mid and counts as present; otherwise its
     * mid is looked up.
     */
    public boolean contains(IMMessage message) {
        synchronized (updateLock) {
            boolean inOldMap = midSet.contains(String.valueOf(message.getId()));
            if (IMMessage.isLocalMsg(message)) {
                return inOldMap;
            }
            if (inOldMap) {
                midSet.remove(String.valueOf(message.getId()));
                midSet.add(message.getMid());
                return true;
            } else {
                return midSet.contains(message.getMid());
            }
        }
    }

    /**
     * Finds the message by equals, removes it, moves lastBindPosition back by one (not below 0)
     * and drops its key. A message not in the list changes nothing.
     */
    public void delete(@NonNull IMMessage delete) {
        synchronized (updateLock) {
            int position = msgList.indexOf(delete);
            if (position > -1) {
                msgList.remove(position);
                lastBindPosition = Math.max(0, lastBindPosition - 1);
                notifyItemRemoved(position);
                removeMid(delete);
            }
        }
    }

    /**
     * Appends all queued messages in one insert. addAll copies the elements into msgList, so
     * clearing the queue afterwards does not remove them from the rows.
     */
    public void doBatchAdd() {
        synchronized (updateLock) {
            if (newMsgList.size() > 0) {
                addAll(newMsgList);
                newMsgList.clear();
            }
        }
    }

    /**
     * More than one queued update replaces every match in place and redraws everything; exactly
     * one goes through update for a single-row change. The queue is emptied either way.
     */
    public void doBatchUpdate() {
        synchronized (updateLock) {
            if (existMsgList.size() > 1) {
                for (IMMessage update : existMsgList) {
                    int position = msgList.indexOf(update);
                    if (position > -1) {
                        msgList.set(position, update);
                    }
                }
                notifyDataSetChanged();
            } else if (existMsgList.size() > 0) {
                update(existMsgList.get(0));
            }
            existMsgList.clear();
        }
    }

    /**
     * try to do binary search!
     */
    public int findItemPosition(@NonNull IMMessage target) {
        // Binary search on millisecond timestamps, so msgList must be sorted ascending by that
        // value. Equal timestamps may return any of them; a miss returns a negative insertion
        // point.
        return Collections.binarySearch(msgList, target, (m1, m2) -> Long.compare(m1.getMillisTimestamp(), m2.getMillisTimestamp()));
    }

    /**
     * try to do reverse search!
     */
    public int findItemPositionFromEnd(IMMessage target) {
        // Linear scan from the end using equals; returns the last match or -1. It does not need
        // the list to be sorted.
        int i = msgList.size() - 1;
        for (; i >= 0; i--) {
            if (target.equals(msgList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * try to do search!
     */
    public int findItemPositionFromStart(@NonNull IMMessage target) {
        // Linear scan from the start using equals; returns the first match or -1.
        int i = 0;
        for (int size = msgList.size(); i < size; i++) {
            if (target.equals(msgList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public IMMessage getItem(int position) {
        // Positions at or past the message count are placeholder rows and give null.
        if (position >= msgList.size()) {
            return null;
        }
        return msgList.get(position);
    }

    @Override
    public int getItemCount() {
        // Message count plus one for each placeholder shown; 10 messages with both placeholders
        // give 12.
        int count = msgList.size();
        if (showLeftPlaceholder) {
            count += 1;
        }
        if (showRightPlaceholder) {
            count += 1;
        }

        return count;
    }

    @Override
    public long getItemId(int position) {
        // Uses the message id; this reads msgList directly, so it is only valid for message
        // positions.
        return msgList.get(position).getId();
    }

    /**
     * Positions past msgList are placeholder rows. The first one gets view type 200 when the left
     * placeholder is on; the others get -200.
     */
    @Override
    public int getItemViewType(int position) {
        // With 10 messages and both placeholders, position 10 is type 200 and 11 is -200; with
        // only the right one, position 10 is -200.
        if (position >= msgList.size()) {
            return (showLeftPlaceholder && position == msgList.size()) ? 200 : -200;
        } else {
            return ChatViewType.getItemViewType(msgList.get(position));
        }
    }

    public int getLastBindPosition() {
        return lastBindPosition;
    }

    /**
     * Returns the live list; changing it directly bypasses updateLock and sends no change
     * notifications.
     */
    public List<IMMessage> getMsgList() {
        return msgList;
    }

    public Set<IMMessage> getSelectedSet() {
        return selectedSet;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Refreshes only the checkbox state on all message rows, then reports the selection with check
     * state false.
     */
    public void notifyAllCheckState() {
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK_STATE);
        if (mOnChatItemClickListener != null) {
            mOnChatItemClickListener.onCheckChange(selectedSet, false);
        }
    }

    /**
     * Rich-text rows in the range recheck quoted parts for recall; other rows ignore this payload.
     */
    public void notifyQuoteMsg(int startIndex, int msgCount) {
        notifyItemRangeChanged(startIndex, msgCount, NOTIFY_QUOTE_RECALL);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Glide requests are paused while a fling settles and resumed on the next state change, so
        // images do not decode mid-fling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The flag makes pause and resume alternate: SETTLING pauses once, and the next
                // state change after that resumes.
                if (!pauseComplexRequest && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    pauseComplexRequest = true;
                    Glide.with(recyclerView).pauseRequests();
                } else if (pauseComplexRequest) {
                    pauseComplexRequest = false;
                    Glide.with(recyclerView).resumeRequests();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Applies bit-flag payloads without a full rebind. Empty payloads or placeholder positions
     * fall back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || position >= msgList.size()) {
            onBindViewHolder(holder, position);
        } else if (holder instanceof V5ChatCellHolder) {
            IMMessage message = msgList.get(position);
            V5ChatCellHolder cellHolder = (V5ChatCellHolder) holder;
            cellHolder.extLabel.setVisibility(View.GONE);

            // copy it!
            Set<Object> uniquePayload = new HashSet<>(payloads);

            if (cellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                // 视频会议消息不做局部刷新
            } else {
                for (Object payload : uniquePayload) {
                    // Payloads must be Integer masks; each flag below is tested independently, so
                    // one mask can trigger several refreshes.
                    int changed = (int) payload;
                    if ((changed & UPDATE_SEND_STATUS) == UPDATE_SEND_STATUS) {
                        refreshSendStatus(cellHolder, message);
                    }

                    if ((changed & UPDATE_READ_STATUS) == UPDATE_READ_STATUS) {
                        // The read label is refreshed only for the user's own messages outside
                        // roaming, and in groups only when the message has at-ids.
                        if (message.isSender() && !env.isRoaming() && (!env.isGroupChat() || !TextUtils.isEmpty(message.getAtIds()))) {
                            refreshReadStatus(message, cellHolder.readState);
                        }
                    }

                    if ((changed & UPDATE_FNAME) == UPDATE_FNAME) {
                        cellHolder.name.setText(message.getFName());
                    }

                    // After edit mode changes, the checkbox visibility follows the mode, the file
                    // name is re-ellipsized for the new width and the row's click handling is
                    // rebound.
                    if ((changed & UPDATE_CHECK) == UPDATE_CHECK) {
                        cellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        rebindTextForEllipsize(cellHolder, message);
                        bindCheckChangeListener(cellHolder, message);
                    }
                    // Both countdown refreshes run; each returns early when its view or session
                    // type does not apply.
                    if ((changed & UPDATE_UN_TRACE) == UPDATE_UN_TRACE) {
                        refreshMiXinStatus(cellHolder, message, position);
                        refreshNonTraceStatus(cellHolder, message, position);
                    }

                    // Image rows compare progress as a fraction strictly between 0 and 1 to show
                    // the indicator, otherwise hide it. File rows update the state label once
                    // progress reaches 1.
                    if ((changed & UPDATE_PROGRESS) == UPDATE_PROGRESS) {
                        if (cellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                            if (message.getProcess() > 0 && message.getProcess() < 1) {
                                cellHolder.asImageHolder().showProgress(message.getProcess());
                            } else {
                                cellHolder.asImageHolder().hideLoading();
                            }
                        } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                            if (message.getProcess() >= 1) {
                                if (TransferFileHelper.isFileDownloaded(message)) {
                                    cellHolder.asFileHolder().state.setText(R.string.p_session_action_view);
                                } else {
                                    cellHolder.asFileHolder().state.setText(R.string.no_download);
                                }
                            }
                        }
                    }
                    if ((changed & UPDATE_CHECK_STATE) == UPDATE_CHECK_STATE) {
                        cellHolder.checkBox.setChecked(selectedSet.contains(message));
                    }

                    // Reports the selection with this row's check state, so addSelectedMsg's
                    // notification reaches the listener after the bind.
                    if ((changed & NOTIFY_CHECK_CHANGE) == NOTIFY_CHECK_CHANGE) {
                        if (mOnChatItemClickListener != null) {
                            mOnChatItemClickListener.onCheckChange(selectedSet, cellHolder.checkBox.isChecked());
                        }
                    }

                    if ((changed & NOTIFY_QUOTE_RECALL) == NOTIFY_QUOTE_RECALL) {
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            List<Object> elements = message.getBodyElement();
                            if (QuoteTextKt.hasQuoteText((List) elements)) {
                                cellHolder.asRichTextHolder().richText.checkQuoteRecall(provider.getLifecycleOwner().getLifecycle(), false);
                            }
                        }
                    }
                }
            }
        } else if (holder instanceof V5ChatGroupBulletinHolder) {
            // Bulletin rows read only the first payload and react only when it equals
            // UPDATE_READ_STATUS exactly, not when it is part of a combined mask.
            int changed = (int) payloads.get(0);
            IMMessage message = msgList.get(position);
            V5ChatGroupBulletinHolder cellHolder = (V5ChatGroupBulletinHolder) holder;
            if (changed == UPDATE_READ_STATUS) {
                refreshReadStatus(message, cellHolder.messageReadState);
            }
        } else if (holder instanceof V5ChatNoticeHolder) {
            onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The builder inflates and wraps the layout for the given view type.
        return new ChatViewHolderBuilder().parent(parent).viewType(viewType).build();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be -1 for a holder in transition; max keeps the earlier value
        // then.
        lastBindPosition = Math.max(holder.getAdapterPosition(), lastBindPosition);
    }

    /**
     * Sets the status icon from the delivery state, then applies the audio unread dot or refreshes
     * the image transition name.
     */
    public void refreshSendStatus(V5ChatCellHolder holder, IMMessage item) {
        IMMessage.DeliveryState deliveryState = item.getDeliveryStateType();
        switch (deliveryState) {
            case MSG_SENDING:
            case FILE_UPLOADING:
                // show loading
                CircularProgressDrawable progressDrawable = (CircularProgressDrawable) holder.tipsIcon.getTag(R.id.msg_state_progress);
                if (progressDrawable == null) {
                    progressDrawable = new CircularProgressDrawable(holder.itemView.getContext());
                    progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
                    progressDrawable.setColorSchemeColors(ResUtils.getAttrColor(holder.itemView.getContext(), R.attr.colorPrimary));
                    progressDrawable.setArrowEnabled(false);

                    holder.tipsIcon.setTag(R.id.msg_state_progress, progressDrawable);
                    progressDrawable.start();
                }
                holder.tipsIcon.setImageDrawable(progressDrawable);
                holder.tipsIcon.setVisibility(View.VISIBLE);
                // A cached drawable may have been stopped, so it is restarted whenever it is shown
                // again.
                if (!progressDrawable.isRunning()) {
                    progressDrawable.start();
                }
                break;
            case MSG_SEND_FAILED:
            case FILE_UPLOAD_FAILED:
                //show error icon
                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                holder.tipsIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.tipsIcon.setVisibility(View.GONE);
                break;
        }
        // For incoming audio, the icon is resized to an 8 dp dot and shown while the local
        // "extra_audio_played" value is "0"; any other value hides it, overriding the state above.
        if (!item.isSender() && holder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
            String playStatus = item.getLocalExtValue("extra_audio_played");
            ViewGroup.LayoutParams params = holder.tipsIcon.getLayoutParams();
            params.width = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8.0f);
            params.height = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8.0f);
            holder.tipsIcon.setLayoutParams(params);
            if (TextUtils.equals(playStatus, "0")) {
                holder.tipsIcon.setImageResource(R.drawable.p_session_audio_unread_shape);
                holder.tipsIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
            }
        } else if (holder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
            setImageTransitionName(holder, item);
        }
    }

    /**
     * Entering edit mode clears any old selection; both directions send UPDATE_CHECK to all
     * message rows so checkboxes and click handling follow.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            selectedSet.clear();
        }
        this.editMode = editMode;
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK);
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
    }

    public void setOnChatItemClickListener(OnChatItemClickListener mOnChatItemClickListener) {
        this.mOnChatItemClickListener = mOnChatItemClickListener;
    }

    /**
     * The placeholder is inserted at the old item count or removed at old count minus one: with 10
     * messages and no placeholders, turning it on inserts position 10.
     */
    public void setShowLeftPlaceholder(boolean show) {
        synchronized (updateLock) {
            if (showLeftPlaceholder != show) {
                int prevCount = getItemCount();
                showLeftPlaceholder = show;
                if (showLeftPlaceholder) {
                    notifyItemInserted(prevCount);
                } else {
                    notifyItemRemoved(prevCount - 1);
                }
            }
        }
    }

    public void setShowRightPlaceholder(boolean show) {
        synchronized (updateLock) {
            if (showRightPlaceholder != show) {
                int prevCount = getItemCount();
                showRightPlaceholder = show;
                if (showRightPlaceholder) {
                    notifyItemInserted(prevCount);
                } else {
                    notifyItemRemoved(prevCount - 1);
                }
            }
        }
    }

    /**
     * Finds the row by equals and swaps in the new instance, then rebinds that row in full; a
     * message not in the list is ignored.
     */
    public void update(IMMessage update) {
        synchronized (updateLock) {
            int position = msgList.indexOf(update);
            if (position > -1) {
                msgList.set(position, update);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Sets the new nickname on every message whose sender id matches the account, ignoring case.
     * Empty account or name changes nothing, yet all rows still get UPDATE_FNAME.
     */
    public void updateNickName(String nickAccount, String nickName) {
        synchronized (updateLock) {
            for (IMMessage message : msgList) {
                if (!TextUtils.isEmpty(message.getFId()) && !TextUtils.isEmpty(nickAccount) && !TextUtils.isEmpty(nickName)) {
                    if (message.getFId().equalsIgnoreCase(nickAccount.toLowerCase())) {
                        message.setFName(nickName);
                    }
                }
            }
            // The range uses getItemCount, so placeholder rows get the payload too and take the
            // full-bind path.
            notifyItemRangeChanged(0, getItemCount(), UPDATE_FNAME);
        }
    }

    public void updateProgress(@NonNull IMMessage update) {
        update(update, UPDATE_PROGRESS);
    }

    public void updateReadStatus(@NonNull IMMessage update) {
        update(update, UPDATE_READ_STATUS);
    }

    public void updateSendStatus(@NonNull IMMessage update) {
        update(update, UPDATE_SEND_STATUS);
    }

    /**
     * position -1 appends; any other value inserts there and moves lastBindPosition forward by the
     * inserted count.
     */
    public void addAll(int position, @NonNull List<IMMessage> list) {
        synchronized (updateLock) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Entries with visible <= 0 are removed from the caller's list itself, and the
                // index steps back so the next entry is not skipped. For [v1, v0, v1] two remain
                // and the caller's list holds those two.
                if (list.get(i).getVisible() <= 0) {
                    list.remove(i);
                    count--;
                    i--;
                }
            }

            // 指定位置插入时，已绑定位置随之后移
            if (position > -1) {
                msgList.addAll(position, list);
                lastBindPosition += list.size();
            } else {
                position = msgList.size();
                msgList.addAll(list);
            }
            // Announced as one range starting at the insert position and sized after filtering.
            notifyItemRangeInserted(position, list.size());
            for (IMMessage m : list) {
                addMid(m);
            }
        }
    }

    /**
     * Sizes with no extra scale factor.
     */
    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize) {
        return getImageSizeInfo(context, message, minSize, maxSize, 1f);
    }

    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize, float scale) {
        // 计算结果缓存在消息的 tag 中
        ImageSizeInfo sizeInfo = (ImageSizeInfo) message.getTag(R.id.image_size_info);
        if (sizeInfo == null) {
            IMElementFile f = ImMessageFileHelper.elementFile(message);
            if (f != null) {
                sizeInfo = BitmapUtil.calculateImageSize(context, f.getWidth(), f.getHeight(), minSize, maxSize);
                // Scaling truncates to int: a 136 × 90 result with scale 3.0 becomes 408 × 270.
                sizeInfo.width = (int) (sizeInfo.width * scale);
                sizeInfo.height = (int) (sizeInfo.height * scale);
            }
            // With no file element the tag is set to null and null is returned; the next call
            // tries again.
            message.setTag(R.id.image_size_info, sizeInfo);
        }
        return sizeInfo;
    }

    /**
     * Like update, but passes the payload so only the flagged parts are redrawn.
     */
    public void update(IMMessage update, int updateType) {
        synchronized (updateLock) {
            int position = msgList.indexOf(update);
            if (position > -1) {
                msgList.set(position, update);
                notifyItemChanged(position, updateType);
            }
        }
    }

    /**
     * For each message, scans from the end and removes the first equal entry it meets.
     * lastBindPosition moves back by the number removed: 3 removed from 20 with lastBindPosition
     * 15 gives 12.
     */
    public void delete(@NonNull Collection<IMMessage> collection) {
        synchronized (updateLock) {
            int size = msgList.size();
            for (IMMessage item : collection) {
                for (int index = msgList.size() - 1; index >= 0; index--) {
                    IMMessage message = msgList.get(index);
                    if (item.equals(message)) {
                        msgList.remove(index);
                        removeMid(item);
                        break;
                    }
                }
            }
            int indexDelta = size - msgList.size();
            lastBindPosition = Math.max(0, lastBindPosition - indexDelta);
            // Removals can be scattered, so the whole list is redrawn rather than notifying each
            // position.
            notifyDataSetChanged();
        }
    }

    /**
     * Full bind: special holder classes go to their own methods; cell holders get the shared parts
     * first and then the content bind chosen by innerHolder class.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMMessage item = getItem(position);
        if (holder instanceof V5ChatNoticeHolder) {
            onBindNoticeHolder(((V5ChatNoticeHolder) holder), item, position);
        } else if (holder instanceof V5ChatGroupBulletinHolder) {
            onBindGroupBulletinHolder(((V5ChatGroupBulletinHolder) holder), item, position);
        } else if (holder instanceof V5ChatMiXinTipsHolder) {
            onBindMiXinTipsHolder(((V5ChatMiXinTipsHolder) holder), item, position);
        } else if (holder instanceof V5ChatCellHolder) {
            V5ChatCellHolder v5ChatCellHolder = ((V5ChatCellHolder) holder);
            v5ChatCellHolder.extLabel.setVisibility(View.GONE);
            // Placeholder rows show the current user's avatar, half-transparent and 100 dp wide,
            // with no name or read label, and return before anything reads the null item.
            if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.PlaceHolder) {
                GlideUtil.createContactHead(v5ChatCellHolder.avatar, MucSdk.uid(), MucSdk.appKey());
                v5ChatCellHolder.name.setVisibility(View.GONE);
                v5ChatCellHolder.readState.setVisibility(View.GONE);
                v5ChatCellHolder.bubbleLayout.setAlpha(0.5f);
                ViewGroup.LayoutParams lp = v5ChatCellHolder.asPlaceHolder().text.getLayoutParams();
                lp.width = SizeUtils.dp2px(v5ChatCellHolder.itemView.getContext(), 100f);
                v5ChatCellHolder.asPlaceHolder().text.setLayoutParams(lp);
                return;
            }
            createContactHeader(v5ChatCellHolder.avatar, item);

            v5ChatCellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            bindCheckChangeListener(v5ChatCellHolder, item);

            // MiXin avatars ignore taps. Otherwise edit mode turns the tap into a selection
            // toggle, else the listener gets the current position and message.
            v5ChatCellHolder.avatar.setOnClickListener(view -> {
                if (MiXinManagerKt.isMiXinMsg(item)) {
                    return;
                }
                if (editMode) {
                    v5ChatCellHolder.itemView.performClick();
                } else if (mOnChatItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    mOnChatItemClickListener.onAvatarClick(view, getItem(pos), pos);
                }
            });
            v5ChatCellHolder.avatar.setOnLongClickListener(v -> {
                // Avatar long clicks reach the listener only outside edit mode and roaming;
                // otherwise the event is not consumed.
                if (!editMode && !env.isRoaming() && mOnChatItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    return mOnChatItemClickListener.onAvatarLongClick(v, getItem(pos), pos);
                }
                return false;
            });

            v5ChatCellHolder.bubbleLayout.setOnClickListener(view -> {
                if (editMode) {
                    v5ChatCellHolder.itemView.performClick();
                } else if (mOnChatItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    mOnChatItemClickListener.onBubbleClick(v5ChatCellHolder, getItem(pos), pos);
                }
            });

            v5ChatCellHolder.bubbleLayout.setOnLongClickListener(view -> {
                // Zoom-video rows never report bubble long clicks.
                if (!(v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) && !editMode && mOnChatItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    return mOnChatItemClickListener.onBubbleLongClick(v5ChatCellHolder, getItem(pos), pos);
                }
                return false;
            });
            v5ChatCellHolder.tipsIcon.setOnClickListener(view -> {
                if (editMode) {
                    v5ChatCellHolder.itemView.performClick();
                } else if (mOnChatItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    mOnChatItemClickListener.onTipsBtnClick(v5ChatCellHolder, getItem(pos), pos);
                }
            });
            // Sender names appear only on incoming group messages, plus the assistant badge when
            // the sender app equals mAssistantAppkey.
            if (env.isGroupChat() && !item.isSender()) {
                v5ChatCellHolder.name.setVisibility(View.VISIBLE);
                v5ChatCellHolder.name.setText(item.getFName());
                if (TextUtils.equals(mAssistantAppkey, item.getfApp())) {
                    v5ChatCellHolder.groupAssistantNickName.setVisibility(View.VISIBLE);
                } else {
                    v5ChatCellHolder.groupAssistantNickName.setVisibility(View.GONE);
                }
            } else {
                v5ChatCellHolder.name.setVisibility(View.GONE);
                v5ChatCellHolder.groupAssistantNickName.setVisibility(View.GONE);
            }

            // Time header, send state, both countdowns and read label are set before the content,
            // so the content bind can still override the status icon (as image rows do).
            showDateView(v5ChatCellHolder.datetime, item, position);
            refreshSendStatus(v5ChatCellHolder, item);
            refreshNonTraceStatus(v5ChatCellHolder, item, position);
            refreshMiXinStatus(v5ChatCellHolder, item, position);
            // Read state is shown only for the user's own messages outside roaming, and in groups
            // only when at-ids exist.
            if (item.isSender() && !env.isRoaming() && (!TextUtils.isEmpty(item.getAtIds()) || !env.isGroupChat())) {
                refreshReadStatus(item, v5ChatCellHolder.readState);
            } else {
                v5ChatCellHolder.readState.setVisibility(View.GONE);
            }

            ChatExtendBubbleLayout extendBubbleLayout = v5ChatCellHolder.extendBubbleLayout;
            if (extendBubbleLayout != null) {
                // The extension bubble gets message and session settings, and its clicks report
                // the position captured at this bind.
                extendBubbleLayout.refresh(item, env);
                v5ChatCellHolder.extendBubbleLayout.setOnLongClickListener(v -> {
                    if (mOnChatItemClickListener != null) {
                        return mOnChatItemClickListener.onExtBubbleLongClick(v5ChatCellHolder, item, position);
                    }
                    return false;
                });

                v5ChatCellHolder.extendBubbleLayout.setOnClickListener(view -> {
                    if (mOnChatItemClickListener != null) {
                        mOnChatItemClickListener.onExtBubbleClick(v5ChatCellHolder, item, position);
                    }
                });
            }

            // The first matching innerHolder class wins. Every NetDiskHolder goes to the
            // cloud-disk file bind, and any class not listed falls through to the unknown-type
            // text.
            if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.TextHolder) {
                onBindTextHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.RichTextHolder) {
                onBindRichTextHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                onBindImageHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
                onBindAudioHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.StickerHolder) {
                onBindStickerHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.RedPackHolder) {
                onBindRedPackHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.LocationHolder) {
                onBindLocationHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                onBindFileHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.OnLineWpsHolder) {
                onBindOnLineWpsHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.ShareHolder) {
                onBindShareHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.AudioCallHolder) {
                onBindAudioCallHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.VideoHolder) {
                onBindVideoHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.MergeHolder) {
                onBindMergeHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.CocoTaskHolder) {
                onBindCocoTaskHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.NetDiskHolder) {
                onBindLenovoNetDiskHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                onBindZoomVideoHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.MeetingChatCardHolder) {
                onBindMeetingChatHolder(v5ChatCellHolder, item, position);
                v5ChatCellHolder.extLabel.setVisibility(View.GONE);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.ZoomCardHolder) {
                // Zoom card rows show the extra label with the meeting version tip; meeting chat
                // rows keep it hidden.
                onBindZoomCardHolder(v5ChatCellHolder, item, position);
                v5ChatCellHolder.extLabel.setVisibility(View.VISIBLE);
                v5ChatCellHolder.extLabel.setText(env.getContext().getString(R.string.meeting_support_version_tip));
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.OnlineFileHolder) {
                onBindOnlineFileHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.CardHolder) {
                onBindCardHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.OnlineDocHolder) {
                onBindOnlineDocHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.GroupBulletinHolder) {
                onBindNewGroupBulletinHolder(v5ChatCellHolder, item, position);
            } else if (v5ChatCellHolder.innerHolder instanceof V5ChatCellHolder.VibrateHolder) {
                onBindVibrateHolder(v5ChatCellHolder, item, position);
            } else {
                onBindUnknownHolder(v5ChatCellHolder, item, position);
            }
        }
    }

    /**
     * Clickable part of notice text that hands the tap and its message to onNoticeClick, doing
     * nothing when no listener is set.
     */
    public class NotificationClickableSpan extends ClickableSpan {
        private final IMMessage message;

        public NotificationClickableSpan(IMMessage message) {
            super();
            this.message = message;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onNoticeClick(view, message);
            }

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The colour is resolved from the application context and the underline is turned off,
            // so the link reads as coloured text.
            ds.setColor(ContextCompat.getColor(ConnectApplication.getInstance(), R.color.GREEN_GOER));
            ds.setUnderlineText(false);
        }
    }
}
