/*
 * Groups static entry points for chat-item events in the roam detail list. Each takes a
 * RoamDetailChatAdapter.OnChatItemClickListener first, then the event's data: a View or
 * V5ChatCellHolder, the IMMessage and an int action code, or selection, range, card, link and text
 * details. The methods hold no state and share no fields, so they can be called in any order. The
 * void ones run no statements, and the three boolean ones return false whatever arguments they
 * get.
 */
package com.drarezo.search.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.biz.model.ElementMsgCard;
import com.drarezo.session.chat.V5ChatCellHolder;

import java.util.Set;

/**
 * Declared final, so it cannot be subclassed, and every member is static.
 */
public final class ChatItemClickHelper {

    public static void onChatViewClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, View view, IMMessage message, int action) {

    }

    public static void onMessageResend(RoamDetailChatAdapter.OnChatItemClickListener externalListener, IMMessage message, int action) {

    }

    public static void onListRefresh(RoamDetailChatAdapter.OnChatItemClickListener externalListener) {

    }

    public static void onHolderDetailClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, V5ChatCellHolder holder, IMMessage message, int action) {

    }

    public static void onHolderClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, V5ChatCellHolder holder, IMMessage message, int action) {

    }

    public static void onMessageDetailClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, View view, IMMessage message, int action) {

    }

    /**
     * Returns false for any view, message and action; none of the arguments is read.
     */
    public static boolean onChatViewLongClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, View view, IMMessage message, int action) {
        return false;
    }

    /**
     * Same result as the view variant: false for any holder, message and action.
     */
    public static boolean onChatHolderLongClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, V5ChatCellHolder holder, IMMessage message, int action) {
        return false;
    }

    /**
     * selectedIds is a raw Set, so callers can pass any element type without a compile-time check.
     */
    public static void onSelectionChanged(RoamDetailChatAdapter.OnChatItemClickListener externalListener, Set selectedIds, boolean isManyChoice) {

    }

    public static void onHolderAvatarClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, @NonNull V5ChatCellHolder holder, IMMessage message, int action) {

    }

    /**
     * Returns false whatever holder, message or action is passed.
     */
    public static boolean onHolderAvatarLongClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, V5ChatCellHolder holder, IMMessage message, int action) {
        return false;
    }

    public static void onSelectionCleared(RoamDetailChatAdapter.OnChatItemClickListener externalListener) {

    }

    public static void onRangeSelected(RoamDetailChatAdapter.OnChatItemClickListener externalListener, int start, int end, IMMessage message) {

    }

    public static void onMessageReply(RoamDetailChatAdapter.OnChatItemClickListener externalListener, @NonNull IMMessage message) {

    }

    public static void onMessageRecall(RoamDetailChatAdapter.OnChatItemClickListener externalListener, @NonNull IMMessage message) {

    }

    public static void onCardAction(RoamDetailChatAdapter.OnChatItemClickListener externalListener, View view, IMMessage message, ElementMsgCard card) {

    }

    public static void onTextLinkClick(RoamDetailChatAdapter.OnChatItemClickListener externalListener, String url, @Nullable String keyword, int action, JSONObject data) {

    }

    public static void onMessageTextAction(RoamDetailChatAdapter.OnChatItemClickListener externalListener, IMMessage message, String keyword, String url) {

    }

    public static void onMessageMenuAction(RoamDetailChatAdapter.OnChatItemClickListener externalListener, View view, IMMessage message) {

    }

    public static void onMessageStatusAction(RoamDetailChatAdapter.OnChatItemClickListener externalListener, @NonNull IMMessage message, String url) {

    }

    public static void onMessageContentAction(RoamDetailChatAdapter.OnChatItemClickListener externalListener, @NonNull IMMessage message, String keyword) {

    }
}
