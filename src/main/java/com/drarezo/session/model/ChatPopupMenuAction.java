package com.drarezo.session.model;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.drarezo.base.BaseActivity;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.session.chat.ChatEnv;
import com.drarezo.session.chat.V5ChatCellHolder;

/**
 * One entry of a message's long-press menu: whether it suits the message, its label (a string
 * resource id, which is also its menu id), its icon, and what a tap on it does.
 */
public interface ChatPopupMenuAction {

    boolean suit(ChatEnv env, IMMessage msg, int position);

    int id();

    Drawable getDrawable();

    void action(@NonNull BaseActivity<?> context, @NonNull V5ChatCellHolder holder, @NonNull ChatEnv env, @NonNull IMMessage msg, int position);
}
