/*
 * Picks members of a group, or contacts when no group id is given, and returns them as a JSON
 * array of account, appKey, name and avatar objects together with an "all" flag. getIndexFragment
 * chooses a GroupMemberFragment whose item taps go to env().setResult, while handleSingleSelect
 * and handleResult both funnel into setResult, which writes the result intent and finishes the
 * activity. The "all" flag lives in the activity's own intent: onAddSelectedItem sets it when the
 * total reaches one below the cap, onRemoveSelectedItem clears it, and isSelectAll reads it back.
 * The cap comes from "maxSelectedCount" or, failing that, the member count less one, never below
 * one.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.util.StringUtils;
import com.branoro.bean.UserAppAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectMemberHandler extends SelectHandler {
    /**
     * App key of the group assistant, looked up by resource name when the handler is built;
     * members using it are left out of a select-all result.
     */
    private final String mAssistantAppkey;

    public SelectMemberHandler(@NonNull ChooseEnv env) {
        super(env);
        mAssistantAppkey = StringUtils.getStringByName(env.context(),"group_assistant_app_key");
    }

    private void setResult(Bundle bundle, Collection<SelectedItem> selectedUids) {
        JSONArray array = new JSONArray();
        // Read from the given bundle; false when the key is absent.
        boolean selectAll = bundle.getBoolean(EXTRA_AT_ALL);
        for (SelectedItem item : selectedUids) {
            try {
                if(item instanceof MemberSelectedItem) {
                    MemberSelectedItem memberSelectedItem = (MemberSelectedItem) item;
                    if(selectAll) {
                        // With select-all on, members whose account app equals the assistant app
                        // key are dropped; items that are not MemberSelectedItem are always kept.
                        if(!TextUtils.equals(memberSelectedItem.getMember().getAccountApp(), mAssistantAppkey)){
                            JSONObject obj = new JSONObject();
                            obj.put("account", item.uniqueKey());
                            obj.put("appKey", item.appkey());
                            obj.put("name", item.name());
                            obj.put("avatar", item.avatarKey());
                            array.put(obj);
                        }
                    } else {
                        JSONObject obj = new JSONObject();
                        obj.put("account", item.uniqueKey());
                        obj.put("appKey", item.appkey());
                        obj.put("name", item.name());
                        obj.put("avatar", item.avatarKey());
                        array.put(obj);
                    }
                } else {
                    JSONObject obj = new JSONObject();
                    obj.put("account", item.uniqueKey());
                    obj.put("appKey", item.appkey());
                    obj.put("name", item.name());
                    obj.put("avatar", item.avatarKey());
                    array.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent data = new Intent();
        // Echoes the same flag that governed the filtering above.
        data.putExtra("all", selectAll);
        data.putExtra(EXTRA_UID_APPKEY_MAP_JSON, array.toString());
        context().setResult(Activity.RESULT_OK, data);
        context().finish();
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle bundle) {
        String sid = bundle.getString(EXTRA_SID);
        boolean hasGroupAssistant = bundle.getBoolean("hasGroupAssistant", false);
        if (!TextUtils.isEmpty(sid)) {
            GroupMemberFragment fragment = GroupMemberFragment.newInstance(sid, hasGroupAssistant);
            // Member taps are handed to env().setResult with the tapped item.
            fragment.setOnMemberItemClickListener((holder, selectedItem) -> env().setResult(selectedItem));
            return fragment;
        }
        // No group id, so the default index fragment is used.
        return super.getIndexFragment(bundle);
    }

    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle bundle) {
        SelectedViewModel viewModel = SelectedViewModel.Companion.attachViewModelProvider(context());
        if (bundle.containsKey("selectedItems")) {
            Set<SelectedItem> defSet = new LinkedHashSet<>();
            ArrayList<String> selectedItems = (ArrayList<String>) bundle.getSerializable("selectedItems");
            if(selectedItems != null && selectedItems.size() > 0) {
                for(int i = 0; i < selectedItems.size(); i++) {
                    Object selectedItem = selectedItems.get(i);
                    if(selectedItem instanceof String) {
                        // Unlike the base class, string entries keep their original case here.
                        defSet.add(UserSelectedItem.compact((String) selectedItem));
                    } else if(selectedItem instanceof SelectedItem) {
                        defSet.add((SelectedItem) selectedItem);
                    }
                }
            }
            viewModel.setSelectedItems(defSet, bundle.getBoolean("cancelAble"));
        }
        return viewModel.getReadOnlySelectedItems();
    }

    @Override
    public void handleResult(Bundle bundle) {
        setResult(bundle, env().getSelectedItemSet());
    }

    @Override
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        // Wraps the one item in a list so a single tap yields the same JSON result as a full
        // selection; the select-all flag comes from the intent's extras.
        setResult(intent.getExtras(), Collections.singletonList(selectedItem));
    }


    @Override
    public boolean isSelectAll() {
        return context().getIntent().getBooleanExtra("all", false);
    }

    @Override
    public int maxSelectedCount() {
            // Without "maxSelectedCount", a "memberCount" of 10 gives 9; a count of 1 gives 0,
            // which Math.max lifts to 1; with neither extra, the group limit is used.
            return Math.max(env().getIntent().hasExtra("maxSelectedCount") ?
                            env().getIntent().getIntExtra("maxSelectedCount",
                                    UserAppAccess.getGroupLimit()) :
                    env().getIntent().hasExtra("memberCount") ? env().getIntent().
                            getIntExtra("memberCount", UserAppAccess.getGroupLimit()) - 1
                            : UserAppAccess.getGroupLimit(),
                    1);
    }

    @Override
    public void onAddSelectedItem(@NonNull SelectedItem selectedItem) {
        // An absent member count leaves the environment's maximum as the only cap.
        int memberMax = env().getIntent().getIntExtra("memberCount", Integer.MAX_VALUE);
        int checkMax = Math.min(env().maxSelectedCount(), memberMax);
        // Example: with memberCount 10 and a maximum of 9, checkMax is 9 and the flag is set when
        // totalCount equals 8; it goes into the activity intent, where isSelectAll reads it.
        if (env().totalCount() == checkMax - 1) {
            context().getIntent().putExtra(EXTRA_AT_ALL, true);
        }
    }

    @Override
    public void onRemoveSelectedItem(@NonNull SelectedItem selectedItem) {
        // Any removal clears select-all, whichever item was removed.
        context().getIntent().putExtra(EXTRA_AT_ALL, false);
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public String selectAllGroupMemberText() {
        // Fills the format with the environment's maximum, not with this handler's
        // maxSelectedCount.
        return context().getString(R.string.p_contacts_at_all_format, env().maxSelectedCount());
    }

    @Override
    public boolean supportSelectAllGroupMember() {
        // Offered only in multiple-selection mode, and not when the launcher passes false for the
        // key.
        return env().isMultiple() && context().getIntent().getBooleanExtra(EXTRA_SUPPPORT_SELECT_ALL, true);
    }

    @Override
    public boolean supportFileTransfer() {
        return false;
    }

    @Override
    public String title() {
        return context().getString(R.string.p_contacts_select_member);
    }

    @Override
    public void updateUI(@NonNull Bundle bundle) {
        TextView selectedCountTxt = env().context().findViewById(R.id.selected_count);
        if (selectedCountTxt != null) {
            // Shows progress such as "3/9" from totalCount and this handler's cap; nothing happens
            // if the layout has no selected_count view.
            selectedCountTxt.setText(String.format(Locale.getDefault(), "%d/%d",env().totalCount(), maxSelectedCount()));
        }
    }
}
