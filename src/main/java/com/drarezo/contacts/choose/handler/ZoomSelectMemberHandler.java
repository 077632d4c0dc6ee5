/*
 * Lets the user pick members and returns them to the caller in a RESULT_OK Intent, then finishes
 * the activity. The extras canChooseGroup, sid, selectedItems and cancelAble on the launching
 * intent decide whether groups can be picked, whether one group's members are listed, and which
 * items start preselected. setResult turns the picks into parallel uid, appkey and name lists plus
 * a group id list, leaving out the preselected items and the current user.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.muc.api.MucSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ZoomSelectMemberHandler extends SelectHandler {
    public static final String EXTRA_UIDS = "uids";
    public static final String EXTRA_APPKEYS = "appkeys";
    public static final String EXTRA_GROUPIDS = "groupIds";
    public static final String EXTRA_NAMES = "names";

    public ZoomSelectMemberHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    /**
     * False when the intent or its extras are missing, so by default only users can be picked and
     * recent groups stay hidden.
     */
    private boolean canChooseGroup() {
        return env().getIntent() != null && env().getIntent().getExtras() != null && env().getIntent().getExtras().getBoolean("canChooseGroup", false);
    }

    public static ZoomSelectMemberHandler newInstance(@NonNull ChooseEnv env) {
        return new ZoomSelectMemberHandler(env);
    }

    @Override
    public void handleResult(Bundle bundle) {
        setResult(bundle, env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent intent) {
        // The singleton is copied into an ArrayList so that the removeAll in setResult can drop it
        // if it was preselected.
        setResult(intent.getExtras(), new ArrayList<>(Collections.singletonList(item)));
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_zoom_title);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        return env().isMultiple();
    }

    @Override
    public String selectAllGroupMemberText() {
        return context().getString(R.string.p_contacts_at_all_format, env().maxSelectedCount());
    }

    @Override
    public boolean showRecentGroup() {
        return canChooseGroup();
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public boolean onlySelectUser() {
        return !canChooseGroup();
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle intent) {
        // When a sid is given, the start page lists that group's members, and a tap on a member
        // sends it straight to env().setResult.
        String sid = intent.getString("sid");
        if (!TextUtils.isEmpty(sid)) {
            GroupMemberFragment groupMemberFragment = GroupMemberFragment.newInstance(sid, false);
            groupMemberFragment.setOnMemberItemClickListener((holder, data) -> {
                env().setResult(data);
            });
            return groupMemberFragment;
        }
        return super.getIndexFragment(intent);
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle intent) {
        SelectedViewModel model = SelectedViewModel.attachViewModelProvider(context());
        // Without a selectedItems key the view model keeps its current items. Each string is
        // parsed by UserSelectedItem.compact, and the LinkedHashSet keeps the input order and
        // merges equal items.
        if (intent.containsKey("selectedItems")) {
            Set<SelectedItem> selectedItems = new LinkedHashSet<>();
            String[] uidAndAppkeys = intent.getStringArray("selectedItems");
            if (uidAndAppkeys != null && uidAndAppkeys.length > 0) {
                for (String uidAndAppkey : uidAndAppkeys) {
                    selectedItems.add(UserSelectedItem.compact(uidAndAppkey));
                }
            }
            boolean cancelEnable = intent.getBoolean("cancelAble");
            model.setSelectedItems(selectedItems, cancelEnable);
        }
        // This read-only set is the one that setResult later removes from the picks.
        return model.getReadOnlySelectedItems();
    }

    /**
     * Example: preselected {A}, picks {A, B, me, group G} gives uids [B] and groupIds [G]. uids,
     * appkeys and names share indexes, since all three are appended together for each user.
     */
    public void setResult(Bundle bundle, Collection<SelectedItem> selectedItems) {
        ArrayList<String> uids = new ArrayList<>();
        ArrayList<String> appkeys = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Modifies the passed collection itself. For handleResult that is the environment's own
        // selected set.
        selectedItems.removeAll(SelectedViewModel.attachViewModelProvider(context()).getReadOnlySelectedItems());
        for (SelectedItem item : selectedItems) {
            if (item.isUser()) {
                if (!TextUtils.equals(item.uniqueKey(), MucSdk.uid())) {
                    uids.add(item.uniqueKey());
                    appkeys.add(item.appkey());
                    names.add(item.name());
                }
            } else {
                groupIds.add(item.uniqueKey());
            }
        }

        Intent result = new Intent();
        // The incoming extras are copied first, so the four lists written after them replace any
        // extras with the same keys.
        result.putExtras(bundle);
        result.putExtra(EXTRA_UIDS, uids);
        result.putExtra(EXTRA_NAMES, names);
        result.putExtra(EXTRA_GROUPIDS, groupIds);
        result.putExtra(EXTRA_APPKEYS, appkeys);
        context().setResult(Activity.RESULT_OK, result);
        context().finish();

    }


    /**
     * Only the presence of the singleChat key matters, not its value.
     */
    public boolean isSingleChat() {
        return env().getIntent() != null && env().getIntent().getExtras() != null && env().getIntent().getExtras().containsKey("singleChat");
    }

}
