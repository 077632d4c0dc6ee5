/*
 * A chat fragment that lists one session's messages in a RecyclerView and handles taps, long
 * presses and scrolling on them. Session state and managers come from the host context through
 * getChatEnv. Pages load through getIMMessageList, which picks a source in getDataSource and
 * passes the rows to refreshMessageListUI on the main thread. The bit fields loadingMsgData and
 * noMoreData allow one load per direction at a time and stop directions that have run dry. IM
 * listeners set up in onViewCreated push sends, receipts, recalls and read changes into the
 * adapter, batching them while paused and flushing them in onResume. Scroll callbacks mark visible
 * rows read and drive the new-message, unread and mention tips.
 */
package com.drarezo.session.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.goertek.im.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.favorites.Favorites;
import com.drarezo.favorites.MergeMsgListActivity;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MeetingChatListener;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.listener.MiXinMessageListener;
import com.drarezo.im.api.listener.NonTraceMessageListener;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.UserListener;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.NonTraceManagerKt;
import com.drarezo.im.api.model.ElementGroupBulletin;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SessionInitExtraType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.GroupBulletin;
import com.drarezo.im.biz.OnlineDocHelper;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.core.MiXinHelper;
import com.drarezo.im.core.MiXinMessageCache;
import com.drarezo.imfile.api.IMFileEvent;
import com.drarezo.log.MLog;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.GroupAssistantDetailActivity;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.activity.MessageReadStateActivityV5;
import com.drarezo.session.events.GroupAVChatStatusEvent;
import com.drarezo.session.events.UpdateMeetingChatEvent;
import com.drarezo.session.fragment.AVChatTipFragment;
import com.drarezo.session.roaming.Roaming;
import com.drarezo.session.roaming.RoamingSyncTipFragment;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.utils.ChatPopupMenuHelper;
import com.drarezo.session.utils.SessionChatTipFragment;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.session.widget.RichQuoteTextLayout;
import com.drarezo.start.bean.LanguageItemBean;
import com.drarezo.start.fragment.MultiLanguageFragment;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.MucServerListBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideApp;
import com.branoro.glide.McUri;
import com.branoro.glide.listener.ImUriRequestListener;
import com.branoro.glide.model.IMUriLoader;
import com.branoro.glide.target.FileTarget;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.utils.AppUtil;
import com.branoro.utils.AvChatUtil;
import com.branoro.utils.NetDiskUtil;
import com.branoro.utils.NetWorkUtil;
import com.branoro.widget.watermark.WaterContainer;

import registry.ListenerRemover;
import listeners.MessageListenerDefaults;
import listeners.TeamListenerDefaults;
import listeners.UserListenerDefaults;

import app.im.core.AudioManagerImpl;
import managers.AudioListenerHelper;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;
import app.im.core.UserManagerImpl;

import app.bundle.BundleHandler;
import chat.util.DisplayNames;

import transformer.ResultTransformer;

import rxbus.RxEventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天窗口
 */

public class V5ChatFragment extends McBaseFragment implements IChatFragment, UserAppAccess.Observer, AVChatTipFragment.AVChatTipClickListener {

    /**
     * ButterKnife fills these views in onCreateView, so they can only be used between that bind
     * and the destruction of the view. The scroll listener, the click handlers and the tip helpers
     * all read and toggle them.
     */
    @BindView(R.id.chat_list_view)
    public RecyclerView chatListView;
    @BindView(R.id.chat_new_msg_tv)
    public TextView chatNewMsgTv;
    @BindView(R.id.chat_unread_tv)
    public TextView chatUnreadTv;
    @BindView(R.id.chat_unread_layout)
    public View chatUnreadLayout;
    @BindView(R.id.chat_new_msg_layout)
    public View chatNewMsgLayout;
    @BindView(R.id.chat_tips_layout)
    public View chatTipsLayout;
    @BindView(R.id.chat_layout)
    public FrameLayout chatLayout;

    /**
     * Mentions of the user that are still waiting to be shown. fetchAtMsg fills this list on a
     * pool thread. Entries are removed when they become visible, when they are marked read, or
     * when they are taken by a tap on the mention tip. The tip hides once the list is empty.
     */
    private List<IMMessage> atMeMsgList;
    /**
     * Holds the extras returned by the image viewer in onActivityResult. The shared-element
     * callback in previewImage reads them once to redirect the return transition, then sets this
     * field back to null.
     */
    private Bundle mReenterState;
    private V5ChatAdapter mChatAdapter;

    /**
     * Set by an avatar long press that adds a mention, so the ACTION_UP that ends the press does
     * not hide the panel and keyboard. The touch listener clears it on every ACTION_UP.
     */
    private boolean skipTouch = false;
    private LinearLayoutManager linearLayoutManager;
    public TextView mAVChatTip;
    private AVChatTipFragment mAVChatTipFragment;
    /**
     * The row to scroll to and flash. It is read from the "msg" argument during the first live
     * load and cleared once the scroll listener has found and flashed its row. While it is set,
     * refreshMessageListUI does not jump to the bottom or show the unread tip.
     */
    private IMMessage locationMsg;
    /**
     * Read from the arguments together with locationMsg. When true, the end of the flash animation
     * starts fetchAtMsg, unless a mention lookup has already run.
     */
    private boolean ifContinueFetchAtMeAfterLocationMsg;
    /**
     * Becomes true as soon as fetchAtMsg starts a lookup. flashMsg checks it so that it does not
     * start a second lookup after the flash.
     */
    private boolean hasFetchedUnreadAtMe;
    /**
     * Kept in a field so onResume can call its onScrollStateChanged with SCROLL_STATE_IDLE and
     * replay the read marking and tip updates.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    public static final int IMAGE_VIEWER_REQUEST_CODE = 1;
    /**
     * Bit set of the load directions that have a query in flight. getIMMessageList skips a
     * direction whose bit is set. For example, a value of 2 blocks a second older-page load but
     * still lets a DOWN_LOAD_MORE run.
     */
    private int loadingMsgData = 0;
    /**
     * These are distinct powers of two (1, 2, 4), so the three load kinds can be combined with |
     * and tested with & in loadingMsgData and noMoreData. IDLE stands for the first load of the
     * screen.
     */
    private static final int IDLE = 1;
    private static final int UP_LOAD_MORE = 2;
    private static final int DOWN_LOAD_MORE = 4;
    /**
     * Bit set of the directions whose last page had fewer than PAGE_SIZE rows. Once the IDLE bit
     * is set, getIMMessageList refuses every direction. roamingSyncDone is what resets it to 0.
     */
    private int noMoreData = 0;
    private boolean skipUpLoadMore = false;//是否跳过上滑加载更多，未读消息浮层的时候要跳过加载更多
    /**
     * Number of rows fetched per scroll-triggered page. It is also the threshold in
     * refreshMessageListUI: a shorter page marks its direction as exhausted. The first load uses
     * it as its minimum and padding, and showUnreadTip uses it as the unread count needed to show
     * the tip.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Extra rows that fetchAtMsg asks for beyond the offset of the first mention. With PAGE_SIZE
     * at 15 this is also 15.
     */
    public static final int LAST_UNREAD_RECORD = (int) (PAGE_SIZE * 1);
    @Nullable
    private RoamingSyncTipFragment mSyncTipFragment;

    public static V5ChatFragment newInstance() {
        return new V5ChatFragment();
    }

    /**
     * Casts the host context, so the hosting activity must implement ChatEnv; otherwise the cast
     * throws ClassCastException. Before attach or after detach, getContext returns null and so
     * does this method.
     */
    @Override
    @Nullable
    public ChatEnv getChatEnv() {
        return (ChatEnv) getContext();
    }

    /**
     * Draws a text watermark over the whole chat area through the FrameLayout foreground when
     * UserAppAccess asks for a background watermark and the chat is not MiXin. In every other case
     * it clears the foreground. If the formatted text is empty, the foreground is left as it was.
     * refreshAccess calls this again whenever the access settings change.
     */
    @McAspect
    private void addWaterMarkDrawable(FrameLayout chatLayout, String sId, String name) {
        if (UserAppAccess.hasBGWaterMark()&&!getChatEnv().isMiXinChat()) {
            String text = DisplayNames.formatName(requireContext(), sId, MucSdk.uid(), MucSdk.curUserInfo().getName(), name);
            if (!TextUtils.isEmpty(text)) {
                chatLayout.setForeground(WaterContainer.getDefaultDrawable(requireContext(), text));
            }
        } else {
            chatLayout.setForeground(null);
        }
    }

    /**
     * UserAppAccess.Observer callback, registered with the fragment lifecycle in onViewCreated. It
     * rebuilds the watermark from the current session id and name.
     */
    @Override
    public void refreshAccess() {
        addWaterMarkDrawable(chatLayout, getChatEnv().getSid(), getChatEnv().getName());
    }

    /**
     * Forwarded to the adapter. A call made before onViewCreated has created the adapter is
     * silently dropped, and the same holds for setShowLeftPlaceholder below.
     */
    public void setShowRightPlaceholder(boolean showRightPlaceholder) {
        if (mChatAdapter != null) {
            mChatAdapter.setShowRightPlaceholder(showRightPlaceholder);
        }
    }

    public void setShowLeftPlaceholder(boolean showLeftPlaceholder) {
        if (mChatAdapter != null) {
            mChatAdapter.setShowLeftPlaceholder(showLeftPlaceholder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for IMAGE_VIEWER_REQUEST_CODE is kept. Its extras name the
        // image the viewer ended on, and previewImage's callback uses that to pick the return
        // view.
        if (requestCode == IMAGE_VIEWER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mReenterState = data.getExtras();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_session_fragment_chat, container, false);
        ButterKnife.bind(this, rootView);
        // Registering here pairs with the unregister in onDestroyView, so the EventBus subscribers
        // of this fragment receive events only while it has a view.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAVChatStatusEvent event) {
        if (!event.getMessage().getSId().equals(getChatEnv().getSid())) return;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mAVChatTip != null) {
            ViewGroup parent = (ViewGroup) (chatLayout.getParent().getParent());
            parent.removeView(mAVChatTip);
        }
    }

    /**
     * The order here matters. First it flushes updates that the message listener batched while the
     * fragment was not resumed. Then it replays an idle scroll state so the visible rows are
     * marked read and the tips are checked. Finally it rebinds the visible MiXin and non-trace
     * rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        mChatAdapter.doBatchUpdate();
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(chatListView, RecyclerView.SCROLL_STATE_IDLE);
        }
        updateMiXinMessage();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new LinearLayoutManager(getContext());
        // Live chats stack from the end, so the newest message sits at the bottom. Roaming
        // history, which getDataSource loads from a date, starts at the top.
        linearLayoutManager.setStackFromEnd(!getChatEnv().isRoaming());
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.setHasFixedSize(false);

        // Of the meeting chat events, only the end one has an effect: it rebinds the visible
        // meeting-chat rows. The listener is tied to the fragment lifecycle and is removed through
        // ListenerRemover.
        MIMClient.listener(new MeetingChatListener() {
            @Override
            public void onMeetingChatCreate(@NonNull IMMessage msg) {
            }

            @Override
            public void onMeetingChatReceive(@NonNull IMMessage msg) {
            }

            @Override
            public void onMeetingChatTimeOut(@NonNull IMMessage msg) {
            }

            @Override
            public void onMeetingChatRefuse(@NonNull IMMessage msg) {
            }

            @Override
            public void onMeetingChatEnd(@NonNull IMMessage msg) {
                updateMeetingChatMessage();
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        }).lifecycle(getLifecycle()).register();

        // Turning off item and layout animations makes in-place row updates and prepended older
        // pages show at once, without animation.
        chatListView.setItemAnimator(null);
        chatListView.setLayoutAnimation(null);

        // Adapter subclass that adds a reply sticker strip to chat cells. Payload 1024 rebinds
        // only that strip. onReceiveReplyStickerNotice sends exactly that payload through
        // update(imMessage, 1024), while a full bind always binds the strip as well.
        mChatAdapter = new V5ChatAdapter(this, getChatEnv()) {

            private void onBindReplyStickerLayout(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                if (viewHolder instanceof V5ChatCellHolder) {
                    ReplyStickerLayout.bind(V5ChatFragment.this, requireFragmentManager(), replyStickerViewModel, (V5ChatCellHolder) viewHolder, getItem(position));
                }
            }

            // Taken from the activity's ViewModelProvider, so everything in the same activity that
            // asks for ReplyStickerViewModel shares this one instance.
            private final ReplyStickerViewModel replyStickerViewModel = new ViewModelProvider(V5ChatFragment.this.requireActivity()).get(ReplyStickerViewModel.class);

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
                super.onBindViewHolder(holder, position, payloads);
                // The base class binds the payloads first. The strip is rebound only when the 1024
                // payload is among them.
                if (payloads.contains(1024)) {
                    onBindReplyStickerLayout(holder, position);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                onBindReplyStickerLayout(holder, position);
            }


            // Only normal chats wrap their cells with ReplyStickerLayout.attach. Cells in file
            // transfer, quote preview and roaming are returned exactly as the base adapter created
            // them.
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
                if (holder instanceof V5ChatCellHolder && !V5ChatFragment.this.getChatEnv().isFileTransfer() && !V5ChatFragment.this.getChatEnv().isQuotePreview() && !V5ChatFragment.this.getChatEnv().isRoaming()) {
                    return ReplyStickerLayout.attach((V5ChatCellHolder) holder);
                }
                return holder;
            }
        };
        // In live chats, this observer follows inserted rows. If the last visible row was the one
        // just before the insert, the user was at the bottom and the list scrolls down. Otherwise,
        // an insert that ends at the last row shows the new-message tip. Example: 40 rows with row
        // 39 visible and 2 inserted at 40 leads to a scroll. With row 30 visible, 40 equals 42
        // minus 2, so the tip appears. An older page prepended at 0 matches neither case unless
        // the list was empty.
        if (!getChatEnv().isRoaming()) {
            mChatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition == positionStart - 1 && lastVisibleItemPosition != RecyclerView.NO_POSITION) {
                        scrollToBottom();
                    } else if (positionStart == mChatAdapter.getItemCount() - itemCount) {
                        showNewMsgTip();
                    }
                }
            });
        }
        // The observer is removed together with the fragment lifecycle, so refreshAccess is not
        // called once the fragment is destroyed.
        UserAppAccess.addObserver(getLifecycle(), this);
        /**
         * 点击任何事件收起所有弹出
         */
        View.OnTouchListener touchListener = (v, event) -> {
            // Only the release hides the panel and keyboard, and a mention long press can suppress
            // that once through skipTouch. Returning false lets the list and its rows still handle
            // the touch themselves.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!skipTouch) {
                    getChatEnv().hidePanelAndKeyboard();
                }
                skipTouch = false;
            }
            return false;
        };
        // Both the list and its parent get the same listener, so a release on either one hides the
        // panel.
        chatListView.setOnTouchListener(touchListener);
        ((View) chatListView.getParent()).setOnTouchListener(touchListener);
        // One popup helper is shared by the bubble and extra-bubble long-press handlers below. It
        // is given the adapter so it can act on the listed messages.
        ChatPopupMenuHelper chatPopupMenuHelper = new ChatPopupMenuHelper(getChatEnv());
        chatPopupMenuHelper.setChatAdapter(mChatAdapter);
        // Nearly every handler here returns early in edit mode, so taps in that mode do not open
        // pages, play media or start actions.
        mChatAdapter.setOnChatItemClickListener(new V5ChatAdapter.OnChatItemClickListener() {
            @Override
            public void onNoticeClick(View v, IMMessage message) {
                // A recalled message shown as a notice is routed to re-editing before its subtype
                // is checked.
                if (message.isRecalled()) {
                    onRecallReEditClick(message);
                    return;
                }
                switch (message.getMessageSubType()) {
                    case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED: {
                        toGroupSetting();
                        break;
                    }
                    case MESSAGE_NOTIFICATION_NORMAL_SYNC_MSG: {
                        // Reports an analytics click first. The 30-day sync then starts only when
                        // the sync tip is not already visible. syncMsg makes the tip visible, so
                        // taps while a sync is running do not start another one.
                        Bundle properties = new Bundle();
                        properties.putString("module", "消息频道");
                        properties.putString("sub_module", "会话列表");
                        properties.putString("page_name", "消息频道_会话窗口");
                        properties.putString("element_content", "30天同步");
                        BundleHandler.handleBundle("button_click", properties);
                        if (mSyncTipFragment != null) {
                            if (!mSyncTipFragment.isUserVisible()) {
                                syncMsg(message);
                            }
                        }
                        break;
                    }
                }
            }

            // A recalled bulletin notice reopens the bulletin editor. It passes the bulletin id
            // from the message body, or null if the body has none, and the member's role, or a
            // fixed role string when no member is known. Any other recalled message goes back to
            // the input through reEdit.
            private void onRecallReEditClick(IMMessage message) {
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED) {
                    Member member = getChatEnv().getMemberLiveData() == null ? null : (Member) getChatEnv().getMemberLiveData().getValue();
                    ElementGroupBulletin elementGroupBulletin = (ElementGroupBulletin) message.getBodyElement();
                    GroupBulletin.openBulletinEdit(requireContext(),
                            getChatEnv().getSid(),
                            elementGroupBulletin == null ? null : elementGroupBulletin.getBulletin_id(),
                            member == null ? "3" : member.getRole());
                } else {
                    getChatEnv().reEdit(message);
                }
            }

            @Override
            public void onRichTextClick(View v, IMMessage message, int position) {
                if (isEditMode()) {
                    return;
                }
                if (v instanceof ImageView) {
                    // An image inside rich text is previewed from the message URI with thum=1 and
                    // a taskId. The image view must carry a tag, because its string form becomes
                    // the taskId.
                    previewImage(v, McUri.toImUri(message).appendQueryParameter("thum", "1").appendQueryParameter("taskId", v.getTag().toString()).build().toString());
                } else if (v instanceof RichQuoteTextLayout) {
                    // A tapped quote opens a separate chat activity that lists the quoted
                    // messages. The peer is the receiver for the user's own messages and the
                    // sender otherwise. Find-in-chat is turned off, and previewQuote is added as
                    // an extra.
                    Intent intent = V5ChatActivity.intent(getContext())
                            .sid(getChatEnv().getSid())
                            .name(v.getContext().getString(R.string.p_favorites_merge_msg_list_title))
                            .uid(message.isSender() ? message.getToId() : message.getFId())
                            .appkey(message.isSender() ? message.getApp_key() : message.getfApp())
                            .msg(message)
                            .disableFindInChat(true)
                            .rollback(2)
                            .get();
                    intent.putExtra("previewQuote", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onTipsBtnClick(V5ChatCellHolder holder, IMMessage item, int position) {
                // On an audio cell that is playing and whose mode has changed, the tips button
                // only switches the play mode and does nothing else.
                if (holder.innerHolder instanceof V5ChatCellHolder.AudioHolder && holder.asAudioHolder().audioView.isShowModeChanged() && holder.asAudioHolder().audioView.isPlaying()) {
                    holder.asAudioHolder().audioView.switchPlayMode();
                    return;
                }
                IMMessage.DeliveryState state = item.getDeliveryStateType();
                // The row is redrawn in the in-progress state, then the item is given back its
                // failed state right after refreshSendStatus. If the resend fails, doOnError sets
                // MSG_SEND_FAILED again and redraws the row. Online documents are shared again
                // rather than resent.
                if (state == IMMessage.DeliveryState.MSG_SEND_FAILED || state == IMMessage.DeliveryState.FILE_UPLOAD_FAILED) {
                    if (state == IMMessage.DeliveryState.MSG_SEND_FAILED) {
                        item.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                    }
                    if (state == IMMessage.DeliveryState.FILE_UPLOAD_FAILED) {
                        item.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
                    }
                    mChatAdapter.refreshSendStatus(holder, item);
                    item.setMsgDeliveryState(state.getState());
                    if (item.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
                        OnlineDocHelper.INSTANCE.shareOnlineDoc(requireContext(), getChatEnv().getSid(),
                                getChatEnv().getUid(), getChatEnv().getToAppkey(), getChatEnv().isGroupChat(),
                                getChatEnv().getName(), item);
                    } else {
                        ChatBean.getInstance().reSend(requireContext(), item).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(t -> {
                            item.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                            mChatAdapter.refreshSendStatus(holder, item);
                        }).subscribe(r -> { }, MLog::e);
                    }
                } else {
                    // For states other than the two failures, only a received image reacts to this
                    // button, by reloading itself.
                    if (!item.isSender() && holder.innerHolder instanceof V5ChatCellHolder.ImageHolder) {
                        holder.asImageHolder().reload();
                    }
                }
            }

            @Override
            public void onCheckChange(Set<IMMessage> set, boolean isSelect) {
                // All three actions in the more layout are enabled together when at least one
                // message is selected, and disabled when the selection is empty.
                if (getActivity() instanceof V5ChatActivity) {
                    boolean empty = set.isEmpty();
                    boolean ene = !empty;
                    ((V5ChatActivity) getActivity()).setMessageMoreLayoutEnable(ene, ene, ene);
                }
            }

            @Override
            public void onHasRead(IMMessage message, int position) {
            }

            @Override
            public void onOppositeAvatarClick() {
                if (isEditMode()) {
                    return;
                }
                // The peer's card is opened with the session's uid and target app key, not with
                // the sender of any particular message.
                Intent intent = new Intent(getContext(), V5VCardActivity.class);
                intent.putExtra("uid", getChatEnv().getUid());
                intent.putExtra("appkey", getChatEnv().getToAppkey());
                startActivity(intent);
            }

            @Override
            public void onMineAvatarClick() {
                if (isEditMode()) {
                    return;
                }
                Intent intent = new Intent(getContext(), V5VCardActivity.class);
                intent.putExtra("uid", MucSdk.uid());
                intent.putExtra("appkey", MucSdk.appKey());
                startActivity(intent);
            }

            @Override
            public void onAvatarClick(View v, IMMessage message, int position) {
                if (isEditMode()) {
                    return;
                }
                // Avatars whose sender app key equals the group_assistant_app_key string resource
                // are handled first. The app asks the server whether the assistant is still
                // active. A successful result carrying false shows a dialog. Any other result,
                // including an error, opens the assistant detail page.
                if (StringUtils.getStringByName(v.getContext(), "group_assistant_app_key").equals(message.getfApp())) {
                    MrmSdk.Companion.getLazyInstance()
                            .getRestClient(v.getContext())
                            .checkAssistantStatus(message.getSId(), message.getFId(), "YOUR_ASSISTANT_APP_ID")
                            .subscribeOn(Schedulers.io())
                            .compose(new ResultTransformer<>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Result<Boolean>>() {
                                @Override
                                public void accept(Result<Boolean> booleanResult) throws Exception {
                                    //助手已被移除，弹窗提示
                                    if (booleanResult.isSuccess() && (booleanResult.getData() == false)) {
                                        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_assistant_remove_role_dialog, null);
                                        TextView dialogConfirm = view.findViewById(R.id.dialog_confirm);
                                        TextView textView = view.findViewById(R.id.dialog_tv);
                                        textView.setText(getResources().getString(R.string.p_session_group_assistant_removed));
                                        // The dialog cannot be dismissed by touching outside it;
                                        // only its confirm button closes it.
                                        final AlertDialog mdialog = new AlertDialog.Builder(requireContext(), R.style.InputDialog).setView(view).create();
                                        mdialog.setCanceledOnTouchOutside(false);
                                        mdialog.show();
                                        dialogConfirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mdialog.dismiss();
                                            }
                                        });
                                    } else {
                                        GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(requireContext(), message.getFId(), message.getSId(), message.getFName(), false);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(requireContext(), message.getFId(), message.getSId(), message.getFName(), false);

                                }
                            });
                } else {
                    Intent intent = new Intent(getContext(), V5VCardActivity.class);
                    intent.putExtra("uid", message.getFId());
                    intent.putExtra("appkey", message.getfApp());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onAvatarLongClick(View v, IMMessage message, int position) {
                // Long presses are ignored in edit mode, roaming and quote preview. In a group
                // chat, a long press on another user's avatar adds a mention when the sender has
                // no app key, the current app key, or the assistant app key. Returning true
                // consumes the press.
                if (isEditMode() || getChatEnv().isRoaming() || getChatEnv().isQuotePreview()) {
                    return false;
                }
                String assistantKey = StringUtils.getStringByName(v.getContext(), "group_assistant_app_key");
                if (getChatEnv().isGroupChat()//必须群聊
                        && !TextUtils.equals(MucSdk.uid(), message.getFId())//不能@自己
                        && (TextUtils.isEmpty(message.getfApp())
                        || TextUtils.equals(MucSdk.appKey(), message.getfApp())||(assistantKey.equals(message.getfApp())))//添加@统一放在这里控制
                ) {
                    // Must be set before addRemind, so the release that ends this long press does
                    // not close what addRemind opens.
                    skipTouch = true;
                    getChatEnv().addRemind(message.getFId(), message.getfApp(), message.getFName());
                    return true;
                }
                return false;
            }


            @Override
            public boolean onBubbleLongClick(V5ChatCellHolder chatHolder, IMMessage message, int position) {
                try {
                    // 编辑模式下，点击消息不响应
                    if (!isEditMode() && !getChatEnv().isQuotePreview()) {
                        // An error while building the menu is only logged. The press still counts
                        // as consumed, so no other long-press handling runs.
                        chatPopupMenuHelper.showMenu((BaseActivity) requireActivity(), chatHolder, message, position);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                return true;
            }

            @Override
            public void onExtBubbleClick(@NonNull V5ChatCellHolder chatHolder, IMMessage message, int position) {
                // On audio, the extra bubble retries speech-to-text only after a failed attempt.
                // For other messages that TranslateHelper accepts, a failed translation is retried
                // directly. Otherwise a language picker opens, the chosen type is saved as
                // sys_translate_language, and translation runs with it.
                if (isEditMode()) return;
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO) {
                    if (getChatEnv().getExtBubbleStateHelper().isFailed(message)) {
                        ChatPopupMenuHelper.SpeechToTextAction.convert((BaseActivity) requireActivity(), message, getChatEnv());
                    }
                } else {
                    if (mActivity != null && TranslateHelper.suit(mActivity, message)) {
                        if (getChatEnv().getExtBubbleStateHelper().isFailed(message)) {
                            ChatPopupMenuHelper.TranslateAction.translate(((BaseActivity) getActivity()), message, getChatEnv());
                        } else {
                            MultiLanguageFragment.Companion.get().setMultiType(1)
                                    .setOnItemClickListener(new MultiLanguageFragment.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, @NotNull LanguageItemBean itemBean) {
                                    ConfigBean.getInstance().config("sys_translate_language", itemBean.getType());
                                    ChatPopupMenuHelper.TranslateAction.translate(((BaseActivity) getActivity()), message, getChatEnv());
                                }
                            }).show(getFragmentManager());
                        }
                    }
                }
            }

            @Override
            public boolean onExtBubbleLongClick(V5ChatCellHolder chatHolder, IMMessage message, int position) {
                try {
                    if (!isEditMode()) {
                        chatPopupMenuHelper.showExtMenu((BaseActivity) getActivity(), chatHolder, message, position);
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                return true;
            }

            @Override
            public void onBubbleClick(V5ChatCellHolder chatHolder, IMMessage message, int position) {
                // 编辑模式下，点击消息不响应
                if (isEditMode()) {
                    return;
                }
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_IMAGE: {
                        // The checks run in order: isVaild on the message's server, then the
                        // expire tag and then the bucket-error tag that the image view carries
                        // from loading. Each failure shows its own toast and stops before the
                        // preview opens.
                        if (!MucServerListBean.isVaild(message)) {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                            return;
                        }
                        if (chatHolder.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                            return;
                        }
                        if (chatHolder.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                            return;
                        }
                        previewImage(chatHolder.asImageHolder().image, McUri.toImUri(message).appendQueryParameter("thum", "1").build().toString());
                        break;
                    }
                    case MESSAGE_MIXIN_CHAT_IMAGE: {
                        openMiXinImg(chatHolder, message);
                        break;
                    }
                    case MESSAGE_CHAT_VIBRATE:
                        chatHolder.asVibrateHolder().play();
                        break;
                    case MESSAGE_CHAT_AUDIO:
                    case MESSAGE_MIXIN_CHAT_VOICE: {
                        // 点击时判断是否打开勿扰权限
                        boolean validCode = !(requireActivity() instanceof V5ChatActivity) || ((V5ChatActivity) requireActivity()).checkNotificationPolicyAccessGranted();
                        // Outside V5ChatActivity no notification policy check is made.
                        // setMsgHasRead is called with isOnScroll false, so its mention filter
                        // lets the receipt through for this audio message. A scroll past the same
                        // message would hold the receipt back.
                        if (validCode) {
                            chatHolder.asAudioHolder().audioView.play(message);
                            if (!message.isSender()) {
                                chatHolder.tipsIcon.setVisibility(View.GONE);
                            }
                            setMsgHasRead(Collections.singletonList(message), false);
                        }
                        break;
                    }
                    case MESSAGE_CHAT_ONLINE_DOCUMENT: {
                        Bundle bundle = requireActivity().getIntent().getExtras();
                        // The activity's intent extras are passed on, together with the findInChat
                        // flag of this chat.
                        bundle.putBoolean("findInChat", getChatEnv().enableFindInChat());
                        com.drarezo.session.chat.ChatMessageHelper.dealWithFile(requireActivity(), message, bundle);
                    }
                    break;
                    case MESSAGE_CHAT_LOCATION:
                        // The body stores latitude and longitude as strings, which are parsed with
                        // Double.parseDouble before the map opens.
                        ElementLocation location = (ElementLocation) message.getBodyElement();
                        if (location != null) {
                            MapActivity.navigate(requireContext(), Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                        }
                        break;
                    case MESSAGE_CHAT_SHARE: {
                        com.drarezo.session.chat.ChatMessageHelper.dealWithShare(requireContext(), (ElementShareInfo) message.getBodyElement());
                    }
                    break;
                    case MESSAGE_CHAT_RED_PACKET: {
                        String name = null;
                        // The name comes from the fragment arguments when present. Nothing happens
                        // without a network connection.
                        if (getArguments() != null && getArguments().containsKey("name")) {
                            name = getArguments().getString("name");
                        }
                        if (NetWorkUtil.isNetworkAvailable(getContext())) {
                            com.drarezo.session.chat.ChatMessageHelper.dealWithLuckMoney(requireContext(), message, name, getChatEnv().getSid(), getChatEnv().getUid(), getChatEnv().getToAppkey());
                        }
                        break;
                    }
                    case MESSAGE_CHAT_VIDEO:
                    case MESSAGE_MIXIN_CHAT_VIDEO: {
                        // Applies the same server, expire and bucket checks as images, but reads
                        // the expire and bucket states from the video view.
                        if (!MucServerListBean.isVaild(message)) {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                            return;
                        }
                        if (chatHolder.asVideoHolder().videoView.isFileExpire()) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                            return;
                        }
                        if (chatHolder.asVideoHolder().videoView.isFileBucketError()) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                            return;
                        }
                        // For a stored video that needRead still marks, the app first sends a read
                        // request and shows a loading dialog. The MiXin read listener then hides
                        // the dialog and starts the player. Other stored videos start the player
                        // at once. A missing file starts a download, a running download is paused,
                        // and expired or forbidden files show a toast.
                        ChatBean.getInstance().getVideoState(message).compose(bindToLifecycle()).subscribe(videoState -> {
                            switch (videoState.getStateType()) {
                                case EXIST:
                                    if (MiXinManagerKt.needRead(message)) {
                                        MessageSender.get().hasRead(message, MucSdk.curUserInfo().getName(), message.getfApp());
                                        message.setIsAtMe(0);
                                        showLoading();
                                    } else {
                                        // The player is started by an implicit action made of the
                                        // package name plus ".player". It receives the local path,
                                        // the message and the chat name.
                                        Intent intent = new Intent(requireContext().getPackageName() + ".player");
                                        intent.putExtra("video_path", videoState.getVideoPath());
                                        intent.putExtra("msg", (Serializable) message);
                                        intent.putExtra("findInChat", false);
                                        intent.putExtra("name", getChatEnv().getName());
                                        startActivity(intent);
                                    }
                                    break;
                                case NO_EXIST:
                                    chatHolder.asVideoHolder().videoView.download();
                                    break;
                                case DOWNLOAD:
                                    chatHolder.asVideoHolder().videoView.pause();
                                    break;
                                case OUT_OF_DATE:
                                    ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                                    break;
                                case FILE_NO_PERMISSION:
                                    ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                    break;
                            }
                        });
                    }
                    break;
                    case MESSAGE_CHAT_MERGE: {
                        MergeMsgListActivity.start(requireContext(), getChatEnv().getName(), message);
                    }
                    break;
                    case MESSAGE_CHAT_COCO_TASK:
                        CocoHelperKt.openTaskDetail(requireActivity(), message);
                        break;
                    case MESSAGE_CHAT_ZOOM_CONFERENCE:
                        clickZoomVideoItem(getActivity(), chatHolder, message);
                        break;
                    case MESSAGE_CHAT_GROUP_CARD:
                    case MESSAGE_CHAT_CARD:
                        // Group cards and user cards both hand the tap to the card view's own
                        // click handling.
                        chatHolder.asCardHolder().msgCardView.performCardClick();
                        break;
                    case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED: {
                        ElementGroupBulletin bulletin = (ElementGroupBulletin) message.getBodyElement();
                        // Bulletin notices without a bulletin id do nothing. With an id, the
                        // detail page opens with the member's role, or with the fixed fallback
                        // role string.
                        if (bulletin != null && !TextUtils.isEmpty(bulletin.getBulletin_id())) {
                            Member member = getChatEnv().getMemberLiveData() == null ? null : (Member) getChatEnv().getMemberLiveData().getValue();
                            GroupBulletin.openBulletinDetail(requireContext(), getChatEnv().getSid(), bulletin.getBulletin_id(),
                                    member == null ? "3" : member.getRole());
                        }
                        break;
                    }
                    case MESSAGE_CHAT_AV_CHAT: {
                        //单聊音视频会话拦截
                        if (!SidTypeResolver.get().isGroupChat(message.getSId())) {
                            MLog.d("message body:" + message.getBody());
                            try {
                                if (!canCreateAVChat()) return;
                                JSONObject jsonObject = new JSONObject(message.getBody());
                                AvChatUtil.create(getChatEnv().getSid(), new String[]{getChatEnv().getUid()}, 2, jsonObject.optInt("roomType", 2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    case MESSAGE_CHAT_NON_TRACE_TEXT:
                    case MESSAGE_CHAT_NON_TRACE_STICKER:
                        // A hidden non-trace text or sticker sends the read notice. The
                        // NonTraceMessageListener read callback then rebinds its row.
                        if (NonTraceManagerKt.needHide(message)) {
                            requestReadNonTrace(message);
                        }
                        break;
                    case MESSAGE_CHAT_NON_TRACE_IMAGE: {
                        if (!MucServerListBean.isVaild(message)) {
                            ToastUtils.showShort(requireContext(), R.string.file_err_server);
                            return;
                        }
                        if (chatHolder.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
                            return;
                        }
                        if (chatHolder.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
                            ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                            return;
                        }
                        // A hidden image is first downloaded as a file while a loading dialog
                        // shows. The request listener hides the dialog on success and on failure,
                        // and shows a toast for bucket, expire or file errors. Only a finished
                        // download sends the read notice, after which NonTraceMessageListener.read
                        // opens the previewer. An image that needHide does not flag opens the
                        // previewer directly.
                        if (NonTraceManagerKt.needHide(message)) {
                            GlideApp.with(chatHolder.bubbleLayout).asFile().load(McUri.toImUri(message).appendQueryParameter("thum", "1").build())
                                    .apply(new RequestOptions().set(IMUriLoader.MSG, message)).listener(new ImUriRequestListener<File>() {
                                @Override
                                public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                                    ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                                    return true;
                                }

                                @Override
                                public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                                    ToastUtils.showShort(requireContext(), R.string.file_expire);
                                    return true;
                                }

                                @Override
                                public boolean onFileError(int code, Object model, Target<File> target, boolean isFirstResource) {
                                    ToastUtils.showShort(requireContext(), R.string.mc_file_download_error);
                                    return true;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                    hideTipsDialog();
                                    return super.onLoadFailed(e, model, target, isFirstResource);
                                }

                                @Override
                                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                    hideTipsDialog();
                                    return false;
                                }
                            }).into(new FileTarget<View>(chatHolder.bubbleLayout) {
                                @Override
                                public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                                    super.onResourceReady(file, transition);
                                    requestReadNonTrace(message);
                                }
                            });
                            showLoading();
                        } else {
                            ImageViewerActivity.previewImage(V5ChatFragment.this, chatHolder.itemView.findViewById(R.id.image), message, true);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onBubbleDoubleClick(V5ChatCellHolder chatHolder, IMMessage message, int position) {
                try {
                    // 编辑模式下，点击消息不响应
                    if (isEditMode()) {
                        return;
                    }
                    // Opens the plain text of the message in ChatTextSpreadActivity for this
                    // session. Any error is logged.
                    String text = ChatMessageHelper.getCommonText(chatHolder.itemView.getContext(), message);
                    ChatTextSpreadActivity.chatTextSpread(V5ChatFragment.this, getChatEnv().getSid(), text);
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

            @Override
            public void onFileLeftClick(@NonNull IMMessage message) {
                // 点击左边文件卡片 在线文件预览
                if (isEditMode()) {
                    return;
                }
                ChatHelper.clickOnlineDoc((BaseActivity) requireActivity(), message);
            }

            @Override
            public void onFileRightClick(@NonNull IMMessage message) {
                if (isEditMode()) {
                    return;
                }
                // The activity's intent extras go to the file preview, together with the
                // findInChat flag and the chat name.
                Bundle bundle = requireActivity().getIntent().getExtras();
                bundle.putBoolean("findInChat", getChatEnv().enableFindInChat());
                bundle.putString("chatName", getChatEnv().getName());
               ChatHelper.previewFile(message, (BaseActivity) requireActivity(), bundle);
            }

            // 网盘下载链接文件
            @Override
            public void onNetDiskRightClick(IMMessage message, String uid, String name) {
                // The net-disk buttons skip the edit mode check that the other file buttons make,
                // and go straight to NetDiskUtil.
                NetDiskUtil.clickAdapterRight((BaseActivity) getActivity(), message, uid, name);

            }

            // 网盘另存为
            @Override
            public void onNetDiskLeftClick(String uid, String srcPath, int fileType, com.alibaba.fastjson.JSONObject extraInfo) {
                NetDiskUtil.clickAdapterLeft((BaseActivity) getActivity(), fileType, uid, extraInfo, srcPath);
            }

            @Override
            public void onOnLineWpsLeftClick(@NonNull IMMessage message, String category) {
                // 点击左边在线中心预览按钮
                if (isEditMode()) {
                    return;
                }
                // The left and right online file buttons open the same file center page. They
                // differ only in the boolean passed, true here and false for the right button.
                TeamFileHelper.openFileCenterForMessage((BaseActivity) requireActivity(), message, true, "online-file");

            }

            @Override
            public void onOnLineWpsRightClick(@NonNull IMMessage message, String category) {
                // 点击右边在线中心更多按钮
                if (isEditMode()) {
                    return;
                }
                TeamFileHelper.openFileCenterForMessage((BaseActivity) requireActivity(), message, false, "online-file");
            }

            @Override
            public void onReadStateClick(int errorCount, int totalCount, IMMessage message) {
                // The read-state page receives only the message id. The errorCount and totalCount
                // arguments are not used.
                Intent intent = new Intent(getContext(), MessageReadStateActivityV5.class);
                intent.putExtra("msgId", message.getMid());
                startActivity(intent);
            }

            @Override
            public void onMsgCardClick(View view, IMMessage message, ElementMsgCard elementMsgCard) {
                if (isEditMode()) {
                    return;
                }
                // Cards without a URL do nothing. When the URL has an mc_widget_identifier
                // parameter, a JSON object is stored with PluginBean under that identifier before
                // the web page opens. It holds the session id, the card id, the identifier and a
                // team role. isGroupMember is tested before isOwner, which gives 2, then 1,
                // otherwise 0.
                if (!TextUtils.isEmpty(elementMsgCard.getUrl())) {
                    URLParser parser = new URLParser(elementMsgCard.getUrl());
                    String identifier = parser.getParam("mc_widget_identifier");
                    String id = parser.getParam("id");
                    if (!TextUtils.isEmpty(identifier)) {
                        JSONObject localData = new JSONObject();
                        try {
                            localData.put("sId", getChatEnv().getSid());
                            localData.put("id", id);
                            localData.put("mc_widget_identifier", identifier);
                            Member member = getChatEnv().getMemberLiveData() == null ? null :
                                    (Member) getChatEnv().getMemberLiveData().getValue();
                            if (member != null && member.isGroupMember()) {
                                localData.put("teamRole", 2);
                            } else if (member != null && member.isOwner()) {//群主
                                localData.put("teamRole", 1);
                            } else {
                                localData.put("teamRole", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginBean pluginBean = PluginBean.getInstance(getChatEnv().getContext());
                        pluginBean.setExtras(identifier, localData);
                    }
                    WebHelper.intent(view.getContext()).identifier(identifier).url(elementMsgCard.getUrl()).from(From.WEB).title(elementMsgCard.getTitle()).start();
                }
            }
        });
        mChatAdapter.setOnCallBackListener(new V5ChatAdapter.OnCallBackListener() {
            @Override
            public void removeMiXinMsg(IMMessage message, int position) {
                // Because && binds tighter than ||, this reads as: the list is empty, or it holds
                // exactly one row and that row is not the MiXin tips row. In that case the unread
                // tip hides, the syncRemote extra is cleared and the remote sync runs again, which
                // ends by reloading the first page.
                if (mChatAdapter.getMsgList().size() == 0
                        || mChatAdapter.getMsgList().size() == 1
                        && ((IMMessage) mChatAdapter.getMsgList().get(0)).getMessageSubType() != MessageType.SubType.MESSAGE_MI_XIN_TIPS) {
                    hideUnreadTip();
                    getActivity().getIntent().putExtra("syncRemote", false);
                    syncRemoteMsg();
                }
            }
        });

        chatListView.setAdapter(mChatAdapter);

        mOnScrollListener = new RecyclerView.OnScrollListener() {

            // Marks the rows from the first to the last visible position as read, clamped to the
            // list size. For example, visible rows 10 to 14 in a 12-row list give subList(10, 12).
            // Negative positions from an empty layout are skipped, and any exception is only
            // logged.
            private void setHasRead(int firstVisibleItemPosition, int lastVisibleItemPosition) {
                if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && lastVisibleItemPosition >= firstVisibleItemPosition) {
                    try {
                        setMsgHasRead(mChatAdapter.getMsgList().subList(firstVisibleItemPosition, Math.min(mChatAdapter.getMsgList().size(), lastVisibleItemPosition + 1)), true);
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, the visible rows are marked read. The new-message tip
                // hides once the last row has been bound. The unread tip hides once the first
                // visible row is at or before the first unread message, compared by timestamp.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mChatAdapter.getItemCount() > 0) {
                    int pos = linearLayoutManager.findFirstVisibleItemPosition();
                    setHasRead(pos, linearLayoutManager.findLastVisibleItemPosition());
                    if (chatNewMsgLayout.getVisibility() == View.VISIBLE && mChatAdapter.getItemCount() - 1 == mChatAdapter.getLastBindPosition()) {
                        hideNewMsgTip();
                    }
                    if (chatUnreadLayout.getVisibility() == View.VISIBLE && firstUnReadMsg != null && pos > -1 && mChatAdapter.getItem(pos).getTimestamp() <= firstUnReadMsg.getTimestamp()) {
                        hideUnreadTip();
                    }
                }
                // Once scrolling stops and the target row is laid out, the row is flashed and
                // locationMsg is cleared, so it flashes only once. If the row isn't laid out yet,
                // the next idle state tries again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && locationMsg != null) {
                    RecyclerView.ViewHolder holder = chatListView.findViewHolderForLayoutPosition(mChatAdapter.findItemPosition(locationMsg));
                    if (holder != null) {
                        flashMsg(holder);
                        locationMsg = null;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up with fewer than five rows above the viewport loads an older page.
                // skipUpLoadMore, which scrollUpTo sets, swallows only the first such event, so a
                // programmatic jump to an old row does not also start a load.
                if (dy < 0 && linearLayoutManager.findFirstVisibleItemPosition() < 5) {
                    if (skipUpLoadMore) {
                        skipUpLoadMore = false;
                    } else {
                        getIMMessageList(UP_LOAD_MORE);
                    }
                }
                int childCount = mChatAdapter.getItemCount();
                // Only roaming loads newer pages, when a downward scroll comes within five rows of
                // the end. Live chats always hold the newest rows.
                if (getChatEnv().isRoaming() && dy > 0 && childCount - linearLayoutManager.findLastVisibleItemPosition() < 5) {
                    getIMMessageList(DOWN_LOAD_MORE);
                }
                if (childCount <= 0) {
                    return;
                }
                if (dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE/*手动停止滑动，非recycler注定的dy=0时*/) {
                    int pos = linearLayoutManager.findFirstVisibleItemPosition();
                    setHasRead(pos, linearLayoutManager.findLastVisibleItemPosition());
                    // A target row above the viewport is scrolled to once the main looper goes
                    // idle. A target at or below the top is flashed if its holder exists. Without
                    // a target, the mention lookup runs instead.
                    if (locationMsg != null) {
                        int findItemPosition = mChatAdapter.findItemPosition(locationMsg);
                        if (findItemPosition < pos) {
                            Looper.myQueue().addIdleHandler(() -> {
                                scrollUpTo(findItemPosition);
                                return false;
                            });
                        } else {
                            RecyclerView.ViewHolder holder = chatListView.findViewHolderForLayoutPosition(findItemPosition);
                            if (holder != null) {
                                flashMsg(holder);
                                locationMsg = null;
                            }
                        }
                    } else {
                        fetchAtMsg();
                    }
                }
                // While the new-message tip is showing, its count tracks the rows below the last
                // bound one. For example, 50 rows with row 44 bound last gives 5. Counts above 99
                // read "99+", and a count of 0 hides the tip.
                if (chatNewMsgLayout.getVisibility() == View.VISIBLE) {
                    int unReadCount = mChatAdapter.getItemCount() - 1 - mChatAdapter.getLastBindPosition();
                    if (unReadCount > 0) {
                        chatNewMsgTv.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
                    } else {
                        hideNewMsgTip();
                    }
                }
            }
        };
        chatListView.addOnScrollListener(mOnScrollListener);
        // Each tap takes the next mentioned message off atMeMsgList. The first tap scrolls with
        // scrollUpTo and later taps with scrollDownTo. The flag lives in this listener, so it
        // resets only when the view is created again. When the list runs out, the tip slides out
        // and hides.
        chatTipsLayout.setOnClickListener(new View.OnClickListener() {
            public boolean first = true;

            @Override
            public void onClick(View v) {
                if (atMeMsgList != null && !atMeMsgList.isEmpty()) {
                    IMMessage msg = atMeMsgList.remove(0);
                    if (first) {
                        first = false;
                        scrollUpTo(mChatAdapter.findItemPosition(msg));
                    } else {
                        scrollDownTo(mChatAdapter.findItemPosition(msg));
                    }
                }
                if (atMeMsgList != null && atMeMsgList.isEmpty()) {
                    v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right));
                    v.setVisibility(View.GONE);
                }
            }
        });
        // Jumps to the row at the item count minus the unread count, clamped at 0. With 60 rows
        // and 25 unread, it scrolls up to row 35.
        chatUnreadLayout.setOnClickListener(v -> {
            //直接跳转到首条未读所在位置
            scrollUpTo(Math.max(0, mChatAdapter.getItemCount() - getChatEnv().getUnReadCount()));
            hideUnreadTip();
        });
        // Jumps to the newest row and hides the tip without waiting for the scroll to finish.
        chatNewMsgLayout.setOnClickListener(v -> {
            scrollToBottom();
            hideNewMsgTip();
        });
        if (getChatEnv().isMiXinChat()) {
            // MiXin chats write the tips row to the database before the first page loads.
            insertMiXinTipsMsg();
        }
        // Roaming and quote-preview screens get none of these live listeners and no sync tip. Each
        // listener is bound to the fragment lifecycle through registerListener.
        if (!getChatEnv().isRoaming() && !getChatEnv().isQuotePreview()) {
            MIMClient.registerListener(getLifecycle(), new NonTraceMessageListener() {
                @Override
                public void read(@NotNull IMMessage message) {
                    // Rebinds the row found by searching from the end. For a non-trace image it
                    // also opens the previewer, using the row's image view as the shared element,
                    // or null if the row is off screen.
                    int pos = mChatAdapter.findItemPositionFromEnd(message);
                    mChatAdapter.notifyItemChanged(pos);
                    RecyclerView.ViewHolder holder = chatListView.findViewHolderForAdapterPosition(pos);
                    ImageView imageView = null;
                    if (holder != null) {
                        imageView = holder.itemView.findViewById(R.id.image);
                    }
                    switch (message.getMessageSubType()) {
                        case MESSAGE_CHAT_NON_TRACE_IMAGE: {
                            ImageViewerActivity.previewImage(V5ChatFragment.this, imageView, message, true);
                            break;
                        }
                    }
                }

                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }
            });
            MIMClient.registerListener(getLifecycle(), new MiXinMessageListener() {
                @Override
                public void read(@NotNull IMMessage message) {
                    // Rebinds the read MiXin row. A MiXin image opens the previewer. A MiXin video
                    // hides the loading dialog shown by onBubbleClick and starts the player only
                    // when the file is already stored.
                    int pos = mChatAdapter.findItemPositionFromEnd(message);
                    mChatAdapter.notifyItemChanged(pos);
                    RecyclerView.ViewHolder holder = chatListView.findViewHolderForAdapterPosition(pos);
                    ImageView image = null;
                    if (holder != null) {
                        image = holder.itemView.findViewById(R.id.image);
                    }
                        switch (message.getMessageSubType()) {
                            case MESSAGE_MIXIN_CHAT_IMAGE: {
                                ImageViewerActivity.previewImage(V5ChatFragment.this, image, message, true);
                                break;
                            }
                            case MESSAGE_MIXIN_CHAT_VIDEO: {
                                hideTipsDialog();
                                ChatBean.getInstance().getVideoState(message).compose(bindToLifecycle()).subscribe(videoState -> {
                                    switch (videoState.getStateType()) {
                                        case EXIST:
                                            Intent intent = new Intent(requireContext().getPackageName() + ".player");
                                            intent.putExtra("video_path", videoState.getVideoPath());
                                            intent.putExtra("msg", (Serializable) message);
                                            intent.putExtra("findInChat", false);
                                            intent.putExtra("name", getChatEnv().getName());
                                            startActivity(intent);
                                            break;
                                        default:
                                            break;
                                    }
                                });
                                break;
                            }
                            default:
                                break;
                        }
                }

                @Override
                public void notifyScreenShot(@NonNull IMMessage imMessage) {
                    switch (imMessage.getMessageSubType()) {
                        case MESSAGE_NOTIFICATION_NORMAL_P2P_MIXIN_SCREENSHOT:{
                            // Shows the screenshot tip in the tooltip container. It then clears
                            // this session's MMKV flag, so isShowMiXinScreenShotTips does not show
                            // the tip again.
                            requireFragmentManager().beginTransaction().add(R.id.chat_tooltips_layout, SessionChatTipFragment.Companion.newInstance(getString(R.string.p_session_mixin_screenshot))).commit();
                            MMKVExtension.defaultMMKV().putBoolean("mixin_screenshot_tips_" + getChatEnv().getSid(), false);
                            break;
                        }
                        default:break;
                    }
                }

                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }
            });
            MIMClient.registerListener(getLifecycle(), new MessageListener() {

                @Override
                public void readStatusChange4Session(List sIds) {
                    MessageListenerDefaults.readStatusChange4Session(this, sIds);
                }

                @Override
                public void readStatusChange(IMMessage msg) {
                    // Invisible messages and null messages are ignored. Serialising happens off
                    // the UI thread. The update is applied at once while the fragment is resumed;
                    // otherwise it is batched for the doBatchUpdate call in onResume.
                    if (msg == null || msg.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(msg);
                    runOnUiThread(() -> {
                        if (TextUtils.equals(msg.getSId(), getChatEnv().getSid())) {
                            if (isResumed()) {
                                mChatAdapter.updateReadStatus(msg);
                            } else {
                                mChatAdapter.batchUpdate(msg);
                            }
                        }
                    });
                }

                @Override
                public void onReceiveReplyStickerNotice(@NonNull IMMessage imMessage) {
                    // Only messages already in the list are updated, and only with payload 1024,
                    // so only their reply sticker strip is rebound.
                    if (imMessage.getVisible() == 0) {
                        return;
                    } else {
                        ImMessageFileHelper.serial(imMessage);
                    }
                    runOnUiThread(() -> {
                        if (TextUtils.equals(imMessage.getSId(), getChatEnv().getSid())) {
                            if (mChatAdapter.contains(imMessage)) {
                                mChatAdapter.update(imMessage, 1024);
                                if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START || imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                                    refreshZoomStatus();
                                }
                                MLog.d(imMessage);
                            }
                        }
                    });
                }

                @Override
                public void recall(List list) {
                    MessageListenerDefaults.recall(this, list);
                }

                @Override
                public void hasRead(String... mids) {
                    // Each acknowledged MiXin message gets the current IM time as its local
                    // timestamp. That timestamp is saved to MiXinMessageCache, and the cache is
                    // then told the message was read.
                    for (IMMessage message : MessageDao.get().queryByMid(mids)) {
                        if (MiXinManagerKt.isMiXinMsg(message)) {
                            message.setTimestamp(IMTime.currentTimeMillis());
                            MiXinMessageCache.Companion.saveMiXinTimestamp(message);
                            MiXinMessageCache.Companion.notifyRead(message);
                        }
                    }
                }

                @Override
                public void mineRead(String[] mIds, String[] sIds) {
                    // 有已读消息变更，重新获取已读数据
                    boolean sIdFilter = true;
                    // This callback has two forms. With no session ids, the listed message ids are
                    // marked locally read and the session check is skipped. With session ids that
                    // include this session, every loaded message is marked. For example, mIds {a,
                    // b} with empty sIds marks only a and b, while sIds holding this session marks
                    // all rows.
                    if (sIds == null || sIds.length == 0) {
                        if (mIds != null && mIds.length > 0) {
                            sIdFilter = false;
                            for (IMMessage message : mChatAdapter.getMsgList()) {
                                if (Arrays.asList(mIds).contains(message.getMid())) {
                                    message.setIsLocalRead(1);
                                }
                            }
                        }
                    }
                    if (sIdFilter && (sIds != null && Arrays.asList(sIds).contains(getChatEnv().getSid()))) {
                        for (IMMessage message : mChatAdapter.getMsgList()) {
                            message.setIsLocalRead(1);
                        }
                    }
                }

                @Override
                public void notify(IMMessage msg) {
                    // notify and beforeSend both go through sending, so these messages are added
                    // to the list or updated in place.
                    sending(msg);
                }

                @Override
                public void avNotice(IMMessage message) {
                    MessageListenerDefaults.avNotice(this, message);
                }

                @Override
                public void beforeSend(IMMessage message, Throwable throwable) {
                    sending(message);
                }

                @Override
                public void delete(IMMessage message) {
                    MessageListenerDefaults.delete(this, message);
                }

                @Override
                public void onReceiveTodoMsgNotice(IMMessage todo, List list) {
                    MessageListenerDefaults.onReceiveTodoMsgNotice(this, todo, list);
                }

                @Override
                public void roamingSyncDone() {
                    V5ChatFragment.this.roamingSyncDone();
                }

                @Override
                public void serviceNo(List list) {
                    MessageListenerDefaults.serviceNo(this, list);
                }

                @Override
                public void serviceNoRecall(List list) {
                    MessageListenerDefaults.serviceNoRecall(this, list);
                }

                @Override
                public void syncOffMsgDone() {
                    MessageListenerDefaults.syncOffMsgDone(this);
                }

                @Override
                public void unhandled(List unhandledReason) {
                    MessageListenerDefaults.unhandled(this, unhandledReason);
                }

                @Override
                public void clear(String sId) {
                    if (TextUtils.equals(sId, getChatEnv().getSid())) {
                        mChatAdapter.getMsgList().clear();
                        mChatAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }

                @Override
                public void sending(IMMessage msg) {
                    // A message already in the list is updated in place, and any other message is
                    // appended. Zoom meeting start and end messages also refresh the zoom state.
                    if (msg == null || msg.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(msg);
                    runOnUiThread(() -> {
                        if (TextUtils.equals(msg.getSId(), getChatEnv().getSid())) {
                            if (mChatAdapter.contains(msg)) {
                                mChatAdapter.update(msg);
                                if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                                    refreshZoomStatus();
                                }
                                MLog.d(msg);
                            } else {
                                mChatAdapter.add(msg);
                                MLog.d(msg);
                            }
                        }
                    });
                }

                @Override
                public void sendSuccess(IMMessage msg) {
                    if (msg == null || msg.getVisible() == 0) {
                        return;
                    }
                    ImMessageFileHelper.serial(msg);
                    runOnUiThread(() -> {
                        // Payload 3 rebinds the row in place only when the fragment is resumed and
                        // the body is unchanged. A paused fragment or a changed body goes through
                        // batchUpdate and an immediate doBatchUpdate. A lookup that fails because
                        // the message is not in the list falls into the catch and takes the same
                        // batch path.
                        if (getChatEnv() != null && TextUtils.equals(msg.getSId(), getChatEnv().getSid())) {
                            try {
                                IMMessage message = mChatAdapter.getItem(mChatAdapter.getMsgList().indexOf(msg));
                                if (!isResumed() || !TextUtils.equals(message.getBody(), msg.getBody())) {
                                    mChatAdapter.batchUpdate(msg).doBatchUpdate();
                                } else {
                                    mChatAdapter.update(msg, 3);
                                }
                            } catch (Exception e) {
                                mChatAdapter.batchUpdate(msg).doBatchUpdate();
                            }
                        }
                    });
                }

                @Override
                public void sendFailed(IMMessage msg, String errorCode, String errorReason) {
                    if (msg == null || msg.getVisible() == 0) {
                        return;
                    }
                    // Messages from other sessions are dropped before anything is posted to the UI
                    // thread.
                    if (!TextUtils.equals(msg.getSId(), getChatEnv().getSid())) {
                        return;
                    }
                    ImMessageFileHelper.serial(msg);
                    runOnUiThread(() -> {
                        mChatAdapter.updateSendStatus(msg);
                    });
                }

                @Override
                public void received(List<IMMessage> msgs) {
                    // New rows are queued with batchAdd and known rows with batchUpdate, in both
                    // cases only when visible. A single runOnUiThread after the loop flushes both
                    // queues, so the whole list is applied together. A member-info notice also
                    // fetches that member and refreshes nicknames in the list.
                    for (IMMessage message : msgs) {
                        if (message == null || TextUtils.isEmpty(message.getSId())) {
                            continue;
                        }
                        if (!TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                            // 非当前会话的消息不显示
                            continue;
                        }
                        ImMessageFileHelper.serial(message);
                        if (!mChatAdapter.contains(message)) {
                            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED) {
                                Observable.fromCallable(() -> TeamManager.get().getMember(getChatEnv().getSid(), message.getFId(), message.getfApp(), DataFetchType.LOCAL_REMOTE))
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).doOnError(MLog::e).subscribe(member -> {
                                    mChatAdapter.updateNickName(member.getAccount(), member.getNick_in_team());
                                });
                            }
                            if (message.getVisible() > 0) {
                                mChatAdapter.batchAdd(message);
                            }
                        } else {
                            if (message.getVisible() > 0) {
                                mChatAdapter.batchUpdate(message);
                            }
                        }
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_START || message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ZOOM_MEETING_END) {
                            refreshZoomStatus();
                        }
                    }
                    runOnUiThread(() -> {
                        mChatAdapter.doBatchAdd();
                        mChatAdapter.doBatchUpdate();
                    });
                }
            });
            MIMClient.registerListener(getLifecycle(), new TeamListener() {
                @Override
                public void created(TeamInfo teamInfo) {
                    TeamListenerDefaults.created(this, teamInfo);
                }

                @Override
                public void dismissed(String sId, String teamId, String owner, String account) {
                    TeamListenerDefaults.dismissed(this, sId, teamId, owner, account);
                }

                @Override
                public void quit(String sId, String teamId, String account, String fApp) {
                    TeamListenerDefaults.quit(this, sId, teamId, account, fApp);
                }

                @Override
                public void memberLeaved(String sId, String teamId, String account, String fApp, String leaveType) {
                    TeamListenerDefaults.memberLeaved(this, sId, teamId, account, fApp, leaveType);
                }

                @Override
                public void membersAdded(List list, String sId, String teamId, List periodList, List pwdList) {
                    TeamListenerDefaults.membersAdded(this, list, sId, teamId, periodList, pwdList);
                }

                @Override
                public void creatorChange(String sId, String teamId, String creator) {
                    TeamListenerDefaults.creatorChange(this, sId, teamId, creator);
                }

                @Override
                public void p2pJoined(TeamInfo teamInfo, IMMessage message) {
                    // Only the user who owns the team sees the joined notice. Invisible notices
                    // are skipped, and the rest are added or updated in this session's list.
                    if (TextUtils.equals(teamInfo.getOwner(), MucSdk.uid())) {
                        if (message == null || message.getVisible() == 0) {
                            return;
                        }
                        ImMessageFileHelper.serial(message);
                        runOnUiThread(() -> {
                            if (TextUtils.equals(message.getSId(), getChatEnv().getSid())) {
                                if (mChatAdapter.contains(message)) {
                                    mChatAdapter.update(message);
                                } else {
                                    mChatAdapter.add(message);
                                }
                            }
                        });
                    }
                }

                @Override
                public void addStarGroup(TeamInfo sIds) {
                    TeamListenerDefaults.addStarGroup(this, sIds);
                }

                @Override
                public void removeStarGroup(TeamInfo sIds) {
                    TeamListenerDefaults.removeStarGroup(this, sIds);
                }

                @Override
                public void infoChange(TeamInfo teamInfo) {
                    TeamListenerDefaults.infoChange(this, teamInfo);
                }


                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }
            });
            MIMClient.listener(new UserListener() {
                @Override
                public void refreshAccess(JsonElement jsonElement) {
                    UserListenerDefaults.refreshAccess(this, jsonElement);
                }

                @Override
                public void avatarChange(String account) {
                    // A changed avatar rebinds every row with payload 128, whichever account
                    // changed.
                    mChatAdapter.notifyItemRangeChanged(0, mChatAdapter.getItemCount(), 128);
                }

                @Override
                public void checkCfgNetwork(UserCfgNetwork set) {
                    UserListenerDefaults.checkCfgNetwork(this, set);
                }

                @Override
                public void remove() {
                    ListenerRemover.remove(this);
                }
            }).lifecycle(getLifecycle()).register();

            mSyncTipFragment = RoamingSyncTipFragment.newInstance(getChatEnv().getSid());
            // The sync tip fragment is capped at STARTED, so it never reaches the resumed state
            // while added here.
            requireFragmentManager().beginTransaction().add(R.id.chat_tooltips_layout, mSyncTipFragment).setMaxLifecycle(mSyncTipFragment, Lifecycle.State.STARTED).commit();
        }
        // This listener is registered in every mode, including roaming and quote preview. Besides
        // the lifecycle removal, only recall does any work here.
        MIMClient.registerListener(getLifecycle(), new MessageListener() {
            // Rebinds every visible row so that quotes of a recalled message also redraw. For
            // example, first visible 3 and last visible 9 rebinds 7 rows starting at 3.
            private void checkQuoteRecall() {
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // 检查下是否有其他引用到撤回消息的地方需要更新的
                if (firstVisibleItemPosition > -1) {
                    mChatAdapter.notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
                }
            }

            @Override
            public void recall(List<IMMessage> messages) {
                for (IMMessage message : messages) {
                    // 引用的消息被撤回重新编辑时都可以走到这个逻辑，这里更新原的来源qutoe的元素，主要是用到了原消息的reEditJson字段
                    mChatAdapter.batchUpdate(message);
                }
                checkQuoteRecall();
                mChatAdapter.doBatchUpdate();
            }

            @Override
            public void roamingSyncDone() {
                MessageListenerDefaults.roamingSyncDone(this);
            }

            @Override
            public void received(List messages) {
                MessageListenerDefaults.received(this, messages);
            }

            @Override
            public void sending(IMMessage message) {
                MessageListenerDefaults.sending(this, message);
            }

            @Override
            public void notify(IMMessage message) {
                MessageListenerDefaults.notify(this, message);
            }

            @Override
            public void sendSuccess(IMMessage message) {
                MessageListenerDefaults.sendSuccess(this, message);
            }

            @Override
            public void sendFailed(IMMessage message, String errorCode, String errorReason) {
                MessageListenerDefaults.sendFailed(this, message, errorCode, errorReason);
            }

            @Override
            public void beforeSend(IMMessage message, Throwable throwable) {
                MessageListenerDefaults.beforeSend(this, message, throwable);
            }

            @Override
            public void onReceiveReplyStickerNotice(IMMessage imMessage) {
                MessageListenerDefaults.onReceiveReplyStickerNotice(this, imMessage);
            }

            @Override
            public void avNotice(IMMessage imMessage) {
                MessageListenerDefaults.avNotice(this, imMessage);
            }

            @Override
            public void hasRead(String... strings) {
                MessageListenerDefaults.hasRead(this, strings);
            }

            @Override
            public void mineRead(String[] mIds, String[] sIds) {
                MessageListenerDefaults.mineRead(this, mIds, sIds);
            }

            @Override
            public void delete(IMMessage message) {
                MessageListenerDefaults.delete(this, message);
            }

            @Override
            public void clear(String sId) {
                MessageListenerDefaults.clear(this, sId);
            }

            @Override
            public void readStatusChange(IMMessage msg) {
                MessageListenerDefaults.readStatusChange(this, msg);
            }

            @Override
            public void readStatusChange4Session(List sIds) {
                MessageListenerDefaults.readStatusChange4Session(this, sIds);
            }

            @Override
            public void onReceiveTodoMsgNotice(IMMessage todo, List groups) {
                MessageListenerDefaults.onReceiveTodoMsgNotice(this, todo, groups);
            }

            @Override
            public void serviceNo(List msgs) {
                MessageListenerDefaults.serviceNo(this, msgs);
            }

            @Override
            public void serviceNoRecall(List msgs) {
                MessageListenerDefaults.serviceNoRecall(this, msgs);
            }

            @Override
            public void syncOffMsgDone() {
                MessageListenerDefaults.syncOffMsgDone(this);
            }

            @Override
            public void unhandled(List unhandledMsgs) {
                MessageListenerDefaults.unhandled(this, unhandledMsgs);
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        });
        // The syncRemote extra is cleared before syncing, so a later onViewCreated with the same
        // activity intent loads local data instead. syncRemoteMsg ends with getIMMessageList(IDLE)
        // whether the sync succeeds or fails.
        boolean toSync = getActivity().getIntent().getBooleanExtra("syncRemote", false);
        if (toSync) {
            getActivity().getIntent().putExtra("syncRemote", false);
            syncRemoteMsg();
        } else {
            getIMMessageList(IDLE);
        }
        // Handles progress events for files tagged with a message. Remote image downloads are
        // ignored. For other messages in the list, PROCESS copies the task progress, ERROR sets it
        // to 0 and DONE sets it to 1, and then the row's progress is redrawn.
        RxEventBus.get().toObservable(IMFileEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(imFileEvent -> {
                    if (imFileEvent.getRequest().getTag() instanceof IMMessage) {
                        IMMessage message = (IMMessage) imFileEvent.getRequest().getTag();
                        if (!ImMessageFileHelper.isLocalChatFile(message)) {
                            if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE ||
                                    message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_NON_TRACE_IMAGE ||
                                    message.getMessageSubType() == MessageType.SubType.MESSAGE_MIXIN_CHAT_IMAGE) {
                                return;
                            }
                        }
                        if (mChatAdapter.contains(message)) {
                            switch (imFileEvent.getState()) {
                                case PROCESS:
                                    message.setProcess(imFileEvent.getImFileTask().getProcess());
                                    mChatAdapter.updateProgress(message);
                                    break;
                                case ERROR:
                                    message.setProcess(0);
                                    mChatAdapter.updateProgress(message);
                                    break;
                                case DONE:
                                    message.setProcess(1);
                                    mChatAdapter.updateProgress(message);
                                    break;
                            }
                        }
                    }
                }, MLog::e);
        // MiXin chats start the 500 ms refresh timer, check the user's MiXin access, and may show
        // the screenshot tip.
        if(getChatEnv().isMiXinChat()){
            startTimer();
            getUserMiXInAuth();
            isShowMiXinScreenShotTips();
        }
    }

    /**
     * startTimer calls this every 500 ms. Visible recalled text messages that have left the recall
     * time limit are rebound through a post. Their position is looked up again when the post runs,
     * not taken from i.
     */
    private void checkReEditExpire() {
        if (isResumed()
                && !getChatEnv().isRoaming()
                && !getChatEnv().isQuotePreview()
        ) {
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItemPosition >= 0) {
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    IMMessage item = mChatAdapter.getItem(i);
                    if (item != null && item.isRecalled() && MessageType.isTextType(item.getMessageSubType())) {
                        if (!ChatMessageHelper.isInRecallTimeLimit(item)) {
                            chatListView.post(() -> {
                                mChatAdapter.notifyItemChanged(mChatAdapter.findItemPosition(item));
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds the visible meeting-chat event rows when a meeting chat ends or an
     * UpdateMeetingChatEvent arrives. Nothing happens while the fragment is not resumed. The
     * captured index i is used when the post runs.
     */
    private void updateMeetingChatMessage() {
        if (!isResumed()) {
            return;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItemPosition >= 0) {
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                IMMessage item = mChatAdapter.getItem(i);
                if (item == null) {
                    continue;
                }
                if (item.getMessageSubType() == MessageType.SubType.MESSAGE_MEETING_CHAT_EVENT){
                    int finalI = i;
                    chatListView.post(() -> {
                        mChatAdapter.notifyItemChanged(finalI);
                    });
                }
            }
        }
    }

    /**
     * Rebinds the visible non-trace and MiXin rows. onResume calls it, and in MiXin chats the
     * timer calls it every 500 ms, skipping it when the fragment is not resumed.
     */
    private void updateMiXinMessage(){
        if (!isResumed()) {
            return;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItemPosition >= 0) {
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                IMMessage item = mChatAdapter.getItem(i);
                if (item == null) {
                    continue;
                }
                if (NonTraceManagerKt.isNonTrackMsg(item)|| MiXinManagerKt.isMiXinMsg(item)) {
                    int finalI = i;
                    chatListView.post(() -> {
                        mChatAdapter.notifyItemChanged(finalI);
                    });
                }
            }
        }

    }

    /**
     * Uses the same server, expire and bucket checks as a normal image. An image that needRead
     * flags is first downloaded as a file while a loading dialog shows. When the file is ready,
     * the read request is sent and isAtMe is cleared, and the MiXin read listener opens the
     * previewer. Other images open directly.
     */
    private void openMiXinImg(V5ChatCellHolder chatHolder, IMMessage message) {
        if (!MucServerListBean.isVaild(message)) {
            ToastUtils.showShort(requireContext(), R.string.file_err_server);
            return;
        }
        if (chatHolder.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
            ToastUtils.showShort(requireContext(), R.string.p_session_file_expire_tips);
            return;
        }
        if (chatHolder.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
            ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
            return;
        }
        if (MiXinManagerKt.needRead(message)) {
            GlideApp.with(chatHolder.bubbleLayout).asFile().load(McUri.toImUri(message).appendQueryParameter("thum", "1").build())
                    .apply(new RequestOptions().set(IMUriLoader.MSG, message)).listener(new ImUriRequestListener<File>() {
                @Override
                public boolean onBucketIdError(Object model, Target<File> target, boolean isFirstResource) {
                    ToastUtils.showShort(requireContext(), R.string.p_session_file_bucket_error_tips);
                    return true;
                }

                @Override
                public boolean onExpire(Object model, Target<File> target, boolean isFirstResource) {
                    ToastUtils.showShort(requireContext(), R.string.file_expire);
                    return true;
                }

                @Override
                public boolean onFileError(int code, Object model, Target<File> target, boolean isFirstResource) {
                    ToastUtils.showShort(requireContext(), R.string.mc_file_download_error);
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    hideTipsDialog();
                    return super.onLoadFailed(e, model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    hideTipsDialog();
                    return false;
                }
            }).into(new FileTarget<View>(chatHolder.bubbleLayout) {
                @Override
                public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                    super.onResourceReady(file, transition);
                    MessageSender.get().hasRead(message, MucSdk.curUserInfo().getName(), message.getfApp());
                    message.setIsAtMe(0);
                }
            });
            showLoading();
        } else {
            ImageViewerActivity.previewImage(this, chatHolder.itemView.findViewById(R.id.image), message, true);
        }
    }

    /**
     * Roaming and quote preview give the viewer the loaded image and rich-text messages that are
     * not recalled. Live chats pass the session id and a SharedElementCallback. When the viewer
     * returns with an end element different from its start element, the transition is remapped to
     * the list view tagged with the end id. mReenterState is then cleared, so only one return uses
     * it.
     */
    private void previewImage(@NonNull View view, @NonNull String url) {
        if (getChatEnv().isQuotePreview() || getChatEnv().isRoaming()) {
            List<IMMessage> list = CollectionsKt.filter(mChatAdapter.getMsgList(), message -> !message.isRecalled() && ((message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE) || (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT)));
            ImageViewerActivity.previewImage(this, view, url, list);
        } else {
            ImageViewerActivity.previewImage(this, view, getChatEnv().getSid(), url, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (mReenterState != null) {
                        String startElementId = mReenterState.getString("start_share_element_id");
                        String endElementId = mReenterState.getString("end_share_element_id");
                        if (!TextUtils.equals(startElementId, endElementId)) {
                            View view = chatListView.findViewWithTag(endElementId);
                            if (view != null) {
                                names.clear();
                                sharedElements.clear();
                                String transitionName = ViewCompat.getTransitionName(view);
                                names.add(transitionName);
                                sharedElements.put(transitionName, view);
                            }
                        }
                        mReenterState = null;
                    }
                }
            });
        }
    }

    private void syncRemoteMsg() {
        // Fetches up to 100 roaming messages. An error is logged and passed on to the failure
        // path below.
        MessageDao.get().syncRoamingMessage(getChatEnv().getSid(), null, 100, Roaming.getFilterSubType()).subscribeOn(Schedulers.io()).onErrorResumeNext(ex -> {
            MLog.e(ex);
            return Observable.error(ex);
        }).doOnNext(messages -> {
            Roaming.addLocalSyncNotification(getChatEnv().getSid(), 1);
            IMSession session = SessionManager2.get().query(getChatEnv().getSid());
            session.removeFlag(4);
            session.update();
            long timestamp = 0;
            if (!messages.isEmpty()) {
                IMMessage lastRemote = (IMMessage) messages.get(messages.size() - 1);
                if (lastRemote.getVisible() == 0) {
                    // 不可见消息走远程同步会把本地的 last 更新成灰条，需要回滚会本地最后一条有效消息，但刷列表的 last 无法直接使用灰条的时间戳，只能用sdk提供的最后一条消息
                    timestamp = lastRemote.getMillisTimestamp();
                    if (timestamp >= session.getLast() && getChatEnv().isMiXinChat()) {
                        SessionManager2.get().notifyChanged(lastRemote);
                    }
                    IMMessage validMsg = MessageDao.get().queryLast(lastRemote.getSId());
                    timestamp = validMsg.getMillisTimestamp();
                } else {
                    timestamp = ((ImBizMessage) messages.get(messages.size() - 1)).getMillisTimestamp();
                }
            }
            if (timestamp >= session.getLast() || SessionInitExtraType.inLocalExtra(session.getExtra())) {
                SessionManager2.get().restorePreMessage(getChatEnv().getSid());
            }
        }).compose(bindToLifecycle()).onErrorResumeNext(ex -> {
            MLog.e(ex);
            IMSession session = SessionManager2.get().query(getChatEnv().getSid());
            if ((session.getFlags() & 4) == 4) {
                Roaming.addLocalSyncNotification(getChatEnv().getSid(), 0);
                session.removeFlag(4);
                session.update();
            }
            return Observable.just(Collections.emptyList());
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(messages -> {
            getIMMessageList(IDLE);
        });
    }

    /**
     * Marks the sync tip visible before the sync, which is what blocks repeated taps in
     * onNoticeClick. On success the tip shows success, and MiXin chats also report the synced
     * message. On failure the tip shows a warning whose action calls syncMsg again with the same
     * message.
     */
    private void syncMsg(IMMessage message) {
        if (mSyncTipFragment != null) {
            mSyncTipFragment.setUserVisible(true);
        }
        Roaming.syncRecent30(getChatEnv().getLifecycleProvider(), message, msg -> {
            runOnUiThread(() -> {
                if (mSyncTipFragment != null) {
                    mSyncTipFragment.setSuccess();
                }
                if(getChatEnv().isMiXinChat()){
                    MiXinHelper.Companion.onMsgSynced(message);
                }
            });
        }, e -> runOnUiThread(() -> {
            if (mSyncTipFragment != null) {
                mSyncTipFragment.setWarning(() -> {
                    syncMsg(message);
                });
            }
        }));
    }

    //同步完成订阅
    private void roamingSyncDone() {
        // Both bit fields have to be reset. A first page shorter than PAGE_SIZE had set IDLE in
        // noMoreData, which would make getIMMessageList refuse the reload. After the reset, the
        // adapter is emptied and the first page is fetched again.
        runOnUiThread(() -> {
            loadingMsgData = 0;
            noMoreData = 0;
            mChatAdapter.clear();
            getIMMessageList(IDLE);
        });
    }

    private void toGroupSetting() {
        GroupSettingActivity.intent(getContext()).sid(getChatEnv().getSid()).uid(getChatEnv().getUid()).name(getChatEnv().getName()).start();
    }

    @Nullable
    public Set<IMMessage> getSelectedMessage() {
        // Returns null until onViewCreated has created the adapter. favMsg and
        // showTransferMsgPopup stop on null.
        if (mChatAdapter != null) return mChatAdapter.getSelectedSet();
        return null;
    }

    public void setEditMode(boolean isEditMode) {
        if (mChatAdapter != null) {
            mChatAdapter.setEditMode(isEditMode);
        }
    }

    /**
     * 编辑模式
     * @return
     */
    public boolean isEditMode() {
        // Reports false before the adapter exists, so the click handlers never see edit mode that
        // early.
        return mChatAdapter != null && mChatAdapter.isEditMode();
    }

    @Nullable
    public V5ChatAdapter getChatAdapter() {
        return mChatAdapter;
    }

    /**
     * Long jumps are split in two. When the target is more than 30 rows above, the list first
     * jumps to 30 rows below the target and smooth-scrolls the rest on the next frame. For
     * example, first visible 100 and target 20 jumps to 50 and glides to 20. skipUpLoadMore keeps
     * the scroll from loading an older page. Negative positions, such as from a message that
     * wasn't found, are ignored.
     */
    public void scrollUpTo(int position) {
        if (chatListView != null && mChatAdapter != null && position > -1) {
            runOnUiThread(() -> {
                skipUpLoadMore = true;
                if (linearLayoutManager.findFirstVisibleItemPosition() - position > 30) {
                    chatListView.scrollToPosition(position + 30);
                    chatListView.post(() -> chatListView.smoothScrollToPosition(position));
                } else {
                    chatListView.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Runs when the main looper is idle, so the count uses the binding done after the insert.
     * Returning false runs the handler once. The tip slides in only if it was hidden; otherwise
     * only its number changes.
     */
    private void showNewMsgTip() {
        Looper.myQueue().addIdleHandler(() -> {
            int unReadCount = mChatAdapter.getItemCount() - 1 - mChatAdapter.getLastBindPosition();
            if (unReadCount > 0 && getContext() != null) {
                chatNewMsgTv.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
                if (chatNewMsgLayout.getVisibility() != View.VISIBLE) {
                    chatNewMsgLayout.setVisibility(View.VISIBLE);
                    chatNewMsgLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right));
                }
            }
            return false;
        });
    }

    /**
     * Plays the slide-out animation and hides the layout. Callers do this whether or not the tip
     * was showing.
     */
    private void hideNewMsgTip() {
        chatNewMsgLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right));
        chatNewMsgLayout.setVisibility(View.GONE);
    }

    /**
     * The downward counterpart of scrollUpTo, without skipUpLoadMore. With target 200 and last
     * visible 120, it jumps to 170 and then glides to 200.
     */
    public void scrollDownTo(int position) {
        if (chatListView != null && mChatAdapter != null && position > -1) {
            runOnUiThread(() -> {
                if (position - linearLayoutManager.findLastVisibleItemPosition() > 30) {
                    chatListView.scrollToPosition(position - 30);
                    chatListView.post(() -> chatListView.smoothScrollToPosition(position));
                } else {
                    chatListView.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * When more than 10 rows remain below, the list jumps to 10 rows before the end and then
     * smooth-scrolls, so a long distance does not animate row by row.
     */
    public void scrollToBottom() {
        if (chatListView != null && mChatAdapter != null) {
            runOnUiThread(() -> {
                if (mChatAdapter.getItemCount() - linearLayoutManager.findLastVisibleItemPosition() > 10) {
                    chatListView.scrollToPosition(mChatAdapter.getItemCount() - 10);
                    chatListView.smoothScrollToPosition(mChatAdapter.getItemCount());
                } else {
                    chatListView.smoothScrollToPosition(mChatAdapter.getItemCount());
                }
            });
        }
    }

    /**
     * Pulses the bubble from 10% to full opacity over 300 ms, repeated 3 times in reverse, so the
     * four passes take 1.2 s. When it ends, the mention lookup runs if the arguments asked for it
     * after the location flash and no lookup has run yet.
     */
    private void flashMsg(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof V5ChatCellHolder)) {
            return;
        }
        final View flashView = ((V5ChatCellHolder) holder).bubbleLayout;
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
        animation.setDuration(300);
        animation.setRepeatCount(3);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (flashView != null) {
                    flashView.setAnimation(null);
                }
                if (ifContinueFetchAtMeAfterLocationMsg && !hasFetchedUnreadAtMe) {
                    fetchAtMsg();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flashView.startAnimation(animation);
    }

    /**
     * Runs only for group chats that are neither roaming nor quote preview. On the chat pool, it
     * loads the mentions. When the first mention lies beyond the loaded rows, it fetches enough
     * rows to reach it plus LAST_UNREAD_RECORD and prepends them as an older page. For example,
     * with 30 rows loaded and an offset of 50, it asks for 35 rows after those 30. An empty list
     * fetches nothing.
     */
    private void fetchAtMsg() {
        if (getChatEnv().isGroupChat() && !getChatEnv().isRoaming() && !getChatEnv().isQuotePreview()) {
            hasFetchedUnreadAtMe = true;
            Observable.fromCallable(() -> {
                        // Holds the UP bit so scroll-triggered older-page loads wait until this
                        // lookup ends. onFinal clears the bit.
                        loadingMsgData |= UP_LOAD_MORE;
                        atMeMsgList = getChatEnv().getMessageManager().queryAtMsgList(getChatEnv().getSid(), true);
                        if (!atMeMsgList.isEmpty()) {
                            IMMessage msg = atMeMsgList.get(0);
                            long offset = getChatEnv().getMessageManager().queryMsgOffset(msg);
                            List<IMMessage> messages = mChatAdapter.getMsgList();
                            if (offset > messages.size() && !messages.isEmpty()) {
                                List<IMMessage> fetchedMessages = getChatEnv().getMessageManager().queryChatList(getChatEnv().getSid(), offset - messages.size() + LAST_UNREAD_RECORD, mChatAdapter.getMsgList().size(), true);
                                IMMessage first = messages.get(0);
                                // Scans the fetched page from its end for the current first row.
                                // If it is found, that row and every row after it are dropped, so
                                // rows already shown are not prepended twice. For example, 35 rows
                                // with the match at 33 keep rows 0 to 32.
                                int index = fetchedMessages.size() - 1;
                                for (; index >= 0; index--) {
                                    IMMessage message = fetchedMessages.get(index);
                                    if (message.equals(first)) {
                                        break;
                                    }
                                }
                                if (index > -1) {
                                    fetchedMessages = fetchedMessages.subList(0, index);
                                }
                                return fetchedMessages;
                            }
                        }
                        return Collections.<IMMessage>emptyList();
                    })
                    .doOnNext(messages -> {
                        for (IMMessage message : messages) {
                            ImMessageFileHelper.serial(message);
                        }
                    }).subscribeOn(AppUtil.chatPool()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<List<IMMessage>>(requireContext()) {
                @Override
                public void onFailed(Throwable throwable) {
                    MLog.e(throwable);
                }

                @Override
                public void report(Context context, Throwable throwable) {
                }

                @Override
                public void onSuccess(List<IMMessage> messages) {
                    try {
                        if (!messages.isEmpty()) {
                            refreshMessageListUI(messages, UP_LOAD_MORE);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }

                @Override
                public void onFinal() {
                    super.onFinal();
                    // Mentions already on screen are removed from the list before the tip shows.
                    // After that, the UP bit is cleared whether the lookup succeeded or failed.
                    if (atMeMsgList != null && !atMeMsgList.isEmpty()) {
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        List<IMMessage> visibleMessages = mChatAdapter.getMsgList().subList(firstVisibleItemPosition, Math.min(mChatAdapter.getMsgList().size(), lastVisibleItemPosition + 1));
                        for (IMMessage message : visibleMessages) {
                            for (Iterator<IMMessage> iterator = atMeMsgList.iterator(); iterator.hasNext(); ) {
                                IMMessage atMsg = iterator.next();
                                if (message.equals(atMsg)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        showAtMsgTip();
                    }
                    loadingMsgData = loadingMsgData & ~UP_LOAD_MORE;
                }
            });
        }
    }

    /**
     * The list is checked again inside the idle handler, because rows may have been read or tapped
     * in the meantime, and the context may be gone.
     */
    private void showAtMsgTip() {
        if (atMeMsgList != null && !atMeMsgList.isEmpty()) {
            Looper.myQueue().addIdleHandler(() -> {
                if (atMeMsgList != null && !atMeMsgList.isEmpty() && getContext() != null) {
                    chatTipsLayout.setVisibility(View.VISIBLE);
                    IMMessage msg = atMeMsgList.get(0);
                    chatTipsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right));
                }
                return false;
            });
        }
    }

    private void hideAtMsgTip() {
        chatTipsLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right));
        chatTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Only messages with a nonzero isAtMe can remove an entry, and each removes at most its first
     * match. The tip hides when this empties the list.
     */
    private void removeAtMsgTip(List<IMMessage> messages) {
        if (atMeMsgList != null && !atMeMsgList.isEmpty()) {
            for (IMMessage message : messages) {
                if (message.getIsAtMe() == 0) {
                    continue;
                }
                for (Iterator<IMMessage> iterator = atMeMsgList.iterator(); iterator.hasNext(); ) {
                    IMMessage atMsg = iterator.next();
                    if (message.equals(atMsg)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (atMeMsgList.isEmpty()) {
                hideAtMsgTip();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMeetingChat(UpdateMeetingChatEvent event) {
        updateMeetingChatMessage();
    }

    private void setMsgHasRead(List<IMMessage> messages, boolean isOnScroll) {
        // Roaming, quote preview and a fragment that isn't resumed never send receipts. The first
        // locally unread message triggers one session-wide hasMineRead on the chat pool, and then
        // the loop stops.
        if (getChatEnv().isRoaming() || getChatEnv().isQuotePreview() || !isResumed()) {
            return;
        }
        // 清除已读的@消息提示
        removeAtMsgTip(messages);
        for (IMMessage msg : messages) {
            if (msg.getIsLocalRead() == 0) {
                Observable.fromCallable(MessageSender.get().hasMineRead(Collections.singleton(getChatEnv().getSid()), MucSdk.curUserInfo().getName())).subscribeOn(AppUtil.chatPool())
                        .subscribe();
                break;
            }
        }
        // The rows are read on the io thread from a copy: a scroll hands a view of the adapter's
        // list, which the main thread changes as messages come.
        Observable.fromIterable(new ArrayList<>(messages)).subscribeOn(Schedulers.io()).filter(message -> {
            // While scrolling, a mention on non-trace images, MiXin media or audio is not
            // acknowledged. These messages get their receipts through the tap paths, which pass
            // isOnScroll false.
            if (message.getIsAtMe() != 0 && isOnScroll) {
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_NON_TRACE_IMAGE:
                    case MESSAGE_MIXIN_CHAT_IMAGE:
                    case MESSAGE_CHAT_AUDIO:
                    case MESSAGE_MIXIN_CHAT_VOICE:
                    case MESSAGE_MIXIN_CHAT_VIDEO:
                    case MESSAGE_MIXIN_CHAT_IMG_FILE: {
                        return false;
                    }
                    default: {
                        return true;
                    }
                }
            }
            return true;
        }).filter(im -> im.getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS || im.getDeliveryStateType() == IMMessage.DeliveryState.FILE_DOWNLOADING).compose(bindToLifecycle()).subscribe(new McObserver<IMMessage>(requireContext()) {
            @Override
            public void onSuccess(IMMessage message) {
                // MiXin chats acknowledge only messages that needRead flags, while other chats
                // acknowledge every message that passes the filters. Afterwards isAtMe is cleared,
                // and audio is stored as played locally.
                if(getChatEnv().isMiXinChat()) {
                    if(MiXinManagerKt.needRead(message)){
                        MessageSender.get().hasRead(message, MucSdk.curUserInfo().getName(), message.getfApp());
                    }
                }else {
                    MessageSender.get().hasRead(message, MucSdk.curUserInfo().getName(), message.getfApp());
                }
                message.setIsAtMe(0);
                try {
                    if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AUDIO ||
                            message.getMessageSubType() == MessageType.SubType.MESSAGE_MIXIN_CHAT_VOICE) {
                        message.setLocalExtValue("extra_audio_played", "1");
                        message.update();
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void report(Context context, Throwable throwable) {

            }
        });
    }

    /**
     * A page with fewer than PAGE_SIZE rows marks its direction in noMoreData. For example, a
     * first load of 12 rows sets bit 1. Older pages are prepended. Other pages are appended, and
     * in live chats without a target row the list also jumps to the bottom and may show the unread
     * tip.
     */
    private void refreshMessageListUI(List<IMMessage> fetchedList, int loadMore) {
        if (fetchedList != null) {
            if (fetchedList.size() < PAGE_SIZE) {
                noMoreData = noMoreData | loadMore;
            }
            if (loadMore == UP_LOAD_MORE) {
                mChatAdapter.addAll(0, fetchedList);
            } else {
                mChatAdapter.addAll(fetchedList);
                if (!getChatEnv().isRoaming() && !getChatEnv().isQuotePreview() && locationMsg == null) {
                    scrollToBottom();
                    showUnreadTip();
                }
            }
        }
    }

    /**
     * The message at the first unread position. showUnreadTip records it, and the scroll listener
     * compares timestamps with it to hide the tip.
     */
    private IMMessage firstUnReadMsg;

    private void showUnreadTip() {
        // The tip shows only for more than PAGE_SIZE unread messages. With 80 rows and 30 unread,
        // row 50 becomes firstUnReadMsg. It runs on idle so the count is read after the page is
        // laid out.
        Looper.myQueue().addIdleHandler(() -> {
            if (getChatEnv() != null && getChatEnv().getUnReadCount() > PAGE_SIZE) {
                firstUnReadMsg = mChatAdapter.getItem(Math.max(0, mChatAdapter.getItemCount() - getChatEnv().getUnReadCount()));
                chatUnreadLayout.setVisibility(View.VISIBLE);
                chatUnreadTv.setText(getChatEnv().getUnReadCount() > 99 ? "99+" : String.valueOf(getChatEnv().getUnReadCount()));
                chatUnreadLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right));
            }
            return false;
        });
    }

    private void hideUnreadTip() {
        chatUnreadLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right));
        chatUnreadLayout.setVisibility(View.GONE);
    }

    private Observable<List<IMMessage>> getDataSource(int loadMore) {
        // In roaming, missing arguments load nothing. Older and newer pages are anchored on the
        // mid of the first or last row. The first load reads 30 rows from the "date" argument,
        // converted to seconds. The result is copied into an ArrayList.
        if (getChatEnv().isRoaming()) {
            if (getArguments() == null) {
                return Observable.empty();
            }
            return Observable.just((Date) getArguments().getSerializable("date")).map(timestamp -> {
                        loadingMsgData |= loadMore;
                        if (loadMore == UP_LOAD_MORE) {
                            return MessageDao.get().getRoamingMessageByEndId(getChatEnv().getSid(), mChatAdapter.getItem(0).getMid(), PAGE_SIZE, Roaming.getFilterSubType());
                        } else if (loadMore == DOWN_LOAD_MORE) {
                            MessageManager messageManager = MessageDao.get();
                            String sId = getChatEnv().getSid();
                            return messageManager.getRoamingMessageByBeginId(sId, mChatAdapter.getItem(mChatAdapter.getItemCount() - 1).getMid(), PAGE_SIZE, Roaming.getFilterSubType());
                        } else {
                            return MessageDao.get().getRoamingMessage(getChatEnv().getSid(), timestamp.getTime() / 1000, 30, Roaming.getFilterSubType());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .map(ArrayList::new);
        } else if (getChatEnv().isQuotePreview()) {
            // Quote preview turns the message in the arguments into a list of quoted messages.
            // This source never sets a bit in loadingMsgData.
            if (getArguments() == null) return Observable.empty();
            return Observable.fromCallable(new Callable<List<IMMessage>>() {
                @Override
                public List<IMMessage> call() throws Exception {
                    IMMessage message = (IMMessage) requireArguments().getSerializable("msg");
                    return QuoteTextKt.toQuoteMsgList(message);
                }
            });
        } else {
            // The first live load takes the larger of PAGE_SIZE and the unread count, raises it to
            // the target row's offset if one exists, and adds PAGE_SIZE. For example, 40 unread
            // gives 55, 3 unread gives 30, and an offset of 80 gives 95. Later pages fetch
            // PAGE_SIZE rows after the rows already loaded.
            return Observable.fromCallable(() -> {
                loadingMsgData |= loadMore;
                long toFetch;
                if (loadMore == IDLE) {
                    long unReadAndLast = Math.max(PAGE_SIZE, getChatEnv().getUnReadCount());
                    if (getArguments() != null) {
                        locationMsg = (IMMessage) getArguments().getSerializable("msg");
                        ifContinueFetchAtMeAfterLocationMsg = getArguments().getBoolean("ifContinueFetchAtMeAfterLocationMsg");
                        if (locationMsg != null) {
                            long offset = getChatEnv().getMessageManager().getMsgOffset(getChatEnv().getSid(), locationMsg.getTimestamp());
                            unReadAndLast = Math.max(unReadAndLast, offset);
                        }
                    }
                    toFetch = unReadAndLast + PAGE_SIZE;
                } else {
                    toFetch = PAGE_SIZE;
                }
                return getChatEnv().getMessageManager().queryChatList(getChatEnv().getSid(), toFetch, mChatAdapter.getMsgList().size(), true);
            });
        }
    }

    /**
     * Three checks can stop a load: the same direction is already loading, the same direction has
     * run dry, or the first load returned a short page. For example, after a first page of 12
     * rows, no direction loads again until roamingSyncDone clears noMoreData.
     */
    private void getIMMessageList(int loadMore) {
        if ((loadingMsgData & loadMore) == loadMore) { // 如果同方向正在加载
            return;
        }
        if ((noMoreData & loadMore) == loadMore) { // 如果同方向没有数据可以加载了
            return;
        }
        if ((noMoreData & IDLE) == IDLE) { // 如果首次加载已没有更多数据
            return;
        }
        // Each row is serialised on the chat pool before it reaches the main thread.
        getDataSource(loadMore).doOnNext(data -> {
                    for (IMMessage item : data) {
                        ImMessageFileHelper.serial(item);
                    }
                })
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<IMMessage>>(getContext()) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(List<IMMessage> contents) {
                        refreshMessageListUI(contents, loadMore);
                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                        // Clears this direction's bit. The roaming and live sources set the bit
                        // when their query runs, so this clears it again after success and failure
                        // alike.
                        loadingMsgData = loadingMsgData & ~loadMore;
                    }
                });
    }

    /**
     * Sends an invisible non-trace notice naming this message on the app pool. The empty
     * JsonObject is returned only because RxJava's fromCallable does not accept null.
     */
    private void requestReadNonTrace(IMMessage message) {
        Observable.fromCallable(() -> {
            MessageBuilder.notifyMsgBuilder()
                    .mids(message)
                    .visible(false)
                    .subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE)
                    .buildAndSend();
            return new JsonObject();
        }).subscribeOn(AppUtil.appPool()).subscribe();

    }

    /**
     * Writes the MiXin tips row to the database with timestamp 0, visible set to 1, and the same
     * fixed id and mid on every call. An SQLException is only printed.
     */
    private void insertMiXinTipsMsg() {
        try {
            IMMessage message = MessageBuilder.builder()
                    .sid(getChatEnv().getSid())
                    .uid(getChatEnv().getUid())
                    .subType(MessageType.SubType.MESSAGE_MI_XIN_TIPS)
                    .body("这是密信常驻提示")
                    .atIds("")
                    .atAppkeys("")
                    .toAppkey(getChatEnv().getToAppkey())
                    .build();
            message.setTimestamp(0);
            message.setId(123456789);
            message.setVisible(1);
            message.setMid("123456789");
            MessageManager mM = MessageDao.get();
            mM.createOrUpdate(message);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the screenshot tip at most once per session flag. The MMKV flag for this session is
     * cleared as soon as the tip is added.
     */
    private void isShowMiXinScreenShotTips() {
        if (MMKVExtension.defaultMMKV().getBoolean("mixin_screenshot_tips_" + getChatEnv().getSid(), false)) {
            requireFragmentManager().beginTransaction().add(R.id.chat_tooltips_layout,
                    SessionChatTipFragment.Companion.newInstance(getString(R.string.p_session_mixin_screenshot)))
                    .commit();
            MMKVExtension.defaultMMKV().putBoolean("mixin_screenshot_tips_" + getChatEnv().getSid(), false);
        }
    }

    /**
     * Shows the MiXin tip unless the user's access JSON holds "IM_MIXIN" with the value "1". A
     * missing key counts as "0". Errors go to the logger.
     */
    private void getUserMiXInAuth(){
        UserManagerImpl.getInstance().getUserAppAccessByUid(getChatEnv().getAppkey(),getChatEnv().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userAccessInfo -> {
                    Logger.get().i("UserAccessInfo: " + userAccessInfo.toString());
                    JSONObject object = new JSONObject(userAccessInfo.toString());
                    String mixin = object.toString().contains("IM_MIXIN")?object.getString("IM_MIXIN"):"0";
                    if(!mixin.equals("1")) {
                        requireFragmentManager().beginTransaction().add(R.id.chat_tooltips_layout,
                                SessionChatTipFragment.Companion.newInstance(getString(R.string.p_session_mixin_tip)))
                                .commit();
                    }
                },Logger.get()::e);
    }

    /**
     * The first tick fires at once and then every 500 ms, until the lifecycle binding disposes the
     * timer. Each tick refreshes the MiXin rows and the re-edit limits.
     */
    private void startTimer(){
        Observable.interval(0,500, TimeUnit.MILLISECONDS).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timeout->{
                    updateMiXinMessage();
                    checkReEditExpire();
                },MLog::e);
    }

    private void handleAudioPlay() {
        String modeMessage = getString(R.string.p_session_chat_audio_tips_mode);
        String changeMessage = getString(R.string.p_session_chat_audio_tips_switch);
        String speaker = getString(R.string.p_session_chat_audio_tips_speaker);
        String receiver = getString(R.string.p_session_chat_audio_tips_receiver);
        AudioManager audioManager = AudioManagerImpl.getInstance();
        int playMode = audioManager.getPlayMode();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.p_session_chat_audio_tips, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView modeTv = view.findViewById(R.id.p_session_audio_tip_mode);
        TextView changeTv = view.findViewById(R.id.p_session_audio_tip_switch);
        ImageView closeTv = view.findViewById(R.id.p_session_audio_tip_close);
        modeTv.setText(String.format(modeMessage, playMode == 3 ? receiver : speaker));
        changeTv.setText(String.format(changeMessage, playMode == 3 ? speaker : receiver));
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
            }
        });
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NotificationManager mNotificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mNotificationManager.isNotificationPolicyAccessGranted()) {
                        return;
                    }
                    if (audioManager.getPlayMode() == 3) {
                        audioManager.changeToSpeaker();
                    } else {
                        audioManager.changeToReceiver();
                    }
                    int playMode = audioManager.getPlayMode();
                    modeTv.setText(String.format(modeMessage, playMode == 3 ? receiver : speaker));
                    changeTv.setText(String.format(changeMessage, playMode == 3 ? speaker : receiver));
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        });
        chatLayout.addView(view);
        view.setVisibility(View.GONE);
        AudioManager.OnAudioListener onAudioListener = new AudioManager.OnAudioListener() {
            @Override
            public void onPlay() {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onChangeMode() {
                int playMode = audioManager.getPlayMode();
                modeTv.setText(String.format(modeMessage, playMode == 3 ? receiver : speaker));
                changeTv.setText(String.format(changeMessage, playMode == 3 ? speaker : receiver));
            }

            @Override
            public void onDestroy() {
                getChatEnv().getAudioManager().removeOnAudioModeChangeListener(this);
            }

            @Override
            public void onActivityPause() {
                AudioListenerHelper.onActivityPause(this);
            }
        };
        getLifecycle().addObserver(onAudioListener);
        getChatEnv().getAudioManager().addOnAudioModeChangeListener(onAudioListener);
    }

    private void showAVChatTopTip(String channelId, String agoraToken, String tipText, int avType) {
        if (mAVChatTipFragment != null && mAVChatTipFragment.getView() != null) {
            mAVChatTipFragment.setTipVisible(true);
        } else {
            mAVChatTipFragment = AVChatTipFragment.newInstance(channelId, agoraToken, tipText, avType);
            mAVChatTipFragment.setClickListener(this);
            getParentFragmentManager().beginTransaction()
                    .add(R.id.chat_tooltips_layout, mAVChatTipFragment)
                    .setMaxLifecycle(mAVChatTipFragment, Lifecycle.State.STARTED).commit();
        }
    }

    private void hideAVChatTopTip() {
        if (mAVChatTipFragment != null) {
            mAVChatTipFragment.setTipVisible(false);
        }
        mAVChatTipFragment = null;
    }

    /**
     * Posted to the list so the update runs on the UI thread after any pending layout pass.
     */
    public void notifyMsg(IMMessage message) {
        chatListView.post(() -> {
            mChatAdapter.update(message);
        });
    }

    /**
     * Drops the messages that can't be favorited from the set returned by getSelectedMessage, then
     * compares the size before and after. With no change, the messages are favorited at once. If
     * nothing remains, the dialog only explains. Otherwise it offers to favorite the rest. For
     * example, 5 selected with 2 unsupported gives 5 against 3 and shows the dialog. Closing the
     * dialog redraws the check states.
     */
    public void favMsg() {
        if (getSelectedMessage() == null) return;
        int fitSize = getSelectedMessage().size();
        for (Iterator<IMMessage> iterator = getSelectedMessage().iterator(); iterator.hasNext(); ) {
            IMMessage item = iterator.next();
            if (!Favorites.Companion.canFav(item.getMessageSubType())) {
                iterator.remove();
            }
        }
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            ChatMessageHelper.favMessages((BaseActivity) getActivity(), getSelectedMessage());
        };
        int selectedSize = getSelectedMessage() == null ? 0 : getSelectedMessage().size();
        if (fitSize == selectedSize) {
            onClickListener.onClick(null, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (selectedSize == 0) {
                builder.setMessage(R.string.p_session_cannot_fav_unsupported_msg).setPositiveButton(android.R.string.ok, null);
            } else {
                builder.setMessage(R.string.p_session_fav_contain_unsupported_msg_tip).setPositiveButton(R.string.p_session_fav_remaining_msg, onClickListener).setNegativeButton(android.R.string.cancel, null);
            }
            builder.setOnDismissListener(dialog -> {
                mChatAdapter.notifyAllCheckState();
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Filters the selection like favMsg, but with canForward. A single message is forwarded at
     * once with false. Several messages open a sheet, where the first option passes false and any
     * other passes true.
     */
    public void showTransferMsgPopup() {
        if (getSelectedMessage() == null) return;

        int fitSize = getSelectedMessage().size();
        for (Iterator<IMMessage> iterator = getSelectedMessage().iterator(); iterator.hasNext(); ) {
            IMMessage item = iterator.next();
            if (!ChatMessageHelper.canForward(item)) {
                iterator.remove();
            }
        }

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            if (getSelectedMessage().size() == 1) {
                ChatMessageHelper.forwardMessages((BaseActivity) requireActivity(), getSelectedMessage(), false, getChatEnv().getName());
            } else {
                String[] items = getResources().getStringArray(R.array.p_session_forward_option);
                McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(items);
                adapter.setOnItemClickListener((sheet, viewHolder, s) -> {
                    if (getActivity() != null) {
                        if (getSelectedMessage() != null) {
                            ChatMessageHelper.forwardMessages((BaseActivity) requireActivity(), getSelectedMessage(), viewHolder.getAdapterPosition() != 0, getChatEnv().getName());
                        }
                    }
                });
                McActionSheet.Builder builder = new McActionSheet.Builder().setAdapter(adapter);
                builder.build().show(getFragmentManager());
            }
        };
        int selectedSize = getSelectedMessage() == null ? 0 : getSelectedMessage().size();
        if (fitSize == selectedSize) {
            onClickListener.onClick(null, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            if (selectedSize == 0) {
                builder.setMessage(R.string.p_session_cannot_forward_unsupported_msg).setPositiveButton(android.R.string.ok, null);
            } else {
                builder.setMessage(R.string.p_session_forward_contain_unsupported_msg_tip).setPositiveButton(R.string.p_session_forward_remaining_msg, onClickListener).setNegativeButton(android.R.string.cancel, null);

            }
            builder.setOnDismissListener(dialog -> {
                mChatAdapter.notifyAllCheckState();
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Called from AVChatTipFragment when its tip is tapped. It joins the group call for this
     * session and the given channel.
     */
    @Override
    public void onJoinGroupAVChat(@NonNull String channelId, String agoraToken, int avType) {
        AvChatUtil.joinByGroupTop(getActivity(), getChatEnv().getSid(), channelId, avType);
    }

    private boolean canCreateAVChat() {
        return false;
    }

    public void refreshZoomStatus() {

    }

    @McAspect
    public void clickZoomVideoItem(Activity context, V5ChatCellHolder chatHolder, IMMessage message){

    }
}
