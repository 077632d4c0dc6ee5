/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import us.zoom.proguard.ReminderSheetCallbacks;
import us.zoom.uicommon.activity.ZMActivity;

/**
 * Base comment screen: on first creation it reads the chat and thread from the launch intent and
 * starts a group or buddy comment thread.
 */
public abstract class ZmBaseCommentActivity extends ZMActivity implements ReminderSheetCallbacks {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        String threadId = intent.getStringExtra("threadId");
        long msgTime = intent.getLongExtra("msgTime", 0);
        Intent sendIntent = intent.getParcelableExtra("sendIntent");
        ThreadUnreadInfo threadInfo = (ThreadUnreadInfo) intent.getSerializableExtra("threadUnreadInfo");
        if (intent.getBooleanExtra("isGroup", false)) {
            startGroupComment(intent.getStringExtra("groupId"), threadId, msgTime, sendIntent, threadInfo);
        } else {
            startBuddyComment((ZmBuddyMetaInfo) intent.getSerializableExtra("contact"), threadId,
                    intent.getStringExtra("messageId"), msgTime, sendIntent, threadInfo);
        }
    }

    public abstract void startGroupComment(@Nullable String groupId, @Nullable String threadId, long msgTime,
            @Nullable Intent attachSendIntent, @Nullable ThreadUnreadInfo threadInfo);

    public abstract void startBuddyComment(@Nullable ZmBuddyMetaInfo buddyInfo, @Nullable String threadId,
            @Nullable String msgId, long msgTime, @Nullable Intent attachSendIntent,
            @Nullable ThreadUnreadInfo threadInfo);

    @NonNull
    public abstract Intent createIntent();

    @NonNull
    public abstract String getLogTag();
}
