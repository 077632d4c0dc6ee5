/*
 * Adds newly chosen users to an existing team once the chooser is confirmed. handleResult keeps
 * only the items selected beyond the original selection and builds aligned uid, appkey and name
 * arrays from them on an io thread. It passes those arrays to TeamManager.addMembers for the team
 * id in the "sid" extra, then hides the tip dialog and finishes the screen on the main thread.
 * Failures are shown through ErrorTipBean. The remaining overrides restrict choosing to users, set
 * the title and turn off file transfer.
 */
package com.drarezo.contacts.choose.handler;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.branoro.bean.ErrorTipBean;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

public class AddMemberHandler extends SelectHandler {
    public AddMemberHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public void handleResult(final Bundle extras) {
        // Copying into a new HashSet lets removeAll below run without touching the set held by
        // env().
        Set<SelectedItem> tempSelected = new HashSet<>(env().getSelectedItemSet());
        Set<SelectedItem> originalSelectedItems = env().getOriginalSelectedItemSet();
        // With no original set, every selected item is treated as a new member.
        if (originalSelectedItems != null) {
            // Example: original {A, B}, selected {A, B, C} leaves {C}, so only C is sent.
            tempSelected.removeAll(originalSelectedItems);
        }

        Observable.fromCallable(() -> {
            String[] uids = new String[tempSelected.size()];
            String[] appkeys = new String[tempSelected.size()];
            String[] names = new String[tempSelected.size()];
            // The single index i keeps the three arrays aligned, so entry i of uids, appkeys and
            // names always describes the same item.
            int i = 0;
            for (SelectedItem selectedItem : tempSelected) {
                uids[i] = selectedItem.avatarKey().toString();
                appkeys[i] =  selectedItem.appkey();
                names[i] =  selectedItem.name();
                i++;
            }
            String sid = extras.getString("sid");
            TeamManager.getInstance().addMembers(sid, MIMClient.getUsername(), uids, appkeys, names,"");
            return true;
        }).subscribeOn(Schedulers.io())
                .compose(env().context().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // The dialog is hidden and the screen closed only on success; on failure the
                    // screen stays open and the error code and message go to ErrorTipBean.
                    env().context().hideTipsDialog();
                    env().context().finish();
                }, new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String message) {
                        ErrorTipBean.getErrorMsg(AddMemberHandler.this.env().context(), code, message);
                    }
                });
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_add_group_member);
    }

    @Override
    public boolean onlySelectUser() {
        return true;
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }
}
