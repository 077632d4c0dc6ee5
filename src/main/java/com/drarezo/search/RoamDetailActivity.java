/*
 * Shows a stretch of a chat's server-side roaming history centred on one target message passed in
 * through the intent, with pull-to-refresh paging in both directions. onCreate reads the message
 * and chat name, initView wires the refresh layout, the adapter's click callbacks and a scroll
 * listener, and initData fetches one page above and one page below the target, filters both
 * through RoamDataUtils, fills the adapter and scrolls to the target. Pulling down or loading more
 * calls loadData, which fetches one more page in that direction and merges it with the adapter's
 * current list, while the edge message ids and "can load more" flags are kept in
 * RoamDetailViewModel. When the list comes to rest with the target on screen, its bubble is
 * flashed once. Taps on bubbles, avatars, files, cards and rich text are routed by message type to
 * viewers, the video player, the map, profile cards or web pages.
 */
package com.drarezo.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.goertek.im.R;
import com.google.gson.JsonObject;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.favorites.MergeMsgListActivity;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.model.ElementLocation;
import com.drarezo.im.api.model.ElementShareInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.im.rest.ImResult;
import com.drarezo.mrm.api.MrmSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.ChatItemClickHelper;
import com.drarezo.search.adapter.RoamDetailChatAdapter;
import com.drarezo.search.rest.SearchNetManager;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.search.searchUtils.RoamPopMenuHelper;
import com.drarezo.session.activity.GroupAssistantDetailActivity;
import com.drarezo.session.activity.ImageViewerActivity;
import com.drarezo.session.activity.MapActivity;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.chat.V5ChatCellHolder;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.session.widget.RichQuoteTextLayout;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.util.URLParser;
import com.drarezo.widget.pullrefresh.OnRefreshListener;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.MucServerListBean;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.glide.McUri;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.model.VideoState;
import com.branoro.utils.AppUtil;
import com.branoro.utils.NetDiskUtil;
import com.branoro.utils.NetWorkUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.im.core.MessageSender;
import app.im.core.SidTypeResolver;

import transformer.ResultTransformer;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be opened with an intent carrying an IMMessage under EXTRA_ITEM (startRoamDetailActivity
 * does this), because initData and several click handlers read targetMessage.getSId() without a
 * null check.
 */
public class RoamDetailActivity extends McBaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then; both views are used by
     * initView, initData and loadData.
     */
    @BindView(R.id.detail_list)
    public RecyclerView detail_list;
    /**
     * Pull-down triggers loadData(true), pull-up (load more) triggers loadData(false); the enable
     * flags for both are switched as pages run out.
     */
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;

    /**
     * Holds the displayed messages; loadData and previewImage read getMsgList, and every data
     * change rebuilds it with clear followed by addAll.
     */
    private RoamDetailChatAdapter mAdapter;
    /**
     * Carries the paging state: filterTopId, filterBottomId, canloadUpmore and canloadDownmore are
     * written here, and getTopId/getBottomId supply the anchors for each request. Built with
     * AndroidViewModelFactory.create, which makes a new instance each time rather than one kept
     * across configuration changes.
     */
    private RoamDetailViewModel viewModel;


    //数据定位相关
    private IMMessage targetMessage;
    /**
     * Chat name from EXTRA_NAME; used as the toolbar title and passed on to the image viewer,
     * video player, merge list, long-press menu, red-packet handler and file preview.
     */
    private String title;
    /**
     * Kept as a field so the scroll listener can ask for the visible item range.
     */
    private LinearLayoutManager linearLayoutManager;

    //滑动监听，用于闪动
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Set by flashMsg; both scroll callbacks check it, so the target gets at most one flash per
     * activity instance.
     */
    private boolean hasFlash = false;

    /**
     * The two extra keys are shared by startRoamDetailActivity, which writes them, and onCreate,
     * which reads them.
     */
    private static final String EXTRA_ITEM = "item_msg";
    private static final String EXTRA_NAME = "item_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initView uses them, and viewModel and
        // targetMessage must be set before initData builds its requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_search_activity_roam_detail);
        ButterKnife.bind(this);

        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(RoamDetailViewModel.class);

        // The message was written as Serializable by startRoamDetailActivity, hence the cast back
        // to IMMessage.
        targetMessage = (IMMessage) getIntent().getSerializableExtra(EXTRA_ITEM);
        title = getIntent().getStringExtra(EXTRA_NAME);

        // initView must run first because initData's completion callback fills mAdapter, which
        // initView creates.
        initView();
        initData();
    }

    /**
     * 闪动消息气泡
     */
    private void flashMsg(RecyclerView.ViewHolder viewHolder) {
        // hasFlash is set before the type check, so even a holder that is not a V5ChatCellHolder
        // uses up the single flash.
        hasFlash = true;
        if (viewHolder instanceof V5ChatCellHolder) {
            // Only the message bubble is animated, not the whole row with its avatar.
            View flashBackground = ((V5ChatCellHolder) viewHolder).bubbleLayout;

            // From 0.1 to 1.0 over 300 ms, repeated 3 times in REVERSE mode: four passes of about
            // 1200 ms in all (fade in, out, in, out). Since fillAfter is not set, the bubble
            // returns to full opacity when the animation ends.
            final AlphaAnimation mHideAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            mHideAlphaAnimation.setDuration(300);
            mHideAlphaAnimation.setRepeatCount(3);
            mHideAlphaAnimation.setRepeatMode(Animation.REVERSE);
            mHideAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Detaches the finished animation from the bubble so a later rebind of this
                    // recycled view does not carry it.
                    final View currentBackground = flashBackground;
                    if (currentBackground != null) {
                        currentBackground.setAnimation(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            flashBackground.startAnimation(mHideAlphaAnimation);
        }
    }


    //做数据定位，拿到ItemMsg，向上向下查询数据，之后根据过滤规则过滤，再滚动到目标消息的位置
    private void initData() {
        // The appkey used for roaming queries is derived from the session id; every request in
        // this class resolves it the same way.
        String roamSessionAppkey = SidTypeResolver.getInstance().getRoamSessionAppkey(targetMessage.getSId());
        // Filled first with the filtered upward page and then with the downward page, so the
        // upward messages come before the downward ones in the final list.
        List<IMMessage> resultList = new ArrayList<>();
        // Paired with hideTipsDialog in both the error and completion callbacks below.
        showLoading();
        // The upward query runs on the io scheduler, and flatMap then issues the downward query,
        // so the two requests run one after the other, never at once; an error in either skips the
        // completion callback.
        SearchNetManager.getInstance().getIMMClient(RoamDetailActivity.this).queryRoamingUpChatMessages(roamSessionAppkey, targetMessage.getSId(), viewModel.getTopId(targetMessage)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<ImResult<List<ImBizMessage>>, ObservableSource<ImResult<List<ImBizMessage>>>>() {
            @Override
            public ObservableSource<ImResult<List<ImBizMessage>>> apply(@NonNull ImResult<List<ImBizMessage>> listImResult) throws Exception {
                List<ImBizMessage> upRoamMessageList = listImResult.getData();
                List<IMMessage> list = RoamDataUtils.INSTANCE.filterTheRoamData(upRoamMessageList);
                // The check uses the raw server list, not the filtered one, so a page whose
                // messages are all filtered out still counts as data and keeps upward paging open.
                if (upRoamMessageList.size() > 0) {
                    ImBizMessage messagePlz = upRoamMessageList.get(0);
                    // The first element of the upward page becomes the anchor for the next upward
                    // request. Example: if the page holds mids A, B, C, A is stored as
                    // filterTopId.
                    viewModel.filterTopId = messagePlz.getMid();
                    viewModel.canloadUpmore = true;
                } else {
                    viewModel.canloadUpmore = false;
                }
                resultList.addAll(list);
                return SearchNetManager.getInstance().getIMMClient(RoamDetailActivity.this).queryRoamingDownChatMessages(roamSessionAppkey, targetMessage.getSId(), viewModel.getBottomId(targetMessage)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe(listImResult -> {
            List<ImBizMessage> downRoamMessageList = listImResult.getData();
            List<IMMessage> list = RoamDataUtils.INSTANCE.filterTheRoamData(downRoamMessageList);
            if (downRoamMessageList.size() > 0) {
                // The last element of the downward page is stored as filterBottomId, mirroring the
                // first-element rule used for the upward page.
                viewModel.filterBottomId = downRoamMessageList.get(downRoamMessageList.size() - 1).getMid();
                viewModel.canloadDownmore = true;
                // Load more stays off when the first downward page is empty, so the footer only
                // appears if there may be more below.
                refresh_layout.setEnableLoadMore(true);
            } else {
                viewModel.canloadDownmore = false;
            }
            resultList.addAll(list);
        }, throwable -> {
            ToastUtils.showShort(RoamDetailActivity.this, throwable.getMessage());
            hideTipsDialog();
        }, () -> {
            mAdapter.clear();
            mAdapter.addAll(resultList);
            // scrollToPosition jumps without a smooth scroll, so the list stays idle; RecyclerView
            // then reports onScrolled with dx and dy of 0 after layout, which is the case the dy
            // == 0 branch of mOnScrollListener handles to flash the target.
            int scrollPosition = RoamDataUtils.INSTANCE.getItemPosition(targetMessage, resultList);
            detail_list.scrollToPosition(scrollPosition);
            hideTipsDialog();
        });


    }

    @Override
    public boolean hasActionbar() {
        return true;
    }

    private void initView() {
        // With no name passed, the toolbar keeps its default title.
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        // The same header class serves as both header and footer.
        refresh_layout.setRefreshHeader(new McPullRefreshHeader(this));
        refresh_layout.setRefreshFooter(new McPullRefreshHeader(this));
        // Load more starts disabled. initData and loadData(false) change it, enabling it after a
        // non-empty downward page.
        refresh_layout.setEnableLoadMore(false);
        // Pull-down fetches older messages above the current top of the list.
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        // Vertical and not reversed, so index 0 is the top row and the upward pages are added at
        // the front of the list.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        detail_list.setLayoutManager(linearLayoutManager);
        mAdapter = new RoamDetailChatAdapter(this, this);
        mAdapter.setOnChatItemClickListener(new RoamDetailChatAdapter.OnChatItemClickListener() {
            @Override
            public void onMineAvatarClick() {
                // Opens the current user's own profile card using the SDK's uid and appkey.
                Intent intent = new Intent(RoamDetailActivity.this.getContext(), V5VCardActivity.class);
                intent.putExtra("uid", MucSdk.uid());
                intent.putExtra("appkey", MucSdk.appKey());
                RoamDetailActivity.this.startActivity(intent);
            }

            @Override
            public void onOppositeAvatarClick() {
                // Picks the profile to open from the session type: CONTACT uses the peer id taken
                // from the sid split by "|", FILE_TRANSFER uses the user's own uid, GROUPCHAT uses
                // the sid itself, and any other type passes an empty uid.
                String roamSessionAppkey = SidTypeResolver.getInstance().getRoamSessionAppkey(targetMessage.getSId());
                SidType sidType = SidTypeResolver.getInstance().getType(targetMessage.getSId());
                String uid = sidType == SidType.CONTACT ? SidTypeResolver.getInstance().getToId(targetMessage.getSId(), "|") : sidType == SidType.FILE_TRANSFER ? MucSdk.uid() : sidType == SidType.GROUPCHAT ? targetMessage.getSId() : "";
                Intent intent = new Intent(RoamDetailActivity.this.getContext(), V5VCardActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("appkey", roamSessionAppkey);
                RoamDetailActivity.this.startActivity(intent);
            }

            @Override
            public void onBubbleClick(V5ChatCellHolder vh, IMMessage message, int position) {
                // Only the listed subtypes react to a bubble tap; any other message type does
                // nothing.
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_VIBRATE:
                        vh.asVibrateHolder().play();
                        break;
                    case MESSAGE_MIXIN_CHAT_VOICE:
                    case MESSAGE_CHAT_AUDIO:
                        vh.asAudioHolder().audioView.play(message);
                        break;
                    case MESSAGE_CHAT_IMAGE:
                        // Three guards run in order, each showing a toast and stopping: an invalid
                        // file server, an expiry flag tagged on the image view, and a bucket-error
                        // flag. A missing tag is null and passes.
                        if (!MucServerListBean.isVaild(message)) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.file_err_server);
                            return;
                        }

                        if (vh.asImageHolder().image.getTag(R.id.file_expire) == Boolean.TRUE) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_expire_tips);
                            return;
                        }

                        if (vh.asImageHolder().image.getTag(R.id.file_bucket_error) == Boolean.TRUE) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_bucket_error_tips);
                            return;
                        }
                        // The "thum" query parameter marks the URI as a thumbnail; previewImage
                        // then opens the viewer over all image and rich-text messages in the list.
                        previewImage(vh.asImageHolder().image, McUri.toImUri(message).appendQueryParameter("thum", "1").build().toString());
                        break;
                    case MESSAGE_MIXIN_CHAT_VIDEO:
                    case MESSAGE_CHAT_VIDEO:
                        // The same three guards as for images, but the expiry and bucket flags
                        // come from the video view instead of view tags.
                        if (!MucServerListBean.isVaild(message)) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.file_err_server);
                            return;
                        }

                        if (vh.asVideoHolder().videoView.isFileExpire()) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_expire_tips);
                            return;
                        }

                        if (vh.asVideoHolder().videoView.isFileBucketError()) {
                            ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_bucket_error_tips);
                            return;
                        }

                        // bindToLifecycle ties the state lookup to the activity's lifecycle, so a
                        // late result after the screen closes is not handled.
                        ChatBean.getInstance().getVideoState(message).compose(bindToLifecycle()).subscribe(new Consumer<VideoState>() {
                            @Override
                            public void accept(VideoState state) throws Exception {
                                switch (state.getStateType()) {
                                    case EXIST:
                                        // When the message still needs a read receipt, the tap
                                        // only sends hasRead and clears the at-me flag, and the
                                        // player is not started on this tap. showLoading and
                                        // hideTipsDialog are called back to back here.
                                        if (MiXinManagerKt.needRead(message)) {
                                            MessageSender.getInstance().hasRead(message, MucSdk.curUserInfo().getName(), message.getfApp());
                                            message.setIsAtMe(0);
                                            showLoading();
                                            hideTipsDialog();
                                        } else {
                                            // Starts the player through an implicit action built
                                            // from the package name plus ".player", passing the
                                            // local path, the message and the chat name.
                                            Intent intent = new Intent(getPackageName() + ".player");
                                            intent.putExtra("video_path", state.getVideoPath());
                                            intent.putExtra("msg", (Serializable) message);
                                            intent.putExtra("findInChat", false);
                                            intent.putExtra("name", title);
                                            startActivity(intent);
                                        }
                                        break;
                                    // A missing file starts a download; a tap while downloading
                                    // pauses it.
                                    case NO_EXIST:
                                        vh.asVideoHolder().videoView.download();
                                        break;
                                    case DOWNLOAD:
                                        vh.asVideoHolder().videoView.pause();
                                        break;
                                    case OUT_OF_DATE:
                                        ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_expire_tips);
                                        break;
                                    case FILE_NO_PERMISSION:
                                        ToastUtils.showShort(RoamDetailActivity.this, R.string.p_session_file_bucket_error_tips);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });

                        break;
                    case MESSAGE_CHAT_RED_PACKET:
                        // Resolves the peer uid like onOppositeAvatarClick, except that unknown
                        // session types fall back to the sid instead of an empty string.
                        String chatName = title;
                        String roamSessionAppkey = SidTypeResolver.getInstance().getRoamSessionAppkey(targetMessage.getSId());
                        SidType sidType = SidTypeResolver.getInstance().getType(targetMessage.getSId());
                        String uid = sidType == SidType.CONTACT ? SidTypeResolver.getInstance().getToId(targetMessage.getSId(), "|") : sidType == SidType.FILE_TRANSFER ? MucSdk.uid() : sidType == SidType.GROUPCHAT ? targetMessage.getSId() : targetMessage.getSId();
                        // Without a network connection the tap is ignored with no message shown.
                        if (NetWorkUtil.isNetworkAvailable(getContext())) {
                            ChatMessageHelper.dealWithLuckMoney(RoamDetailActivity.this, message, chatName, targetMessage.getSId(), uid, roamSessionAppkey);
                        }
                        break;
                    case MESSAGE_CHAT_SHARE:
                        ElementShareInfo elementShareInfo = (ElementShareInfo) message.getBodyElement();
                        ChatMessageHelper.dealWithShare(RoamDetailActivity.this, elementShareInfo);
                        break;
                    case MESSAGE_CHAT_LOCATION:
                        // The coordinates are held as strings and parsed to double before opening
                        // the map; a message without a location body is ignored.
                        ElementLocation elementLocation = (ElementLocation) message.getBodyElement();
                        if (elementLocation != null) {
                            MapActivity.navigate(RoamDetailActivity.this, Double.parseDouble(elementLocation.getLatitude()), Double.parseDouble(elementLocation.getLongitude()));
                        }
                        break;
                    case MESSAGE_CHAT_ONLINE_DOCUMENT:
                        // Reuses this activity's own intent extras, which include the target
                        // message and chat name, and adds findInChat false for the file handler.
                        Bundle bundle = getIntent().getExtras();
                        bundle.putBoolean("findInChat", false);
                        ChatMessageHelper.dealWithFile(RoamDetailActivity.this, message, bundle);
                        break;
                    case MESSAGE_CHAT_MERGE:
                        // 处理合并消息
                        MergeMsgListActivity.start(RoamDetailActivity.this, title, message);
                        break;
                    case MESSAGE_CHAT_COCO_TASK:
                        CocoHelperKt.openTaskDetail(RoamDetailActivity.this, message);
                        break;
                    case MESSAGE_CHAT_CARD:
                        vh.asCardHolder().msgCardView.performCardClick();
                        break;
                }
            }

            @Override
            public void onAvatarClick(View view, IMMessage message, int position) {
                // A sender whose appkey matches the group_assistant_app_key string resource is
                // treated as a group assistant and its status is checked first; every other sender
                // opens an ordinary profile card.
                if (StringUtils.getStringByName(view.getContext(), "group_assistant_app_key").equals(message.getfApp())) {
                    MrmSdk.Companion.getLazyInstance().getRestClient(view.getContext()).checkAssistantStatus(message.getSId(), message.getFId(), "a208c53e")
                            .subscribeOn(Schedulers.io())
                            .compose(new ResultTransformer<>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Result<Boolean>>() {
                                @Override
                                public void accept(Result<Boolean> result) throws Exception {
                                    // Only a successful reply with data false shows the "assistant
                                    // removed" dialog; a true result or a failed result opens the
                                    // assistant detail page.
                                    if (result.isSuccess() && !result.getData()) {
                                        View view = LayoutInflater.from(RoamDetailActivity.this.getContext()).inflate(R.layout.group_assistant_remove_role_dialog, null);
                                        // Despite its name this holds the dialog_confirm button,
                                        // which only dismisses the dialog.
                                        TextView cancelTextView = view.findViewById(R.id.dialog_confirm);
                                        TextView messageTextView = view.findViewById(R.id.dialog_tv);
                                        messageTextView.setText(RoamDetailActivity.this.getResources().getString(R.string.p_session_group_assistant_removed));
                                        AlertDialog dialog = new AlertDialog.Builder(RoamDetailActivity.this, R.style.InputDialog)
                                                .setView(view)
                                                .create();
                                        // Touching outside does not close the dialog, so it closes
                                        // only through the button.
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                        cancelTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else {
                                        GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(RoamDetailActivity.this, message.getFId(), message.getSId(), message.getFName(), false);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed status request still opens the assistant detail
                                    // page, so a network error does not block the tap.
                                    GroupAssistantDetailActivity.Companion.startGroupAssistantDetailActivity(RoamDetailActivity.this, message.getFId(), message.getSId(), message.getFName(), false);
                                }
                            });
                } else {
                    Intent intent = new Intent(RoamDetailActivity.this.getContext(), V5VCardActivity.class);
                    intent.putExtra("uid", message.getFId());
                    intent.putExtra("appkey", message.getfApp());
                    RoamDetailActivity.this.startActivity(intent);
                }
            }

            @Override
            public boolean onBubbleLongClick(V5ChatCellHolder vh, IMMessage message, int position) {
                // Returning true consumes the long press, so no click is delivered after the menu
                // opens.
                RoamPopMenuHelper.getInstance().showRoamChatMenu(RoamDetailActivity.this, title, message, vh.bubbleLayout);
                return true;
            }

            @Override
            public void onFileLeftClick(@NonNull IMMessage ImMessage) {
                ChatHelper.clickOnlineDoc(RoamDetailActivity.this, ImMessage);
            }

            @Override
            public void onFileRightClick(@NonNull IMMessage ImMessage) {
                // Same extras as the online-document case, plus chatName so the preview can show
                // the chat's name.
                Bundle bundle = getIntent().getExtras();
                bundle.putBoolean("findInChat", false);
                bundle.putString("chatName", title);
                ChatHelper.previewFile(ImMessage, RoamDetailActivity.this, bundle);
            }

            @Override
            public void onOnLineWpsRightClick(@NonNull IMMessage ImMessage, String Sid) {
                // Left and right taps differ only in the boolean passed to the file center: true
                // for left, false for right.
                TeamFileHelper.openFileCenterForMessage(RoamDetailActivity.this, ImMessage, false, "online-file");
            }

            @Override
            public void onOnLineWpsLeftClick(@NonNull IMMessage ImMessage, String Sid) {
                TeamFileHelper.openFileCenterForMessage(RoamDetailActivity.this, ImMessage, true, "online-file");
            }

            @Override
            public void onNetDiskLeftClick(String chatId, String sendId, int messageType, com.alibaba.fastjson.JSONObject rawMsg) {
                NetDiskUtil.clickAdapterLeft(RoamDetailActivity.this, messageType, chatId, rawMsg, sendId);
            }

            @Override
            public void onNetDiskRightClick(IMMessage ImMessage, String Sid, String type) {
                NetDiskUtil.clickAdapterRight(RoamDetailActivity.this, ImMessage, Sid, type);
            }


            @Override
            public void onRichTextClick(View view, IMMessage ImMessage, int position) {
                // A tapped image inside rich text is previewed with its view tag sent as taskId,
                // so such image views must carry a non-null tag.
                if (view instanceof ImageView) {
                    previewImage(view, McUri.toImUri(ImMessage).appendQueryParameter("thum", "1")
                            .appendQueryParameter("taskId", view.getTag().toString()).build().toString());
                } else if (view instanceof RichQuoteTextLayout) {
                    // 预览引用多层消息
                    Intent in = V5ChatActivity.intent(RoamDetailActivity.this.getContext())
                            .sid(targetMessage.getSId())
                            .name(view.getContext().getString(R.string.p_favorites_merge_msg_list_title))
                            .uid(ImMessage.isSender() ? ImMessage.getToId() : ImMessage.getFId())
                            .appkey(ImMessage.isSender() ? ImMessage.getApp_key() : ImMessage.getfApp())
                            .msg(ImMessage)
                            .disableFindInChat(true)
                            .rollback(2)
                            .get();
                    in.putExtra("previewQuote", true);
                    RoamDetailActivity.this.startActivity(in);
                }
            }

            @Override
            public void onExtBubbleClick(V5ChatCellHolder vh, IMMessage ImMessage, int position) {
                // Inside this anonymous class, this is the OnChatItemClickListener, not the
                // activity, so each ChatItemClickHelper call below receives the listener; the
                // pairing of callback to helper method is exactly as written.
                ChatItemClickHelper.onHolderDetailClick(this, vh, ImMessage, position);
            }

            @Override
            public boolean onExtBubbleLongClick(V5ChatCellHolder vh, IMMessage ImMessage, int position) {
                // The helper's boolean is returned as is and decides whether the long press is
                // consumed.
                return ChatItemClickHelper.onChatHolderLongClick(this, vh, ImMessage, position);
            }

            @Override
            public void onNoticeClick(View v, IMMessage ImMessage) {
                ChatItemClickHelper.onMessageMenuAction(this, v, ImMessage);
            }

            @Override
            public void onHasRead(IMMessage ImMessage, int viewId) {
                ChatItemClickHelper.onMessageResend(this, ImMessage, viewId);
            }

            @Override
            public void onTipsBtnClick(V5ChatCellHolder holder, IMMessage ImMessage, int position) {
                ChatItemClickHelper.onHolderClick(this, holder, ImMessage, position);
            }

            @Override
            public boolean onAvatarLongClick(View view, IMMessage ImMessage, int position) {
                return ChatItemClickHelper.onChatViewLongClick(this, view, ImMessage, position);
            }

            @Override
            public void onReadStateClick(int totalReadCount, int unReadCount, IMMessage ImMessage) {
                ChatItemClickHelper.onRangeSelected(this, totalReadCount, unReadCount, ImMessage);
            }

            @Override
            public void onCheckChange(Set<IMMessage> selects, boolean multityMode) {
                ChatItemClickHelper.onSelectionChanged(this, selects, multityMode);
            }

            @Override
            public void onMsgCardClick(View v, IMMessage ImMessage, ElementMsgCard widget) {
                // The outer try covers URL parsing and plugin setup; on any exception the card is
                // still opened as a plain web page without an identifier. A card with an empty URL
                // does nothing.
                try {
                    if (!TextUtils.isEmpty(widget.getUrl())) {
                        URLParser parser = new URLParser(widget.getUrl());
                        String identifier = parser.getParam("mc_widget_identifier");

                        String id = parser.getParam("id");
                        // Only cards whose URL carries mc_widget_identifier register plugin
                        // extras, keyed by that identifier, before the page opens.
                        if (!TextUtils.isEmpty(identifier)) {
                            JSONObject extras = new JSONObject();
                            // A JSONException here is only logged, so extras may be partly filled
                            // when they are registered.
                            try {
                                extras.put("sId", ImMessage.getSId());
                                extras.put("id", id);
                                extras.put("mc_widget_identifier", identifier);
                                extras.put("teamRole", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            PluginBean.getInstance(v.getContext()).setExtras(identifier, extras);
                        }
                        WebHelper.intent(v.getContext()).identifier(identifier)
                                .url(widget.getUrl())
                                .from(From.WEB)
                                .title(widget.getTitle())
                                .start();
                    }

                } catch (Exception e) {
                    if (!TextUtils.isEmpty(widget.getUrl())) {
                        WebHelper.intent(v.getContext())
                                .url(widget.getUrl())
                                .from(From.WEB)
                                .title(widget.getTitle())
                                .start();
                    }
                }


            }
        });
        detail_list.setAdapter(mAdapter);
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This pair of conditions matches the callback RecyclerView sends after a layout
                // changes the visible range, such as the jump made by initData, as opposed to a
                // user drag.
                if (dy == 0 && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动距离0，滚动状态静止
                    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (!hasFlash) {
                        //没有Flash过
                        int position = RoamDataUtils.INSTANCE.getItemPosition(targetMessage, mAdapter.getMsgList());
                        if (position >= firstCompletelyVisibleItemPosition && position <= lastCompletelyVisibleItemPosition) {
                            //目标消息在可见范围内才闪动
                            RecyclerView.ViewHolder viewHolder = detail_list.findViewHolderForLayoutPosition(position);
                            if (viewHolder != null) {
                                flashMsg(viewHolder);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After a user scroll settles there is no visible-range check; a target without a
                // laid-out row returns a null holder and is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !hasFlash) {
                    //滚动状态静止
                    int position = RoamDataUtils.INSTANCE.getItemPosition(targetMessage, mAdapter.getMsgList());
                    RecyclerView.ViewHolder viewHolder = detail_list.findViewHolderForLayoutPosition(position);
                    if (viewHolder != null) {
                        flashMsg(viewHolder);
                    }
                }
            }
        };
        detail_list.addOnScrollListener(mOnScrollListener);
    }

    private void loadData(boolean isTop) {
        String roamSessionAppkey = SidTypeResolver.getInstance().getRoamSessionAppkey(targetMessage.getSId());
        if (isTop) {
            // Pull-down path: fetch the page above getTopId and move the top anchor as in
            // initData.
            SearchNetManager.getInstance().getIMMClient(this).queryRoamingUpChatMessages(roamSessionAppkey, targetMessage.getSId(), viewModel.getTopId(targetMessage)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listImResult -> {
                List<ImBizMessage> upRoamMessageList = listImResult.getData();
                List<IMMessage> list = RoamDataUtils.INSTANCE.filterTheRoamData(upRoamMessageList);
                if (upRoamMessageList.size() > 0) {
                    ImBizMessage messagePlz = upRoamMessageList.get(0);
                    viewModel.filterTopId = messagePlz.getMid();
                    viewModel.canloadUpmore = true;
                    // Pull-down stays on only while pages keep arriving; the first empty upward
                    // page turns it off for good.
                    refresh_layout.setEnableRefresh(true);
                } else {
                    //无法向上加载数据了
                    viewModel.canloadUpmore = false;
                    refresh_layout.setEnableRefresh(false);
                }
                // The new page is placed in front of the existing messages, and the adapter is
                // refilled without moving the scroll position.
                list.addAll(mAdapter.getMsgList());
                mAdapter.clear();
                mAdapter.addAll(list);
            }, throwable -> {
                ToastUtils.showShort(RoamDetailActivity.this, throwable.getMessage());
                // Both finish calls run whichever direction was requested, so neither indicator
                // stays spinning after an error.
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }, () -> {
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            });
        } else {
            // Load-more path: fetch the page below getBottomId and move the bottom anchor as in
            // initData.
            SearchNetManager.getInstance().getIMMClient(this).queryRoamingDownChatMessages(roamSessionAppkey, targetMessage.getSId(), viewModel.getBottomId(targetMessage)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listImResult -> {
                List<ImBizMessage> downRoamMessageList = listImResult.getData();
                List<IMMessage> list = RoamDataUtils.INSTANCE.filterTheRoamData(downRoamMessageList);
                if (downRoamMessageList.size() > 0) {
                    viewModel.filterBottomId = downRoamMessageList.get(downRoamMessageList.size() - 1).getMid();
                    viewModel.canloadDownmore = true;
                    refresh_layout.setEnableLoadMore(true);
                } else {
                    //无法向下加载数据了
                    viewModel.canloadDownmore = false;
                    // An empty downward page turns load more off, so the footer no longer appears.
                    refresh_layout.setEnableLoadMore(false);
                }
                // The new page is placed after the messages already shown.
                List<IMMessage> messageList = mAdapter.getMsgList();
                messageList.addAll(list);
                mAdapter.clear();
                mAdapter.addAll(messageList);
            }, throwable -> {
                ToastUtils.showShort(RoamDetailActivity.this, throwable.getMessage());
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }, () -> {
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            });
        }


    }

    private void previewImage(@NonNull View startView, @NonNull String imageUrl) {
        // Recalled messages are left out, and both image and rich-text messages are kept so the
        // viewer can page through every picture in the loaded history.
        List<IMMessage> imageMessages = CollectionsKt.filter(mAdapter.getMsgList(), msg -> {
            if (msg.isRecalled()) {
                return false;
            } else {
                return msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_IMAGE || msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT;
            }
        });

        ImageViewerActivity.previewImageForRoam(RoamDetailActivity.this, startView, imageUrl, title, imageMessages);
    }

    /**
     * Builds an invisible notification of the non-trace P2P subtype for the message's mids and
     * sends it on AppUtil's pool. The empty JsonObject exists only because fromCallable needs a
     * non-null value, and the returned Disposable is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    private void requestReadNonTrace(final IMMessage imMessage) {
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                MessageBuilder.notifyMsgBuilder()
                        .mids(imMessage)
                        .visible(false)
                        .subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_NON_TRACE)
                        .buildAndSend();
                return new JsonObject();
            }
        }).subscribeOn(AppUtil.appPool()).subscribe();
    }

    /**
     * Entry point that writes the two extras onCreate expects; the message must implement
     * Serializable for the cast to succeed.
     */
    public static void startRoamDetailActivity(Context context, IMMessage imMessage, String name) {
        Intent intent = new Intent(context, RoamDetailActivity.class);
        intent.putExtra(EXTRA_ITEM, (Serializable) imMessage);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }
}
