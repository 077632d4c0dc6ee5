/*
 * Contract a chat screen offers to the parts that render and act on messages. It covers the
 * conversation's identity, chat-mode flags, the IM managers and lifecycle access, plus callbacks
 * such as re-editing, selecting or notifying a message.
 */
package com.drarezo.session.chat;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.drarezo.base.LifecycleProvider;
import com.drarezo.im.api.manager.AudioManager;
import com.drarezo.im.api.manager.GroupManager;
import com.drarezo.im.api.manager.MessageManager;
import com.drarezo.im.api.manager.UserManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.Member;

public interface ChatEnv {

    /**
     * May return null, so callers must check before observing.
     */
    @Nullable
    LiveData<Member> getMemberLiveData();

    AudioManager getAudioManager();

    ExtBubbleStateHelper getExtBubbleStateHelper();

    /**
     * @return if true, can search message in chat.
     */
    boolean enableFindInChat();

    void reEdit(IMMessage message);

    /**
     * Both ids are declared non-null, while the name and app keys below may be null.
     */
    @NonNull
    String getUid();

    @NonNull
    String getSid();


    int getUnReadCount();

    boolean isFileTransfer();

    boolean isMiXinChat();

    boolean isRoaming();

    boolean isNonTraceMode();

    Context getContext();

    @Nullable
    String getName();

    @Nullable
    String getAppkey();

    @Nullable
    String getToAppkey();

    boolean isGroupChat();

    GroupManager getGroupChatManager();

    MessageManager getMessageManager();

    UserManager getUserManager();

    LifecycleProvider getLifecycleProvider();

    boolean isQuotePreview();

    void notifyMsg(IMMessage message);
    /**
     * appKey and tFrom are required; name may be null.
     */
    void addRemind(@NonNull String appKey, @NonNull String tFrom, @Nullable String name);

    void hidePanelAndKeyboard();

    void selectMessage(@NonNull IMMessage message);

    void toggleNonTraceMode();

}
