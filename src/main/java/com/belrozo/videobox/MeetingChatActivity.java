/*
 * Meeting-scoped concrete chat screen built on ZmBaseChatActivity. The base onCreate reads the
 * launch intent and calls startGroupChat or startBuddyChat here, and both forward to
 * MeetingChatHelper with this activity. The chat option, messenger instance and nav context all
 * come from meeting-wide providers or a singleton. createIntent targets this same class, so a
 * relaunch from the base onNewIntent stays a meeting chat.
 */
package com.belrozo.videobox;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.ChatFragment;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import us.zoom.proguard.ChatOption;
import us.zoom.proguard.ChatSettings;
import us.zoom.proguard.MeetingChatHelper;
import us.zoom.proguard.MeetingChatOptionProvider;
import us.zoom.proguard.MeetingNavContextProvider;
import us.zoom.proguard.NavContext;

public class MeetingChatActivity extends ZmBaseChatActivity {

    @Override
    public void startGroupChat(@Nullable String groupId, boolean isOpenTime, boolean isFromNotification,
            boolean jumpToChatThread, @Nullable Intent sendingIntent) {
        MeetingChatHelper.startGroupChat(this, groupId, isOpenTime, isFromNotification, jumpToChatThread,
                sendingIntent);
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
        // The base onNewIntent adds the group flag, contact and ids to this bare intent before
        // starting it.
        return new Intent(this, MeetingChatActivity.class);
    }

    @Override
    public void onBackPressed() {
        // The back press is offered to the chat fragment in the support fragment manager first.
        // Only when there is no such fragment, or it does not consume the event, does the default
        // handling run.
        FragmentManager fm = getSupportFragmentManager();
        ChatFragment chatFragment = MeetingChatHelper.findChatFragment(fm);
        if (chatFragment != null && chatFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void startBuddyChat(@Nullable ZmBuddyMetaInfo contact, @Nullable String buddyId, boolean isOpenTime,
            boolean isFromNotification, boolean jumpToChatThread, @Nullable Intent sendingIntent) {
        MeetingChatHelper.startBuddyChat(this, contact, buddyId, isOpenTime, isFromNotification, jumpToChatThread,
                sendingIntent);
    }
}
