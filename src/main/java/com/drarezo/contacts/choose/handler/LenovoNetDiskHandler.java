/*
 * Hands the file to the chosen chats through LenovoHelper.toImFile, taking the file's details from
 * a PluginTransArgsInfo in the extras. Confirming a selection and picking a single item both go
 * through send, which then closes the chooser.
 */
package com.drarezo.contacts.choose.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.lenovo.model.PluginTransArgsInfo;
import com.drarezo.lenovo.utils.LenovoHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Sends a file of the Lenovo net disk (the web plug-in's transformToImFile) to the chosen chats.
 */
public class LenovoNetDiskHandler extends SelectHandler {

    public LenovoNetDiskHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public void handleResult(Bundle bundle) {
        send(new ArrayList<>(env().getSelectedItemSet()), bundle);
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {
        send(Collections.singleton(item), intent.getExtras());
    }

    private void send(Collection<SelectedItem> items, Bundle bundle) {
        // The info is stored under its class's simple name; with no bundle or no info nothing is
        // sent, yet the chooser still closes.
        PluginTransArgsInfo info = bundle == null ? null : bundle.getParcelable(PluginTransArgsInfo.class.getSimpleName());
        if (info != null) {
            for (SelectedItem item : items) {
                LenovoHelper.toImFile(info, item, null);
            }
        }
        context().finish();
    }

    @Override
    public boolean groupVisible() {
        // Groups stay hidden unless the caller sets canChooseGroup, and recent groups follow the
        // same flag.
        return env().getIntent().getBooleanExtra("canChooseGroup", false);
    }

    @Override
    public boolean showRecentGroup() {
        return groupVisible();
    }

    @Override
    public String title() {
        String title = env().getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default title.
        return TextUtils.isEmpty(title) ? super.title() : title;
    }
}
