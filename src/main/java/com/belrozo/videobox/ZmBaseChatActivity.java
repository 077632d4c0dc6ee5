/*
 * Base class for chat screens. On a fresh start only, onCreate reads the launch intent extras and
 * dispatches to the subclass's startGroupChat or startBuddyChat. It then builds a
 * DeepLinkViewModel from the subclass's navigator and messenger instance. onNewIntent compares the
 * chat id of the current intent with the incoming one; when they differ, it starts a new screen
 * from createIntent carrying just the group flag, contact and ids. setupLayout is an optional hook
 * that runs right after super.onCreate.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import us.zoom.proguard.ActivityStartHelper;
import us.zoom.proguard.DeepLinkViewModelFactory;
import us.zoom.proguard.JidUtils;
import us.zoom.proguard.ReminderSheetCallbacks;
import us.zoom.proguard.ZmDeviceUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.videomeetings.R;

public abstract class ZmBaseChatActivity extends ZMActivity implements ReminderSheetCallbacks {

    @Nullable
    private DeepLinkViewModel mDeepLinkViewModel;

    @Override
    public void finish() {
        super.finish();
        // Runs after every call to finish, so each chat screen that closes this way slides out to
        // the right.
        overridePendingTransition(R.anim.zm_slide_in_left, R.anim.zm_slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();

        // Tablets follow the sensor. Phones are locked to portrait only when the messenger
        // instance has a messenger; otherwise the orientation is left unchanged.
        if (ZmDeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (getMessengerInst().hasZoomMessenger()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // On recreation the state is non-null and this block is skipped, so the chat is not
        // started again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            ZmBuddyMetaInfo metaInfo = (ZmBuddyMetaInfo) intent.getSerializableExtra("contact");
            String buddyId = intent.getStringExtra("buddyId");
            String groupId = intent.getStringExtra("groupId");
            boolean isGroup = intent.getBooleanExtra("isGroup", false);
            boolean isOpenTime = intent.getBooleanExtra("saveOpenTime", false);
            Intent sendingIntent = intent.getParcelableExtra("sendIntent");
            boolean isFromNotification = intent.getBooleanExtra("pushNotification", false);
            boolean jumpToChatThread = intent.getBooleanExtra(
                    "jump_to_chat_thread", false
            );

            // isGroup defaults to false, so an intent that lacks it opens a buddy chat from
            // contact and buddyId.
            if (isGroup) {
                startGroupChat(groupId, isOpenTime, isFromNotification, jumpToChatThread, sendingIntent);
            } else {
                startBuddyChat(metaInfo, buddyId, isOpenTime, isFromNotification,
                        jumpToChatThread, sendingIntent);
            }
        }

        DeepLinkViewModelFactory factory = new DeepLinkViewModelFactory(
                getNavContext().getNavigator(),
                getMessengerInst()
        );
        // ViewModelProvider returns the existing model after recreation and uses the factory only
        // when none exists yet.
        mDeepLinkViewModel = new ViewModelProvider(this, factory)
                .get(DeepLinkViewModel.class);
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);

        Intent curIntent = getIntent();
        if (intent == null || curIntent == null) {
            return;
        }

        // The current chat id is groupId if present, else buddyId. getIntent still returns the
        // original intent here, since setIntent is never called.
        String buddyId = curIntent.getStringExtra("groupId");
        if (buddyId == null) {
            buddyId = curIntent.getStringExtra("buddyId");
        }

        String buddyIdToLaunch = intent.getStringExtra("groupId");
        if (buddyIdToLaunch == null) {
            buddyIdToLaunch = intent.getStringExtra("buddyId");
        }
        // For example, a current groupId "g1" and an incoming groupId "g1" return here. An
        // incoming intent with only buddyId "b1" differs and causes a relaunch.
        if (JidUtils.isSameString(buddyId, buddyIdToLaunch)) {
            // Same chat as the current one; do not relaunch.
            return;
        }

        ZmBuddyMetaInfo metaInfo = (ZmBuddyMetaInfo) intent.getSerializableExtra("contact");
        boolean isGroup = intent.getBooleanExtra("isGroup", false);
        String buddyIdForIntent = intent.getStringExtra("buddyId");
        String groupIdForIntent = intent.getStringExtra("groupId");

        // Only isGroup, contact, buddyId and groupId are copied. saveOpenTime, sendIntent,
        // pushNotification and jump_to_chat_thread are dropped, so the new screen's onCreate reads
        // false or null for them.
        Intent launchIntent = createIntent();
        launchIntent.putExtra("isGroup", isGroup);
        launchIntent.putExtra("contact", metaInfo);
        launchIntent.putExtra("buddyId", buddyIdForIntent);
        launchIntent.putExtra("groupId", groupIdForIntent);
        ActivityStartHelper.startActivity(this, launchIntent);
        overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    public abstract void startBuddyChat(@Nullable ZmBuddyMetaInfo buddyInfo, @Nullable String buddyId,
            boolean isOpenTime, boolean isFromNotification, boolean jumpToChatThread,
            @Nullable Intent attachSendIntent);

    public abstract void startGroupChat(@Nullable String groupId, boolean isOpenTime, boolean isFromNotification,
            boolean jumpToChatThread, @Nullable Intent attachSendIntent);

    /**
     * Empty by default. A subclass override runs before the orientation and intent handling in
     * onCreate.
     */
    public void setupLayout() {
    }

    @NonNull
    public abstract Intent createIntent();
}
