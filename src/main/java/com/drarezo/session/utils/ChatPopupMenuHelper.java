/*
 * Builds and shows the long-press popup menu for chat message cells, and implements each menu
 * entry as a small action object. The constructor fills two ordered action lists: one for the main
 * message bubble and one for the extension bubble that shows a translation or speech-to-text
 * result. showMenu and showExtMenu keep only the actions whose suit check passes, collect them
 * into an id-keyed map, and pass the map to showChatItemMenu to render; then they dispatch a
 * cancel touch event to the activity. A tapped item is looked up by its menu id, its action runs,
 * and a "button_click" bundle is passed to BundleHandler. Actions share the ChatEnv, store results
 * in the message's local ext values, and call notifyMsg so the cell redraws.
 */
package com.drarezo.session.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.coco.TaskType;
import com.drarezo.favorites.Favorites;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.AddStickerAction;
import com.drarezo.im.model.IMElementFile;
import com.drarezo.im.network.ImResponse;
import com.drarezo.lenovo.utils.LenovoHelper;
import com.drarezo.log.MLog;
import com.drarezo.onlinewps.OnLineWpsHelper;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.ReplyStickerMenuLayout;
import com.drarezo.session.chat.V5ChatAdapter;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.model.ChatPopupMenuAction;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.tanslate.TranslateParams;
import com.drarezo.tanslate.TranslateResult;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.menu.McPopupMenu;
import com.branoro.ConnectApplication;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.utils.AppUtil;
import com.branoro.utils.FileUtil;
import com.branoro.utils.OrgUtils;

import app.im.core.AudioManagerImpl;
import app.im.core.MessageDao;
import app.im.core.MessageSender;

import speech.SpeechRecognizer;
import speech.SpeechResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.bundle.BundleHandler;
import sysconfig.ServerScopeConfig;

public class ChatPopupMenuHelper {
    /**
     * Set through setChatAdapter and read only by DeleteAction. While it is null, a delete still
     * runs but no adapter row is removed.
     */
    private V5ChatAdapter chatAdapter;
    private final ChatEnv env;
    /**
     * Order here is menu order: the filtering methods copy matching actions into a LinkedHashMap,
     * which keeps insertion order when the menu is built.
     */
    private final List<ChatPopupMenuAction> actionList = new ArrayList<>();
    /**
     * Actions offered on the extension bubble. They read the bubble's stored result through
     * env.getExtBubbleStateHelper() rather than the message body.
     */
    private final List<ChatPopupMenuAction> extActionList = new ArrayList<>();

    public ChatPopupMenuHelper(@NonNull ChatEnv env) {
        this.env = env;
        // Both lists are per-instance fields that start empty, so init fills each of them exactly
        // once for every helper created.
        init(env);
    }

    private Map<Integer, ChatPopupMenuAction> getExtPopupMenuActions(IMMessage msg, int position) {
        Map<Integer, ChatPopupMenuAction> map = new LinkedHashMap<>();
        for (ChatPopupMenuAction action : extActionList) {
            if (action.suit(env, msg, position)) {
                map.put(action.id(), action);
            }
        }
        return map;
    }

    /**
     * Same filtering as for the extension bubble, applied to the main list. The result is rebuilt
     * on every long press, so suit sees the current message, position and env state.
     */
    private Map<Integer, ChatPopupMenuAction> getPopupMenuActions(IMMessage msg, int position) {
        Map<Integer, ChatPopupMenuAction> map = new LinkedHashMap<>();
        for (ChatPopupMenuAction action : actionList) {
            if (action.suit(env, msg, position)) {
                map.put(action.id(), action);
            }
        }
        return map;
    }

    /**
     * DeleteAction and ExtBubbleHideAction are inner (non-static) classes, so they are created
     * here with an implicit reference to this helper; DeleteAction uses it to reach chatAdapter.
     */
    private void init(final ChatEnv env) {
        if (actionList.isEmpty()) {
            actionList.add(new AudioPlayModeAction(env.getContext()));
            actionList.add(new SpeechToTextAction(env.getContext()));
            actionList.add(new CopyAction(env.getContext()));
            actionList.add(new TransferAction(env.getContext()));
            actionList.add(new ReplyAction(env.getContext()));
            actionList.add(new WithdrawnAction(env));
            actionList.add(new AddStickerAction(env.getContext()));
            actionList.add(new FavoriteAction(env.getContext()));
            actionList.add(new DeleteAction(env.getContext()));
            actionList.add(new MoreAction(env.getContext()));
            actionList.add(new GroupFileAction(env.getContext()));
            // The net-disk entry is decided once, when the helper is built; a later change in that
            // check does not add or remove the entry for this helper.
            if(LenovoHelper.hasNetDisk()) {
                actionList.add(new NetDiskAction(env.getContext()));
            }
            actionList.add(new TodoAction(env.getContext()));
            // The three entries differ only in label string, task type and icon. Because id()
            // returns the label resource, each one gets its own key in the filtered map.
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_task,
                    TaskType.Mission, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_duty)));
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_schedule,
                    TaskType.Schedule, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_schedule)));
            actionList.add(new CocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_meeting,
                    TaskType.Meeting, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transfer_meeting)));
            actionList.add(new TranslateAction(env.getContext()));
            actionList.add(new ShareAction(env.getContext()));
        }

        if (extActionList.isEmpty()) {
            extActionList.add(new ExtBubbleCopyAction(env.getContext()));
            extActionList.add(new ExtBubbleHideAction(env.getContext()));
            // The extension bubble registers the same three task types in a different order
            // (schedule, meeting, task), which is the order they appear in that menu.
            extActionList.add(new ExtBubbleCocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_schedule,
                    TaskType.Schedule, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_schedule)));
            extActionList.add(new ExtBubbleCocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_meeting,
                    TaskType.Meeting, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transfer_meeting)));
            extActionList.add(new ExtBubbleCocoAction(env.getContext(), R.string.mc_chat_pop_menu_coco_task,
                    TaskType.Mission, ContextCompat.getDrawable(env.getContext(), R.drawable.p_session_ic_menu_transter_duty)));
        }
    }


    /**
     * Only rich-text messages can carry a quote. Their body element is passed as a raw List to the
     * quote check; every other subtype returns false.
     */
    public static boolean isQuoteText(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            return QuoteTextKt.hasQuoteText((List) msg.getBodyElement());
        }
        return false;
    }

    /**
     * Treats exactly three subtypes as text: TOMAN, COMMON and RICHTEXT. Copy, forward and task
     * creation use this to decide what counts as plain content.
     */
    public static boolean isTextMsg(final IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN) {
            return true;
        }
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON) {
            return true;
        }
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            return true;
        }
        return false;
    }

    /**
     * Renders the given id-to-action map as a popup anchored to view. The same renderer serves
     * both bubbles; only the anchor and the map differ.
     */
    private void showChatItemMenu(@NonNull final BaseActivity<?> activity, @NonNull final V5ChatCellHolder holder, @NonNull View view,
                                  @NonNull final IMMessage message, Map<Integer, ChatPopupMenuAction> actions) {
        McPopupMenu.show(view, new McPopupMenu.DefaultMenuCreator() {
            // Computed once when the creator is built. It then drives the width, the layout
            // manager and whether the reply/sticker layout is attached, so all three stay
            // consistent for this popup.
            final boolean canReply = ReplyStickerMenuLayout.canReply(message);

            @NotNull
            @Override
            public McPopupMenu.ListAdapter getAdapter(@NotNull Menu menu) {
                return new McPopupMenu.ListAdapter(menu, getOrientation(menu)) {
                    @Override
                    public void onBindViewHolder(@NotNull McPopupMenu.OptionViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        TextView textView = holder.itemView.findViewById(butterknife.R.id.text);
                        // Runs after the default binding so the fixed grey text colour replaces
                        // whatever the base adapter set.
                        textView.setTextColor(Color.parseColor("#FF666666"));
                    }
                };
            }

            @Override
            public int getWidth(@NotNull Context context, @NotNull Menu menu) {
                // The width value is chosen by canReply alone, so reply-capable messages get the
                // wider grid layout and the others keep the other width.
                return canReply ? -1 : -2;
            }

            @Override
            public int getBackgroundColor(@NotNull Context context) {
                return Color.WHITE;
            }

            @NotNull
            @Override
            public RecyclerView.LayoutManager getLayoutManager(@NotNull Context context, @NotNull Menu menu) {
                if (canReply) {
                    // Five columns when reply is allowed. For example, seven suitable actions lay
                    // out as a row of five and a row of two.
                    return new GridLayoutManager(context, 5);
                }
                return super.getLayoutManager(context, menu);
            }

            @NotNull
            @Override
            public View onCreateView(@NotNull Context context, @NotNull PopupWindow popupWindow, @NotNull Menu menu) {
                View contentView = super.onCreateView(context, popupWindow, menu);
                // The reply/sticker strip wraps the option list only in a normal chat: roaming
                // history and quote previews keep the plain list even when the message could be
                // replied to.
                if (!env.isRoaming() && !env.isQuotePreview() && canReply){
                    contentView = ReplyStickerMenuLayout.attach(popupWindow, contentView, message);
                }
                return contentView;
            }

            @Override
            public void onCreateOptionMenu(@NotNull MenuInflater inflater, @NotNull Menu menu) {
                for (Map.Entry<Integer, ChatPopupMenuAction> ev : actions.entrySet()) {
                    ChatPopupMenuAction v = ev.getValue();
                    // Uses the action id as the item id and also as the title string resource,
                    // with order set to the current item count, so items appear in map order.
                    MenuItem item = menu.add(0, v.id(), menu.size(), v.id());
                    Drawable drawable = v.getDrawable();
                    DrawableCompat.setTint(drawable, Color.BLACK);
                    item.setIcon(v.getDrawable());
                }
            }

            @Override
            public void onOptionsItemSelected(@NotNull MenuItem item, int position) {
                // Item ids come from the same map, so a lookup miss only happens for an item the
                // creator did not add; in that case nothing runs and no bundle is sent.
                ChatPopupMenuAction action = actions.get(item.getItemId());
                if (action != null) {
                    action.action(activity, holder, env, message, position);
                    // The bundle is built after the action has run, so element_content takes the
                    // label of the action's id at that moment. For AudioPlayModeAction, whose
                    // action switches the play mode, this gives the label for the new mode.
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "消息频道");
                    bundle.putString("sub_module", "会话窗口");
                    bundle.putString("page_name", "消息频道_会话窗口");
                    bundle.putString("element_content", activity.getString(action.id()));
                    BundleHandler.handleBundle("button_click", bundle);
                }
            }
        });
    }

    /**
     * contains relies on BaseAction.equals, so an action whose id is already in the list is
     * ignored. New actions go to the end of the main list only and show last in the menu.
     */
    public void addAction(@NonNull ChatPopupMenuAction action) {
        if (!actionList.contains(action)) {
            actionList.add(action);
        }
    }

    public void setChatAdapter(V5ChatAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    /**
     * Same flow as showMenu, but it uses the extension-bubble actions and anchors the popup to
     * holder.extendBubbleLayout.
     */
    public void showExtMenu(BaseActivity<?> activity, final V5ChatCellHolder holder, final IMMessage message, int position) {
        Map<Integer, ChatPopupMenuAction> actions = getExtPopupMenuActions(message, position);
        showChatItemMenu(activity, holder, holder.extendBubbleLayout, message, actions);
        // Sends an ACTION_CANCEL at (-1, -1), with the current uptime as both down time and event
        // time, into the activity. This ends the touch sequence that started the long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, -1, -1, 0));
    }

    public void showMenu(@NonNull BaseActivity<?> activity, @NonNull V5ChatCellHolder holder, @NonNull IMMessage message, int position) {
        Map<Integer, ChatPopupMenuAction> actions = getPopupMenuActions(message, position);
        showChatItemMenu(activity, holder, holder.bubbleLayout, message, actions);
        activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, -1, -1, 0));
    }

    /**
     * Two actions are equal when their ids match, and hashCode returns that id, so list membership
     * checks and hashing agree with the id-keyed menu map.
     */
    public static abstract class BaseAction implements ChatPopupMenuAction {
        /**
         * Public and mutable; CocoAction assigns it again in its own constructor.
         */
        public Context context;
        public BaseAction(Context context) {
            this.context = context;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ChatPopupMenuAction && id() == ((ChatPopupMenuAction) obj).id();
        }

        @Override
        public int hashCode() {
            return id();
        }
    }

    /**
     * Toggles audio output between receiver and speaker for an audio message, then plays it if it
     * is not already playing. Shown only when the audio-progress build flag is on.
     */
    public static class AudioPlayModeAction extends BaseAction {
        public AudioPlayModeAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO && BuildConfigHelper.fAudioProgress();
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On API 23 and above the toggle needs notification-policy access; without it the
                // method returns at once, with no mode change and no playback.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!notificationManager.isNotificationPolicyAccessGranted())
                        return;
                }
                // The test matches the one in id(), so the menu label always names the mode this
                // tap switches to. For example, if the mode is not 3, the label is the receiver
                // string and the tap calls changeToReceiver.
                if (AudioManagerImpl.getInstance().getPlayMode() != 3) {
                    AudioManagerImpl.getInstance().changeToReceiver();
                } else {
                    AudioManagerImpl.getInstance().changeToSpeaker();
                }

                try {
                    // Marks the audio as played and stores that on the message. An SQLException
                    // here is only logged, so playback below still goes ahead.
                    msg.setLocalExtValue("extra_audio_played", "1");
                    msg.update();
                    env.notifyMsg(msg);
                } catch (SQLException e) {
                    MLog.e(e);
                }

                // Avoids restarting a clip that is already playing in this cell's audio view.
                if (!holder.asAudioHolder().audioView.isPlaying()) {
                    holder.asAudioHolder().audioView.play(msg);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_speaker);
        }

        @Override
        public int id() {
            // Because the label depends on the live play mode, the same instance reports a
            // different id after the mode changes; equals and hashCode follow it.
            if (AudioManagerImpl.getInstance().getPlayMode() != 3) {
                return R.string.mc_chat_pop_menu_audio_receiver;
            }
            return R.string.mc_chat_pop_menu_audio_speaker;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Sends a received audio file to the speech recognizer and shows the text in the message's
     * extension bubble.
     */
    public static class SpeechToTextAction extends BaseAction {
        public SpeechToTextAction(Context context) {
            super(context);
        }
        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // Requires the speech-to-text flag, a non-null message, a message not sent by the
            // current user, and the audio subtype.
            return BuildConfigHelper.Companion.fSpeechToText() && msg != null && !msg.isSender() && msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            convert(context,msg,env);
        }

        /**
         * Sets the bubble to loading, resolves the local audio file, runs recognition, parses the
         * JSON result with Gson, then stores the first result and marks success. Because
         * subscribeOn(io) sits below the first operators, every upstream step runs on an io
         * thread; observeOn moves the success and error handlers to the main thread.
         */
        public static void convert(BaseActivity<?> context,final IMMessage msg,final ChatEnv env) {
            Observable.just(msg)
                    .doOnSubscribe(disposable1 -> {
                        env.getExtBubbleStateHelper().onLoading(msg);
                        env.notifyMsg(msg);
                    })
                    .map(message -> {
                        String filePath = ImMessageFileHelper.filePath(message);
                        File file = new File(filePath);
                        return file;
                    })
                    .compose(context.bindToLifecycle())
                    .map(file -> {
                        String result = SpeechRecognizer.getInstance().recognize(file);
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .map(jsonResult -> {
                        SpeechResult speechResult = new Gson().fromJson(jsonResult,SpeechResult.class);
                        // A result whose isSuccess is false shows its own message as a short toast
                        // instead of being stored.
                        if (!speechResult.isSuccess()){
                            ToastUtils.showShort(context,speechResult.getMessage());
                            return null;
                        }
                            return speechResult;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            speechResult -> {
                                // Only the first entry of the results array becomes the text. It
                                // is saved under "extra_speech_to_text", the same key
                                // ExtBubbleHideAction removes.
                                String value = speechResult.getResults()[0];
                                msg.setLocalExtValue("extra_speech_to_text", value);
                                msg.update();
                                env.getExtBubbleStateHelper().onSuccess(msg, value);
                                env.notifyMsg(msg);
                            },
                            throwable -> {
                                MLog.e(throwable);
                                env.getExtBubbleStateHelper().onFail(msg);
                                env.notifyMsg(msg);
                            }
                    );
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_to_txt);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_speech_to_text;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }

    }

    /**
     * Translates a text message and shows the translation in the extension bubble, when the user
     * has translate access and TranslateHelper accepts the message.
     */
    public static class TranslateAction extends BaseAction {
        public TranslateAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(final ChatEnv env, final IMMessage msg, final int position) {
            return UserAppAccess.hasMxImTranslate() && TranslateHelper.suit(env.getContext(), msg);
        }

        /**
         * If the message has @-mentions, it resolves each mentioned user's display name and
         * appends the span_str marker after every occurrence of that name before translating. For
         * example, with one at-id whose name is "Ann", each "Ann" in the text becomes "Ann"
         * followed by the marker. With no at-ids, it translates the plain text directly.
         */
        public static void translate(BaseActivity<?> context, final IMMessage msg, final ChatEnv env) {
            // Starts as an empty array, so a message with no at-ids takes the direct-translation
            // branch below.
            String[] guids = new String[0];
            if (!TextUtils.isEmpty(msg.getAtIds())) {
                Type type = new TypeToken<String[]>() {
                }.getType();
                guids = new Gson().fromJson(msg.getAtIds(), type);
            }

            // Text that already contains the marker also takes the direct path, so names are not
            // marked twice.
            if (guids.length == 0 || ChatMessageHelper.getCommonText(context, msg).contains(context.getString(R.string.span_str))) {
                translatTxt(context, msg, env);
                return;
            }

            // Fetches all mentioned users in one request. The loading state is set on subscribe,
            // and the user lookup runs on the chat pool.
            Organization.getInstance(context)
                    .getUsers(OrgRequestHeaderBuilder.max(), guids)
                    .doOnSubscribe(disposable -> {
                        env.getExtBubbleStateHelper().onLoading(msg);
                        env.notifyMsg(msg);
                    })
                    .subscribeOn(AppUtil.chatPool())
                    .compose(context.bindToLifecycle())
                    .flatMap(organizationUsers -> {
                        String content = ChatMessageHelper.getCommonText(context, msg);
                        for (OrganizationUser organizationUser : organizationUsers) {
                            String name = OrgUtils.getShowName(organizationUser);

                            // String.replace swaps every occurrence of the name, so a name
                            // repeated in the text is marked at each occurrence.
                            content = content.replace(name, name + context.getString(R.string.span_str));
                        }
                        return TranslateHelper.translate(context, new TranslateParams(content, ""));
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<TranslateResult>(context) {
                        @Override
                        public void onSuccess(TranslateResult translateResult) throws Exception {
                            // The translation is saved under "extra_translate_content" and written
                            // with createOrUpdate, so it survives a reload; then the bubble is
                            // marked successful.
                            msg.setLocalExtValue("extra_translate_content", translateResult.getTranslated());
                            MessageDao.getInstance().createOrUpdate(msg);
                            env.getExtBubbleStateHelper().onSuccess(msg, translateResult.getTranslated());
                            env.notifyMsg(msg);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // On failure the bubble is set to failed and redrawn before the error
                            // is logged, so the loading state always ends.
                            env.getExtBubbleStateHelper().onFail(msg);
                            env.notifyMsg(msg);
                            MLog.e(throwable);
                        }

                        @Override
                        public void report(Context context, Throwable throwable) {

                        }

                        @Override
                        public boolean showToast(Throwable throwable) {
                            return true;
                        }
                    });
        }

        /**
         * Direct path with no mention handling. It translates the common text as it is, with the
         * same loading, store and fail steps as translate.
         */
        private static void translatTxt(final BaseActivity<?> context, final IMMessage msg, final ChatEnv env) {
            TranslateHelper.translate(context, new TranslateParams(ChatMessageHelper.getCommonText(context, msg), ""))
                    .doOnSubscribe(disposable -> {
                        env.getExtBubbleStateHelper().onLoading(msg);
                        env.notifyMsg(msg);
                    })
                    .subscribeOn(AppUtil.chatPool())
                    .compose(context.bindToLifecycle())
                    .subscribe(new McObserver<TranslateResult>(context) {
                        @Override
                        public void onSuccess(TranslateResult translateResult) throws Exception {
                            msg.setLocalExtValue("extra_translate_content", translateResult.getTranslated());
                            MessageDao.getInstance().createOrUpdate(msg);
                            env.getExtBubbleStateHelper().onSuccess(msg, translateResult.getTranslated());
                            env.notifyMsg(msg);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            env.getExtBubbleStateHelper().onFail(msg);
                            env.notifyMsg(msg);
                            MLog.e(throwable);
                        }

                        @Override
                        public void report(Context context, Throwable throwable) {

                        }

                        @Override
                        public boolean showToast(Throwable throwable) {
                            return true;
                        }
                    });
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            translate(context, msg, env);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_translation);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_translate;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Copies a message's text to the system clipboard as plain text. Subclasses change only what
     * getText returns.
     */
    public static class CopyAction extends BaseAction{

        public CopyAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, final IMMessage msg, int position) {
            return false;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // When the clipboard service is unavailable the tap does nothing.
            if (clipboard != null) {
                // The ClipData label is null; only the text from getText is placed on the
                // clipboard.
                ClipData clipData = ClipData.newPlainText(null, getText(env, msg));
                clipboard.setPrimaryClip(clipData);
            }
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_copy);
        }

        /**
         * Hook for subclasses. The base version copies the message's common text as built by
         * ChatMessageHelper.
         */
        public String getText(ChatEnv env, IMMessage msg) {
            return ChatMessageHelper.getCommonText(context, msg);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_cop;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Copy variant for the extension bubble: it copies the stored translation or speech result
     * instead of the original message text.
     */
    public static class ExtBubbleCopyAction extends CopyAction {
        public ExtBubbleCopyAction(Context context) {
            super(context);
        }

        @Override
        public String getText(ChatEnv env, IMMessage msg) {
            return env.getExtBubbleStateHelper().getResult(msg);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return false;
        }
    }

    /**
     * Forwards a message to another chat, using an online-document path for file messages whose
     * extension supports it.
     */
    public static class TransferAction extends BaseAction {
        public TransferAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, final IMMessage msg, final int position) {
            // The checks run in order. Non-trace and MiXin messages are refused first; text
            // messages are then allowed before canForward is consulted; the remaining forwardable
            // messages still exclude vibrate, group cards, and images when image access is
            // missing.
            if (NonTraceManagerKt.isNonTrackMsg(msg)){
                return false;
            }

            if (MiXinManagerKt.isMiXinMsg(msg)){
                return false;
            }

            if (isTextMsg(msg)) {
                return true;
            }

            if (!ChatMessageHelper.canForward(msg)){
                return false;
            }

            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_GROUP_CARD) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE && !UserAppAccess.hasImageAccess()) {
                return false;
            }
            return true;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // The file element is read for every message, but fName is only used when the subtype
            // is FILE, because the && stops the check for other subtypes.
            IMElementFile file = ImMessageFileHelper.elementFile(msg);
            if(msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE
                    && OnLineWpsHelper.Companion.isSupportOnLineWps(FileUtil.getExtFromFilename(file.fName))){
                ChatMessageHelper.forwardOnLineWpsMsg(context, msg, env.getName());
            }else {
                ChatMessageHelper.forwardMessage(context, msg, env.getName());
            }
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_forward);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_transfer;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }

    }

    /**
     * Forwards the extension-bubble result as a new plain text message, not the original.
     */
    public static class ExtBubbleTransferAction extends TransferAction {
        public ExtBubbleTransferAction(Context context) {
            super(context);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            try {
                String content=env.getExtBubbleStateHelper().getResult(msg);
                // Works on a deep clone, so the shown message keeps its subtype, body and local
                // ext. The clone becomes a COMMON text whose body is the stored result, and its
                // local ext is cleared so no translation or speech state goes with it.
                IMMessage message=msg.deepClone();
                message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
                message.setMsgLocalExt(null);
                message.setBody(content);
                ChatMessageHelper.forwardMessage(context, message, env.getName());
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // Offered only when the bubble holds a successful result, since that result is what
            // gets forwarded.
            return env.getExtBubbleStateHelper().isSuccess(msg);
        }

    }

    /**
     * Hides the extension bubble by removing both the translation and the speech-text values and
     * resetting the bubble state.
     */
    public class ExtBubbleHideAction extends BaseAction {
        public ExtBubbleHideAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // Shown only while there is a successful result to hide.
            return env.getExtBubbleStateHelper().isSuccess(msg);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull final ChatEnv env, @NonNull final IMMessage msg, int position) {
            // Removes both keys in one call, so one entry covers either kind of result; sets state
            // 0, persists on an io thread, then redraws the cell on the main thread.
            Observable.fromCallable(() -> {
                msg.removeLocalExtByKey("extra_translate_content", "extra_speech_to_text");
                env.getExtBubbleStateHelper().setState(msg, 0);
                msg.update();
                return msg;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(env::notifyMsg, MLog::e);

        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_hide);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_hide_translate;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Starts a reply to the message when not viewing roaming history and the subtype is one of the
     * listed content types.
     */
    public static class ReplyAction extends BaseAction {
        public ReplyAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return !env.isRoaming() && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_GROUP_CARD && (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COMMON || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TOMAN
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_MERGE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_LOCATION || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_CARD || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_SHARE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_COCO_TASK || msg.getMessageSubType()==MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            ChatMessageHelper.reply(context,msg);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_reply);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_reply;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Marks a message as a to-do, or marks an existing to-do as handled. It enforces a cap on how
     * many to-dos can exist.
     */
    public static class TodoAction extends BaseAction implements ChatPopupMenuAction {
        /**
         * Set by suit and returned by id. A single instance serves every message, so the label
         * always follows the message most recently checked; before any suit call it is 0.
         */
        private int menuId;

        public TodoAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            boolean show = BuildConfigHelper.fMessageTodo()
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_ONLINE_FILE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_BULLETIN && msg.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_REMOVED && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RED_PACKET
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_NON_TRACE_STICKER
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_TEXT && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_IMAGE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_STICKER
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_VOICE && msg.getMessageSubType() != MessageType.SubType.MESSAGE_MIXIN_CHAT_IMG_FILE
                    && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_GROUP_CARD && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_VIBRATE;

            if (show) {
                // flag 0x10 marks a message that is already a todo
                boolean isTodo = (msg.getFlags() & 0x10) == 0x10;
                // Picks the "handled" label for messages already flagged as to-do, otherwise the
                // "add to-do" label. The popup is built right after suit, so it gets the label for
                // this message.
                menuId = isTodo ? R.string.p_session_has_handled : R.string.p_session_chat_pop_menu_msg_todo;
            }

            return show;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // Without a network connection it shows the failure tip and does not start any
            // request.
            if (!NetworkUtils.isConnected(context)) {
                context.showTips(3, context.getString(R.string.p_session_submit_failed));
                return;
            }

            // Reads the same 0x10 flag: adding when it is clear, and marking handled when it is
            // set.
            final boolean isAdd = !((msg.getFlags() & 0x10) == 0x10);
            long size = 0;
            try {
                // The server-scope limit is parsed from the "maxLater" / "size" config. A missing
                // or non-numeric value is logged and leaves size at 0.
                size = Long.valueOf(ServerScopeConfig.getServerScopeLiveData().getConfigValue("maxLater", "size"));
            } catch (Exception e) {
                MLog.d(e);
            }
            long temp = 0;
            // A positive server value wins; otherwise the build default applies. For example, "50"
            // gives a cap of 50, while "0" or a parse failure falls back to
            // BuildConfigHelper.maxLater().
            if (size > temp) {
                temp = size;
            } else {
                temp = BuildConfigHelper.maxLater();
            }
            final long maxTodo = temp;
            // Counts the existing to-do messages and emits whether the count is still below the
            // cap. It emits one value and does not complete.
            Observable<Boolean> todoEnableObservable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                    long count = MessageDao.getInstance().getTodoMsgCount(0L);
                    emitter.onNext(count < maxTodo);
                }
            });

            // The formatted tip also serves as the error message, and onFailed compares against it
            // to tell a cap error from other failures.
            final String maxTodoTip = context.getString(R.string.p_session_cannot_add_todo, maxTodo);


            Observable<ImResponse> markObservable = Observable.fromCallable(() -> MessageSender.getInstance().markAsTodo(isAdd, msg));
            // Only adding checks the cap; marking handled goes straight to the mark call. For
            // example, with a cap of 50 and 50 to-dos, 50 < 50 is false, so the chain fails with
            // the cap tip and markAsTodo is never called.
            Observable<ImResponse> todoObservable = isAdd ? todoEnableObservable.flatMap(new Function<Boolean, Observable<ImResponse>>() {
                @Override
                public Observable<ImResponse> apply(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        return markObservable;
                    }
                    return Observable.error(new Exception(maxTodoTip));
                }
            }) : markObservable;

            todoObservable
                    .subscribeOn(AppUtil.chatPool())
                    .doOnSubscribe(o -> {
                        context.showLoading();
                    })
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<ImResponse>(context) {
                        @Override
                        public void onSuccess(ImResponse o) throws Exception {
                            // A null response or an unsuccessful one is sent to onFailed, with
                            // either the network-error string or the server's error text as the
                            // message.
                            if (o != null && o.isSuccess()) {
                                context.hideTipsDialog();
                                context.showTips(2, context.getString(isAdd ? R.string.p_session_add_todo_flag_success : R.string.p_session_msg_has_been_handled));
                            } else {
                                String toastMessage = o == null ? context.getString(R.string.p_session_group_assistant_network_error) : o.getErrorMsg();
                                onFailed(new Exception(toastMessage));
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            if (throwable != null) {
                                MLog.d(throwable);
                            }
                            context.hideTipsDialog();
                            // Shows the cap tip only when the error message equals it exactly. Any
                            // other message, including an error text from the response, gets the
                            // generic submit-failed string.
                            context.showTips(3, throwable != null && TextUtils.equals(maxTodoTip, throwable.getMessage()) ? maxTodoTip : context.getString(R.string.p_session_submit_failed));
                        }

                        @Override
                        public void report(Context context, Throwable throwable) {

                        }
                    });
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_todo);
        }

        @Override
        public int id() {
            return menuId;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Recalls (withdraws) a sent message through ChatMessageHelper.recall.
     */
    public static class WithdrawnAction extends BaseAction {

        public WithdrawnAction(ChatEnv env) {
            super(env.getContext());
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // A null env or roaming history disables recall, as do red packets, the conference and
            // meeting-start subtypes, and vibrate messages.
            if (env == null || env.isRoaming()) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RED_PACKET) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_CONFERENCE_END) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START) {
                return false;
            }
            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE) {
                return false;
            }

            // Allowed for the user's own messages, or in a group chat with the manager-recall flag
            // on when the current member's role is present and not "3". In both cases the message
            // must have been sent successfully and have a non-empty mid.
            if (msg.isSender() || (BuildConfigHelper.fManagerRecall() && env.isGroupChat()
                    && (env.getMemberLiveData().getValue() != null && !"3".equals(env.getMemberLiveData().getValue().getRole())))) {

                return  msg.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS && !TextUtils.isEmpty(msg.getMid());
            }
            return false;
        }

        @Override
        public void action(@NonNull final BaseActivity<?> context, @NonNull final V5ChatCellHolder holder, @NonNull final ChatEnv env, @NonNull final IMMessage msg, final int position) {
            // Passes the app's last name and the current member value; the member is null when the
            // env has no member live data.
            ChatMessageHelper.recall(context, msg, ((ConnectApplication) context.getAppContext()).getLastName(), env.getMemberLiveData() == null ? null : env.getMemberLiveData().getValue());
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_recall);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_withdrawn;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Shares a file, image, video or online document message to the group file area.
     */
    public static class GroupFileAction extends BaseAction {

        public GroupFileAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // Shown only when the env's sid equals its uid and the user has share-file access.
            return env.getSid().equals(env.getUid())
                    && UserAppAccess.hasMxImShareFile()
                    && (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // With a net disk available it uses the net-disk transfer; otherwise it sends an
            // implicit intent whose action is the package name followed by ".im.plugin.entry",
            // with the message attached as an extra.
            if (LenovoHelper.hasNetDisk()){
                LenovoHelper.toNetDiskFile(msg, "3");
            }else {
                Intent intent = new Intent(context.getPackageName() + ".im.plugin.entry");
                intent.putExtra("Action", "tran_group_file");
                // The cast requires the IMMessage instance to be Serializable at runtime;
                // otherwise it throws ClassCastException here.
                intent.putExtra("im_message", (Serializable) msg);
                context.startActivity(intent);
            }
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_group_file);
        }

        @Override
        public int id() {
            return R.string.mc_file_center_turn_group_share;
        }
    }

    /**
     * Sends a file-like message to the net disk. It is only registered when the net-disk check
     * passed at construction, so suit checks the subtype alone.
     */
    public static class NetDiskAction extends BaseAction {

        public NetDiskAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // Accepts the same four subtypes as GroupFileAction.
            return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO
                    || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT;
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            LenovoHelper.toNetDiskFile(msg, "1");
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_net_disk_file);
        }

        @Override
        public int id() {
            return R.string.mc_file_center_turn_net_disk;
        }
    }

    /**
     * Adds the message to favourites when Favorites accepts its subtype.
     */
    public static class FavoriteAction extends BaseAction {

        public FavoriteAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return Favorites.canFav(msg.getMessageSubType());
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // The "message_click_messageOptions_favourites" bundle is sent before the favourite is
            // added, so it fires even if adding fails.
            BundleHandler.handleBundle("message_click_messageOptions_favourites", null);
            Favorites.getInstance(context).addFavorite(context, env.getName(), null, msg);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_collection);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_favorite;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    @McAspect
    private static boolean needShare(IMMessage msg) {
        return false;
    }

    public static class  ShareAction extends BaseAction {
        public ShareAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return needShare(msg);
        }

        @Override
        public void action(@NonNull final BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull final IMMessage msg, int position) {
            shareAction(context, msg);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_forward);
        }

        @Override
        public int id() {
            return R.string.mc_share;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    @McAspect
    private static void shareAction(BaseActivity<?> activity, IMMessage message) {

    }

    /**
     * Creates a task, schedule or meeting from the extension-bubble result. It reuses CocoAction's
     * suit rules but replaces the message body.
     */
    public static class ExtBubbleCocoAction extends CocoAction {

        public ExtBubbleCocoAction(@NonNull Context context, int nameRes, TaskType taskType, Drawable drawable) {
            super(context, nameRes, taskType, drawable);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // Calls this class's own private createAction. The parent's private method of the same
            // name is not overridden; each action() calls the version in its own class.
            createAction(context, env, msg, taskType);
        }

        @McAspect
        private void createAction(BaseActivity<?> context, ChatEnv env, IMMessage msg, TaskType type) {
            if(type == TaskType.Schedule){
                BundleHandler.handleBundle("message_enter_messageMenu_schedule", null);
            }else if(type==TaskType.Mission){
                BundleHandler.handleBundle("message_enter_messageMenu_task", null);
            }
            try {
                String json = env.getExtBubbleStateHelper().getResult(msg);
                // Starts the task from a deep clone whose body is the stored result, so the shown
                // message is unchanged. Any failure prints a stack trace and no task starts.
                IMMessage message = msg.deepClone();
                message.setBody(json);
                CocoHelperKt.startTask(context, env.getSid(), message, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a task, schedule or meeting from a plain text message. The label, type and icon are
     * fixed per instance by the constructor.
     */
    public static class CocoAction extends BaseAction {
        /**
         * Serves both as the label and as the menu id, so two instances with different labels
         * never collide in the map.
         */
        public int nameRes;
        public TaskType taskType;

        public Drawable drawable;

        public CocoAction(@NonNull Context context, @StringRes int nameRes, TaskType taskType, Drawable drawable) {
            super(context);
            this.nameRes = nameRes;
            this.taskType = taskType;
            this.context = context;
            this.drawable = drawable;
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            return checkCocoSuit(env, msg, position, taskType);
        }

        @McAspect
        private boolean checkCocoSuit(ChatEnv env, IMMessage msg, int position, TaskType taskType) {
            // Requires the feature to be enabled, access for this type, and a plain text message:
            // text subtypes minus rich text and image, and not a quote. The meeting entry appears
            // only when schedule access is absent. For example, a user with both schedule and
            // meeting access sees the schedule entry but not the meeting one.
            return CocoHelperKt.isCocoEnabled() &&
                    ((UserAppAccess.hasCOCO_TO_TASK() && taskType == TaskType.Mission) ||
                            (UserAppAccess.hasCOCO_TO_MEETING() && !UserAppAccess.hasCOCO_TO_SCHEDULE() && taskType == TaskType.Meeting) ||
                            (UserAppAccess.hasCOCO_TO_SCHEDULE() && taskType == TaskType.Schedule)) &&
                    isTextMsg(msg) && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_RICHTEXT && msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_IMAGE && !ChatPopupMenuHelper.isQuoteText(msg);
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            createAction(context, env, msg, taskType);
        }

        @McAspect
        private void createAction(BaseActivity<?> context, ChatEnv env, IMMessage msg, TaskType type) {
            // Only schedule and mission send a bundle event; meeting goes straight to startTask.
            if(type == TaskType.Schedule){
                BundleHandler.handleBundle("message_enter_messageMenu_schedule", null);
            }else if(type==TaskType.Mission){
                BundleHandler.handleBundle("message_enter_messageMenu_task", null);
            }
            CocoHelperKt.startTask(context, env.getSid(), msg, type);
        }

        @Override
        public int id() {
            return nameRes;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(nameRes);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Deletes a message locally and removes its row from the adapter. This is an inner class so it
     * can reach chatAdapter.
     */
    public class DeleteAction extends BaseAction {

        public DeleteAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {
            // MiXin messages can be deleted only after a failed send or failed file upload.
            // Non-trace and vibrate messages never can, and for the rest deletion is blocked only
            // in roaming history.
            if(MiXinManagerKt.isMiXinMsg(msg)){
                return msg.getDeliveryStateType()==IMMessage.DeliveryState.MSG_SEND_FAILED||msg.getDeliveryStateType()==IMMessage.DeliveryState.FILE_UPLOAD_FAILED;
            }
            if(NonTraceManagerKt.isNonTrackMsg(msg)){
                return false;
            }
            if(msg.getMessageSubType()==MessageType.SubType.MESSAGE_CHAT_VIBRATE){
                return false;
            }
            return !env.isRoaming();
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            // The delete runs with the message and its adapter position, is bound to the env's
            // lifecycle, and removes the row on the main thread; errors are logged.
            ChatMessageHelper.deleteMessage(msg, position)
                    .compose(env.getLifecycleProvider().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imMessage -> {
                        if (chatAdapter != null) {
                            chatAdapter.delete(imMessage);
                        }
                    }, MLog::e);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_delete);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_delete;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

    /**
     * Switches the chat into multi-select with this message selected.
     */
    public static class MoreAction extends BaseAction {

        public MoreAction(Context context) {
            super(context);
        }

        @Override
        public boolean suit(ChatEnv env, IMMessage msg, int position) {

            // Messages without a server mid are excluded first, before the subtype and env checks.
            if (TextUtils.isEmpty(msg.getMid())){
                return false;
            }

            if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RED_PACKET) {
                return false;
            }

            if(msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIBRATE){
                return false;
            }
            if(MiXinManagerKt.isMiXinMsg(msg)){
                return false;
            }
            if(NonTraceManagerKt.isNonTrackMsg(msg)){
                return false;
            }
            // A null env does not block the entry; only roaming history does.
            return env == null || !env.isRoaming();
        }

        @Override
        public void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position) {
            env.selectMessage(msg);
        }

        @Override
        public Drawable getDrawable() {
            return ContextCompat.getDrawable(context, R.drawable.p_session_ic_menu_mluti_selection);
        }

        @Override
        public int id() {
            return R.string.mc_chat_pop_menu_select;
        }

        @NonNull
        @Override
        public String toString() {
            return context.getString(id());
        }
    }

}
