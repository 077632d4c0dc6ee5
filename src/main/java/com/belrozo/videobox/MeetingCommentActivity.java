/*
 * Meeting-scoped comment screen on top of ZmBaseCommentActivity. Group and buddy comment requests
 * go to MeetingChatHelper, and the chat option, messenger instance and nav context come from
 * meeting-wide providers. onCreate finishes at once when no meeting is running. When the launch
 * intent sets has_context_session_type, the activity registers with the ContextGroupSessionManager
 * singleton. Each lifecycle callback and the instance-state save and restore are then mirrored to
 * that manager after the superclass call.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.view.mm.CommentsFragment;

import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ChatSettings;
import us.zoom.proguard.ContextGroupSessionManager;
import us.zoom.proguard.ContextSession;
import us.zoom.proguard.ExceptionLogger;
import us.zoom.proguard.MeetingChatHelper;
import us.zoom.proguard.MeetingChatOptionProvider;
import us.zoom.proguard.MeetingNavContextProvider;
import us.zoom.proguard.MeetingStateUtils;
import us.zoom.proguard.NavContext;

public class MeetingCommentActivity extends ZmBaseCommentActivity {

    @NonNull
    private static final String TAG = "MeetingCommentActivity";

    /**
     * Set only in onCreate from the intent extra and false by default. When onCreate exits early,
     * none of the lifecycle callbacks reach the session manager.
     */
    private boolean mHasContextSession;

    @Override
    public void startGroupComment(@Nullable String groupId, @Nullable String threadId, long msgTime,
            @Nullable Intent attachSendIntent, @Nullable ThreadUnreadInfo threadInfo) {
        MeetingChatHelper.startGroupComment(this, groupId, threadId, msgTime, attachSendIntent, threadInfo);
    }

    @NonNull
    @Override
    public ChatOption getChatOption() {
        return MeetingChatOptionProvider.getChatOption();
    }

    @NonNull
    @Override
    public ChatSettings getMessengerInst() {
        return com.belrozo.videobox.model.msg.MeetingMsgInst.getInstance();
    }

    @NonNull
    @Override
    public NavContext getNavContext() {
        return MeetingNavContextProvider.getNavContext();
    }

    @NonNull
    @Override
    public Intent createIntent() {
        return new Intent(this, MeetingCommentActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded whatever the flag, unlike the lifecycle callbacks below, which each check
        // mHasContextSession first.
        ContextGroupSessionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        CommentsFragment commentFragment = MeetingChatHelper.findCommentFragment(fm);
        if (commentFragment != null && commentFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Outside a meeting, super.onCreate still runs before finish, as Android requires of every
        // onCreate. The flag stays false and no comment is started.
        if (!MeetingStateUtils.isInMeeting()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mHasContextSession = intent.getBooleanExtra(
                "has_context_session_type", false);
        // Registration with the manager happens before super.onCreate. If the helper returns no
        // session, the error is reported, but the flag stays true, so later callbacks are still
        // forwarded to the manager.
        if (mHasContextSession) {
            ContextSession contextSession = MeetingChatHelper.getContextSession();
            if (contextSession != null) {
                ContextGroupSessionManager.getInstance().onActivityCreate(this, ZmContextGroupSessionType.CONF_NORMAL,
                        contextSession);
            } else {
                // concat yields the message "MeetingCommentActivity onCreate".
                ExceptionLogger.reportError(TAG.concat(" onCreate"));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The superclass teardown runs before the manager is told. Every lifecycle override in
        // this class uses this same order, super first.
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityDestroy(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityPause(this);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityResume(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHasContextSession) {
            ContextGroupSessionManager.getInstance().onActivityStop(this);
        }
    }

    @Override
    public void startBuddyComment(@Nullable ZmBuddyMetaInfo buddyInfo, @Nullable String threadId, @Nullable String msgId,
            long msgTime, @Nullable Intent attachSendIntent, @Nullable ThreadUnreadInfo threadInfo) {
        MeetingChatHelper.startBuddyComment(this, buddyInfo, threadId, msgId, msgTime, attachSendIntent, threadInfo);
    }

    @NonNull
    @Override
    public String getLogTag() {
        // The same tag that onCreate uses in its error report.
        return TAG;
    }
}
