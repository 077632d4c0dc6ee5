/* Stand-in for the meetings SDK (no registry serves it): a plain replacement that lets the app run. */
package us.zoom.proguard;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.ChatFragment;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.view.mm.CommentsFragment;

import us.zoom.sdk.ZoomSDK;

/** Shows the meeting chat and its comment threads in the calling screen. */
public final class MeetingChatHelper {
    private static final String CHAT_TAG = "MeetingChatFragment";
    private static final String COMMENT_TAG = "MeetingCommentsFragment";

    public static void startGroupChat(FragmentActivity activity, String groupId, boolean isOpenTime,
            boolean isFromNotification, boolean jumpToChatThread, Intent sendIntent) {
        Bundle args = new Bundle();
        args.putBoolean("isGroup", true);
        args.putString("groupId", groupId);
        args.putParcelable("sendIntent", sendIntent);
        show(activity, new ChatFragment(), args, CHAT_TAG);
    }

    public static void startBuddyChat(FragmentActivity activity, ZmBuddyMetaInfo contact, String buddyId,
            boolean isOpenTime, boolean isFromNotification, boolean jumpToChatThread, Intent sendIntent) {
        Bundle args = new Bundle();
        args.putSerializable("contact", contact);
        args.putString("buddyId", buddyId);
        args.putParcelable("sendIntent", sendIntent);
        show(activity, new ChatFragment(), args, CHAT_TAG);
    }

    public static void startGroupComment(FragmentActivity activity, String groupId, String threadId, long msgTime,
            Intent sendIntent, ThreadUnreadInfo threadInfo) {
        Bundle args = new Bundle();
        args.putBoolean("isGroup", true);
        args.putString("groupId", groupId);
        args.putString("threadId", threadId);
        args.putLong("msgTime", msgTime);
        show(activity, new CommentsFragment(), args, COMMENT_TAG);
    }

    public static void startBuddyComment(FragmentActivity activity, ZmBuddyMetaInfo buddyInfo, String threadId,
            String msgId, long msgTime, Intent sendIntent, ThreadUnreadInfo threadInfo) {
        Bundle args = new Bundle();
        args.putSerializable("contact", buddyInfo);
        args.putString("threadId", threadId);
        args.putString("messageId", msgId);
        args.putLong("msgTime", msgTime);
        show(activity, new CommentsFragment(), args, COMMENT_TAG);
    }

    public static ChatFragment findChatFragment(FragmentManager fm) {
        return (ChatFragment) fm.findFragmentByTag(CHAT_TAG);
    }

    public static CommentsFragment findCommentFragment(FragmentManager fm) {
        return (CommentsFragment) fm.findFragmentByTag(COMMENT_TAG);
    }

    /** The meeting chat of the meeting the local user is in, or null outside a meeting. */
    public static ContextSession getContextSession() {
        long number = ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingNumber();
        return number > 0 ? new ContextSession(String.valueOf(number)) : null;
    }

    private static void show(FragmentActivity activity, Fragment fragment, Bundle args, String tag) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .commitNow();
    }
}
