/*
 * Base for the strategies a contact picker consults: the picker's environment is held for the
 * handler's lifetime, and subclasses override hooks that decide which tabs and options show, how
 * many items may be picked, which fragment opens first and what the activity returns. Preselected
 * items come from the launch bundle's "selectedItems" list and are pushed into the activity-scoped
 * SelectedViewModel before its read-only set is returned. Results are delivered by setting
 * RESULT_OK on the hosting activity and then finishing it, either for a whole selection or for one
 * tapped item. Most hooks here are no-ops or fixed defaults; requestCode and handleResult must be
 * supplied by each subclass.
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.branoro.bean.UserAppAccess;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SelectHandler {
    /**
     * Supplied once in the constructor and never replaced; context() and every result method reach
     * the activity through it.
     */
    private final ChooseEnv env;

    /**
     * Boolean extra marking that every member is selected; subclasses read it from bundles and
     * write it into the activity intent.
     */
    public static final String EXTRA_AT_ALL = "all";
    /**
     * Key of the JSON array string of picked accounts returned by SelectMemberHandler.
     */
    public static final String EXTRA_UID_APPKEY_MAP_JSON = "uidAppkeyMapJson";

    /**
     * Read with a default of true by SelectMemberHandler to decide whether select-all is offered.
     */
    public static final String EXTRA_SUPPPORT_SELECT_ALL = "supportSelectAll";


    public static final String EXTRA_SID = "sid";

    /**
     * Member count of the group, used by SelectMemberHandler to cap the selection.
     */
    public static final String EXTRA_MEMBER_COUNT = "memberCount";

    /**
     * Keys of the single-pick result; EXTRA_CN and EXTRA_NAME both receive the item's name.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_APPKEY = "appkey";
    public static final String EXTRA_CN = "cn";
    public static final String EXTRA_NAME = "name";

    public SelectHandler(@NonNull ChooseEnv env) {
        this.env = env;
    }


    public void updateUI(@NonNull Bundle bundle) {

    }

    public boolean useSelectedSetCount() {
        return false;
    }

    public BaseActivity context() {
        return env().context();
    }

    @NonNull
    public ChooseEnv env() {
        return env;
    }

    /**
     * Default first screen; subclasses may choose a different fragment from the launch bundle.
     */
    public McChooseFragment getIndexFragment(@NonNull Bundle bundle) {
        return new ChooseIndexFragment();
    }

    @Nullable
    public Set<SelectedItem> getOriginalSelectedItems(Bundle bundle) {
        // The view model is attached before the bundle is checked, so its current selection is
        // returned even when the bundle has no "selectedItems" key.
        SelectedViewModel viewModel = SelectedViewModel.Companion.attachViewModelProvider(context());
        if (bundle.containsKey("selectedItems")) {
            Set<SelectedItem> defSet = new LinkedHashSet<>();
            // The list is declared as strings but each element is type-checked, so it may also
            // carry SelectedItem objects; any other element is skipped.
            ArrayList<String> selectedItems = (ArrayList<String>) bundle.getSerializable("selectedItems");
            if(selectedItems != null && selectedItems.size() > 0) {
                for(Object selectedItem : selectedItems) {
                    if(selectedItem instanceof String) {
                        // String entries are lower-cased before UserSelectedItem.compact builds an
                        // item; the LinkedHashSet keeps the list's order.
                        defSet.add(UserSelectedItem.compact(((String) selectedItem).toLowerCase()));
                    } else if(selectedItem instanceof SelectedItem) {
                        defSet.add((SelectedItem) selectedItem);
                    }
                }
            }
            // Replaces the view model's selection; the "cancelAble" flag, false when absent,
            // travels with it.
            viewModel.setSelectedItems(defSet, bundle.getBoolean("cancelAble"));
        }
        return viewModel.getReadOnlySelectedItems();
    }

    public void handleActivityResult() {
        // For action types 3 and 4 no result is set and the activity stays open.
        if (env().getActionType() == 4 || env().getActionType() == 3) {
            return;
        }

        ArrayList<String> uids = new ArrayList<>();
        for (SelectedItem selectedItem : env().getSelectedItemSet()) {
            // Each uniqueKey is sent twice below: as a String array and as a Gson-encoded JSON
            // array of the same strings, e.g. ["u1","u2"].
            uids.add(selectedItem.uniqueKey());
        }

        Intent intent = new Intent();
        intent.putExtra("uids", uids.toArray(new String[0]));
        intent.putExtra("uids_identifier_json", new Gson().toJson(uids));
        context().setResult(Activity.RESULT_OK, intent);
        context().finish();
    }

    /**
     * Returns one tapped item at once with no confirmation; the intent argument is unused here,
     * though subclasses read its extras.
     */
    public void handleSingleSelect(SelectedItem selectedItem, Intent intent) {
        Intent data = new Intent();
        data.putExtra(EXTRA_UID, selectedItem.uniqueKey());
        data.putExtra(EXTRA_APPKEY, selectedItem.appkey());
        data.putExtra(EXTRA_CN, selectedItem.name());
        data.putExtra(EXTRA_NAME, selectedItem.name());
        context().setResult(Activity.RESULT_OK, data);
        context().finish();
    }


    public void onAddSelectedItem(@NonNull SelectedItem selectedItem) {

    }

    public void onRemoveSelectedItem(@NonNull SelectedItem selectedItem) {

    }

    public void onError(Throwable throwable) {

    }

    public int maxSelectedCount() {
        // The launch intent's "maxSelectedCount" wins when present; otherwise the limit from
        // UserAppAccess.getGroupLimit() applies.
        return env.getIntent().hasExtra("maxSelectedCount") ? env.getIntent().getIntExtra("maxSelectedCount", UserAppAccess.getGroupLimit()) : UserAppAccess.getGroupLimit();
    }

    /**
     * Returning true lets every item be selected; subclasses may refuse items.
     */
    public boolean checkSelect(@NonNull SelectedItem selectedItem) {
        return true;
    }


    public abstract int requestCode();

    public boolean ignoreManagePower() {
        return false;
    }

    public boolean showRecentGroup() {
        return false;
    }

    public boolean orgVisible() {
        return true;
    }

    public boolean deptVisible() {
        return false;
    }

    public boolean groupVisible() {
        return true;
    }

    public boolean startVisible() {
        return true;
    }


    public boolean privateGroupVisible() {
        return false;
    }


    public boolean supportSelectAllGroupMember() {
        return false;
    }

    public boolean enableSelectAllGroupMember(int size) {
        return true;
    }

    public boolean supportFileTransfer() {
        return true;
    }

    public String selectAllGroupMemberText() {
        return null;
    }


    public boolean isSelectAll() {
        return false;
    }

    public String title() {
        return context().getString(R.string.p_contacts_select_forward_title);
    }

    public abstract void handleResult(Bundle bundle);

    public boolean onlySelectUser() {
        return false;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }
}
