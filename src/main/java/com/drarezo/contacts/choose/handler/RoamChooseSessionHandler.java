/*
 * Sets up the chooser to pick one chat. The chosen item is packed into a JSON object and returned
 * with RESULT_OK, and the chooser closes. Confirming a selection and picking a single item end the
 * same way.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the chat that the message history search filters by. The result is one JSON object under
 * EXTRA_UID_APPKEY_MAP_JSON: uid, appKey, name, isUser and, for a group, its TeamInfo as avatar.
 */
public class RoamChooseSessionHandler extends SelectHandler {

    public RoamChooseSessionHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 20;
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", item.uniqueKey());
            json.put("appKey", item.appkey());
            json.put("name", item.name());
            json.put("isUser", item.isUser());
            // A user gets an empty avatar, while a group's avatar key is turned into a JSON string
            // by Gson.
            json.put("avatar", item.isUser() ? "" : new Gson().toJson(item.avatarKey()));
        } catch (JSONException e) {
            // After the error, the object keeps the fields put so far and is still returned.
            onError(e);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_UID_APPKEY_MAP_JSON, json.toString());
        context().setResult(Activity.RESULT_OK, data);
        context().finish();
    }

    @Override
    public void handleResult(Bundle bundle) {
        if (!env().getSelectedItemSet().isEmpty()) {
            // Only the first item of a non-empty selection is sent; an empty selection returns
            // nothing and leaves the chooser open.
            handleSingleSelect(env().getSelectedItemSet().iterator().next(), env().getIntent());
        }
    }

    @Override
    public String title() {
        return context().getString(com.goertek.im.R.string.p_contacts_roam_choose_session);
    }
}
