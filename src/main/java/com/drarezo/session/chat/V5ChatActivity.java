/*
 * Runs the chat screen for one session, picked by the sid extra: single, group, file transfer,
 * person-assistant or MiXin chats. onCreate reads the extras into fields with initExtras, builds
 * the toolbar and hosts V5ChatFragment for the message list. Unless the screen is roaming or a
 * quote preview, it then wires the bottom input bar, the voice, gallery, sticker and options
 * sub-panels and the keyboard switching, and either quotes a message or restores a draft. Typed
 * text goes through sendTextMsg, an Rx chain that hops between the chat pool and the main thread.
 * Drafts are saved in onStop and read back in onCreate. Results from the member picker, the
 * cameras and the call pickers return through onActivityResult, and team events can retitle or
 * close the screen.
 */
package com.drarezo.session.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.LiveData;

import com.goertek.im.R;
import com.drarezo.DeviceUtils;
import com.drarezo.base.LifecycleProvider;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.camerax.ResultListener;
import com.drarezo.camerax.MxCameraError;
import com.drarezo.camerax.MxCameraManager;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.fragment.OrgCallFragment;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.exception.ImResponseException;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.ElementRichText;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.OnlineStatusUser;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.model.GroupMemberLiveData;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.meeting.MeetingTool;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.MyPcActivity;
import com.drarezo.session.bean.GroupAppBean;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.session.bean.V5NonTraceHelper;
import com.drarezo.session.bean.V5SessionBean;
import com.drarezo.session.fragment.ChatGuideViewFragment;
import com.drarezo.session.setting.GroupBulletinActivity;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.session.setting.PersonAssistantSettingDetailActivity;
import com.drarezo.session.setting.V5ChatSettingActivity;
import com.drarezo.session.utils.voice.VoiceRecognizeUtils;
import com.drarezo.session.widget.QuoteTextKt;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.ui.StickerAdapter;
import com.drarezo.sticker.ui.StickerFragment;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.McPreferences;
import com.drarezo.util.StringUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.drarezo.widget.kpswitch.util.KPSwitchConflictUtil;
import com.drarezo.widget.kpswitch.util.KeyboardUtil;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ChatBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.UserAppAccess;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.databinding.PSessionActivityChatBinding;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.ChatDraftsInfo;
import com.branoro.rest.result.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.utils.AppUtil;
import com.branoro.utils.AvChatUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.MeetingUtil;
import com.branoro.utils.OrgUtils;
import com.branoro.utils.RemindHandler;
import com.branoro.videorecord.record.CameraActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.im.core.AudioManagerImpl;
import app.im.core.MessageDao;
import app.im.core.MessageSender;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;
import app.im.core.UserManagerImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bundle.BundleHandler;

/**
 * Implements ChatEnv so the hosted fragments can reach the session identity, the managers and
 * input actions such as reEdit, addRemind and selectMessage through this activity. It is also the
 * click listener that setMessageMoreLayoutEnable attaches to every child of the multi-select
 * action bar.
 */
public class V5ChatActivity extends McBaseActivity implements ChatEnv, View.OnClickListener {


    /**
     * Intent extra keys. They are read in initExtras, onCreate, isRoaming, isQuotePreview and
     * enableFindInChat. The whole extras bundle is also handed to V5ChatFragment and to
     * V5SessionBean.handleDrafts, so renaming a key changes what those receive too.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_LAST_UNREAD = "lastUnread";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_APPKEY = "appkey";
    public static final String EXTRA_ROAMING = "roaming";
    public static final String EXTRA_DISABLE_FIND_IN_CHAT = "disableFindInChat";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_PREVIEW_QUOTE = "previewQuote";
    public static final String EXTRA_AUTO_REPLY = "autoReply";

    /**
     * sendTextMsg drops longer text with a toast. String.length counts UTF-16 units, so 3000 units
     * are sent and 3001 are rejected.
     */
    public static final int MSG_MAX_LENGTH = 3000;

    /**
     * More extra keys. EXTRA_IS_PERSON_ASSISTANT_CHAT is also passed on to the person-assistant
     * settings screen by toSettingOption.
     */
    public static final String EXTRA_SYNC_REMOTE = "syncRemote";
    public static final String EXTRA_SHOW_SYNC_REMOTE = "showSyncRemote";
    public static final String EXTRA_ROLLBACK = "rollback";
    public static final String EXTRA_IF_CONTINUE_FETCH_AT_ME_AFTER_LOCATION_MSG = "ifContinueFetchAtMeAfterLocationMsg";
    public static final String EXTRA_IS_PERSON_ASSISTANT_CHAT = "isPersonAssistantChat";

    /**
     * The zoom toggle (actionScale) appears once chatEdit wraps past this many lines. With 2,
     * typing onto a third line reveals it, and zoomOut hides it again when the text is back to two
     * lines or fewer.
     */
    private static final int SCALE_LINES = 2;
    /**
     * Values of the rollback field. In onBackPressed, ROLL_BACK and ALWAYS_ROLL_BACK return a
     * result and finish, and any other value opens MainActivity. After a successful send,
     * sendTextMsg turns ROLL_BACK into NOT_ROLL_BACK, while ALWAYS_ROLL_BACK stays.
     */
    public static final int NOT_ROLL_BACK = 0;//不能撤回
    public static final int ROLL_BACK = 1;//可以撤回
    public static final int ALWAYS_ROLL_BACK = 2;//始终可撤回

    /**
     * Filled from EXTRA_UID in initExtras. It is the peer id passed to message builders, online
     * status lookups and call creation.
     */
    public String uid;
    private String name;
    /**
     * sid keys everything per session: message sends, the draft key, title refreshes and matching
     * of team events. It stays null if the intent has no extras.
     */
    private String sid;
    /**
     * Taken from the sid's cross-domain appkey. For person-assistant chats it is replaced by the
     * EXTRA_APPKEY value.
     */
    private String toAppkey;
    private int rollback;

    /**
     * The voice, photo and sticker fragments are created only in initBottomBar. They stay null in
     * roaming, quote-preview and MiXin-without-access screens, which is why callers check them for
     * null.
     */
    private V5ChatFragment chatFragment;
    public ChatVoiceFragment chatVoiceFragment;
    public ChatPhotoFragment chatPhotoFragment;
    public StickerFragment stickerFragment;
    private MessageManager messageManager;
    private GroupManager groupManager;
    private AudioManager audioManager;
    /**
     * Path of the temp file handed to the system camera in showCamera. onActivityResult reads it
     * back for request code 11 and sends that file.
     */
    private String filePathCamera;
    /**
     * Created in initBottomBar on chatEdit. It inserts and replaces the @ mention spans for
     * restoreFromDrafts, appendRemind and the member picker result.
     */
    private RemindHandler remindHandler;
    /**
     * Created only for group chats in initBottomBar and returned by getMemberLiveData.
     */
    private GroupMemberLiveData mGroupMemberLiveData;
    /**
     * Created lazily by getNonTraceHelper. sendTextMsg reads the field directly, so a null here
     * counts as non-trace mode off.
     */
    private V5NonTraceHelper nonTraceHelper;
    private UserManager userManager;
    private final ExtBubbleStateHelper extBubbleStateHelper = new ExtBubbleStateHelper();
    //@并不是真正的@，比如回复，防止弹出选人界面
    private boolean skipSelectAction = false;
    private boolean isGroupChat;
    private boolean isMiXinChat;
    private boolean isPersonAssistantChat = false;
    /**
     * The team's business type, read from local team info in initExtras. It stays 0 for non-group
     * chats or when the lookup fails.
     */
    private int groupType = 0;
    /**
     * Set after the member picker returns. onWindowFocusChanged consumes it once the window has
     * focus again and opens the keyboard a single time.
     */
    private boolean showKeyboardOnResume;
    /**
     * Kept so that repeated dismissal or permission errors reuse one dialog instead of stacking
     * several.
     */
    private AlertDialog groupAlertDialog;
    private PSessionActivityChatBinding binding;
    /**
     * maxEditHeight is the normal cap on chatEdit. originalEditHeight is recorded by zoomIn, and
     * zoomOut animates back to it before restoring the cap and wrap_content.
     */
    private int maxEditHeight;
    private int originalEditHeight;
    /**
     * Unread count passed at launch, 0 when absent. hasMineRead does work only when it is above
     * zero.
     */
    private int lastUnread;

    /**
     * Selects the clicked bottom button and deselects the others; a second click deselects it.
     */
    public final View.OnClickListener bottomBtnClickListener = v -> {
        if (v.isSelected()) {
            v.setSelected(false);
        } else {
            // The loop selects a child only if it is v. Passing a view that is not a child, such
            // as chatPanelRoot, therefore deselects every button, which is how the keyboard and
            // panel code clears the selection.
            int childCount = binding.chatBottomBar.buttonLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = binding.chatBottomBar.buttonLayout.getChildAt(i);
                childAt.setSelected(childAt == v);
            }
        }
    };

    /**
     * Fluent builder for the explicit intent that opens this activity. Only uid() validates its
     * input. The constructor is private, so callers get one through intent(Context).
     */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        public IntentBuilder uid(String uid) {
            // Null and empty uids both throw before anything is put, so a built intent never
            // carries an empty uid through this method.
            if (TextUtils.isEmpty(uid)) {
                throw new IllegalArgumentException("Uid can not be null");
            }
            intent.putExtra(EXTRA_UID, uid);
            return this;
        }


        public IntentBuilder from(String from) {
            intent.putExtra(EXTRA_FROM, from);
            return this;
        }


        public IntentBuilder name(String name) {
            intent.putExtra(EXTRA_NAME, name);
            return this;
        }

        public IntentBuilder lastUnread(int lastUnread) {
            intent.putExtra(EXTRA_LAST_UNREAD, lastUnread);
            return this;
        }


        public IntentBuilder date(Date date) {
            intent.putExtra(EXTRA_DATE, date);
            return this;
        }


        public IntentBuilder sid(String sid) {
            intent.putExtra(EXTRA_SID, sid);
            return this;
        }

        public IntentBuilder appkey(String appkey) {
            intent.putExtra(EXTRA_APPKEY, appkey);
            return this;
        }


        public IntentBuilder roaming(boolean roaming) {
            intent.putExtra(EXTRA_ROAMING, roaming);
            return this;
        }

        public IntentBuilder disableFindInChat(boolean disable) {
            intent.putExtra(EXTRA_DISABLE_FIND_IN_CHAT, disable);
            return this;
        }

        public IntentBuilder extraMsg(String key, boolean msg) {
            intent.putExtra(key, msg);
            return this;
        }

        public IntentBuilder msg(IMMessage msg) {
            // The cast throws ClassCastException at runtime if the message object is not
            // Serializable. onCreate later reads it back with getSerializableExtra.
            intent.putExtra(EXTRA_MSG, (Serializable) msg);
            return this;
        }

        /**
         * With autoreply true, onCreate quotes this message on the first idle pass instead of
         * restoring a draft.
         */
        public IntentBuilder msg(IMMessage msg, boolean autoreply) {
            intent.putExtra(EXTRA_MSG, (Serializable) msg);
            intent.putExtra(EXTRA_AUTO_REPLY, autoreply);
            return this;
        }

        public IntentBuilder rollback(int rollback) {
            intent.putExtra(EXTRA_ROLLBACK, rollback);
            return this;
        }

        public IntentBuilder ifContinueFetchAtMeAfterLocationMsg(boolean b) {
            intent.putExtra(EXTRA_IF_CONTINUE_FETCH_AT_ME_AFTER_LOCATION_MSG, b);
            return this;
        }


        public Intent get() {
            return intent;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * setFlags replaces every flag already on the intent rather than adding to them.
         */
        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, V5ChatActivity.class);
        }
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Lets the unread listener registered in onCreate update the navigation button.
     */
    public static void updateLeftUnread(V5ChatActivity activity, int count) {
        activity.setLeftUnread(count);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int showNavigationText() {
        return R.string.message;
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is assigned inside this call. Every later use of binding, including in
        // initAppbar and the listeners, depends on this running first.
        setContentView((binding = PSessionActivityChatBinding.inflate(getLayoutInflater())).getRoot());
        // Must come before initAppbar and initChatLayout, since both read sid, name, isGroupChat
        // and isMiXinChat, which are set here.
        initExtras();
        initAppbar();
        initChatLayout();
        setWindowLightStatusBar(true);
        // Roaming and quote-preview screens are read-only. The else branch hides the input bar and
        // the panel root, and no draft restore, unread listener or open-session mark happens for
        // them.
        if (!isRoaming() && !isQuotePreview()) {
            // A MiXin session without MiXin access shows the no-auth notice instead of the input
            // bar and skips the rest of the input setup, so the panel fragments stay null.
            if (!UserAppAccess.hasMiXinAccess() && isMiXinChat()) {
                binding.chatBottomBar.getRoot().setVisibility(View.GONE);
                binding.mixinNoAuth.setVisibility(View.VISIBLE);
            } else {
                // Marks this sid as the open session in the shared V5SessionBean.
                V5SessionBean.getInstance().setOpenSessionSid(sid);
                // initBottomBar must run before initKeyboardPanel, because the panel trigger
                // listeners use chatVoiceFragment, chatPhotoFragment and stickerFragment, which
                // are created there.
                initBottomBar();
                initKeyboardPanel();
                if (!isMiXinChat()) {
                    ChatGuideViewFragment.Companion.checkIfShowGuide(this, isGroupChat);
                }
                // An idle handler that returns false runs once and is then removed. So reply is
                // called when the main queue first goes idle after startup. In this case the saved
                // draft is not restored.
                if (getIntent().hasExtra(EXTRA_MSG) && getIntent().getBooleanExtra(EXTRA_AUTO_REPLY, false)) {
                    Looper.myQueue().addIdleHandler(() -> {
                        reply((IMMessage) getIntent().getSerializableExtra(EXTRA_MSG));
                        return false;
                    });
                } else {
                    restoreFromDrafts();
                }
                // The listener is bound to the lifecycle, so it unregisters with the activity. Per
                // the updateLeftUnread note, it drives the unread badge on the navigation button.
                MIMClient.listener(new UnreadChangeListener(this)).lifecycle(getLifecycle()).register();
                V5SessionBean.getInstance().clearReplyStickerFlag(getSid());
                SessionManager2.getInstance().refreshUnread();
            }
        } else {
            binding.chatBottomBar.getRoot().setVisibility(View.GONE);
            binding.chatPanelRoot.setVisibility(View.GONE);
        }
        // Registered in every mode, roaming included. Events for other teams are ignored by
        // comparing their teamId with sid. Dismissal, or the current user quitting, closes the
        // screen. Other membership changes refresh the title: REMOTE when resumed, which also runs
        // checkGroupState, and LOCAL_REMOTE otherwise.
        MIMClient.listener(new TeamListener() {
            @Override
            public void dismissed(String account, String appkey, String teamId, String extra) {
                if (TextUtils.equals(teamId, sid)) {
                    finish();
                }
            }

            @Override
            public void infoChange(TeamInfo info) {
                if (TextUtils.equals(info.getTeam_id(), sid)) {
                    refreshTitle4Group(DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void memberLeaved(String account, String teamId, String appkey, String operator, String extra) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void membersAdded(List<String> accounts, String teamId, String operator, List<String> appkeys, List<String> names) {
                if (TextUtils.equals(teamId, sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void p2pJoined(TeamInfo info, IMMessage message) {
                if (TextUtils.equals(info.getTeam_id(), sid)) {
                    refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                }
            }

            @Override
            public void quit(String teamId, String account, String appkey, String extra) {
                if (TextUtils.equals(teamId, sid)) {
                    // Own quit is recognised by the account matching the logged-in IM username.
                    // Any other member quitting only retitles the screen.
                    if (TextUtils.equals(account, MIMClient.getUsername())) {
                        finish();
                    } else {
                        refreshTitle4Group(isResumedState() ? DataFetchType.REMOTE : DataFetchType.LOCAL_REMOTE);
                    }
                }
            }
        }).lifecycle(getLifecycle()).register();
        getLifecycle().addObserver(V5SessionBean.getInstance());
        // Re-runs whenever access changes. Capture and image buttons follow image access. The
        // video button shows only when small-video access exists and the chat is MiXin, so a
        // non-MiXin chat hides it even with access.
        UserAppAccess.addObserver(getLifecycle(), () -> {
            boolean hasImageAccess = UserAppAccess.hasImageAccess();
            if (hasImageAccess) {
                binding.chatBottomBar.captureButton.setVisibility(View.VISIBLE);
                binding.chatBottomBar.imageButton.setVisibility(View.VISIBLE);
            } else {
                binding.chatBottomBar.captureButton.setVisibility(View.GONE);
                binding.chatBottomBar.imageButton.setVisibility(View.GONE);
            }
            binding.chatBottomBar.videoButton.setVisibility(!UserAppAccess.hasSmallVideoAccess() || !isMiXinChat() ? View.GONE : View.VISIBLE);
        });
        // Runs for quote previews as well; only roaming screens skip the GroupAppBean binding.
        if (!isRoaming()) {
            GroupAppBean.create(GroupAppBean.From.CHAT_PAGE).sid(sid).bind(this);
        }
    }

    private void initBottomBar() {
        // While the voice fragment is intercepting input, the typed text (null when empty) goes to
        // it rather than through sendTextMsg.
        binding.chatBottomBar.sendButton.setOnClickListener(v -> {
            if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                chatVoiceFragment.onClickSend(TextUtils.isEmpty(binding.chatBottomBar.chatEdit.getText()) ? null : binding.chatBottomBar.chatEdit.getText().toString());
                return;
            }
            sendTextMsg();
        });
        // The @ button shows only in group chats. Poke shows only in single chats that are neither
        // file transfer nor MiXin. Further down, file transfer also hides the voice and @ buttons.
        binding.chatBottomBar.atButton.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        binding.chatBottomBar.pokeButton.setVisibility(!isGroupChat && !isFileTransfer() && !isMiXinChat ? View.VISIBLE : View.GONE);
        binding.chatBottomBar.atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectMember();
                binding.chatBottomBar.chatEditLayout.setVisibility(View.VISIBLE);
                binding.chatBottomBar.voiceButton.setSelected(false);
                Bundle mainType = new Bundle();
                mainType.putString("module", "消息频道");
                mainType.putString("sub_module", "会话窗口");
                mainType.putString("page_name", "消息频道_会话窗口");
                mainType.putString("element_content", "@");
                // Every bottom-bar analytics event uses the same Bundle shape: module, sub_module,
                // page_name and element_content, sent through BundleHandler.
                BundleHandler.handleBundle("button_click", mainType);
            }
        });

        binding.chatBottomBar.pokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatVibrate.sendVibrateMsg(getActivity(),getSid(),getUid(),getAppkey());
                Bundle mainType = new Bundle();
                mainType.putString("module", "消息频道");
                mainType.putString("sub_module", "会话窗口");
                mainType.putString("page_name", "消息频道_会话窗口");
                mainType.putString("element_content", "戳一戳");
                BundleHandler.handleBundle("button_click", mainType);
            }
        });

        binding.chatBottomBar.captureButton.setOnClickListener(v -> {
            RxPermissions rxPermissions = new RxPermissions(this);
            // showCamera runs only when the camera permission is granted, but the analytics event
            // fires either way. An error in the permission stream logs and shows a toast.
            rxPermissions.request(Manifest.permission.CAMERA).subscribe(aBoolean -> {
                if (aBoolean) {
                    showCamera();
                }
                Bundle mainType = new Bundle();
                mainType.putString("module", "消息频道");
                mainType.putString("sub_module", "会话窗口");
                mainType.putString("page_name", "消息频道_会话窗口");
                mainType.putString("element_content", "拍摄");
                BundleHandler.handleBundle("button_click", mainType);
            }, throwable -> {
                MLog.e(throwable);
                ToastUtils.showShort(this, "启动拍照失败，请检查前后摄像头");

            });
        });

        binding.chatBottomBar.videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickSmallVideo();
            }
        });

        binding.chatBottomBar.chatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While zoomed in, the toggle is left alone so it stays available for zooming out.
                // The visibility update is posted because getLineCount only reflects the new text
                // after layout.
                if (!binding.chatBottomBar.actionScale.isSelected()) {
                    binding.chatBottomBar.actionScale.post(() -> {
                        binding.chatBottomBar.actionScale.setVisibility(binding.chatBottomBar.chatEdit.getLineCount() > SCALE_LINES ? View.VISIBLE : View.GONE);
                    });
                }
                // Empty text hides both the send button and the placeholder. Any text shows them
                // again.
                if (TextUtils.isEmpty(binding.chatBottomBar.chatEdit.getText())) {
                    binding.chatBottomBar.sendButton.setVisibility(View.GONE);
                    binding.chatBottomBar.placeholder.setVisibility(View.GONE);
                } else {
                    binding.chatBottomBar.sendButton.setVisibility(View.VISIBLE);
                    binding.chatBottomBar.placeholder.setVisibility(View.VISIBLE);
                }
            }
        });
        maxEditHeight = getResources().getDimensionPixelSize(R.dimen.p_session_chat_bottom_edit_max_height);
        binding.chatBottomBar.chatEdit.setMaxHeight(maxEditHeight);
        // Must exist before restoreFromDrafts and onActivityResult run, since both call it without
        // a null check.
        remindHandler = new RemindHandler(binding.chatBottomBar.chatEdit);

        if (isGroupChat()) {
            // setFilters replaces any filters already on chatEdit. Only group chats get the @
            // filter, so single chats never open the picker when @ is typed.
            binding.chatBottomBar.chatEdit.setFilters(new android.text.InputFilter[]{new AtInputFilter() {
                @Override
                public void onPressAt() {
                    if (skipSelectAction) {
                        skipSelectAction = false;
                    } else {
                        // If the text already holds an @all span, pressing @ opens no picker,
                        // because everyone is already mentioned.
                        RemindHandler.RemindAllDynamicDrawableSpan[] spans = binding.chatBottomBar.chatEdit.getText().getSpans(0, binding.chatBottomBar.chatEdit.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
                        if (spans != null && spans.length > 0) {
                            return;
                        }
                        toSelectMember();
                    }
                }
            }});
            if (mGroupMemberLiveData == null) {
                mGroupMemberLiveData = new GroupMemberLiveData(this, getSid(), MucSdk.uid(), MucSdk.appKey());
                // Under LiveData rules, the empty observer keeps the member LiveData active while
                // this activity is started, even though nothing here uses the values.
                mGroupMemberLiveData.observe(this, members -> {
                });
            }
        }
        binding.chatBottomBar.actionScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the keyboard up, the toggle switches between zoomed and normal height.
                // Otherwise it only brings the keyboard up first, and a second tap then zooms.
                if (binding.chatPanelRoot.isKeyboardShowing()) {
                    if (binding.chatBottomBar.actionScale.isSelected()) {
                        //缩小高度
                        zoomOut();
                    } else {
                        zoomIn();
                    }
                } else {
                    KPSwitchConflictUtil.showKeyboard(binding.chatPanelRoot, binding.chatBottomBar.chatEdit);
                }
            }
        });

        chatVoiceFragment = ChatVoiceFragment.newInstance(1);
        chatVoiceFragment.setOnV5ChatVoiceListener(new ChatVoiceFragment.onV5ChatVoiceListener() {
            // Opens the app's details page in the system settings so the user can grant the audio
            // permission by hand.
            private void requestSetting() {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.mc_request_permission_title)
                        .setMessage(R.string.mc_request_audio_permission)
                        .setPositiveButton(R.string.mc_request_permission_to_settings, (dialog, which) -> {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)));
                        }).setNegativeButton(android.R.string.cancel, null).show();
            }

            @Override
            public boolean checkPermission() {

                // When the permission is missing, this returns false at once and asks
                // asynchronously. The caller has to try again after the grant. A denial shows the
                // settings dialog.
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
                    new RxPermissions(getActivity()).requestEach(Manifest.permission.RECORD_AUDIO)
                            .subscribe(permission -> {
                                if (!permission.granted) {
                                    requestSetting();
                                }
                            });
                    return false;
                }
                return true;
            }

            @Override
            public void onChangeVoiceType(int type) {

                // Maps the voice mode to the button icon. Types 1 and 2 each have a drawable, and
                // any other value gets the third.
                switch (type) {
                    case 1:
                        binding.chatBottomBar.voiceButton.setImageResource(R.drawable.mc_ic_chat_voice_only_selector);
                        break;
                    case 2:
                        binding.chatBottomBar.voiceButton.setImageResource(R.drawable.mc_ic_chat_voice_to_txt_selector);
                        break;
                    default:
                            binding.chatBottomBar.voiceButton.setImageResource(R.drawable.mc_ic_chat_voice_with_txt_selector);
                        break;
                }

            }

            @Override
            public void onShowInputLayoutVisibility(int visibility) {

                binding.chatBottomBar.chatEditLayoutWrapper.setVisibility(visibility);
            }


            @Override
            public void onShowRightPlaceholder(boolean show) {
                chatFragment.setShowRightPlaceholder(show);
            }

            @Override
            public void onChatRecordScrollToBottom() {
                chatFragment.scrollToBottom();
            }

            @Override
            public void onShowButtonLayoutVisibility(int visibility) {
                binding.chatBottomBar.buttonLayout.setVisibility(visibility);
            }

            @Override
            public void onShowLineLayoutVisibility(int visibility) {
                binding.bottomFunctionLine.setVisibility(visibility);
            }

            @Override
            public void onStartTimer(long afterTime) {
                binding.chatBottomBar.timeText.setVisibility(View.VISIBLE);
                binding.chatBottomBar.timeIcon.setVisibility(View.VISIBLE);
                // Seconds are shown followed by two apostrophes, so 5 displays as 5''.
                binding.chatBottomBar.timeText.setText(String.format(Locale.getDefault(), "%d''", afterTime));
            }

            @Override
            public void onStopTimer() {
                binding.chatBottomBar.timeIcon.setVisibility(View.GONE);
                binding.chatBottomBar.timeText.setVisibility(View.GONE);
            }

            @Override
            public void onTimer(long afterTime) {
                binding.chatBottomBar.timeText.setText(String.format(Locale.getDefault(), "%d''", afterTime));
            }

            @Override
            public void onSend(String filePth, long dur) {
                // The appkey is resolved from the sid rather than taken from toAppkey. After
                // sending, onClear empties the input.
                ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), SidTypeResolver.getInstance().getCrossDomainAppkey(getSid()), filePth, dur, isMiXinChat);
                onClear();
            }

            // The text argument is ignored. sendTextMsg reads whatever is in chatEdit at that
            // moment.
            @Override
            public void onSend(String text) {
                sendTextMsg();
            }

            @Override
            public void onSend(String text, String filePth, long dur) {
                // An empty transcript sends audio only. Otherwise the text goes along with the
                // audio through the other chatAudioMessage overload.
                if (TextUtils.isEmpty(text)) {
                    ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), SidTypeResolver.getInstance().getCrossDomainAppkey(getSid()), filePth, dur, isMiXinChat);
                } else {
                    ChatBean.getInstance().chatAudioMessage(getSid(), getUid(), SidTypeResolver.getInstance().getCrossDomainAppkey(getSid()), filePth, dur, text, isMiXinChat);
                }
                onClear();
            }

            @Override
            public void onRecognize(String text) {

                // Recognised text replaces the whole input and puts the cursor at the end. An
                // empty result leaves the input untouched.
                if (!TextUtils.isEmpty(text)) {
                    binding.chatBottomBar.chatEdit.setText(text);
                    binding.chatBottomBar.chatEdit.setSelection(binding.chatBottomBar.chatEdit.getText().length());
                }
            }

            @Override
            public void onClear() {
                binding.chatBottomBar.chatEdit.setText(null);
            }
        });
        // Each fragment goes into its own panel container. initKeyboardPanel later looks the voice
        // and photo fragments up again by their class-name tags.
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatVoiceFragment, R.id.chat_voice_panel);
        chatPhotoFragment = ChatPhotoFragment.newInstance();

        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatPhotoFragment, R.id.chat_gallery_panel);
        stickerFragment = StickerFragment.newInstance();
        stickerFragment.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public <T> void onItemClick(T sticker) {
                // The sticker adapter uses null for backspace. An Emoticon is inserted into the
                // text, and any other item is cast to Sticker and sent at once as its own message.
                if (sticker == null) {
                    StickerFragment.backspace(binding.chatBottomBar.chatEdit);
                    return;
                }
                if (sticker instanceof Emoticon) {
                    StickerFragment.input(binding.chatBottomBar.chatEdit, (Emoticon) sticker);
                } else {
                    ChatBean.getInstance().chatStickerMessage(getContext(), sid, uid, (Sticker) sticker,toAppkey);
                }
            }
        });
        FragmentUtil.replaceFragment(getSupportFragmentManager(), stickerFragment, R.id.chat_sticker_panel);
        // The sticker fragment starts hidden. The sticker trigger in initKeyboardPanel shows and
        // hides it.
        stickerFragment.setUserVisible(getSupportFragmentManager(), false);
        ChatAddFragment chatAddFragment = ChatAddFragment.newInstance();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatAddFragment, R.id.chat_options_panel);
        if (isFileTransfer()) {
            binding.chatBottomBar.voiceButton.setVisibility(View.GONE);
            binding.chatBottomBar.atButton.setVisibility(View.GONE);
        }
        binding.chatBottomBar.quoteTextLayout.setAuthorView(binding.chatBottomBar.chatEdit);
    }

    private void startMeeting() {
        // Nothing happens unless MeetingTool allows creating a meeting. A finishing activity or an
        // empty sid also stops it.
        if (!MeetingTool.canCreateMeeting()) {
            return;
        }
        if (!isFinishing() && !TextUtils.isEmpty(getSid())) {
            if (SidTypeResolver.getInstance().isGroupChat(getSid())) {
                BaseMeetingActivity.createInGroupChat(this, getSid());
            } else {
                // In single chats the peer id is cut from the sid with a "|" delimiter and passed
                // as the invitee.
                BaseMeetingActivity.createInSingleChat(this, getSid(), SidTypeResolver.getInstance().getToId(getSid(), "|"));
            }
        }
    }


    /**
     * Returns false while an AV chat or a meeting screen is already showing, which blocks a second
     * call from starting.
     */
    private boolean canCreateAVChat() {
        if (AvChatUtil.isAVChatShow() || MeetingUtil.isMeetingShow()) {
            MeetingUtil.isMeetingShow();
            ToastUtils.showShort(ConnectApplication.getInstance().getApplicationContext(), "");
            return false;
        }
        return true;
    }

    private void toSelectMember() {
        // The team is loaded on the chat pool first, with a loading tip, so a failure such as an
        // unknown team shows as a toast. On success the picker opens for request code 13, which
        // onActivityResult handles.
        Observable.fromCallable(() -> TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE))
                .subscribeOn(AppUtil.chatPool())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .doOnTerminate(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfo -> startActivityForResult(ChooseActivity.intent(getActivity()).forceMulti(true).actionType(11).sid(getSid())
                        .hasGroupAssistant(true).get(), 13), new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getAppContext(), code, message));
                    }
                });
    }

    private void toGroupAnnouncement() {
        Observable.fromCallable(() -> TeamManager.getInstance().getMember(sid, MucSdk.uid(), MucSdk.appKey(), DataFetchType.LOCAL))
                .subscribeOn(AppUtil.chatPool())
                .doOnSubscribe(disposable -> showLoading())
                .doOnTerminate(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(member -> {
                    Intent intent = new Intent(getContext(), GroupBulletinActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("member", member);
                    startActivity(intent);
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String message) {
                        ToastUtils.showShort(getContext(), ErrorTipBean.getErrorMsg(getAppContext(), code, message));
                    }
                });
    }

    private void toSettingOption() {
        // The checks run in order: file transfer, group, person assistant, then a plain single
        // chat. For file transfer the whole current intent is copied and retargeted to
        // MyPcActivity, so every extra goes along.
        if (SidTypeResolver.getInstance().isFileTransfer(sid)) {
            Intent intent = new Intent(getIntent());
            intent.setComponent(new ComponentName(getActivity(), MyPcActivity.class));
            startActivity(intent);
        } else if (isGroupChat()) {
            GroupSettingActivity.intent(this).sid(sid).uid(getUid()).name(name).start();
        } else if (isPersonAssistantChat) {
            PersonAssistantSettingDetailActivity.Companion.intent(getContext()).sid(sid).uid(uid).name(name)
                    .appkey(toAppkey).extraMsg(EXTRA_IS_PERSON_ASSISTANT_CHAT, isPersonAssistantChat).start();
        } else {
            V5ChatSettingActivity.intent(getContext()).sid(sid).uid(uid).name(name).appkey(toAppkey).start();
        }
    }


    private void initExtras() {
        // The managers are singletons and are set even when the intent has no extras. In that case
        // sid, uid and name stay null.
        messageManager = MessageDao.getInstance();
        userManager = UserManagerImpl.getInstance();
        groupManager = TeamManager.getInstance();
        audioManager = AudioManagerImpl.getInstance();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            sid = extra.getString(EXTRA_SID);
            isGroupChat = SidTypeResolver.getInstance().getType(sid) == SidType.GROUPCHAT;
            isMiXinChat = MiXinManagerKt.isMiXinWithSid(sid);
            toAppkey = SidTypeResolver.getInstance().getCrossDomainAppkey(sid);
            name = extra.getString(EXTRA_NAME);
            uid = extra.getString(EXTRA_UID);
            rollback = extra.getInt(EXTRA_ROLLBACK);
            lastUnread = extra.getInt(EXTRA_LAST_UNREAD, 0);
            String appkey = extra.getString(EXTRA_APPKEY);
            isPersonAssistantChat = extra.getBoolean(EXTRA_IS_PERSON_ASSISTANT_CHAT, false);
            // A chat also counts as person-assistant when the passed appkey equals the
            // person_assistant_app_key string resource, even without the boolean extra.
            if (TextUtils.equals(StringUtils.getStringByName(getContext(), "person_assistant_app_key"), appkey))
                isPersonAssistantChat = true;
            // Example: for a person-assistant chat launched with appkey k, toAppkey becomes k. For
            // any other chat it keeps the cross-domain appkey resolved from the sid.
            toAppkey = !isPersonAssistantChat ? toAppkey : appkey;
            if (isGroupChat) {
                // The business type is best effort. Any exception from the local team lookup is
                // printed and groupType stays 0.
                try {
                    TeamInfo teamInfo = getGroupChatManager().getTeam(sid, DataFetchType.LOCAL);
                    if (teamInfo != null) {
                        groupType = teamInfo.getBusiness_type();
                        MLog.d("groupType=" + groupType);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void initChatLayout() {
        chatFragment = V5ChatFragment.newInstance();
        // The fragment gets the same extras bundle, so it sees sid, msg, date and the other launch
        // values.
        chatFragment.setArguments(getIntent().getExtras());
        FragmentUtil.replaceFragment(getSupportFragmentManager(), chatFragment, R.id.chat_list_layout);
    }


    private void initAppbar() {

        // File transfer uses the fixed string resource as its title and hides voice. Otherwise a
        // passed name becomes the title right away.
        if (isFileTransfer()) {
            setToolbarTitle(R.string.p_contacts_file_transfer);
            binding.chatBottomBar.voiceButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(name)) {
            setToolbarTitle(name);
        }
        // MiXin chats replace the title text with a background image and skip the name, group,
        // online-status and signature lookups.
        if (isMiXinChat()) {
            if (getToolbar() != null) {
                TextView title = (TextView) getToolbar().findViewById(getToolbarTitleId());
                title.setText("");
                title.setBackgroundResource(R.drawable.p_session_mi_xin_user_title);
            }
        } else if (!isRoaming() && !isQuotePreview()) {
            // Group chats return at once from getSingleChatName; their title comes from
            // checkSessionValid instead.
            if (TextUtils.isEmpty(name)) {
                getSingleChatName();
            }
            checkSessionValid();
            // onSuccess is empty because doOnNext in getRefreshOnlineStatusObservable already sets
            // the status icon.
            getRefreshOnlineStatusObservable().subscribe(new McObserver<OnlineStatusUser>(getContext()) {
                @Override
                public void onSuccess(OnlineStatusUser onlineStatusUser) {

                }

                @Override
                public void onFailed(Throwable throwable) {
                    MLog.e(throwable);
                }

                @Override
                public void report(Context context, Throwable throwable) {
                }
            });
            getSignature();
        }


    }

    private void refreshTitle4Group(DataFetchType dataFetchType) {

        // For a non-group chat the filter stops the stream, so nothing is fetched and no callback
        // fires.
        Observable.just(isGroupChat())
                .filter(isGroup -> isGroup)
                .map(isGroup -> new Pair<TeamInfo, Boolean>(TeamManager.getInstance().getTeam(sid, dataFetchType), isGroup))
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Pair<TeamInfo, Boolean>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        // This error code shows the dismissed-or-no-permission dialog instead of
                        // being logged.
                        if (e instanceof ImResponseException && "19005".equals(((ImResponseException) e).getErrorCode())) {
                            showGroupAlertDialog();
                            return;
                        }
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(Pair<TeamInfo, Boolean> pair) {
                        TeamInfo teamInfo = pair.first;
                        if (teamInfo == null) {
                            return;
                        }
                        // Only remote fetches go on to verify membership through checkGroupState,
                        // so local refreshes stay cheap.
                        if (dataFetchType == DataFetchType.REMOTE) {
                            checkGroupState();
                        }
                        // The new name is stored in the field and in the intent extras, so later
                        // users of getIntent, such as saveDrafts, see the current group name.
                        name = teamInfo.getName();
                        getIntent().putExtra(EXTRA_NAME, teamInfo.getName());
                        ViewGroup toolbar = getToolbar();
                        if (toolbar != null) {
                            TextView title = (TextView) toolbar.findViewById(getToolbarTitleId());
                            if (title != null) {
                                String fullTitle = getString(R.string.p_session_chat_group_name, teamInfo.getName(), teamInfo.getMember_num());
                                // Example: a max width of 300 with paddings of 10 and 10 gives
                                // 280. A full title measuring 320 makes availableWidth 280. If
                                // "..." plus the count measures 60, the name is cut to 220 and the
                                // count stays visible. A title of 280 or less is used whole.
                                int maxTextWidth = title.getMaxWidth() - title.getPaddingLeft() - title.getPaddingRight();
                                float fullWidth = title.getPaint().measureText(fullTitle);
                                float availableWidth = Math.min(fullWidth, maxTextWidth);
                                if (fullWidth > availableWidth) {
                                    // Shorten only the group name so the member count stays visible
                                    float suffixWidth = title.getPaint().measureText(getString(R.string.p_session_chat_group_name, "...", teamInfo.getMember_num()));
                                    CharSequence ellipsizedName = TextUtils.ellipsize(teamInfo.getName(), title.getPaint(), availableWidth - suffixWidth, TextUtils.TruncateAt.END);
                                    setToolbarTitle(getString(R.string.p_session_chat_group_name, ellipsizedName, teamInfo.getMember_num()));
                                } else {
                                    setToolbarTitle(fullTitle);
                                }
                                GroupMarkHelper.mark(getContext(), teamInfo.getTeam_id(), title);
                            }
                        }
                        if (CocoHelperKt.isCocoEnabled() && !TextUtils.isEmpty(teamInfo.getClientCustom())) {
                            try {
                                JSONObject coco = new JSONObject(teamInfo.getClientCustom()).optJSONObject("coco");
                                if (coco != null) {
                                    coco.optBoolean("open");
                                }
                            } catch (Exception e) {
                                MLog.e("coco parse error:" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }


    private void checkSessionValid() {
        // The local fetch first gives a quick title from cache. The remote fetch then updates it
        // and also checks membership.
        if (isGroupChat()) {
            refreshTitle4Group(DataFetchType.LOCAL);
            refreshTitle4Group(DataFetchType.REMOTE);
        }
    }


    @Override
    public GroupManager getGroupChatManager() {
        return groupManager;
    }


    private void checkGroupState() {
        final String uid = getUid();
        final String appkey = getAppkey();
        // Fetches the member for getUid and getAppkey from the server. The map yields true,
        // meaning show the dialog, when the returned account is not the logged-in IM username.
        io.reactivex.Observable.fromCallable(() -> TeamManager.getInstance().getMember(sid, uid, appkey, DataFetchType.REMOTE)).map(new io.reactivex.functions.Function<Member, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Member member) throws Exception {
                        if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) {
                            return false;
                        }
                        return true;
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        showGroupAlertDialog();
                    }
                }, new ImExceptionConsumer() {

                    @Override
                    public void onError(String code, String message) {
                        MLog.e("errorCode:" + code + " errorMsg:" + message);
                        // Either of these server error codes also ends in the
                        // dismissed-or-no-permission dialog. Other errors are only logged.
                        if ("19005".equals(code) || "19006".equals(code)) {
                            showGroupAlertDialog();
                        }
                    }
                });

    }

    private void showGroupAlertDialog() {
        // The dialog is built once and cannot be cancelled. Confirming removes the session from
        // V5SessionBean and finishes. Later calls only re-show it if it is hidden.
        if (groupAlertDialog == null) {
            groupAlertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.p_session_group_dismissed_or_permission_deny)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        V5SessionBean.getInstance().removeSession(getSid());
                        finish();
                    })
                    .setCancelable(false)
                    .show();
        } else if (!groupAlertDialog.isShowing()) {
            groupAlertDialog.show();
        }
    }


    private void getSignature() {
        // Signatures exist only for single chats. Group and file-transfer sessions return before
        // any request.
        if (isGroupChat || SidTypeResolver.getInstance().isFileTransfer(sid)) {
            return;
        }
        Organization.getInstance(getContext())
                .getOrgClient()
                .getPersonalExtInfoObservable(getToAppkey(), getUid())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Result<EmpExtInfo>>(getContext()) {
                    @Override
                    public void onSuccess(Result<EmpExtInfo> result) throws Exception {
                        // The subtitle is set only when the profile has a non-empty signature, so
                        // an existing subtitle is never blanked.
                        if (result.getData() != null && !TextUtils.isEmpty(result.getData().getSign())) {
                            setToolbarSubtitle(result.getData().getSign());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    private void getSingleChatName() {
        if (isGroupChat || TextUtils.isEmpty(sid)) {
            return;
        }
        if (isFileTransfer()) {
            name = getString(R.string.p_contacts_file_transfer);
            setToolbarTitle(name);
            return;
        }
        final SidManager sidManager = MIMClient.getManager(SidManager.class);
        Organization.getInstance(getContext())
                .getUser(OrgRequestHeaderBuilder.min(), sidManager.getToId(sid, BuildConfigHelper.sidDelimiter()), sidManager.getCrossDomainAppkey(sid))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<OrganizationUser>(getContext()) {
                    @Override
                    public void onSuccess(OrganizationUser organizationUser) throws Exception {
                        if (organizationUser != null) {
                            // The name is set only if it is still null when the result arrives, so
                            // a title set meanwhile, for example by file transfer, is not
                            // overwritten.
                            if (name == null) {
                                name = organizationUser.getCn();
                                setToolbarTitle(name);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }


    /**
     * 初始化键盘布局
     */
    @SuppressLint("ClickableViewAccessibility")
    @McAspect
    private void initKeyboardPanel() {

        // Person-assistant and MiXin chats get no options panel button.
        binding.chatBottomBar.moreButton.setVisibility(isPersonAssistantChat || isMiXinChat ? View.GONE : View.VISIBLE);

        View.OnClickListener subPanelBtnOnClickListener = v -> {
            // In non-trace mode the more button leaves that mode instead of opening the options
            // panel.
            if (v.getId() == R.id.chat_bottom_more_btn && getNonTraceHelper().isNonTraceMode()) {
                getNonTraceHelper().restore();
                return;
            }
            chatFragment.scrollToBottom();
            binding.chatBottomBar.chatEditLayout.setVisibility(View.VISIBLE);
            // The current text is handed to an intercepting voice fragment before the panel
            // switch, so the text is kept.
            if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                chatVoiceFragment.setMessage(TextUtils.isEmpty(binding.chatBottomBar.chatEdit.getText()) ? null : binding.chatBottomBar.chatEdit.getText().toString());
            }
            bottomBtnClickListener.onClick(v);
        };

        // Runs on every keyboard show or hide and posts a KeyboardEvent for GroupAppBean
        // listeners. On show it deselects all buttons and scrolls to the bottom. The first show
        // after an auto-reply only clears that flag and skips the scroll.
        KeyboardUtil.attach(this, binding.chatPanelRoot, isShowing -> {
            EventBus.getDefault().post(new GroupAppBean.Companion.KeyboardEvent(isShowing));
            if (isShowing) {
                if (getIntent().getBooleanExtra(EXTRA_AUTO_REPLY, false)) {
                    getIntent().putExtra(EXTRA_AUTO_REPLY, false);
                } else {
                    chatFragment.scrollToBottom();
                }
                bottomBtnClickListener.onClick(binding.chatPanelRoot);

                if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
                    binding.chatBottomBar.buttonLayout.setVisibility(View.VISIBLE);
                }
            } else if (!binding.chatPanelRoot.isVisible() && !binding.chatBottomBar.voiceButton.isSelected()) {
                bottomBtnClickListener.onClick(binding.chatPanelRoot);
                if (chatPhotoFragment != null) {
                    chatPhotoFragment.reset();
                }
                if (binding.chatBottomBar.actionScale.isSelected()) {
                    zoomOut();
                }
            }
            // Whenever the keyboard hides, the button row is made visible again, in case the voice
            // fragment had hidden it.
            if (!isShowing && binding.chatBottomBar.buttonLayout.getVisibility() != View.VISIBLE) {
                binding.chatBottomBar.buttonLayout.setVisibility(View.VISIBLE);
            }
        });

        KPSwitchConflictUtil.attach(binding.chatPanelRoot, binding.chatBottomBar.chatEdit,
                (switchToPanel, focus) -> {
                    // When the focus flag is set, chatEdit gives up focus. Otherwise it takes
                    // focus.
                    if (focus) {
                        binding.chatBottomBar.chatEdit.clearFocus();
                    } else {
                        binding.chatBottomBar.chatEdit.requestFocus();
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatVoicePanel, binding.chatBottomBar.voiceButton, v -> {
                    //获取fragment
                    ChatVoiceFragment chatVoiceFragment = (ChatVoiceFragment) getSupportFragmentManager().findFragmentByTag(ChatVoiceFragment.class.getName());
                    // The voice fragment is fetched again by its class-name tag and marked visible
                    // before the shared handler runs.
                    chatVoiceFragment.setUserVisibleHint(true);
                    subPanelBtnOnClickListener.onClick(v);

                    //埋点
                    Bundle mainType = new Bundle();
                    mainType.putString("module", "消息频道");
                    mainType.putString("sub_module", "会话窗口");
                    mainType.putString("page_name", "消息频道_会话窗口");
                    mainType.putString("element_content", "语音");
                    BundleHandler.handleBundle("button_click", mainType);


                }),
                new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatGalleryPanel, binding.chatBottomBar.imageButton, v -> {
                    //获取fragment
                    ChatPhotoFragment chatPhotoFragment = (ChatPhotoFragment) getSupportFragmentManager().findFragmentByTag(ChatPhotoFragment.class.getName());
                    chatPhotoFragment.setUserVisibleHint(true);
                    subPanelBtnOnClickListener.onClick(v);

                    //埋点
                    Bundle mainType = new Bundle();
                    mainType.putString("module", "消息频道");
                    mainType.putString("sub_module", "会话窗口");
                    mainType.putString("page_name", "消息频道_会话窗口");
                    mainType.putString("element_content", "图片");
                    BundleHandler.handleBundle("button_click", mainType);
                }),
                new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatStickerPanel, binding.chatBottomBar.stickerButton, new View.OnClickListener() {
                    private void hide() {
                        stickerFragment.setUserVisible(getSupportFragmentManager(), false);

                    }

                    private void show() {
                        stickerFragment.setUserVisible(getSupportFragmentManager(), true);

                    }

                    @Override
                    public void onClick(View v) {
                        // Whether the sticker fragment is resumed decides if this click shows or
                        // hides it; the shared handler then updates the button selection.
                        if (!stickerFragment.isResumed()) {
                            show();
                        } else {
                            hide();
                        }
                        subPanelBtnOnClickListener.onClick(v);

                        Bundle mainType = new Bundle();
                        mainType.putString("module", "消息频道");
                        mainType.putString("sub_module", "会话窗口");
                        mainType.putString("page_name", "消息频道_会话窗口");
                        mainType.putString("element_content", "表情");
                        BundleHandler.handleBundle("button_click", mainType);
                    }
                }),
                new KPSwitchConflictUtil.SubPanelAndTrigger(binding.chatOptionsPanel, binding.chatBottomBar.moreButton, new View.OnClickListener() {
                    private void show() {
                        BundleHandler.handleBundle("message_enter_messageMenu", null);
                    }

                    @Override
                    public void onClick(View v) {
                        // The menu-enter event fires only when chatOptionsPanel reports itself
                        // shown at the moment this listener runs.
                        if (binding.chatOptionsPanel.isShown()) {
                            show();
                        }
                        subPanelBtnOnClickListener.onClick(v);
                    }
                }));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drafts are saved before super.onStop, while the text, mention spans and quote are still
        // in the bar. The keyboard is hidden afterwards.
        saveDrafts();
        super.onStop();
        KeyboardUtil.hideKeyboard(binding.chatBottomBar.chatEdit);
    }

    @Override
    public void onDestroy() {
        // The read check is started before teardown. The voice recognizer and the member LiveData
        // are singletons, so they are released here.
        hasMineRead();
        VoiceRecognizeUtils.getInstance().release();
        super.onDestroy();
        MemberUserLiveData.INSTANCE.destroy();
    }

    /**
     * The private constructor allows subclasses only within this class, such as the anonymous one
     * in initBottomBar.
     */
    public abstract static class AtInputFilter implements android.text.InputFilter {

        private AtInputFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // onPressAt fires only when the inserted chunk is exactly a half-width @ or a
            // full-width @ (U+FF20). Pasting "hi @" does not fire it. The source is returned
            // unchanged, so this filter never alters input.
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("\uff20")) {
                onPressAt();
            }
            return source;
        }

        /**
         * 监听输入框是否输入@符号
         */
        public abstract void onPressAt();
    }

    @Override
    public void reEdit(IMMessage message) {
        // The message's at lists are JSON arrays of accounts and appkeys, parsed into plain lists.
        // Either can be null.
        List atIds = IMMessage.getGson().fromJson(message.getAtIds(), List.class);
        List atAppkeys = IMMessage.getGson().fromJson(message.getAtAppkeys(), List.class);
        // Observable.just takes a value that is already computed, so getReEditContent runs on the
        // calling thread. That matters because it also sets the quote on quoteTextLayout.
        Observable.just(getReEditContent(message))
                .subscribeOn(Schedulers.io())
                .map(new Function<CharSequence, CharSequence>() {
                    @Override
                    public CharSequence apply(@NotNull CharSequence sequence) throws Exception {
                        // Without at ids the text is used as is. Otherwise spans are rebuilt on
                        // the io thread.
                        if (atIds == null || atIds.isEmpty()) {
                            return sequence;
                        }
                        String text = sequence.toString();
                        SpannableStringBuilder builder = new SpannableStringBuilder(text);
                        String atAllText = "@" + getString(R.string.all);
                        if (text.contains(atAllText)) {
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < atIds.size(); i++) {
                                String account = (String) atIds.get(i);
                                // A missing appkey entry falls back to the IM appkey. For example,
                                // ids [a, b] with appkeys [k1] give b the default appkey.
                                String appkey = atAppkeys != null && atAppkeys.size() > i ? (String) atAppkeys.get(i) : MIMClient.getAppKey();
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("account", account);
                                    object.put("appKey", appkey);
                                } catch (JSONException e) {
                                    MLog.e(e);
                                }
                                array.put(object);
                            }
                            int end;
                            // Each search starts at the end of the previous match. So "@All hi
                            // @All" gets two spans, each carrying the same JSON array of every
                            // mentioned account.
                            for (int start = text.indexOf(atAllText); start != -1; start = text.indexOf(atAllText, end)) {
                                end = atAllText.length() + start;
                                // A span object can only cover one range, so each occurrence gets its own
                                RemindHandler.RemindAllDynamicDrawableSpan span = new RemindHandler.RemindAllDynamicDrawableSpan(atAllText,
                                        array.toString(), V5ChatActivity.this.getContext());
                                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        for (int i = 0; i < atIds.size(); i++) {
                            String account = (String) atIds.get(i);
                            String appkey;
                            if (atAppkeys != null && atAppkeys.size() > i) {
                                appkey = (String) atAppkeys.get(i);
                            } else {
                                appkey = MIMClient.getAppKey();
                            }
                            // Users found in the local directory get a span on every "@" plus
                            // display-name occurrence. Users not found stay plain text.
                            OrganizationUser user = OrgDaoFactory.getUserDao(V5ChatActivity.this.getContext()).searchUserByUid(account, appkey);
                            if (user != null) {
                                String remindText = "@" + OrgUtils.getShowName(user);
                                int start = text.indexOf(remindText);
                                int end;
                                for (; start != -1; start = text.indexOf(remindText, end)) {
                                    end = remindText.length() + start;
                                    RemindHandler.RemindDynamicDrawableSpan span = new RemindHandler.RemindDynamicDrawableSpan(V5ChatActivity.this.getContext(),
                                            account, appkey, remindText);
                                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        return builder;
                    }
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        KPSwitchConflictUtil.showKeyboard(binding.chatPanelRoot, binding.chatBottomBar.chatEdit);
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence sequence) throws Exception {
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            ToastUtils.showShort(getContext(), R.string.p_session_rich_text_recall_tips);
                        }
                        // The rebuilt text is appended to whatever is already in the input rather
                        // than replacing it.
                        binding.chatBottomBar.chatEdit.append(sequence);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private CharSequence getReEditContent(IMMessage message) {
        // Rich-text messages are rebuilt from their elements. Other messages use the raw body for
        // MiXin chats and the common text otherwise.
        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
            List<ElementRichText> bodyElement = (List<ElementRichText>) message.getBodyElement();
            if (QuoteTextKt.hasQuoteText(bodyElement)) {
                // The last group is the typed text, the groups before it are the quote
                List<List<ElementRichText>> groups = QuoteTextKt.groupByQuote(bodyElement);
                bodyElement = CollectionsKt.last(groups);
                List<ElementRichText> quoteElements = new ArrayList<>();
                // Every group except the last is merged into quoteElements and shown as the quote.
                // The last group becomes the editable text.
                int lastIndex = groups.size() - 1;
                for (int i = 0; i < lastIndex; i++) {
                    quoteElements.addAll(groups.get(i));
                }
                binding.chatBottomBar.quoteTextLayout.setQuoteElements(quoteElements);
            }
            // Only "text" and "remind" elements are kept for editing; any other element type is
            // dropped.
            return QuoteTextKt.toString(this, CollectionsKt.filter(bodyElement,
                    element -> "text".equals(element.getType()) || "remind".equals(element.getType())));
        }
        return isMiXinChat() ? message.getBody() : ChatMessageHelper.getCommonText(this, message);
    }

    public void reply(IMMessage message) {
        // Posted to the UI thread so it can be called from any thread. The keyboard opens after
        // the 100 ms delay in showKeyboardOnIdle.
        runOnUiThread(() -> {
            binding.chatBottomBar.quoteTextLayout.setQuoteMsg(message);
            showKeyboardOnIdle();
        });
    }

    @Override
    public void onBackPressed() {
        // In multi-select mode, Back only leaves that mode and stays on the screen.
        if (chatFragment != null && chatFragment.isEditMode()) {
            exitActionMode();
            return;
        }
        // Without a rollback value, Back opens MainActivity on tab 0. With one, the activity
        // returns RESULT_OK with tabPosition 0 and finishes.
        if (rollback != ROLL_BACK && rollback != ALWAYS_ROLL_BACK) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("tabPosition", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_backward_enter, R.anim.activity_backward_exit);
        } else {
            Intent intent = new Intent();
            intent.putExtra("tabPosition", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    public boolean isGroupChat() {
        return isGroupChat;
    }

    @Override
    public boolean isFileTransfer() {
        return SidTypeResolver.getInstance().isFileTransfer(sid);
    }


    private void zoomIn() {
        Bundle mainType = new Bundle();
        mainType.putString("module", "消息频道");
        mainType.putString("sub_module", "会话列表");
        mainType.putString("page_name", "消息频道_会话窗口");
        mainType.putString("element_content", "长文本输入");
        BundleHandler.handleBundle("button_click", mainType);
        binding.chatBottomBar.actionScale.setSelected(true);
        // Lifts the height cap before animating, so the edit box can grow past maxEditHeight.
        binding.chatBottomBar.chatEdit.setMaxHeight(-1);
        int[] location = new int[2];
        ViewGroup toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.getLocationOnScreen(location);
        }
        // With no toolbar the location stays {0, 0}, so toolbarBottom is 0 and the box grows to
        // the top of the screen.
        int toolbarBottom = location[1] + (toolbar == null ? 0 : toolbar.getHeight());
        binding.chatBottomBar.chatEditLayoutWrapper.getLocationOnScreen(location);
        // Grow the edit box up to the bottom of the toolbar
        int extraHeight = location[1] - toolbarBottom;
        // Recorded so that zoomOut can animate back to the height from before zooming.
        originalEditHeight = binding.chatBottomBar.chatEdit.getHeight();
        ValueAnimator editAnimator = scaleChatBottomEdit(binding.chatBottomBar.chatEdit.getHeight(), binding.chatBottomBar.chatEdit.getHeight() + extraHeight);
        // The placeholder shrinks to 1 px, not 0, during the zoom.
        ValueAnimator placeholderAnimator = scaleChatBottomPlaceholder(binding.chatBottomBar.placeholder.getWidth(), 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(editAnimator, placeholderAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.chatBottomBar.chatEditLayoutWrapper.setBackground(new ColorDrawable(Color.WHITE));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    private void zoomOut() {
        // Deselecting first lets afterTextChanged manage the toggle again.
        binding.chatBottomBar.actionScale.setSelected(false);
        ValueAnimator editAnimator = scaleChatBottomEdit(binding.chatBottomBar.chatEdit.getHeight(), originalEditHeight);
        ValueAnimator placeholderAnimator = scaleChatBottomPlaceholder(1, getResources().getDimensionPixelOffset(R.dimen.mc_px_55));
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                binding.chatBottomBar.chatEditLayoutWrapper.setBackground(null);
                // When the text is back to two lines or fewer, the toggle turns invisible at the
                // start, so it keeps its space during the animation, and is removed at the end.
                if (binding.chatBottomBar.chatEdit.getLineCount() <= SCALE_LINES) {
                    binding.chatBottomBar.actionScale.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(binding.chatBottomBar.chatEdit.getText())) {
                    binding.chatBottomBar.placeholder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the cap returns and the height goes back to wrap_content, so the box
                // sizes to its text again. A cancelled animation runs the same cleanup.
                binding.chatBottomBar.chatEdit.setMaxHeight(maxEditHeight);
                ViewGroup.LayoutParams layoutParams = binding.chatBottomBar.chatEdit.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                binding.chatBottomBar.chatEdit.setLayoutParams(layoutParams);
                if (binding.chatBottomBar.chatEdit.getLineCount() <= SCALE_LINES) {
                    binding.chatBottomBar.actionScale.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playTogether(editAnimator, placeholderAnimator);
        set.start();
    }

    /**
     * Sets the edit box's layout height on every frame over 300 ms. scaleChatBottomPlaceholder
     * does the same for the placeholder's width.
     */
    private ValueAnimator scaleChatBottomEdit(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = binding.chatBottomBar.chatEdit.getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            binding.chatBottomBar.chatEdit.setLayoutParams(layoutParams);
        });
        animator.setDuration(300L);
        return animator;
    }

    private ValueAnimator scaleChatBottomPlaceholder(int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = binding.chatBottomBar.placeholder.getLayoutParams();
            layoutParams.width = (Integer) animation.getAnimatedValue();
            binding.chatBottomBar.placeholder.setLayoutParams(layoutParams);
        });
        animator.setDuration(300L);
        return animator;
    }


    private void clickSmallVideo() {
        new RxPermissions(this)
                .requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (!permission.granted) {
                        String[] permissionNames = permission.name.split(", ");
                        for (String permissionName : permissionNames) {
                            if (ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_DENIED
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {
                                new PermissionSettingDialog().showDialog(getSupportFragmentManager(), permissionName);
                                return;
                            }
                        }
                        return;
                    }
                    Intent intent = new Intent(this, CameraActivity.class);
                    // CameraActivity gets the allowed video length. Its result returns as request
                    // 18232.
                    intent.putExtra("record_time_limit", UserAppAccess.getVideoMaxLength());
                    startActivityForResult(intent, 18232);
                });
    }


    @Override
    @androidx.annotation.NonNull
    public String getUid() {
        return uid;
    }

    @Override
    @androidx.annotation.NonNull
    public String getSid() {
        return sid;
    }

    @Override
    @Nullable
    public String getAppkey() {
        // This is the app's own base appkey, not the peer's; the peer's is getToAppkey.
        return getAppContext().getBaseAppKey();
    }


    private void showCamera() {
        // The system camera is used only when the custom camera is not preferred and the device
        // can use the system camera. Otherwise the in-app camera takes a JPEG at quality 90 with
        // no watermark and sends it as soon as it succeeds.
        if (!DeviceUtils.preferCustomCamera() && DeviceUtils.canUseSystemCamera(this)) {
            try {
                File tempDir = new File(URL.CHAT_SEND_TEMP_FILE);
                tempDir.mkdirs();
                File tmpfile = File.createTempFile("tp_", ".jpg", tempDir);
                // The path is remembered so the request-11 result can send this file. The file
                // itself goes to the camera as a provider URI in EXTRA_OUTPUT.
                filePathCamera = tmpfile.getPath();
                Uri uri = FileProvider7.getUriForFile(getContext(), tmpfile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 11);
            } catch (IOException e) {
                MLog.e(e);
                reportException(e);
            }
        } else {
            MxCameraManager.createBuilder(this)
                    .withImageType(MxCameraManager.ImageType.JPG)
                    .withWatermarkText(new ArrayList<>())
                    .withQuality(90)
                    .withListener(new ResultListener() {
                        @Override
                        public void onFailed(@androidx.annotation.NonNull MxCameraError error) {
                            reportException(new RuntimeException("[" + error.getCode() + "]" + error.getMsg()));
                        }

                        @Override
                        public void onSuccess(@androidx.annotation.NonNull Bitmap bitmap, @androidx.annotation.NonNull String path) {
                            ChatBean.getInstance().chatCaptureImage(V5ChatActivity.this, path, getSid(), getUid(),
                                    getToAppkey(), isNonTraceMode(), isMiXinChat());
                        }
                    })
                    .launch();
        }
    }

    private void sendTextMsg() {
        Observable.just(isGroupChat())
                .subscribeOn(AppUtil.chatPool())
                .filter(isGroup -> {
                    // A group with no team info in the local store is not sent to; a toast shows
                    // instead.
                    if (isGroup && TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL) == null) {
                        ToastUtils.showShort(getContext(), R.string.error_get_team_info);
                        return false;
                    }
                    return true;
                })
                .filter(isGroup -> {
                    String content = binding.chatBottomBar.chatEdit.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        return false;
                    }
                    // Empty text is dropped silently. Text over the limit is dropped with a toast,
                    // and either way the stream ends without onSuccess, so the quote stays in
                    // place.
                    if (content.length() > MSG_MAX_LENGTH) {
                        ToastUtils.showShort(getContext(), String.format(getString(R.string.mc_tip_max_lenght), MSG_MAX_LENGTH));
                        return false;
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(isGroup -> {
                    // The text, spans included, is taken on the main thread, and the input is
                    // cleared right away before the message is built on the chat pool.
                    CharSequence text = binding.chatBottomBar.chatEdit.getText();
                    binding.chatBottomBar.chatEdit.setText(null);
                    return text;
                })
                .observeOn(AppUtil.chatPool())
                .doOnNext(sequence -> {
                    MessageBuilder builder = binding.chatBottomBar.quoteTextLayout.generateMsgBody(sequence).sid(sid).uid(uid).toAppkey(toAppkey);
                    // In burn-after-reading mode the text goes as a non-trace text, as its pictures
                    // do. If the chat is also MiXin, the MiXin subtype set next overrides it.
                    if (nonTraceHelper != null && nonTraceHelper.isNonTraceMode()) {
                        builder.subType(MessageType.SubType.MESSAGE_CHAT_NON_TRACE_TEXT);
                    }
                    if (isMiXinChat()) {
                        builder.subType(MessageType.SubType.MESSAGE_MIXIN_CHAT_TEXT);
                    }
                    IMMessage message = builder.build();
                    String commonText = ChatMessageHelper.getCommonText(getAppContext(), message);
                    // Push info carries the chat name, the common text of the message and the
                    // sender's last name, with the group flag.
                    message.setPush(getName(), commonText, getAppContext().getLastName(), isGroupChat());
                    ChatBean.getInstance().sendChatMessage(getContext(), message);
                    ConfigBean.getInstance().config(sid, "", true);
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<CharSequence>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(CharSequence sequence) throws Exception {
                        binding.chatBottomBar.quoteTextLayout.clearMsg();
                        // After a successful send, a one-time rollback permission is used up.
                        // ALWAYS_ROLL_BACK is left as it is.
                        if (rollback == ROLL_BACK) {
                            rollback = NOT_ROLL_BACK;
                        }
                        if (binding.chatBottomBar.actionScale.isSelected()) {
                            zoomOut();
                        }
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    private void showKeyboardOnIdle() {
        // The 100 ms delay gives pending layout or focus changes time to settle before the
        // keyboard is requested.
        binding.chatBottomBar.chatEdit.postDelayed(() -> KeyboardUtil.showKeyboard(binding.chatBottomBar.chatEdit), 100L);
    }

    private void restoreFromDrafts() {
        // Key example: uid "u1" and sid "s9" give "u1_s9_drafts". If the key is missing, the
        // stream completes with no callback.
        Observable.just(String.format("%s_%s_drafts", MucSdk.uid(), sid))
                .filter(key -> McPreferences.getDefault().contains(key))
                .map(key -> McPreferences.getDefault().getParcelable(key, ChatDraftsInfo.class))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ChatDraftsInfo>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        // Under RxJava 2, a null from map becomes a NullPointerException. A
                        // missing draft object therefore ends up here, and that case is
                        // deliberately not logged.
                        if (!(e instanceof NullPointerException)) {
                            MLog.d(e);
                        }
                    }

                    @Override
                    public void onSuccess(ChatDraftsInfo info) {
                        skipSelectAction = !TextUtils.isEmpty(info.getDrafts());
                        binding.chatBottomBar.chatEdit.setText(info.getDrafts());
                        binding.chatBottomBar.chatEdit.setSelection(info.getDrafts().length());
                        if (info.getAtNicknames() != null) {
                            for (int i = 0; i < info.getAtNicknames().length; i++) {
                                try {
                                    // The three draft arrays are parallel by index. An entry that
                                    // fails, for example because one array is shorter, is logged
                                    // and skipped without stopping the others.
                                    remindHandler.replace(info.getAtNicknames()[i], info.getAtIds()[i], info.getAtAppkeys()[i]);
                                } catch (Exception e) {
                                    MLog.e(e);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(info.getAtAllUserInfoJson())) {
                            remindHandler.replaceAtAll(info.getAtAllDisplayName(), info.getAtAllUserInfoJson());
                        }
                        binding.chatBottomBar.quoteTextLayout.setQuoteMsg(info.getQuoteMsg());
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    private void saveDrafts() {
        String text = binding.chatBottomBar.chatEdit.getText().toString();
        ChatDraftsInfo info;
        // No text and no quote means no draft. Null is passed on in that case.
        if (TextUtils.isEmpty(text) && binding.chatBottomBar.quoteTextLayout.getQuoteMsg() == null) {
            info = null;
        } else {
            info = new ChatDraftsInfo(binding.chatBottomBar.quoteTextLayout.getQuoteMsg(), text);
            RemindHandler.RemindDynamicDrawableSpan[] spans = binding.chatBottomBar.chatEdit.getText()
                    .getSpans(0, binding.chatBottomBar.chatEdit.length(), RemindHandler.RemindDynamicDrawableSpan.class);
            if (spans != null && spans.length > 0) {
                // Mentions are saved as parallel arrays in the order getSpans returns them.
                // restoreFromDrafts reads the arrays back by the same index.
                String[] atIds = new String[spans.length];
                String[] atAppkeys = new String[spans.length];
                String[] atNicknames = new String[spans.length];
                for (int i = 0; i < spans.length; i++) {
                    atIds[i] = spans[i].getUid();
                    atAppkeys[i] = spans[i].getAppkey();
                    atNicknames[i] = spans[i].getNickname();
                }
                info.setAtIds(atIds);
                info.setAtAppkeys(atAppkeys);
                info.setAtNicknames(atNicknames);
            }
            RemindHandler.RemindAllDynamicDrawableSpan[] atAllSpans = binding.chatBottomBar.chatEdit.getText()
                    .getSpans(0, binding.chatBottomBar.chatEdit.length(), RemindHandler.RemindAllDynamicDrawableSpan.class);
            if (atAllSpans != null && atAllSpans.length > 0) {
                // Only the first @all span is saved, even if the text holds more.
                info.setAtAllDisplayName(atAllSpans[0].getDisplayName());
                info.setAtAllUserInfoJson(atAllSpans[0].getUserInfoJson());
            }
        }
        // handleDrafts needs the launch extras, so a screen started without extras saves nothing.
        if (getIntent().getExtras() != null) {
            V5SessionBean.getInstance().handleDrafts(getIntent().getExtras(), info);
        }
    }

    private void appendRemind(String account, String appkey, @Nullable String nickname) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Mentioning yourself, meaning the same uid under the IM appkey, is refused with a toast.
        if (ConnectApplication.getInstance().getLastUid().equals(account) && TextUtils.equals(MIMClient.getAppKey(), appkey)) {
            ToastUtils.showShort(getContext(), R.string.mc_hit_not_support_at_me);
            return;
        }
        // Without a nickname, the cached directory name is used, and failing that the account id
        // itself.
        if (TextUtils.isEmpty(nickname)) {
            BaseOrganizationUser user = OrgDaoFactory.getUserDao(getContext()).getUserFromCache(account, appkey);
            if (user != null) {
                nickname = user.getCn();
            } else {
                nickname = account;
            }
        }
        // The mention is "@" plus the nickname, followed by the span_str resource, and goes to
        // remindHandler as a plain string.
        String remindText = "@" + nickname + getContext().getString(R.string.span_str);
        CharSequence sequence = StringUtils.setKeywordColor(getContext(), remindText, remindText, R.color.A06);
        remindHandler.insert(sequence.toString(), account, appkey);
    }

    private void deleteAt() {
        // Removes the @ that was typed to open the picker, before the chosen mentions are
        // inserted. "hi @" becomes "hi ".
        if (binding.chatBottomBar.chatEdit.getText().toString().endsWith("@")) {
            binding.chatBottomBar.chatEdit.getText().delete(binding.chatBottomBar.chatEdit.getText().length() - 1, binding.chatBottomBar.chatEdit.getText().length());
        }
    }

    private SpannableString getSpannableString(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RoundBackgroundColorSpan(ContextCompat.getColor(getContext(),
                R.color.p_session_unread_count_bg), Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void setLeftUnread(int count) {
        // During multi-select the navigation button shows Cancel, so unread updates are ignored
        // then.
        if (binding.viewMessageMore.getRoot().getVisibility() == View.VISIBLE) {
            return;
        }
        getNavigationButton().setIncludeFontPadding(false);
        // Example: 120 shows "99+", 5 shows "5", and 0 or less clears the badge.
        if (count > 0) {
            getNavigationButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mc_px_12));
            getNavigationButton().setText(count > 99 ? getSpannableString("99+")
                    : getSpannableString(String.format(Locale.getDefault(), "%d", count)));
        } else {
            getNavigationButton().setText(null);
        }
    }


    public boolean checkNotificationPolicyAccessGranted() {
        // The preference is keyed by the settings action string and defaults to true. After the
        // negative button stores false, this returns true without checking or asking again.
        if (!McPreferences.getDefault().getBoolean(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, true)) {
            return true;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android M the check is skipped and true is returned. Otherwise, missing access
        // shows a dialog that cannot be cancelled, and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isNotificationPolicyAccessGranted()) {
            McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.action_notification_policy_access_settings, getString(R.string.connect)))
                    .setCancelable(false)
                    .setOnCancelListener(dialog -> MLog.i("McDialogFragment notificationManager.isNotificationPolicyAccessGranted() dialog onCancelListener"))
                    .setNegativeButton(R.string.p_session_group_dismiss_remind_mgs1, (dialog, which) -> {
                        McPreferences.getDefault().putBoolean(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, false);
                        MLog.i("McDialogFragment notificationManager.isNotificationPolicyAccessGranted() dialog cancel");
                    })
                    .setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                    })
                    .create());
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager());
            return false;
        }
        return true;
    }

    @Override
    public void addRemind(@androidx.annotation.NonNull String account, @androidx.annotation.NonNull String appkey, @Nullable String nickname) {
        // A hidden edit layout means voice mode is on. Clicking the voice button switches back to
        // text so the mention can be seen.
        if (binding.chatBottomBar.chatEditLayout.getVisibility() != View.VISIBLE) {
            binding.chatBottomBar.voiceButton.performClick();
        }
        appendRemind(account, appkey, nickname);
        KeyboardUtil.showKeyboard(binding.chatBottomBar.chatEdit);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing Back while a panel is open closes the panel and keyboard and consumes the
        // event, so onBackPressed is not reached.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && binding.chatPanelRoot.getVisibility() == View.VISIBLE) {
            bottomBtnClickListener.onClick(binding.chatPanelRoot);
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.chatPanelRoot);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean enableFindInChat() {
        return !getIntent().getBooleanExtra(EXTRA_DISABLE_FIND_IN_CHAT, false);
    }

    @Override
    public void exitActionMode() {
        // The panel is closed and the message-more bar swapped back only when the fragment is in
        // edit mode. super.exitActionMode runs in every case.
        if (chatFragment.isEditMode()) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.chatPanelRoot);
            if (chatFragment != null) {
                chatFragment.setEditMode(false);
                showMessageMoreLayout(false);
            }
        }
        super.exitActionMode();
    }

    @Override
    public AudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    public ExtBubbleStateHelper getExtBubbleStateHelper() {
        return extBubbleStateHelper;
    }

    @Override
    @Nullable
    public LiveData<Member> getMemberLiveData() {
        // Non-group chats get null. So do groups whose bottom bar was never set up, such as
        // roaming screens.
        if (isGroupChat()) {
            return mGroupMemberLiveData;
        }
        return null;
    }

    @Override
    public MessageManager getMessageManager() {
        return messageManager;
    }

    @Override
    @Nullable
    public String getName() {
        return name;
    }

    public V5NonTraceHelper getNonTraceHelper() {
        if (nonTraceHelper == null) {
            nonTraceHelper = new V5NonTraceHelper(this);
        }
        return nonTraceHelper;
    }

    public Observable<OnlineStatusUser> getRefreshOnlineStatusObservable() {
        // Only single chats that are neither file transfer nor person-assistant refresh status.
        // Otherwise the stream completes empty.
        boolean needRefresh = !isGroupChat && !SidTypeResolver.getInstance().isFileTransfer(sid) && !isPersonAssistantChat;
        return Observable.just(needRefresh)
                .filter(refresh -> refresh)
                .map(refresh -> userManager.refreshOnlineStatus(new String[]{uid}, new String[]{toAppkey}))
                .subscribeOn(AppUtil.chatPool())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(onlineStatusUser -> {
                    for (OnlineStatusUser.UsersBean bean : onlineStatusUser.getUsers()) {
                        // Mobile only, PC only and both online each have an icon. Any other
                        // combination gives 0, which removes the icon. Each user in the result
                        // sets the title drawable again.
                        int iconRes = bean.getMobile_online_status() == 1 && bean.getPc_online_status() == 0
                                ? R.drawable.p_session_chat_mobile_online_icon
                                : bean.getMobile_online_status() == 0 && bean.getPc_online_status() == 1
                                ? R.drawable.p_session_chat_pc_online_icon
                                : bean.getMobile_online_status() == 1 && bean.getPc_online_status() == 1
                                ? R.drawable.p_session_chat_all_online_icon : 0;
                        ViewGroup toolbar = getToolbar();
                        if (toolbar != null) {
                            TextView title = (TextView) toolbar.findViewById(getToolbarTitleId());
                            title.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
                            title.setCompoundDrawablePadding(16);
                        }
                    }
                });
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.M03);
    }

    @Override
    @Nullable
    public String getToAppkey() {
        return toAppkey;
    }

    @Override
    public int getUnReadCount() {
        // This is the count from the launch intent. It is not updated while the screen is open.
        return lastUnread;
    }

    @Override
    public UserManager getUserManager() {
        return userManager;
    }

    public void hasMineRead() {
        if (getUnReadCount() > 0) {
            // The hasMineRead expression is evaluated here on the calling thread to produce the
            // callable. Only the callable's own work runs on the chat pool, and the result is
            // logged.
            Observable.fromCallable(MessageSender.getInstance().hasMineRead(Collections.singleton(getSid()), MucSdk.curUserInfo().getName()))
                    .compose(bindToLifecycle())
                    .subscribeOn(AppUtil.chatPool())
                    .subscribe(hasRead -> MLog.i("hasMineRead " + hasRead), MLog::e);
        }
    }

    @Override
    public void hidePanelAndKeyboard() {
        // While the voice fragment intercepts input, the panels are left open.
        if (chatVoiceFragment != null && chatVoiceFragment.isIntercept()) {
            return;
        }
        bottomBtnClickListener.onClick(binding.chatPanelRoot);
        if (chatPhotoFragment != null) {
            chatPhotoFragment.reset();
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(binding.chatPanelRoot);
    }

    @Override
    public void initActionbar(@androidx.annotation.NonNull Toolbar toolbar) {
        super.initActionbar(toolbar);
        toolbar.setBackgroundResource(R.color.M03);
    }

    @Override
    public boolean isMiXinChat() {
        return isMiXinChat;
    }

    @Override
    public boolean isNonTraceMode() {
        return getNonTraceHelper().isNonTraceMode();
    }

    @Override
    public boolean isQuotePreview() {
        return getIntent().getBooleanExtra(EXTRA_PREVIEW_QUOTE, false);
    }

    @Override
    public boolean isRoaming() {
        return getIntent().getBooleanExtra(EXTRA_ROAMING, false);
    }

    @Override
    public void notifyMsg(IMMessage message) {
        if (chatFragment != null) {
            chatFragment.notifyMsg(message);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (chatFragment != null) {
                // A returning transition result is forwarded to the fragment with request code 1.
                chatFragment.onActivityResult(1, resultCode, data);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {
            // The system camera wrote to filePathCamera. That path is sent only on RESULT_OK and
            // when it is not empty.
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(filePathCamera)) {
                ChatBean.getInstance().chatCaptureImage(this, filePathCamera, getSid(), getUid(), getToAppkey(), isNonTraceMode(), isMiXinChat());
            }
        } else if (requestCode == 13) {
            // Member picker result: the typed @ is removed. An "all" result inserts one @all span
            // holding the whole JSON. Otherwise each entry's account, appKey and name becomes a
            // mention. The keyboard reopens when focus returns.
            if (resultCode == RESULT_OK && data.hasExtra("uidAppkeyMapJson")) {
                deleteAt();
                String json = data.getStringExtra("uidAppkeyMapJson");
                if (data.getBooleanExtra("all", false)) {
                    remindHandler.insertAtAll("@" + getString(R.string.all), json);
                } else {
                    try {
                        JSONArray array = new JSONArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            appendRemind(object.optString("account"), object.optString("appKey"), object.optString("name"));
                        }
                    } catch (JSONException e) {
                        MLog.e(e);
                    }
                }
                showKeyboardOnResume = true;
            }
        } else if (requestCode == 18232) {
            // From CameraActivity: result 102 carries data_picture, sent as an image. Result 101
            // carries picture, video and duration, sent as a video.
            if (resultCode == 102) {
                if (data != null) {
                    String picture = data.getStringExtra("data_picture");
                    ChatBean.getInstance().chatImage(this, getSid(), getUid(), picture,
                            SidTypeResolver.getInstance().getCrossDomainAppkey(getSid()), isNonTraceMode(), isMiXinChat());
                }
            } else if (resultCode == 101 && data != null) {
                String picture = data.getStringExtra("data_picture");
                String video = data.getStringExtra("data_video");
                int duration = data.getIntExtra("data_duration", 0);
                String crossDomainAppkey = SidTypeResolver.getInstance().getCrossDomainAppkey(getSid());
                ChatBean.getInstance().chatVideo(this, getSid(), getUid(), picture, video, duration, crossDomainAppkey, isMiXinChat());
            }
        } else if (requestCode == 20001) {
            if (resultCode == RESULT_OK) {
                exitActionMode();
            }
        } else if (requestCode == 18 || requestCode == 19) {
            // The JSON array is cut down to account ids. AvChatUtil.create gets 2 as its last
            // argument for request 18 and 1 for request 19.
            if (resultCode == RESULT_OK && data.hasExtra("uidAppkeyMapJson")) {
                String json = data.getStringExtra("uidAppkeyMapJson");
                try {
                    JSONArray array = new JSONArray(json);
                    String[] accounts = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        accounts[i] = array.optJSONObject(i).optString("account");
                    }
                    if (!canCreateAVChat()) {
                        return;
                    }
                    AvChatUtil.create(sid, accounts, 1, requestCode == 18 ? 2 : 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the multi-select action bar buttons. Delete acts only when the fragment has a
        // selection.
        if (v.getId() == R.id.action_transfer) {
            chatFragment.showTransferMsgPopup();
        } else if (v.getId() == R.id.action_favourite) {
            chatFragment.favMsg();
        } else if (v.getId() == R.id.action_delete && chatFragment.getSelectedMessage() != null) {
            ChatMessageHelper.deleteMessages(getActivity(), chatFragment.getChatAdapter(), chatFragment.getSelectedMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Roaming, quote-preview and MiXin screens get an empty menu.
        menu.clear();
        if (!isRoaming() && !isQuotePreview() && !isMiXinChat()) {
            getMenuInflater().inflate(R.menu.chat_more, menu);
            // The call item shows only with video access and outside file transfer. Group chats
            // get the meeting icon, single chats the call icon.
            if (UserAppAccess.hasIM_ZOOM_VIDEO() && !isFileTransfer()) {
                menu.findItem(R.id.action_call).setVisible(true);
                if (isGroupChat) {
                    menu.findItem(R.id.action_call).setIcon(ContextCompat.getDrawable(this, R.drawable.meeting_ic_video));
                } else {
                    menu.findItem(R.id.action_call).setIcon(ContextCompat.getDrawable(this, R.drawable.avchat_ic_call_video));
                }
            } else {
                menu.findItem(R.id.action_call).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Any intent naming another sid restarts the screen with that intent and finishes this
        // one. Any other intent is ignored and getIntent is not replaced.
        if (extras != null && extras.containsKey(EXTRA_SID) && !TextUtils.equals(sid, extras.getString(EXTRA_SID))) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            toSettingOption();
            Bundle mainType = new Bundle();
            mainType.putString("module", "消息频道");
            mainType.putString("sub_module", "会话窗口");
            mainType.putString("page_name", isGroupChat ? "群聊会话设置" : "单聊会话设置");
            BundleHandler.handleBundle("page_view", mainType);
            return true;
        }
        if (item.getItemId() == R.id.action_coco) {
            CocoHelperKt.openSessionPush(this, sid, null, "create");
            return true;
        }
        if (item.getItemId() == R.id.action_call) {
            // Group chats go straight to a meeting. Single chats open the action sheet with the
            // call entry.
            if (isGroupChat) {
                startMeeting();
            } else {
                showVideoMenu(true);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_cancel) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSwipeLayoutScroll(float scrollPercent, int edgeFlag) {
        // A swipe gesture closes the keyboard and panel only if the keyboard is showing.
        if (binding.chatPanelRoot.isKeyboardShowing()) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(binding.chatPanelRoot);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared first, so the keyboard opens once per picker return.
        if (hasFocus && showKeyboardOnResume) {
            showKeyboardOnResume = false;
            showKeyboardOnIdle();
        }
    }

    @Override
    public void selectMessage(@androidx.annotation.NonNull IMMessage message) {
        // Entering multi-select closes the input panels, marks the message and swaps the input bar
        // for the action bar.
        KPSwitchConflictUtil.hidePanelAndKeyboard(binding.chatPanelRoot);
        if (chatFragment != null) {
            chatFragment.setEditMode(true);
            if (chatFragment.getChatAdapter() != null) {
                chatFragment.getChatAdapter().addSelectedMsg(message);
            }
            showMessageMoreLayout(true);
        }
    }

    public void setMessageMoreLayoutEnable(boolean... enables) {
        int childCount = binding.viewMessageMore.getRoot().getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Example: enables (true, false) with three children gives true, false, true, since
            // missing entries reuse the first value. Null disables every child. Each call also
            // sets this activity as the click listener.
            boolean enabled = enables == null ? false : i < enables.length ? enables[i] : enables[0];
            binding.viewMessageMore.getRoot().getChildAt(i).setEnabled(enabled);
            binding.viewMessageMore.getRoot().getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        // The status bar color passes through compactWhiteBackgroundTxtColor. API 21 and up use
        // setColor, older versions setColorCompat.
        int statusBarColor = compactWhiteBackgroundTxtColor(color);
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setColor(this, statusBarColor);
        } else {
            StatusBarUtil.setColorCompat(this, statusBarColor);
        }
    }

    public void showMessageMoreLayout(boolean show) {
        // Showing the bar turns the navigation button into Cancel, which exits multi-select, and
        // starts with every action disabled. Hiding it restores Back and the icon and clears the
        // session core's selection.
        if (show) {
            getNavigationButton().setOnClickListener(v -> exitActionMode());
            getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            getNavigationButton().setText(android.R.string.cancel);
            binding.viewMessageMore.getRoot().setVisibility(View.VISIBLE);
            setMessageMoreLayoutEnable(false);
            binding.chatBottomBar.getRoot().setVisibility(View.GONE);
        } else {
            getNavigationButton().setOnClickListener(v -> onBackPressed());
            getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
            binding.viewMessageMore.getRoot().setVisibility(View.GONE);
            binding.chatBottomBar.getRoot().setVisibility(View.VISIBLE);
            ImSessionCore.getInstance().resetSelection();
        }
    }

    public void showVideoMenu(boolean showCall) {
        List<String> items = new ArrayList<>();
        // In single chats the audio/video entry takes precedence over the video meeting entry, so
        // at most one of them is listed; a group chat's is the video meeting, as the audio/video
        // call is made to one user. Call appears only in single chats when showCall is set.
        if (UserAppAccess.hasMEETINGSDK_AVCHAT() && !isGroupChat) {
            items.add(getString(R.string.p_session_menu_audio_video));
        } else if (UserAppAccess.hasIM_ZOOM_VIDEO() && !isFileTransfer()) {
            items.add(getString(R.string.p_custom_video_meeting));
        }
        if (!isGroupChat && showCall) {
            items.add(getString(R.string.p_custom_call));
        }
        McActionSheet.ListAdapter adapter = new McActionSheet.ListAdapter<>(items);
        adapter.setOnItemClickListener((McActionSheet.OnItemClickListener<String>) (sheet, holder, item) -> {
            // Items are matched by their label text, so a label must equal the string resource it
            // was added from.
            if (TextUtils.equals(item, getString(R.string.p_custom_video_meeting))) {
                startMeeting();
            } else if (TextUtils.equals(item, getString(R.string.p_custom_call))) {
                OrgCallFragment.Companion.showCallActionSheet(this, uid, MucSdk.appKey(), true);
            } else if (TextUtils.equals(item, getString(R.string.p_custom_video_call))) {
                if (!canCreateAVChat()) {
                    return;
                }
                if (!isGroupChat) {
                    MeetingUtil.createAudioVideo(sid, new String[]{uid}, 2, 2);
                }
            } else if (TextUtils.equals(item, getString(R.string.p_custom_audio_call))) {
                if (!canCreateAVChat()) {
                    return;
                }
                if (!isGroupChat) {
                    MeetingUtil.createAudioVideo(sid, new String[]{uid}, 2, 1);
                }
            } else if (TextUtils.equals(item, getString(R.string.p_session_menu_audio_video)) && canCreateAVChat()) {
                // The combined audio and video entry starts a call only when canCreateAVChat
                // allows it.
                MeetingUtil.createAudioVideo(sid, new String[]{uid}, 2, 1);
            }
        });
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }

    @Override
    public void toggleNonTraceMode() {
        getNonTraceHelper().toggle();
    }

}
