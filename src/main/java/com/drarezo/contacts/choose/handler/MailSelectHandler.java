/*
 * Collects organisation users picked in the chooser as mail recipients. It returns them to the
 * caller as a JSON array under the "users" extra, with RESULT_OK. Only the multi-select result
 * path does anything: a user item adds its user, and a session item adds its tag when that tag is
 * an OrganizationUser. The chooser is limited to users, and file transfer is hidden.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择邮件接收人
 */
public class MailSelectHandler extends SelectHandler {
    public static final String REQUEST_CODE = "mail";

    public MailSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public void handleResult(Bundle bundle) {
        // With nothing selected, the method returns without setting a result or finishing the
        // screen.
        if (env().getSelectedItemSet().size() > 0) {
            List<OrganizationUser> selected = new ArrayList<>();
            for (SelectedItem item : env().getSelectedItemSet()) {
                // These are two separate checks; an item that matches neither type, such as a
                // group, is skipped.
                if (item instanceof UserSelectedItem) {
                    selected.add(((UserSelectedItem) item).getUser());
                }
                if (item instanceof SessionSelectedItem) {
                    if (((SessionSelectedItem) item).getTag() instanceof OrganizationUser) {
                        selected.add((OrganizationUser) (((SessionSelectedItem) item).getTag()));
                    }
                }
            }

            Intent data = new Intent();
            // If every item was skipped, the extra is still an empty JSON array.
            data.putExtra("users", new Gson().toJson(selected));
            context().setResult(Activity.RESULT_OK, data);
            context().finish();
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent data) {

    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    @NonNull
    public int requestCode() {
        return 0;
    }

    @Override
    public String title() {
        return context().getString(R.string.lm_choose_member_to_send);
    }
}
