/*
 * Configures the member chooser for audio/video chat, allowing group members to be selected
 * regardless of management rights and enabling "select all" within the count limit.
 */
package com.drarezo.contacts.choose.handler;

import androidx.annotation.NonNull;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;

public class AvChatSelectHandler extends SelectMemberHandler {
    public AvChatSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public boolean enableSelectAllGroupMember(int selectedContactCount) {
        // The limit is inclusive: with maxSelectedCount 9, a count of 9 enables select-all and 10
        // disables it.
        return selectedContactCount <= env().maxSelectedCount();
    }

    @Override
    public String selectAllGroupMemberText() {
        return context().getString(R.string.messages_check_all);
    }

    @Override
    public boolean ignoreManagePower() {
        return true;
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        return true;
    }
}
