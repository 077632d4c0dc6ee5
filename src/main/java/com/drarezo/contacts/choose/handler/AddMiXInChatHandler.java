/*
 * Sets up the chooser for single users only, with no groups, no file transfer and the MiXin title.
 * Choosing a user opens V5ChatActivity on that chat and closes the chooser.
 */
package com.drarezo.contacts.choose.handler;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.V5ChatActivity;

import app.im.core.SidTypeResolver;

/**
 * Picks the person to start a secret (MiXin) chat with, from the MiXin assistant's add button,
 * and opens that chat.
 */
public class AddMiXInChatHandler extends SelectHandler {

    public AddMiXInChatHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {
        // The chat's sid is derived from the current user's uid and the chosen user's key.
        String sid = SidTypeResolver.getInstance().getMiXinChatSid(MucSdk.uid(), item.uniqueKey());
        V5ChatActivity.intent(context()).sid(sid).name(item.name()).uid(item.uniqueKey()).appkey(item.appkey()).start();
        context().finish();
    }

    @Override
    public void handleResult(Bundle bundle) {
        // Confirming with nothing selected does nothing; otherwise only the first item in the
        // set's order is used.
        if (!env().getSelectedItemSet().isEmpty()) {
            handleSingleSelect(env().getSelectedItemSet().iterator().next(), env().getIntent());
        }
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public boolean groupVisible() {
        return false;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public String title() {
        return context().getString(com.goertek.im.R.string.p_session_new_mixin);
    }
}
