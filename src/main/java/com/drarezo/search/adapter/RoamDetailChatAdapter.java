/*
 * Shows a list of roamed chat messages in a RecyclerView, one row per message plus up to two
 * trailing placeholder rows, and keeps per-row views in step with message state. Callers fill the
 * list with add, addAll or the batch methods, and can update or delete entries. Each change runs
 * under one lock and sends a matching notify call. Binding routes each holder to a type-specific
 * method through onBindViewHolder. Partial refreshes send int bit flags as payloads, and the
 * payload overload applies each set bit on its own. Clicks and long clicks go to an
 * OnChatItemClickListener; in edit mode they toggle row selection instead.
 */
package com.drarezo.search.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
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
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.ChatViewHolderBuilder;
import com.drarezo.session.chat.ChatViewType;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.chat.V5ChatGroupBulletinHolder;
import com.drarezo.session.chat.V5ChatMiXinTipsHolder;
import com.drarezo.session.chat.V5ChatNoticeHolder;
import com.drarezo.session.roaming.Roaming;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerCacheKey;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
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

public class RoamDetailChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LifecycleProvider provider;

    /**
     * Payload bit flags for partial rebinds. Each constant is a distinct power of two, so they can
     * be OR-ed into one payload; for example UPDATE_SEND_STATUS | UPDATE_READ_STATUS is 3 and
     * refreshes both parts in one pass. UPDATE_CHECK_STATE uses bit 5 and UPDATE_PROGRESS bit 4,
     * so the bits are distinct even though they are declared out of order.
     */
    public static final int UPDATE_SEND_STATUS = 1;
    public static final int UPDATE_READ_STATUS = 1 << 1;
    public static final int UPDATE_FNAME = 1 << 2;
    public static final int UPDATE_CHECK = 1 << 3;
    public static final int UPDATE_CHECK_STATE = 1 << 5;
    public static final int UPDATE_PROGRESS = 1 << 4;

    public static final int UPDATE_UN_TRACE = 1 << 6;
    public static final int UPDATE_AVATAR = 1 << 7;
    public static final int NOTIFY_CHECK_CHANGE = 1 << 8;
    public static final int NOTIFY_QUOTE_RECALL = 1 << 9;
    public static final int NOTIFY_REPLY_STICKER = 1 << 10;

    /**
     * Messages in display order; the row index equals the list index. Binary search in
     * findItemPosition needs this list sorted by ascending millisecond timestamp.
     */
    private final List<IMMessage> msgList;
    /**
     * Staging list filled by batchAdd and flushed into msgList by doBatchAdd.
     */
    private final List<IMMessage> newMsgList;
    /**
     * Staging list filled by batchUpdate and applied by doBatchUpdate, which then empties it.
     */
    private final List<IMMessage> existMsgList;
    /**
     * Messages checked in edit mode. Membership depends on IMMessage equality, and the checkbox
     * state of each row is read back from this set.
     */
    private final Set<IMMessage> selectedSet;
    /**
     * Keys of messages in the list: the local id as text for local messages, otherwise the mid.
     * The contains method uses it for quick duplicate checks, and it is kept in step by addMid and
     * removeMid.
     */
    private final Set<String> midSet;
    /**
     * Guards changes to msgList, midSet and the staging lists. Java monitors are re-entrant, so
     * doBatchAdd and doBatchUpdate can call addAll and update while already holding it.
     */
    private final Object updateLock = new Object();

    private boolean editMode = false;
    private boolean showLeftPlaceholder = false;
    private boolean showRightPlaceholder = false;
    private boolean isGroupChat;

    private final String mAssistantAppkey;

    /**
     * Highest adapter position attached to the window so far. It shifts when rows are inserted
     * before it or deleted, and clear sets it to -1.
     */
    private int lastBindPosition;

    private OnChatItemClickListener mOnChatItemClickListener;
    private OnCallBackListener mOnCallBackListener;
    private BaseActivity mActivity;

    public RoamDetailChatAdapter(@NonNull LifecycleProvider provider , BaseActivity activity) {
        this.provider = provider;
        mActivity = activity;
        msgList = new ArrayList<>();
        newMsgList = new ArrayList<>(8);
        existMsgList = new ArrayList<>(8);
        midSet = new HashSet<>();
        selectedSet = new HashSet<>();
        // App key of the group assistant, looked up from a string resource by name. In group
        // chats, rows whose sender app matches it show the assistant nickname label.
        mAssistantAppkey = StringUtils.getStringByName(provider.getContext(), "group_assistant_app_key");
    }

    /**
     * Records the key for the message in midSet. Local messages are keyed by their numeric id
     * because they have no server mid yet.
     */
    private void addMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            midSet.add(String.valueOf(message.getId()));
        } else {
            midSet.add(message.getMid());
        }
    }

    /**
     * In edit mode the whole row toggles selection. A checkbox click is routed to the row click so
     * that both paths run the same toggle and report the new set. Outside edit mode the row
     * listener is removed and the row made non-clickable, so recycled rows keep no stale toggle.
     */
    private void bindCheckChangeListener(V5ChatCellHolder holder, IMMessage message) {
        if (editMode) {
            holder.checkBox.setChecked(selectedSet.contains(message));
            holder.checkBox.setOnClickListener(view -> holder.itemView.performClick());
            holder.itemView.setOnClickListener(view -> {
                if (selectedSet.contains(message)) {
                    holder.checkBox.setChecked(false);
                    selectedSet.remove(message);
                } else {
                    holder.checkBox.setChecked(true);
                    selectedSet.add(message);
                }
                if (mOnChatItemClickListener != null)
                    mOnChatItemClickListener.onCheckChange(selectedSet, holder.checkBox.isChecked());
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    @McAspect
    private void createContactHeader(ImageView view, IMMessage message) {
        // Mi-Xin messages always show a fixed avatar drawable instead of the sender's contact
        // head.
        if (MiXinManagerKt.isMiXinMsg(message)) {
            view.setImageResource(R.drawable.p_session_mi_xin_user_avatar);
        } else {
            GlideUtil.createContactHead(view, message);
        }
    }

    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message) {
        // Default bounds are 40dp to 136dp, converted to pixels for this context.
        return getImageSizeInfo(context, message, SizeUtils.dp2px(context, 40), SizeUtils.dp2px(context, 136));
    }

    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize) {
        return getImageSizeInfo(context, message, minSize, maxSize, 1F);
    }

    // The computed size is cached as a tag on the message
    private ImageSizeInfo getImageSizeInfo(@NonNull Context context, @NonNull IMMessage message, int minSize, int maxSize, float factor) {
        ImageSizeInfo sizeInfo = (ImageSizeInfo) message.getTag(R.id.image_size_info);
        if (sizeInfo == null) {
            IMElementFile element = ImMessageFileHelper.elementFile(message);
            if (element != null) {
                sizeInfo = BitmapUtil.calculateImageSize(context, element.getWidth(), element.getHeight(), minSize, maxSize);
                // Scales both sides after the bounded fit. For example, with a factor of 3.0 a
                // computed 100 by 60 becomes 300 by 180.
                sizeInfo.width = (int) (sizeInfo.width * factor);
                sizeInfo.height = (int) (sizeInfo.height * factor);
            }
            message.setTag(R.id.image_size_info, sizeInfo);
        }
        return sizeInfo;
    }

    private boolean isGroupChat() {
        return this.isGroupChat;
    }

    private void onBindAudioCallHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        try {
            // The body is parsed as JSON. If parsing fails, the catch logs it and the later
            // text-to-bubble click forwarding is skipped for this bind.
            JSONObject jsonObject = new JSONObject(message.getBody());
            String operation = jsonObject.optString("operation");
            int roomType = jsonObject.optInt("roomType");
            // REFUSE, HANGUP and BUSY set their text first and then the icon and avatar for the
            // view type. CANCEL and NOTACCEPT, handled below, do the same steps in the other
            // order.
            if (TextUtils.equals(operation, "REFUSE") || TextUtils.equals(operation, "HANGUP") || TextUtils.equals(operation, "BUSY")) {
                String showStr = operation;
                switch (operation) {
                    case "REFUSE":
                        String left = holder.itemView.getContext().getString(R.string.p_session_av_refuse_left);
                        showStr = message.isSender() ? holder.itemView.getContext().getString(R.string.p_session_av_refuse_right) : left;
                        break;
                    case "HANGUP":
                        String duration = jsonObject.optString("callDuration");
                        String tip = holder.itemView.getContext().getString(R.string.p_session_av_end);
                        // The tip string takes the raw callDuration text through one format
                        // argument; the value from the JSON is not reformatted here.
                        showStr = String.format(tip, duration);
                        break;
                    case "BUSY":
                        showStr = holder.itemView.getContext().getString(R.string.p_session_av_busy);
                        break;
                }
                holder.asAudioCallHolder().text.setText(showStr);
                switch (holder.getItemViewType()) {
                    // call record of the current user
                    case -113: {
                        // A roomType of 1 picks the video icon and any other value the audio icon.
                        // On this view type the icon sits at the end of the text, and the avatar
                        // is the current user's.
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(0, 0, roomType == 1 ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0);
                        GlideUtil.createContactHead(holder.avatar, MucSdk.uid(), MucSdk.appKey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onMineAvatarClick();
                            }
                        });
                        break;
                    }
                    // call record of the other party
                    case 113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(roomType == 1 ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0, 0, 0);
                        String sid = message.getSId();
                        // The other party's id and app key come from the roaming session id, with
                        // "|" given to the resolver as the separator.
                        String currentId = SidTypeResolver.getInstance().getToId(sid, "|");
                        String appKey = SidTypeResolver.getInstance().getRoamSessionAppkey(sid);
                        GlideUtil.createContactHead(holder.avatar, currentId, appKey);
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onOppositeAvatarClick();
                            }
                        });
                        break;
                }
            } else if (TextUtils.equals(operation, "CANCEL") || TextUtils.equals(operation, "NOTACCEPT")) {
                switch (holder.getItemViewType()) {
                    case -113: {
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(0, 0, roomType == 1 ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0);
                        GlideUtil.createContactHead(holder.avatar, MucSdk.uid(), MucSdk.appKey());
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onMineAvatarClick();
                            }
                        });
                        break;
                    }
                    case 113:
                        holder.asAudioCallHolder().text.setCompoundDrawablesWithIntrinsicBounds(roomType == 1 ? R.drawable.ic_av_chat_message_video : R.drawable.ic_av_chat_message_audio, 0, 0, 0);
                        String sid = message.getSId();
                        String currentId = SidTypeResolver.getInstance().getToId(sid, "|");
                        String appKey = SidTypeResolver.getInstance().getRoamSessionAppkey(sid);
                        GlideUtil.createContactHead(holder.avatar, currentId, appKey);
                        holder.avatar.setOnClickListener(view -> {
                            if (editMode) {
                                holder.itemView.performClick();
                            } else if (mOnChatItemClickListener != null) {
                                mOnChatItemClickListener.onOppositeAvatarClick();
                            }
                        });
                        break;
                }
                // The checks below run only inside the CANCEL or NOTACCEPT branch, so only the
                // last two set text here. CANCEL text depends on who sent the message.
                if (TextUtils.equals(operation, "START")) {
                    MLog.d("av chat start");
                } else if (TextUtils.equals(operation, "ACCEPT")) {
                    MLog.d("av chat accept");
                } else if (TextUtils.equals(operation, "TRANSFORM")) {
                    MLog.d("av chat transform");
                } else if (TextUtils.equals(operation, "CANCEL")) {
                    String text = message.isSender() ? holder.itemView.getContext().getString(R.string.p_session_av_cancel_right) : holder.itemView.getContext().getString(R.string.p_session_av_cancel_left);
                    holder.asAudioCallHolder().text.setText(text);
                } else if (TextUtils.equals(operation, "NOTACCEPT")) {
                    String text = holder.itemView.getContext().getString(R.string.p_session_av_not_pick_up);
                    holder.asAudioCallHolder().text.setText(text);
                }

            }

            // Taps on the call text act as taps on the bubble, so the bubble's click handling
            // applies.
            holder.asAudioCallHolder().text.setOnClickListener(view -> holder.bubbleLayout.performClick());

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void onBindAudioHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // The message must carry a file element, since its duration and text are read without a
        // null check.
        IMElementFile element = ImMessageFileHelper.elementFile(message);
        holder.asAudioHolder().audioView.setDuration(element.getDuration());
        // The audio view is disabled, so roamed audio rows cannot be played from the view.
        holder.asAudioHolder().audioView.setEnabled(false);
        holder.asAudioHolder().audioView.setAudioText(element.text);
        // Loads the audio as a local file through the IM URI loader, with the message passed as a
        // request option. Each listener callback sets the audio view's state for success, expiry,
        // bucket error or other file error.
        GlideApp.with(holder.itemView)
                .asFile()
                .load(McUri.toImUri(message).build())
                .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                .listener(new ImUriRequestListener<File>() {
                    @Override
                    public boolean onFileError(int errorCode, Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setErrorState(FileState.DONE);
                        holder.asAudioHolder().audioView.setFilePath(resource.getAbsolutePath());
                        // If this file is the one already playing, the view re-attaches its
                        // playback listener so a recycled row keeps showing progress.
                        if (holder.asAudioHolder().audioView.isAudioPlaying(resource.getAbsolutePath())) {
                            holder.asAudioHolder().audioView.bindAudioListener();
                        }
                        return true;
                    }

                    @Override
                    public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(Color.BLACK);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_EXPIRE);
                        return true;
                    }

                    @Override
                    public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                        holder.asAudioHolder().audioView.setDescriptionTextColor(Color.BLACK);
                        holder.asAudioHolder().audioView.setErrorState(FileState.ERROR_BUCKET);
                        return true;
                    }
                })
                .into(new FileTarget(holder.asAudioHolder().audioView));
    }

    private void onBindCardHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int pos) {
        Object object = message.getBodyElement();
        // The body element is cast to a card list with no type check, so card messages must have
        // been parsed into that form.
        List<ElementMsgCard> cardList = (List<ElementMsgCard>) object;
        holder.asCardHolder().msgCardView.render(cardList, message, message.getMid());
        // Card clicks go straight to the item listener, so it must be set before card rows are
        // tapped.
        holder.asCardHolder().msgCardView.setOnCardClickListener(card -> mOnChatItemClickListener.onMsgCardClick(holder.itemView, message, card));
    }

    private void onBindCocoTaskHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        JsonElement element = (JsonElement) message.getBodyElement();
        if (element != null) {
            // Title and summary are read from the JSON body; if the body element is null, the
            // previous text on the recycled view is left as it was.
            holder.asCocoTaskHolder().title.setText(JsonUtils.getString(element.getAsJsonObject(), "title"));
            holder.asCocoTaskHolder().summary.setText(JsonUtils.getString(element.getAsJsonObject(), "summary"));
        }
    }

    private void onBindFileHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        IMElementFile element = ImMessageFileHelper.elementFile(message);
        holder.asFileHolder().name.setText(element.fName);
        // Ellipsis is applied to the file name so long names keep their ending visible; the helper
        // runs after setText.
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);
        String ext = FileUtils.getFileExtension(element.fName);
        int iconRes = FileUtil.getFileIcon(ext);
        holder.asFileHolder().icon.setImageResource(iconRes);
        holder.asFileHolder().size.setText(FileUtils.byte2FitMemorySize(element.fSize));
        // The label shows a view action once the file is on the device, otherwise a not-downloaded
        // label.
        if (TransferFileHelper.isFileDownloaded(message)) {
            holder.asFileHolder().state.setText(R.string.p_session_action_view);
        } else {
            holder.asFileHolder().state.setText(R.string.no_download);
        }
        holder.asFileHolder().mcRightButton.setVisibility(View.GONE);
        holder.asFileHolder().state.setVisibility(View.VISIBLE);
        // A tap anywhere on the file card forwards to onFileRightClick, with no edit-mode check.
        holder.asFileHolder().getView().setOnClickListener(v -> {
            mOnChatItemClickListener.onFileRightClick(message);
        });
    }

    private void onBindGroupBulletinHolder(@NonNull V5ChatGroupBulletinHolder holder, IMMessage message, int position) {
        showDateView(holder.datetime, message, position);
        // Chat-type messages (plain or Mi-Xin) with the bulletin subtype are drawn as admin
        // bulletins. All other messages routed here are drawn as console bulletins.
        if ((message.getMessageType() == MessageType.MESSAGE_CHAT || message.getMessageType() == MessageType.MESSAGE_MIXIN_CHAT)
                && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
            renderAdminBulletin(holder, message);
        } else {
            renderConsoleBulletin(holder, message);
        }
    }

    private void onBindImageHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // Bounds for images are 40dp to 136dp, and both the image and its loading overlay get the
        // same size so they line up.
        @NonNull
        ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), message);

        resizeImageView(holder.asImageHolder().image, sizeInfo);
        resizeImageView(holder.asImageHolder().loading, sizeInfo);

        // Sets the shared-element transition name before loading so an image viewer can match this
        // view.
        setImageTransitionName(holder, message);

        holder.asImageHolder().image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The full image loads only when the message is neither hidden by non-trace rules nor
        // waiting to be read under Mi-Xin rules; otherwise a placeholder is drawn.
        if (!NonTraceManagerKt.needHide(message) && !MiXinManagerKt.needRead(message)) {
            holder.asImageHolder().miXinLay.setVisibility(View.GONE);
            if (message.isSender()) {
                // Progress shows only while strictly between 0 and 100; at 0 or 100 and above the
                // loader is hidden.
                if (message.getProcess() > 0 && message.getProcess() < 100)
                    holder.asImageHolder().showProgress(message.getProcess());
                else
                    holder.asImageHolder().hideLoading();
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
                holder.asImageHolder().showLoading();
            }
            // Requests a thumbnail through the IM URI with a thum query parameter, sized to the
            // computed bounds and center-cropped.
            GlideApp.with(holder.itemView.getContext())
                    .load(McUri.toImUri(message).appendQueryParameter("thum", "5").build())
                    .apply(new RequestOptions().set(IMUriLoader.MSG, message))
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.getContext()))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.getContext()))
                    .override(sizeInfo.width, sizeInfo.height)
                    .centerCrop()
                    .listener(new ImImageRequestListener<Drawable>(holder.asImageHolder().image, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips) {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The loader is hidden only for successfully sent messages; for other
                            // delivery states the send-status display stays.
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.asImageHolder().hideLoading();
                                holder.tipsIcon.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onFileError(int errorCode, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                                holder.tipsIcon.setVisibility(View.VISIBLE);
                            }
                            return super.onFileError(errorCode, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS) {
                                holder.asImageHolder().hideLoading();
                            }
                            // On a received image that fails to load, the failed icon is shown in
                            // the tips slot.
                            if (!message.isSender()) {
                                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                                holder.tipsIcon.setVisibility(View.VISIBLE);
                            }
                            return super.onLoadFailed(e, model, target, isFirstResource);
                        }
                    })
                    .into(holder.asImageHolder().image);
        } else {
            // Hidden or unread image: show a placeholder background instead of the content
            holder.asImageHolder().image.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.p_session_mixin_image_background));
            // The overlay is shown only when both sides exceed 120 pixels; a 100 by 200 thumbnail
            // gets none.
            if (sizeInfo.width > 120 && sizeInfo.height > 120) {
                holder.asImageHolder().miXinLay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onBindLenovoNetDiskHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        V5ChatCellHolder.NetDiskHolder netDiskHolder = holder.asNetDiskHolder();
        ElementLenovoCloud cloud = (ElementLenovoCloud) message.getBodyElement();
        if (cloud != null) {
            Context context = holder.innerHolder.getView().getContext();
            // Folders get a folder icon; files get an icon chosen by their extension.
            if (cloud.isFolderType()) {
                int iconRes = R.drawable.p_lenovo_ic_folder;
                netDiskHolder.shareIcon.setImageResource(iconRes);
            } else {
                String ext = FileUtils.getFileExtension(cloud.getFileName());
                int iconRes = FileUtil.getFileIcon(ext);
                netDiskHolder.shareIcon.setImageResource(iconRes);
            }
            netDiskHolder.netDiskTitle.setText(cloud.getFileName());
            netDiskHolder.shareTitle.setVisibility(View.GONE);

            netDiskHolder.shareLeftButton.setVisibility(View.VISIBLE);
            netDiskHolder.shareRightButton.setVisibility(View.VISIBLE);
            netDiskHolder.shareLeftButton.setText(context.getString(R.string.see));
            netDiskHolder.shareRightButton.setText(context.getString(R.string.netdisk_share_file_link));
            View root = netDiskHolder.getView();
            // The extra size, permission and expiry area is looked up by id on each bind, because
            // it is not exposed on the holder.
            root.findViewById(R.id.p_session_chat_net_disk_lenovo_layout).setVisibility(View.VISIBLE);
            TextView size = root.findViewById(R.id.netdisk_lenovo_size);
            TextView allowDownload = root.findViewById(R.id.netdisk_lenovo_allow_download);
            TextView expiryDate = root.findViewById(R.id.netdisk_lenovo_expiry_date);
            // Folders have no size, so the size view is hidden for them.
            size.setVisibility(cloud.isFolderType() ? View.GONE : View.VISIBLE);
            size.setText(cloud.getFileSize());
            // The allow-download label needs all three: the user access flag, the device download
            // limit, and the link's own permission.
            allowDownload.setVisibility(UserAppAccess.hasMX_IM_ALLOW_DWONLOAD_NETDISC_FILE() && MdmHelper.isDownloadLimited() && cloud.allowDownload() ? View.VISIBLE : View.GONE);
            // A null or zero expiration hides the expiry line; any other value is shown as a
            // year-month-day date.
            if (cloud.getExpiration() == null || cloud.getExpiration() == 0) {
                expiryDate.setVisibility(View.GONE);
            } else {
                expiryDate.setVisibility(View.VISIBLE);
                expiryDate.setText(context.getString(R.string.netdisk_expiry_date, TimeUtil.formatDateYMD(cloud.getExpiration())));
            }
            netDiskHolder.shareLeftButton.setOnClickListener(v -> {
                // A null needLogin is treated as true, so preview asks for login unless the link
                // says otherwise.
                LenovoHelper.previewFile(context, cloud.getFileName(), cloud.getShareLink(), cloud.getNeedLogin() != null ? cloud.getNeedLogin() : true);
            });
            netDiskHolder.shareRightButton.setOnClickListener(v -> {
                // Copies the share link as plain text. If the clipboard service is unavailable
                // nothing happens and no toast is shown.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ClipData mClipData = ClipData.newPlainText(null, cloud.getShareLink());
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.showShort(context, R.string.copy_success);
                }
            });
        }
    }

    private void onBindLocationHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementLocation location = (ElementLocation) message.getBodyElement();
        if (location != null) {
            // Coordinates are joined as longitude then latitude, and the same text is used for the
            // map centre and the marker.
            String locationStr = location.getLongitude() + "," + location.getLatitude();
            String url = String.format("http://restapi.amap.com/v3/staticmap?key=%s&location=%s&zoom=15&markers=small,0xFF0000,A:%s", BuildConfigHelper.string("gaode_key_web", "YOUR_AMAP_WEB_KEY"), locationStr, locationStr);
            holder.asLocationHolder().address.setText(location.getDesc());
            holder.asLocationHolder().tipsGroup.setVisibility(View.VISIBLE);
            holder.asLocationHolder().tip.setText(R.string.p_session_location_loading);
            // The static map image loads into the map view. The tip group stays visible until the
            // image is ready, and its text changes if the load fails.
            GlideApp.with(holder.itemView)
                    .load(url)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.asLocationHolder().tip.setText(R.string.p_session_location_load_failed);
                            // Returning false lets Glide go on to set the error or placeholder on
                            // the target.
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

    private void onBindMergeHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // The item view tag holds the message last drawn here. When the same message is bound
        // again the preview lines are left as they are.
        boolean bindNew = holder.itemView.getTag() == null || !holder.itemView.getTag().equals(message);
        ElementMergeMsg msg = (ElementMergeMsg) message.getBodyElement();
        if (bindNew && msg != null) {
            int actualSize = msg.size();
            // At most three preview lines. For a merge of 2 messages, children 0 and 1 show
            // "name:text" and child 2 is hidden.
            int maxSize = 3;
            for (int i = 0; i < maxSize; i++) {
                if (i >= actualSize) {
                    holder.asMergeHolder().getChild(i).setVisibility(View.GONE);
                    continue;
                }
                TextView child = holder.asMergeHolder().getChild(i);
                child.setVisibility(View.VISIBLE);
                IMMessage m = msg.get(i);
                child.setText(m.getFName());
                child.append(":");
                child.append(ChatMessageHelper.getCommonText(holder.itemView.getContext(), m));
            }
            // Only set after drawing, so a merge message with a null body element is drawn again
            // on the next bind.
            holder.itemView.setTag(message);
        }
    }

    private void onBindNetDiskHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        V5ChatCellHolder.NetDiskHolder netDiskHolder = holder.asNetDiskHolder();
        JsonElement jsonElement = (JsonElement) message.getBodyElement();
        if (jsonElement != null) {
            String jsonTitle = JsonUtils.getString(jsonElement.getAsJsonObject(), "title");
            // Without a title nothing is drawn and the views keep their recycled contents.
            if (jsonTitle == null)
                return;
            String[] title = jsonTitle.split(",");
            String uType = JsonUtils.getString(jsonElement.getAsJsonObject(), "uType");
            String fileInfo = JsonUtils.getString(jsonElement.getAsJsonObject(), "shareFilesInfo");
            JSONArray jsonArray = JSON.parseArray(fileInfo);
            String netDiskTitle = null;
            // Titles are comma-separated names. With more than three, the first three are shown on
            // separate lines and the header shows the total count; for "a,b,c,d" that is three
            // lines and a count of 4.
            if (title.length > 3) {
                netDiskTitle = title[0] + "\n" + title[1] + "\n" + title[2];
                netDiskHolder.shareTitle.setText(holder.itemView.getContext().getString(R.string.sd_personal_share_title_end, title.length));
            } else if (title.length > 2) {
                netDiskTitle = title[0] + "\n" + title[1] + "\n" + title[2];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (title.length > 1) {
                netDiskTitle = title[0] + "\n" + title[1];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            } else if (title.length > 0) {
                netDiskTitle = title[0];
                netDiskHolder.shareTitle.setText(R.string.chat_activity_disk);
            }
            netDiskHolder.netDiskTitle.setText(netDiskTitle);
            // uType "4" swaps in the group-share icon and header; any other non-null value uses
            // the share-file icon.
            if (uType != null) {
                if (uType.equals("4")) {
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_group_file);
                    netDiskHolder.shareTitle.setText(R.string.chat_activity_group_share);
                } else {
                    netDiskHolder.shareIcon.setImageResource(R.drawable.ic_net_disk_share_file);
                }
                // With several shared files, only the open button is wired, and it passes the
                // share link and uType.
                if (jsonArray.size() > 1) {
                    // Several shared files: only the open button is offered
                    netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    netDiskHolder.centerView.setVisibility(View.GONE);
                    netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                    netDiskHolder.shareRightButton.setOnClickListener(view -> {
                        mOnChatItemClickListener.onNetDiskRightClick(message, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType);
                    });
                } else {
                    // With a single file, its filename is matched against the online-edit pattern
                    // to decide whether the edit button appears.
                    boolean isSupportOnlineEdit = ChatHelper.INSTANCE.getSUPPORT_NET_DISK_ONLINE_PATTERN().matcher(jsonArray.getJSONObject(0).getString("filename")).find();
                    if (isSupportOnlineEdit) {
                        netDiskHolder.shareLeftButton.setVisibility(View.VISIBLE);
                        netDiskHolder.centerView.setVisibility(View.VISIBLE);
                        netDiskHolder.shareLeftButton.setText(R.string.mc_edit_online_file);
                        netDiskHolder.shareLeftButton.setOnClickListener(view -> bindNetDiskLeftClick(this, jsonArray, jsonElement, uType, holder, view));
                    } else {
                        netDiskHolder.centerView.setVisibility(View.GONE);
                        netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                    }

                    // The right button's label depends on whether the filename matches the preview
                    // pattern; its click is the same either way.
                    boolean isSupportPreview = ChatHelper.INSTANCE.getNET_DISK_SUPPORT_PREVIEW().matcher(jsonArray.getJSONObject(0).getString("filename")).find();
                    if (isSupportPreview) {
                        netDiskHolder.shareRightButton.setText(R.string.mc_online_preview_file);
                    } else {
                        netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                    }
                    netDiskHolder.shareRightButton.setOnClickListener(view -> {
                        mOnChatItemClickListener.onNetDiskRightClick(message, JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), uType);
                    });
                }
            } else {
                // With no uType, the open button leads to the share list for the link, and the
                // item context is cast to BaseActivity for that.
                netDiskHolder.shareLeftButton.setVisibility(View.GONE);
                netDiskHolder.centerView.setVisibility(View.GONE);
                netDiskHolder.shareRightButton.setText(R.string.sd_action_open);
                netDiskHolder.shareRightButton.setOnClickListener(view -> {
                    NetDiskUtil.toNetDiskShareList((BaseActivity) holder.itemView.getContext(), JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"));
                });
            }
        }
    }

    private void onBindNewGroupBulletinHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementGroupBulletin bulletin = (ElementGroupBulletin) message.getBodyElement();
        if (bulletin != null) {
            String body = bulletin.getContent();
            // Bulletin text longer than 300 characters is cut to its first 300 and "..." is added;
            // a 450-character bulletin shows 303 characters.
            if (body != null && body.length() > 300) {
                body = bulletin.getContent().substring(0, 300) + "...";
            }
            holder.asGroupBulletinHolder().text.setText(body);
        } else {
            // When the body was not parsed into a bulletin element, the raw body string is shown.
            holder.asGroupBulletinHolder().text.setText(message.getBody());
        }
    }

    private void onBindNoticeHolder(@NonNull V5ChatNoticeHolder holder, @NonNull IMMessage message, int position) {
        Context context = holder.itemView.getContext();
        showDateView(holder.datetime, message, position);
        // Recalled messages show only a recall notice and return early, so the subtype branches
        // below never run for them.
        if (message.isRecalled()) {
            if (message.isSender()) {
                // Recalled text within the time limit can be re-edited
                if ((MessageType.isTextType(message.getMessageSubType()) && ChatMessageHelper.isInRecallTimeLimit(message))
                        || (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED)) {
                    // The re-edit link is a clickable span covering only the appended text, from
                    // the end of the recall notice to the end of the builder.
                    SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.mc_u_withdrawed_message));
                    int start = builder.length();
                    builder.append(" " + holder.itemView.getContext().getString(R.string.mc_u_message_re_edit));
                    int end = builder.length();
                    builder.setSpan(new NotificationClickableSpan(message), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(builder);
                } else {
                    holder.text.setText(R.string.mc_u_withdrawed_message);
                }
            } else {
                if (isGroupChat()) {
                    // These local extras are set when a group manager recalled someone else's
                    // message; they decide whose name appears in the notice.
                    String recallUid = message.getLocalExtValue("extra_manager_recall_uid");
                    String recallName = message.getLocalExtValue("extra_manager_recall_name");
                    if (!TextUtils.isEmpty(recallUid)) {
                        // Recalled by a group manager
                        if (TextUtils.equals(MucSdk.uid(), recallUid)) {
                            holder.text.setText(context.getString(R.string.mc_u_withdrawed_message));
                        } else if (!TextUtils.isEmpty(recallName)) {
                            holder.text.setText(context.getString(R.string.msg_recall, recallName));
                        } else {
                            holder.text.setText(context.getString(R.string.msg_recall, recallUid));
                        }
                    } else {
                        holder.text.setText(context.getString(R.string.msg_recall, message.getFName()));
                    }
                } else {
                    holder.text.setText(R.string.mc_h_withdrawed_message);
                }
            }
            return;
        }
        // A file deleted on the remote side overrides the subtype text.
        if (message.getMsgDeliveryState() == IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState()) {
            holder.text.setText(R.string.mc_share_file_deleted);
        } else {
            switch (message.getMessageSubType()) {
                case MESSAGE_CHAT_VIBRATE:
                    holder.text.setVisibility(View.VISIBLE);
                    if (!message.isSender()) {
                        holder.text.setText(R.string.mc_h_vibration);
                    } else {
                        holder.text.setText(R.string.mc_u_vibration);
                    }
                    break;
                case MESSAGE_CHAT_RED_PACKET_TIP:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP: {
                    ElementSplitLucyMoney money = (ElementSplitLucyMoney)message.getBodyElement();
                    // The body element may not be parsed yet; serial parses it into the message,
                    // and the element is read again.
                    if (money == null) {
                        ImMessageFileHelper.serial(message);
                        money = (ElementSplitLucyMoney)message.getBodyElement();
                    }
                    if (money != null) {
                        Resources res = context.getResources();
                        String msg = res.getString(R.string.message_session_type_split_redpack);
                        if (message.isSender()) {
                            // When the sender sent it to themselves, both names are replaced by
                            // the you and yourself strings.
                            if (TextUtils.equals(money.getSendToId(), MucSdk.uid())) {
                                holder.text.setText(String.format(msg, res.getString(R.string.you), res.getString(R.string.yourself)));
                            } else {
                                holder.text.setText(String.format(msg, res.getString(R.string.you), money.getSendToName()));
                            }
                        } else {
                            holder.text.setText(String.format(msg, money.getSplitName(), res.getString(R.string.you)));
                        }
                    }
                    break;
                }
                case MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP: {
                    Resources res = context.getResources();
                    JsonObject bodyJson = (JsonObject)message.getBodyElement();
                    // A missing body or missing fName field gives an empty name instead of an
                    // error.
                    String fName = (bodyJson != null && bodyJson.has("fName")) ? bodyJson.get("fName").getAsString() : "";
                    // File-transfer sessions use the wording for one's own download.
                    if (SidTypeResolver.getInstance().isFileTransfer(message.getSId())) {
                        holder.text.setText(res.getString(R.string.message_session_type_downloaded_file_mine, fName));
                    } else {
                        holder.text.setText(res.getString(R.string.message_session_type_downloaded_file, fName));
                    }
                    break;
                }
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    String tip = context.getString(R.string.mc_chat_tip_setting);
                    String content = context.getString(R.string.mc_chat_to_setting, tip);
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    // The clickable span covers the first place the tip text appears inside the
                    // formatted sentence.
                    int start = content.indexOf(tip);
                    int end = start + tip.length();
                    builder.setSpan(new NotificationClickableSpan(message), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text.setText(builder);
                    break;
                case MESSAGE_CHAT_FILE:
                    // A plain text search of the raw body decides whether a file message is shown
                    // as an online file; nothing is parsed here.
                    if (!TextUtils.isEmpty(message.getBody()) && message.getBody().contains("\"online\":1")) {
                        holder.text.setText(context.getString(R.string.p_session_online_file_type));
                    }
                    break;
                case MESSAGE_CHAT_ONLINE_FILE:
                    holder.text.setText(context.getString(R.string.p_session_online_file_type));
                    break;
                case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG:
                    // The sync notice text and its clickable part are built by Roaming, using a
                    // span that forwards clicks to onNoticeClick.
                    holder.text.setText(Roaming.getLocalSyncNotificationSpan(holder.itemView.getContext(), message, new NotificationClickableSpan(message)));
                    break;
                default:
                    CharSequence chars = GroupUtil.getNotice(context, message);
                    // When GroupUtil produces no text, the whole row is hidden.
                    if (TextUtils.isEmpty(chars)) {
                        holder.itemView.setVisibility(View.GONE);
                    } else {
                        holder.itemView.setVisibility(View.VISIBLE);
                        holder.text.setText(chars);
                    }
                    break;
            }
        }
    }

    private void onBindOnLineWpsHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // The body element is cast and used without a null check, so WPS messages must carry a
        // parsed element.
        ElementOnlineWps element = (ElementOnlineWps) message.getBodyElement();
        String fileName = element.getFileName();
        holder.asOnLineWpsHolder().name.setText(fileName);
        StringUtils.setTextViewSpannableEllipsizeEnd(holder.asOnLineWpsHolder().name);
        String ext = FileUtils.getFileExtension(element.getFileName());
        int iconRes = FileUtil.getFileIcon(ext);
        holder.asOnLineWpsHolder().icon.setImageResource(iconRes);
        holder.asOnLineWpsHolder().size.setText(FileUtils.byte2FitMemorySize(element.getFileSize()));
        holder.asOnLineWpsHolder().initiatorName.setText(element.fName);
        holder.asOnLineWpsHolder().initiatorTime.setText(TimeUtil.formatDateYMD(element.getCreateTime()));
        holder.asOnLineWpsHolder().mcLeftButton.setOnClickListener(view -> {
            // Both buttons check at click time whether online WPS is supported, and show a toast
            // instead of calling the listener when it is not.
            if (OnLineWpsHelper.Companion.suit()) {
                mOnChatItemClickListener.onOnLineWpsLeftClick(message, element.fileWpsId);
            } else {
                ToastUtils.showShort(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.no_support_online_wps));
            }
        });
        holder.asOnLineWpsHolder().mcRightButton.setOnClickListener(view -> {
            if (OnLineWpsHelper.Companion.suit()) {
                mOnChatItemClickListener.onOnLineWpsRightClick(message, element.fileWpsId);
            } else {
                ToastUtils.showShort(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.no_support_online_wps));
            }
        });

    }

    private void onBindOnlineDocHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementOnlineDoc doc = (ElementOnlineDoc) message.getBodyElement();
        if (doc != null) {
            holder.asOnlineDocHolder().name.setText(doc.fName);
            String ext = FileUtils.getFileExtension(doc.fName);
            int iconRes = FileUtil.getFileIcon(ext);
            holder.asOnlineDocHolder().icon.setImageResource(iconRes);
            holder.asOnlineDocHolder().description.setText(holder.itemView.getContext().getString(R.string.mc_create_online_file_format, doc.getFromName()));
        }
    }

    private void onBindOnlineFileHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int positon) {
        holder.asOnlineFileHolder().text.setText(R.string.p_session_online_file_type);
    }

    private void onBindRedPackHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int positon) {
    }

    private void onBindRichTextHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int pos) {
        holder.asRichTextHolder().richText.render(message);
        // Quote recall checking is tied to the provider's lifecycle so it stops when that
        // lifecycle ends.
        holder.asRichTextHolder().richText.checkQuoteRecall(provider.getLifecycleOwner().getLifecycle(), false);
        // Long clicks are set below by an explicit listener; setLongClickable(false) runs first
        // because setOnLongClickListener turns long-clicking back on.
        holder.asRichTextHolder().richText.setLongClickable(false);
        holder.asRichTextHolder().richText.setOnRichItemClickListener((view, elementPosition) -> {
            if (editMode) {
                holder.itemView.performClick();
            } else if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onRichTextClick(view, message, elementPosition);
            }
        });
        holder.asRichTextHolder().richText.setOnLongClickListener(view -> {
            if (!editMode && mOnChatItemClickListener != null) {
                // The position is read when the long click happens, not captured at bind time, so
                // it stays right after rows are inserted or removed.
                int pos1 = holder.getAdapterPosition();
                IMMessage msg = getItem(pos1);
                return mOnChatItemClickListener.onBubbleLongClick(holder, msg, pos1);
            }
            return false;
        });
    }

    private void onBindShareHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        ElementShareInfo shareInfo = (ElementShareInfo) message.getBodyElement();
        if (shareInfo != null) {
            GlideApp.with(holder.itemView).load(shareInfo.getImageUrl())
                    .placeholder(R.drawable.mc_ic_url_no_img)
                    .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                    .into(holder.asShareHolder().icon);
            holder.asShareHolder().title.setText(shareInfo.getTitle());
            holder.asShareHolder().description.setText(shareInfo.getSubTitle());
        }
    }

    private void onBindStickerHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        // Stickers are drawn without the bubble's shape.
        holder.bubbleLayout.setDisableShape(true);
        Object tag = holder.asStickerHolder().image.getTag(R.id.sticker_image);
        // The view tag records the mid last sized and loaded into this view. Later binds of the
        // same message into the same view skip sizing and loading and leave the view as it is.
        if (tag == null || !tag.equals(message.getMid())) {
            Sticker sticker = Sticker.parseFromJson(message.getBody());
            holder.asStickerHolder().image.setTag(R.id.sticker_image, message.getMid());
            DisplayMetrics dm = holder.asStickerHolder().image.getContext().getApplicationContext().getResources().getDisplayMetrics();
            // Scales sticker bounds by screen width relative to 360; on a 1080-pixel-wide screen
            // the factor is 3.0. The 40 and 136 bounds are passed as given, not converted from dp.
            float factor = dm.widthPixels * 1F / 360;
            ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), message, 40, 136, factor);
            resizeImageView(holder.asStickerHolder().image, sizeInfo);
            // Disk and memory caching are both off; the signature from sticker id and update time
            // keys the request.
            Glide.with(holder.asStickerHolder().image.getContext())
                    .load(sticker)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .signature(new StickerCacheKey(holder.asStickerHolder().image.getContext(), sticker.getId(), sticker.getUpdateTime()))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sticker_ic_loading)
                            .error(R.drawable.sticker_ic_loading_failed)
                    )
                    .into(holder.asStickerHolder().image);
        }
    }

    private void onBindTextHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int pos) {
        // Taps on the text are forwarded to the bubble so the bubble's click handling applies.
        holder.asTextHolder().text.setClickable(true);
        holder.asTextHolder().text.setOnClickListener(view -> holder.bubbleLayout.performClick());
        if (NonTraceManagerKt.needHide(message)) {
            holder.asTextHolder().text.setText(R.string.p_session_non_trace_txt_placeholder);
        } else {
            // Text matching "@", then any shortest run, then the span_str resource is coloured as
            // a keyword by the translate helper.
            String cellphoneRegex = "@(.*?)" + holder.bubbleLayout.getContext().getString(R.string.span_str);
            // Mi-Xin messages show the raw body; others show the common display text from
            // ChatMessageHelper.
            holder.asTextHolder().text.setText(TranslateHelper.setRegexKeywordColor(holder.bubbleLayout.getContext(),
                    MiXinManagerKt.isMiXinMsg(message) ? message.getBody() : ChatMessageHelper.getCommonText(holder.itemView.getContext(), message),
                    cellphoneRegex,
                    R.color.p_app_tab_state));

            // A long press on the text triggers the bubble's long click. If that throws, true is
            // returned so the event counts as handled.
            holder.asTextHolder().text.setOnLongClickListener(view -> {
                try {
                    boolean perform = holder.bubbleLayout.performLongClick();
                    return perform;
                } catch (Exception e) {
                    return true;
                }
            });
        }
    }

    private void onBindUnknownHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asUnknownHolder().text.setText(R.string.mc_chat_unknown_type);
        holder.asUnknownHolder().text.setTextColor(message.isSender() ? Color.WHITE : Color.BLACK);
    }

    private void onBindMiXinTipsHolder(V5ChatMiXinTipsHolder holder, IMMessage value, int position) {

    }

    private void onBindVibrateHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asVibrateHolder().bind(message.isSender());
        // The vibration animation plays when the message is not yet locally read, or when it is
        // the user's own message still being sent.
        if (message.getIsLocalRead() == 0
                || message.isSender() && message.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SENDING) {
            holder.asVibrateHolder().play();
        }
    }

    private void onBindVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        Context context = holder.itemView.getContext();
        // Video bounds are 80dp to 136dp, so short clips never shrink below the 80dp minimum.
        ImageSizeInfo sizeInfo = getImageSizeInfo(holder.itemView.getContext(), message,
                SizeUtils.dp2px(context, 80), SizeUtils.dp2px(context, 136));
        resizeImageView(holder.asVideoHolder().videoView, sizeInfo);
        holder.asVideoHolder().videoView.setMessage(message);
    }

    private void onBindZoomCardHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        holder.asZoomCardHolder().render(message);
    }

    private void onBindZoomVideoHolder(@NonNull V5ChatCellHolder holder, IMMessage message, int position) {
        JsonElement jsonElement = (JsonElement) message.getBodyElement();
        // A mid in the JSON body puts the zoom video row in its ended state; a missing body or
        // empty mid means started.
        boolean empty = TextUtils.isEmpty(jsonElement == null ? null : JsonUtils.getString(jsonElement.getAsJsonObject(), "mid"));
        if (empty) {
            holder.asZoomVideoHolder().setStart();
        } else {
            holder.asZoomVideoHolder().setEnd();
        }
    }

    /**
     * Used when edit mode toggles the checkbox; it sets the file name again so ellipsis is
     * recomputed for the new layout.
     */
    private void rebindTextForEllipsize(V5ChatCellHolder holder, IMMessage message) {
        if (holder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
            IMElementFile element = ImMessageFileHelper.elementFile(message);
            holder.asFileHolder().name.setText(element.fName);
            StringUtils.setTextViewSpannableEllipsizeEnd(holder.asFileHolder().name);
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshMiXinStatus(V5ChatCellHolder holder, IMMessage message, int position) {
        // Holders without a Mi-Xin tips view are skipped.
        if (holder.miXinTips == null) {
            return;
        }

        if (MiXinManagerKt.isMiXinWithSid(message.getSId())) {
            // The remaining time decides the state; state 1 shows level + 1 seconds, so a level of
            // 4 reads as 5.
            final int level = MiXinManager.Companion.get().remainingTime(message);
            int miXinReadState = MiXinManagerKt.getMiXInReadState(level);
            switch (miXinReadState) {
                // reading: show the countdown
                case 1: {
                    holder.miXinTips.setText(TimeFormat.formatSeconds(level + 1) + "\u02dd");
                    holder.miXinTips.setVisibility(View.VISIBLE);
                    break;
                }
                // read out: hide the message and remove it from the list
                case 2: {
                    // Hiding in storage and notifying the session run on an IO thread. The list
                    // removal is posted back through the item view after 500 ms.
                    Observable.just(message)
                            .subscribeOn(Schedulers.io())
                            .subscribe(m -> {
                                MessageDao.getInstance().updateVisible(message.getMid(), 0);
                                SessionManager2.getInstance().notifyChanged(message);
                                holder.itemView.postDelayed(() -> {
                                    // Removal happens only if the holder still has an adapter
                                    // position, and uses that current position rather than the one
                                    // from bind. The callback listener is called without a null
                                    // check, so it must be set.
                                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        int removedPos = holder.getAdapterPosition();
                                        getMsgList().remove(message);
                                        removeMid(message);
                                        notifyItemRemoved(removedPos);
                                        mOnCallBackListener.removeMiXinMsg(message, removedPos);
                                    }
                                }, 500);
                            }, MLog::e);
                    break;
                }
                default: {
                    holder.miXinTips.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    private void refreshNonTraceStatus(V5ChatCellHolder holder, IMMessage message, int position) {
        if (holder.nonTrackTips == null) {
            return;
        }
        // Both views are reset first so recycled rows start hidden.
        holder.nonTrackTips.setVisibility(View.GONE);
        holder.nonTrackLogo.setVisibility(View.GONE);
        if (NonTraceManagerKt.isNonTrackMsg(message)) {
            final int level = NonTraceManager.Companion.get().remainingTime(message.getMid());
            int readState = NonTraceManagerKt.getReadState(level);
            switch (readState) {
                // reading: show the countdown
                case 1: {
                    // Countdown shows level + 1 seconds; a level of 0 shows "1s".
                    holder.nonTrackTips.setText(level + 1 + "s");
                    holder.nonTrackTips.setVisibility(View.VISIBLE);
                    break;
                }
                // read out: remove the message and hide it in storage
                case 2: {
                    // The message leaves msgList during the bind, but the removal notice is posted
                    // because RecyclerView rejects notify calls while it is laying out. The
                    // bind-time position is used for the notice.
                    getMsgList().remove(message);
                    holder.itemView.post(() -> notifyItemRemoved(position));
                    Observable.just(message)
                            .subscribeOn(Schedulers.io())
                            .subscribe(m -> {
                                MessageDao.getInstance().updateVisible(message.getMid(), 0);
                            }, MLog::e);
                    break;
                }
                default: {
                    holder.nonTrackLogo.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    private void refreshReadStatus(IMMessage message, TextView readState) {
        if (readState == null) {
            return;
        }
        // Received messages outside group sessions never show a read state.
        if (!message.isSender() && !SidTypeResolver.getInstance().isGroupChat(message.getSId())) {
            readState.setVisibility(View.GONE);
            return;
        }
        if (message.isPcMessage()) {
            readState.setVisibility(View.GONE);
            return;
        }
        if (NonTraceManagerKt.isNonTrackMsg(message)) {
            readState.setVisibility(View.GONE);
            return;
        }
        // Delivery states 1 and 2 hide the label; the remaining checks run for other states.
        if (message.getMsgDeliveryState() != 2 && message.getMsgDeliveryState() != 1) {
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_BULLETIN && !message.isSender()) {
                readState.setVisibility(View.GONE);
                return;
            }
            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AV_CHAT
                    || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                readState.setVisibility(View.GONE);
                return;
            }
            // No mentions, or an empty JSON array string, means there is nobody to count.
            if (TextUtils.isEmpty(message.getAtIds()) || "[]".equals(message.getAtIds())) {
                readState.setVisibility(View.GONE);
                return;
            } else {
                // Counts come from comma-separated id lists. With atIds "a,b,c" and readIds "a",
                // total is 3, read is 1 and unread is 2. The total is what goes into
                // setReadStateText's readCount parameter.
                int readCount = TextUtils.isEmpty(message.getReadIds()) ? 0 : message.getReadIds().split(",").length;
                int total = message.getAtIds().split(",").length;
                int unreadCount = total - readCount;
                setReadStateText(readState, total, unreadCount, message);
                readState.setVisibility(View.VISIBLE);
            }

        }
        else {
            readState.setVisibility(View.GONE);
            return;
        }

    }

    /**
     * Removes the same key that addMid stored: the local id for local messages, otherwise the mid.
     */
    private void removeMid(IMMessage message) {
        if (IMMessage.isLocalMsg(message)) {
            midSet.remove(String.valueOf(message.getId()));
        } else {
            midSet.remove(message.getMid());
        }
    }

    private void renderAdminBulletin(V5ChatGroupBulletinHolder holder, IMMessage message) {
        holder.text.setText(message.getBody());
        holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), message.getFName()));
        holder.messageReadState.setVisibility(View.GONE);
        // The second call decides the result: the read state is visible only on the sender's own
        // bulletins.
        holder.messageReadState.setVisibility(message.isSender() ? View.VISIBLE : View.GONE);
    }

    private void renderConsoleBulletin(V5ChatGroupBulletinHolder holder, IMMessage message) {
        ElementGroupBulletin bulletin = (ElementGroupBulletin)message.getBodyElement();
        // Parses the body on demand when no element is attached yet, then reads it again.
        if (bulletin == null) {
            ImMessageFileHelper.serial(message);
            bulletin = (ElementGroupBulletin)message.getBodyElement();
        }
        holder.text.setText(bulletin.getContent());
        // Bulletins from the IM console account name the console as the source instead of the
        // sender.
        if (message.isFromImConsole(bulletin.getAccount())) {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from_console)));
        } else {
            holder.from.setText(String.format(holder.itemView.getContext().getString(R.string.mc_chat_bulletin_from), message.getFName()));
        }
    }

    private void resizeImageView(View view, ImageSizeInfo sizeInfo) {
        // The view must already have layout params, because they are changed in place.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = sizeInfo.getWidth();
        lp.height = sizeInfo.getHeight();
        view.setLayoutParams(lp);
    }

    private void setImageTransitionName(@NonNull V5ChatCellHolder holder, IMMessage message) {
        String taskId = ImMessageFileHelper.id(message);
        // The name is built from a format resource using the mid and file task id, and is also
        // kept as the view tag so other code can find the view by it.
        String transitionName = holder.itemView.getContext().getString(R.string.p_session_recycler_image_transition_name, message.getMid(), taskId);
        ViewCompat.setTransitionName(holder.asImageHolder().image, transitionName);
        holder.asImageHolder().image.setTag(transitionName);
        holder.asImageHolder().image.setTag(R.id.task_id, taskId);
    }

    private void setReadStateText(TextView readState, int readCount, int unreadCount, IMMessage message) {
        Context context = readState.getContext();
        // Unread greater than zero uses the highlight colour; otherwise the muted colour.
        if (unreadCount > 0) {
            readState.setTextColor(0xFF04A0EE);
        } else {
            readState.setTextColor(0xFFA9AFB8);
        }
        // Single chats show just unread or read. Group chats show the unread count or all-read,
        // and the label becomes clickable.
        if (!isGroupChat()) {
            String text;
            if (unreadCount > 0) {
                text = context.getString(R.string.msg_unread);
            } else {
                text = context.getString(R.string.has_read);
            }
            readState.setText(text);
        } else {
            String text;
            if (unreadCount > 0) {
                text = context.getString(R.string.unread_count, unreadCount);
            } else {
                text = context.getString(R.string.all_read);
            }
            readState.setText(text);
            readState.setOnClickListener(view -> {
                // The click reports the readCount parameter, which refreshReadStatus fills with
                // the total mention count.
                mOnChatItemClickListener.onReadStateClick(readCount, unreadCount, message);
            });
        }
    }

    private void showDateView(TextView dateTv, IMMessage message, int i) {
        dateTv.setTextColor(ContextCompat.getColor(dateTv.getContext(), R.color.M08));
        // Example: at timestamps 100000 and 150000 the gap is 50000, so the time is hidden; at
        // 170000 the gap is 70000 and it is shown. The first row always shows its time.
        if (i > 0) {
            // Show the time only if more than a minute passed since the previous message
            IMMessage preMsg = msgList.get(i - 1);
            boolean moreThan = message.getTimestamp() - preMsg.getTimestamp() > 60000;
            if (moreThan) {
                dateTv.setVisibility(View.VISIBLE);
                dateTv.setText(TimeUtil.transformMessageTime(dateTv.getContext(), message.getTimestamp()));
            } else {
                dateTv.setVisibility(View.GONE);
            }
        } else {
            dateTv.setVisibility(View.VISIBLE);
            dateTv.setText(TimeUtil.transformMessageTime(dateTv.getContext(), message.getTimestamp()));
        }
    }

    public void add(@NonNull IMMessage value) {
        // Appends at the end and records the key before notifying.
        synchronized (updateLock) {
            int index = msgList.size();
            addMid(value);
            msgList.add(index, value);
            notifyItemInserted(index);
        }
    }

    public void addAll(@NonNull List<IMMessage> msgs) {
        // Passing -1 means append.
        addAll(-1, msgs);
    }

    public void addSelectedMsg(IMMessage msg) {
        // findItemPosition is a timestamp binary search, so a message not found gives a negative
        // index and nothing is selected.
        int index = findItemPosition(msg);
        if (index > -1) {
            selectedSet.add(msg);
            // The payload makes the bound row report the selection change to the listener.
            notifyItemChanged(index, NOTIFY_CHECK_CHANGE);
        }
    }

    public void addAll(int pos, @NonNull List<IMMessage> msgs) {
        synchronized (updateLock) {
            int size = msgs.size();
            // Messages with visible at or below zero are removed from the caller's list itself.
            // The index and size step back so the next element is not skipped.
            for (int i = 0; i < size; i++) {
                if (msgs.get(i).getVisible() <= 0) {
                    msgs.remove(i);
                    i--;
                    size--;
                }
            }
            int targetPos;
            // Inserting at a position moves every row from pos on, so lastBindPosition grows by
            // the inserted count. Appending leaves it unchanged.
            if (pos > -1) {
                this.msgList.addAll(pos, msgs);
                lastBindPosition += msgs.size();
                targetPos = pos;
            } else {
                targetPos = this.msgList.size();
                this.msgList.addAll(msgs);
            }
            notifyItemRangeInserted(targetPos, msgs.size());
            for (IMMessage msg : msgs) {
                addMid(msg);
            }
        }
    }

    public RoamDetailChatAdapter batchAdd(@NonNull IMMessage message) {
        // Staged only: nothing is shown until doBatchAdd runs. This method does not take the lock.
        newMsgList.add(message);
        return this;
    }

    public RoamDetailChatAdapter batchUpdate(@NonNull IMMessage message) {
        existMsgList.add(message);
        return this;
    }

    public void clear() {
        synchronized (updateLock) {
            msgList.clear();
            midSet.clear();
            existMsgList.clear();
            newMsgList.clear();
            // -1 marks that no row has been attached since the reset.
            lastBindPosition = -1;
            notifyDataSetChanged();
        }
    }

    public boolean contains(IMMessage message) {
        synchronized (updateLock) {
            // Local messages are looked up by id. A non-local message found under its id was
            // stored before it got a mid; its key is moved to the mid so later lookups and
            // removeMid match.
            boolean contain = midSet.contains(String.valueOf(message.getId()));
            if (IMMessage.isLocalMsg(message)) {
                return contain;
            } else {
                if (contain) {
                    midSet.remove(String.valueOf(message.getId()));
                    midSet.add(message.getMid());
                    return true;
                } else {
                    contain = midSet.contains(message.getMid());
                    return contain;
                }
            }
        }
    }

    public void delete(@NonNull IMMessage message) {
        synchronized (updateLock) {
            int index = msgList.indexOf(message);
            if (index > -1) {
                msgList.remove(index);
                // The position shifts down by one and never below zero; this happens even when the
                // deleted row came after it.
                lastBindPosition = Math.max(0, lastBindPosition - 1);
                notifyItemRemoved(index);
                removeMid(message);
            }
        }
    }

    public void delete(@NonNull Collection<IMMessage> messages) {
        synchronized (updateLock) {
            int oldSize = msgList.size();
            for (IMMessage message : messages) {
                // Each message removes only its last equal entry, scanning from the end; other
                // duplicates stay.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    if (message.equals(msgList.get(i))) {
                        msgList.remove(i);
                        removeMid(message);
                        break;
                    }
                }
            }
            int newSize = msgList.size();
            // The shift is the number of rows removed, floored at zero. A full refresh follows
            // because the removed indexes were not tracked.
            lastBindPosition = Math.max(0, lastBindPosition - (oldSize - newSize));
            notifyDataSetChanged();
        }
    }

    public void doBatchAdd() {
        synchronized (updateLock) {
            if (newMsgList.size() > 0) {
                // addAll drops invisible messages from newMsgList while adding; the clear
                // afterwards discards the rest.
                addAll(newMsgList);
                newMsgList.clear();
            }
        }
    }

    public void doBatchUpdate() {
        synchronized (updateLock) {
            // With several updates the list is patched in place and all rows refresh. A single
            // update goes through update and notifies only its row.
            if (existMsgList.size() > 1) {
                for (IMMessage message : existMsgList) {
                    int index = msgList.indexOf(message);
                    if (index > -1) {
                        msgList.set(index, message);
                    }
                }
                notifyDataSetChanged();
            } else if (existMsgList.size() > 0) {
                update(existMsgList.get(0));
            }
            existMsgList.clear();
        }
    }

    public int findItemPosition(@NonNull IMMessage msg) {
        // Binary search by millisecond timestamp, which needs msgList sorted ascending. A miss
        // returns a negative value: with timestamps 10, 20, 30, searching 25 gives -3. Two
        // messages with the same timestamp cannot be told apart.
        return Collections.binarySearch(msgList, msg, (o1, o2) -> Long.compare(o1.getMillisTimestamp(), o2.getMillisTimestamp()));
    }

    public int findItemPositionFromEnd(IMMessage message) {
        // Linear scan by equality from the end, returning NO_POSITION when absent.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (message.equals(msgList.get(i))) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findItemPositionFromStart(@NonNull IMMessage message) {
        for (int i = 0; i < msgList.size(); i++) {
            if (message.equals(msgList.get(i))) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Nullable
    public IMMessage getItem(int position) {
        // Positions past the messages belong to placeholder rows and give null.
        if (position >= msgList.size()) {
            return null;
        } else {
            return msgList.get(position);
        }
    }

    @Override
    public int getItemCount() {
        // Each placeholder adds one row after the messages: 10 messages with both placeholders
        // give 12.
        int count = msgList.size();
        if (showLeftPlaceholder) {
            count++;
        }
        if (showRightPlaceholder) {
            count++;
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return msgList.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the messages returns 200 while the left placeholder is shown,
        // otherwise -200. With both placeholders shown, both rows get 200.
        if (position >= msgList.size()) {
            if (showLeftPlaceholder) {
                return 200;
            } else {
                return -200;
            }
        } else {
            return ChatViewType.getItemViewType(msgList.get(position));
        }
    }

    public int getLastBindPosition() {
        return lastBindPosition;
    }

    public List<IMMessage> getMsgList() {
        // Returns the live list, not a copy. Changes made through it bypass midSet, the lock and
        // change notices unless the caller handles them.
        return msgList;
    }

    public Set<IMMessage> getSelectedSet() {
        return selectedSet;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void notifyAllCheckState() {
        // Rebinds only checkbox states from selectedSet, then reports the set to the listener with
        // a false state.
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK_STATE);
        if (mOnChatItemClickListener != null) {
            mOnChatItemClickListener.onCheckChange(selectedSet, false);
        }
    }

    public void notifyQuoteMsg(int startIndex, int endIndex) {
        // The second argument is used as the number of rows counted from startIndex: (5, 3)
        // refreshes rows 5, 6 and 7.
        notifyItemRangeChanged(startIndex, endIndex, NOTIFY_QUOTE_RECALL);
    }

    /**
     * True while image requests are paused by the scroll listener.
     */
    private boolean pauseComplexRequest = false;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // A new scroll listener is added every time the adapter is attached to a RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Pause image loading while the list settles after a fling, resume afterwards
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Placeholder positions give a null message here; placeholder holders draw without using
        // it.
        IMMessage msg = getItem(pos);
        if (holder instanceof V5ChatNoticeHolder) {
            onBindNoticeHolder((V5ChatNoticeHolder) holder, msg, pos);
        } else if (holder instanceof V5ChatGroupBulletinHolder) {
            onBindGroupBulletinHolder((V5ChatGroupBulletinHolder) holder, msg, pos);
        }  else if (holder instanceof V5ChatMiXinTipsHolder) {
            onBindMiXinTipsHolder((V5ChatMiXinTipsHolder) holder, msg, pos);
        } else if (holder instanceof V5ChatCellHolder) {
            V5ChatCellHolder cellHolder = (V5ChatCellHolder) holder;

            // The extra label is hidden on each bind and turned back on only for zoom card rows
            // below.
            cellHolder.extLabel.setVisibility(View.GONE);

            if (cellHolder.innerHolder instanceof V5ChatCellHolder.PlaceHolder) {
                // Placeholder rows show the current user's avatar, no name or read state, a
                // half-transparent bubble, and text 100dp wide.
                GlideUtil.createContactHead(cellHolder.avatar, MucSdk.uid(), MucSdk.appKey());
                cellHolder.name.setVisibility(View.GONE);
                cellHolder.readState.setVisibility(View.GONE);
                cellHolder.bubbleLayout.setAlpha(0.5F);
                ViewGroup.LayoutParams lp = cellHolder.asPlaceHolder().text.getLayoutParams();
                lp.width = SizeUtils.dp2px(cellHolder.itemView.getContext(), 100);
                cellHolder.asPlaceHolder().text.setLayoutParams(lp);
            } else {
                createContactHeader(cellHolder.avatar, msg);
                cellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                bindCheckChangeListener(cellHolder, msg);
                cellHolder.avatar.setOnClickListener(view -> {
                    // Avatar taps on Mi-Xin messages do nothing, not even selection in edit mode.
                    if (MiXinManagerKt.isMiXinMsg(msg)) return;
                    if (editMode) {
                        cellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        // The position and message are read when the click happens, so they match
                        // the row's current place in the list.
                        int pos1 = holder.getAdapterPosition();
                        IMMessage msg1 = getItem(pos1);
                        mOnChatItemClickListener.onAvatarClick(view, msg1, pos1);
                    }
                });
                cellHolder.avatar.setOnLongClickListener(view -> {
                    if (!editMode && mOnChatItemClickListener != null) {
                        int pos1 = holder.getAdapterPosition();
                        IMMessage msg1 = getItem(pos1);
                        return mOnChatItemClickListener.onAvatarLongClick(view, msg1, pos1);
                    }
                    return false;
                });
                cellHolder.bubbleLayout.setOnClickListener(view -> {
                    if (editMode) {
                        cellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        int pos1 = holder.getAdapterPosition();
                        IMMessage msg1 = getItem(pos1);
                        mOnChatItemClickListener.onBubbleClick(cellHolder, msg1, pos1);
                    }
                });
                cellHolder.bubbleLayout.setOnLongClickListener(view -> {
                    // Zoom video bubbles do not take long clicks.
                    if (cellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                        return false;
                    }
                    if (!editMode && mOnChatItemClickListener != null) {
                        int pos1 = holder.getAdapterPosition();
                        IMMessage msg1 = getItem(pos1);
                        return mOnChatItemClickListener.onBubbleLongClick(cellHolder, msg1, pos1);
                    }
                    return false;
                });
                cellHolder.tipsIcon.setOnClickListener(view -> {
                    if (editMode) {
                        cellHolder.itemView.performClick();
                    } else if (mOnChatItemClickListener != null) {
                        int pos1 = holder.getAdapterPosition();
                        IMMessage msg1 = getItem(pos1);
                        mOnChatItemClickListener.onTipsBtnClick(cellHolder, msg1, pos1);
                    }
                });
                // Names show only for other people's messages in group chats, with the assistant
                // label when the sender app key matches.
                if (isGroupChat() && !msg.isSender()) {
                    cellHolder.name.setVisibility(View.VISIBLE);
                    cellHolder.name.setText(msg.getFName());

                    if (TextUtils.equals(mAssistantAppkey, msg.getfApp())) {
                        cellHolder.groupAssistantNickName.setVisibility(View.VISIBLE);
                    } else {
                        cellHolder.groupAssistantNickName.setVisibility(View.GONE);
                    }
                } else {
                    cellHolder.name.setVisibility(View.GONE);
                    cellHolder.groupAssistantNickName.setVisibility(View.GONE);
                }
                // Shared row parts are set before the type-specific bind: time, send status,
                // non-trace and Mi-Xin state. The non-trace step can remove the message from the
                // list during this bind.
                showDateView(cellHolder.datetime, msg, pos);
                refreshSendStatus(cellHolder, msg);
                refreshNonTraceStatus(cellHolder, msg, pos);
                refreshMiXinStatus(cellHolder, msg, pos);

                // Read state: own messages in single chat, or group messages with @ mentions
                if (msg.isSender() && (!TextUtils.isEmpty(msg.getAtIds()) || !isGroupChat())) {
                    refreshReadStatus(msg, cellHolder.readState);
                } else {
                    cellHolder.readState.setVisibility(View.GONE);
                }
                // Holder types are tested in this order and the first match wins; any type not
                // listed here falls to the unknown-type display.
                if (cellHolder.innerHolder instanceof V5ChatCellHolder.TextHolder) {
                    onBindTextHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.RichTextHolder) {
                    onBindRichTextHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                    onBindImageHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
                    onBindAudioHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.StickerHolder) {
                    onBindStickerHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.RedPackHolder) {
                    onBindRedPackHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.LocationHolder) {
                    onBindLocationHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                    onBindFileHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.OnLineWpsHolder) {
                    onBindOnLineWpsHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.ShareHolder) {
                    onBindShareHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.AudioCallHolder) {
                    onBindAudioCallHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.VideoHolder) {
                    onBindVideoHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.MergeHolder) {
                    onBindMergeHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.CocoTaskHolder) {
                    onBindCocoTaskHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.NetDiskHolder) {
                    // Net-disk holders are drawn by the Lenovo cloud binder.
                    onBindLenovoNetDiskHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                    onBindZoomVideoHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.ZoomCardHolder) {
                    onBindZoomCardHolder(cellHolder, msg, pos);
                    cellHolder.extLabel.setVisibility(View.VISIBLE);
                    cellHolder.extLabel.setText(cellHolder.extLabel.getContext().getString(R.string.meeting_support_version_tip));
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.OnlineFileHolder) {
                    onBindOnlineFileHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.CardHolder) {
                    onBindCardHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.OnlineDocHolder) {
                    onBindOnlineDocHolder(cellHolder, msg, pos);
                } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.GroupBulletinHolder) {
                    onBindNewGroupBulletinHolder(cellHolder, msg, pos);
                }
                else if (cellHolder.innerHolder instanceof V5ChatCellHolder.VibrateHolder) {
                    onBindVibrateHolder(cellHolder, msg, pos);
                } else {
                    onBindUnknownHolder(cellHolder, msg,  pos);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos, @NonNull List<Object> payloads) {
        // With no payload the full bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, pos);
        } else {
            if (holder instanceof V5ChatCellHolder) {
                IMMessage msg = msgList.get(pos);
                V5ChatCellHolder cellHolder = (V5ChatCellHolder) holder;
                cellHolder.extLabel.setVisibility(View.GONE);
                // Equal payloads are merged first, so the same flags sent several times are
                // applied once.
                HashSet<Object> filter = new HashSet<>(payloads);
                for (Object payload : filter) {
                    // Zoom video rows ignore all partial updates.
                    if (cellHolder.innerHolder instanceof V5ChatCellHolder.ZoomVideoHolder) {
                        continue;
                    }
                    // Each payload must be an Integer flag set; any other object makes this cast
                    // throw.
                    int state = (int) payload;
                    if ((state & UPDATE_SEND_STATUS) == UPDATE_SEND_STATUS) {
                        refreshSendStatus(cellHolder, msg);
                    }
                    if ((state & UPDATE_READ_STATUS) == UPDATE_READ_STATUS) {
                        if (msg.isSender()) {
                            // Read state is refreshed only for own messages, in single chats or
                            // for group messages with mentions, the same rule as the full bind.
                            if (!isGroupChat() || !TextUtils.isEmpty(msg.getAtIds())) {
                                refreshReadStatus(msg, cellHolder.readState);
                            }
                        }
                    }
                    if ((state & UPDATE_FNAME) == UPDATE_FNAME) {
                        cellHolder.name.setText(msg.getFName());
                    }
                    if ((state & UPDATE_CHECK) == UPDATE_CHECK) {
                        cellHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                        rebindTextForEllipsize(cellHolder, msg);
                        bindCheckChangeListener(cellHolder, msg);
                    }
                    if ((state & UPDATE_UN_TRACE) == UPDATE_UN_TRACE) {
                        refreshMiXinStatus(cellHolder, msg, pos);
                        refreshNonTraceStatus(cellHolder, msg, pos);
                    }
                    if ((state & UPDATE_PROGRESS) == UPDATE_PROGRESS) {
                        if (cellHolder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                            // Image progress shows only while the value is strictly between 0 and
                            // 1; otherwise the loader is hidden.
                            if (msg.getProcess() > 0 && msg.getProcess() < 1)
                                cellHolder.asImageHolder().showProgress(msg.getProcess());
                            else
                                cellHolder.asImageHolder().hideLoading();
                        } else if (cellHolder.innerHolder instanceof V5ChatCellHolder.FileHolder) {
                            // Once progress reaches 1, the file row's label is switched by whether
                            // the file is now on the device.
                            if (msg.getProcess() >= 1) {
                                if (TransferFileHelper.isFileDownloaded(msg)) {
                                    cellHolder.asFileHolder().state.setText(R.string.p_session_action_view);
                                } else {
                                    cellHolder.asFileHolder().state.setText(R.string.no_download);
                                }
                            }
                        }
                    }
                    if ((state & UPDATE_CHECK_STATE) == UPDATE_CHECK_STATE) {
                        cellHolder.checkBox.setChecked(selectedSet.contains(msg));
                    }
                    if ((state & NOTIFY_CHECK_CHANGE) == NOTIFY_CHECK_CHANGE) {
                        if (mOnChatItemClickListener != null)
                            mOnChatItemClickListener.onCheckChange(selectedSet, cellHolder.checkBox.isChecked());
                    }
                    if ((state & NOTIFY_QUOTE_RECALL) == NOTIFY_QUOTE_RECALL) {
                        // Only rich-text messages whose body contains quoted text check again
                        // whether the quote was recalled.
                        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT && QuoteTextKt.hasQuoteText((List) msg.getBodyElement())) {
                            cellHolder.asRichTextHolder().richText.checkQuoteRecall(provider.getLifecycleOwner().getLifecycle(), false);
                        }
                    }
                }
            } else if (holder instanceof V5ChatGroupBulletinHolder) {
                // Bulletin rows read only the first payload and act only when it is exactly
                // UPDATE_READ_STATUS.
                int state = (int) payloads.get(0);
                IMMessage msg = msgList.get(pos);
                V5ChatGroupBulletinHolder bulletinHolder = (V5ChatGroupBulletinHolder) holder;
                if (state == UPDATE_READ_STATUS) {
                    refreshReadStatus(msg, bulletinHolder.messageReadState);
                }
            } else if (holder instanceof V5ChatNoticeHolder) {
                // Notice rows have no partial update and are always fully rebound.
                onBindViewHolder(holder, pos);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The builder creates the holder class for the view type from getItemViewType.
        return new ChatViewHolderBuilder()
                .parent(parent)
                .viewType(viewType)
                .build();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Keeps the highest attached position so far; scrolling back up does not lower it.
        lastBindPosition = Math.max(holder.getAdapterPosition(), lastBindPosition);
    }

    public void refreshSendStatus(V5ChatCellHolder holder, IMMessage message) {
        switch (message.getDeliveryStateType()) {
            case FILE_UPLOADING:
            case MSG_SENDING: {
                // The spinner is stored as a tag on the tips icon, so a recycled row reuses one
                // drawable instead of creating a new one on each bind.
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
                // A reused spinner may have stopped, so it is restarted when not running.
                if (!progressDrawable.isRunning()) {
                    progressDrawable.start();
                }
                break;
            }

            case FILE_UPLOAD_FAILED:
            case MSG_SEND_FAILED: {
                holder.tipsIcon.setImageResource(R.drawable.p_session_ic_send_failed);
                holder.tipsIcon.setVisibility(View.VISIBLE);
                break;
            }

            default:
                holder.tipsIcon.setVisibility(View.GONE);
                break;
        }

        // For received audio, the tips icon is resized to 8dp and shows an unread dot while the
        // played extra is "0". This replaces the send-state icon set above.
        if (!message.isSender() && holder.innerHolder instanceof V5ChatCellHolder.AudioHolder) {
            String playTag = message.getLocalExtValue("extra_audio_played");
            ViewGroup.LayoutParams lp = holder.tipsIcon.getLayoutParams();
            lp.width = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8);
            lp.height = SizeUtils.dp2px(holder.tipsIcon.getContext(), 8);
            holder.tipsIcon.setLayoutParams(lp);
            if (TextUtils.equals(playTag, "0")) {
                // Received audio not played yet
                holder.tipsIcon.setImageResource(R.drawable.p_session_audio_unread_shape);
                holder.tipsIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipsIcon.setVisibility(View.GONE);
            }
        } else if (holder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
            // Image rows get their transition name set again because the task id can change while
            // the message is sent.
            setImageTransitionName(holder, message);
        }
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // Entering edit mode clears earlier selections; leaving it keeps them.
            selectedSet.clear();
        }
        this.editMode = editMode;
        // The UPDATE_CHECK payload rebinds the checkbox visibility, the file name ellipsis and the
        // row click handling on every message row.
        notifyItemRangeChanged(0, msgList.size(), UPDATE_CHECK);
    }

    public void setIsGroupChat(boolean group) {
        isGroupChat = group;
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        mOnCallBackListener = onCallBackListener;
    }

    public void setOnChatItemClickListener(OnChatItemClickListener onChatItemClickListener) {
        mOnChatItemClickListener = onChatItemClickListener;
    }

    public void setShowLeftPlaceholder(boolean showPlaceholder) {
        synchronized (updateLock) {
            if (this.showLeftPlaceholder != showPlaceholder) {
                // The count is read before the flag changes. Showing appends at the old count, and
                // hiding removes the last row. With 5 messages and only the right placeholder
                // shown, showing the left one inserts at 6.
                int pos = getItemCount();
                this.showLeftPlaceholder = showPlaceholder;
                if (showPlaceholder)
                    notifyItemInserted(pos);
                else
                    notifyItemRemoved(pos - 1);
            }
        }
    }

    public void setShowRightPlaceholder(boolean showPlaceholder) {
        synchronized (updateLock) {
            if (this.showRightPlaceholder != showPlaceholder) {
                // Same steps as the left placeholder: insert at the old count, or remove the last
                // row.
                int pos = getItemCount();
                this.showRightPlaceholder = showPlaceholder;
                if (showPlaceholder)
                    notifyItemInserted(pos);
                else
                    notifyItemRemoved(pos - 1);
            }
        }
    }

    public void update(IMMessage message) {
        synchronized (updateLock) {
            // Matching is by IMMessage equality. The found entry is replaced by the given
            // instance, and a full row rebind follows.
            int index = msgList.indexOf(message);
            if (index > -1) {
                msgList.set(index, message);
                notifyItemChanged(index);
            }
        }
    }

    public void update(IMMessage message, int payload) {
        synchronized (updateLock) {
            // Like update, but the row gets the payload flags instead of a full rebind; a message
            // not in the list is ignored.
            int index = msgList.indexOf(message);
            if (index > -1) {
                msgList.set(index, message);
                notifyItemChanged(index, payload);
            }
        }
    }

    public void updateNickName(String fId, String name) {
        synchronized (updateLock) {
            for (IMMessage message : msgList) {
                // Blank ids or names change nothing but still notify every message row. The id match
                // ignores case.
                if (!TextUtils.isEmpty(message.getFId()) && !TextUtils.isEmpty(fId) && !TextUtils.isEmpty(name)) {
                    if (message.getFId().equalsIgnoreCase(fId.toLowerCase())) {
                        message.setFName(name);
                    }
                }
            }
            // Every row gets the UPDATE_FNAME payload, which resets the name text from the
            // message.
            notifyItemRangeChanged(0, msgList.size(), UPDATE_FNAME);
        }
    }

    public void updateProgress(@NonNull IMMessage message) {
        // Progress updates refresh only the image loader or file state, through the payload path.
        update(message, UPDATE_PROGRESS);
    }

    public void updateReadStatus(@NonNull IMMessage message) {
        update(message, UPDATE_READ_STATUS);
    }

    public void updateSendStatus(@NonNull IMMessage message) {
        update(message, UPDATE_SEND_STATUS);
    }


    public static void bindNetDiskLeftClick(RoamDetailChatAdapter roamDetailChatAdapter, JSONArray jsonArray, JsonElement jsonElement, String uType, V5ChatCellHolder holder, View view) {
        // Online editing is only allowed below the configured size limit (in MB)
        if (jsonArray.getJSONObject(0).getLongValue("filesize") < BuildConfigHelper.onLineEditFileSizeLimit() * 1024L * 1024L) {
            // uType is parsed to an int here, so it must be numeric text.
            roamDetailChatAdapter.mOnChatItemClickListener.onNetDiskLeftClick(JsonUtils.getString(jsonElement.getAsJsonObject(), "sharelink"), JsonUtils.getString(jsonElement.getAsJsonObject(), "code"), Integer.parseInt(uType), jsonArray.getJSONObject(0));
        } else {
            ToastUtils.showShort(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.mc_online_file_oversize, "" + BuildConfigHelper.onLineEditFileSizeLimit()));
        }
    }

    /**
     * Clickable part of a notice: forwards clicks to onNoticeClick and draws in a fixed colour
     * with no underline.
     */
    public class NotificationClickableSpan extends ClickableSpan {

        private final IMMessage message;

        public NotificationClickableSpan(IMMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (mOnChatItemClickListener != null) {
                mOnChatItemClickListener.onNoticeClick(widget, message);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The colour is taken from the application context, not the widget's context.
            ds.setColor(ContextCompat.getColor(ConnectApplication.getInstance(), R.color.GREEN_GOER));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Receives row events. In edit mode the adapter turns most taps into selection toggles before
     * any of these are called.
     */
    public interface OnChatItemClickListener {

        void onBubbleClick(V5ChatCellHolder holder, IMMessage value, int position);

        void onExtBubbleClick(@NonNull V5ChatCellHolder holder, IMMessage value, int position);

        boolean onBubbleLongClick(V5ChatCellHolder holder, IMMessage value, int position);

        boolean onExtBubbleLongClick(V5ChatCellHolder holder, IMMessage value, int position);

        void onTipsBtnClick(V5ChatCellHolder holder, IMMessage value, int position);

        void onFileLeftClick(@NonNull IMMessage mid);

        void onFileRightClick(@NonNull IMMessage mid);

        void onRichTextClick(View view, IMMessage value, int position);

        void onAvatarClick(View view, IMMessage message, int position);

        boolean onAvatarLongClick(View view, IMMessage message, int position);

        void onNoticeClick(View view, IMMessage message);

        void onCheckChange(Set<IMMessage> selectedSet, boolean state);

        void onReadStateClick(int readCount, int unreadCount, IMMessage message);

        void onOppositeAvatarClick();

        void onMineAvatarClick();

        void onMsgCardClick(View view, IMMessage message, ElementMsgCard card);

        void onOnLineWpsLeftClick(@NonNull IMMessage message, String corpId_fileWpsId);

        void onOnLineWpsRightClick(@NonNull IMMessage message, String corpId_fileWpsId);

        void onHasRead(IMMessage message, int downLatch);

        void onNetDiskLeftClick(String sharelink, @Nullable String code, int uType, com.alibaba.fastjson.JSONObject jsonObject);

        void onNetDiskRightClick(IMMessage message, String sharelink, String uType);

    }

    /**
     * Told after a read-out Mi-Xin message has been removed from the list, with the position it
     * was removed from.
     */
    public interface OnCallBackListener {
        void removeMiXinMsg(IMMessage message, int pos);
    }
}
