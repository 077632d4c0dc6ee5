/*
 * Runs the contact chooser for a plugin caller that passes its options as intent extras. Launch
 * extras pick the first fragment: an organization tree in department mode or when a navigation
 * department is given, a groups list, or the default index. They also choose which sections are
 * visible and which users or departments start selected through SelectedViewModel. On confirm,
 * handleResult returns department objects, group items, or users resolved on an io thread by
 * convertToUser and serialized with Gson. Every outcome finishes the screen with RESULT_OK, and
 * errors carry their message under "msg".
 */
package com.drarezo.contacts.choose.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.choose.ChooseIndexFragment;
import com.drarezo.contacts.choose.GroupsFragment;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.contacts.fragment.OrganizationFragment;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.branoro.core.impl.Organization;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import kotlin.collections.CollectionsKt;

public class CordovaPluginSelectHandler extends SelectHandler {

    /**
     * Keys read from the launch extras; EXTRA_SELECTED_GROUP also serves as the result key for
     * chosen groups and EXTRA_SELECT_DEPT for chosen departments.
     */
    public static final String EXTRA_NAV_DEPT_ID="navDeptId";
    public static final String EXTRA_CONTACTS_TYPE = "contactsType";
    public static final String EXTRA_SELECT_DEPT = "chooseDepart";
    public static final String EXTRA_SELECTED_DEPART_ID = "departIds";
    public static final String EXTRA_SELECTED_DEPART_NAME = "departNames";
    public static final String EXTRA_SELECTED_UID = "uids";
    public static final String EXTRA_SELECTED_GROUP = "chooseGroup";

    /**
     * Names a nested Bundle whose boolean keys "group", "org", "star" and "fileTransfer" override
     * the matching visibility methods below.
     */
    public static final String EXTRA_SHOWN_ITEM = "shownItem";

    public static final String RESULT_ERROR_MSG = "msg";

    public CordovaPluginSelectHandler(@NonNull ChooseEnv env) {
        super(env);
    }

    @Override
    public boolean checkSelect(@NonNull SelectedItem selectedItem) {
        // Reads the launch intent, not the bundle passed to other methods; getInt yields 0 when
        // the key is absent, so only an explicit 1 switches to single selection.
        Bundle extras = context().getIntent().getExtras();
        if (extras != null) {
            int maxSelectedCount = extras.getInt("maxSelectedCount");
            // single selection: replace the previous choice
            if (maxSelectedCount == 1 && !env().getSelectedItemSet().contains(selectedItem)) {
                // Example: with A selected and maxSelectedCount 1, tapping B clears A before
                // super.checkSelect handles B; tapping A again skips the clear.
                env().clearSelected();
            }
        }
        return super.checkSelect(selectedItem);
    }

    @Override
    public McChooseFragment getIndexFragment(@NonNull Bundle bundle) {

        // A missing key gives 0, which is still copied into the fragment arguments.
        int contactsType = bundle.getInt(EXTRA_CONTACTS_TYPE);
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putInt(EXTRA_CONTACTS_TYPE,contactsType);
        McChooseFragment fragment;

        // Either department mode or a non-empty navigation department id opens the organization
        // tree, starting at that department when one is given.
        if (isSelectDept(bundle) || !TextUtils.isEmpty(bundle.getString(EXTRA_NAV_DEPT_ID))) {
            fragment = OrganizationFragment.newInstance(getOrgSelectMode(bundle))
                    .deptId(bundle.getString(EXTRA_NAV_DEPT_ID));
        } else if (bundle.getBoolean(EXTRA_SELECTED_GROUP,false)){
            // Returns at once, so the groups fragment does not receive fragmentBundle or the
            // contacts type.
            return GroupsFragment.newInstance();
        } else {
            fragment = new ChooseIndexFragment();
        }

        fragment.setArguments(fragmentBundle);
        return fragment;
    }

    /**
     * 选人页
     * 获取第一次的选中的数据
     */
    @Nullable
    @Override
    public Set<SelectedItem> getOriginalSelectedItems(Bundle bundle) {
        // Preselected items are stored in a view model tied to the current screen, and its
        // read-only view is what this method returns.
        SelectedViewModel selectedViewModel = SelectedViewModel.attachViewModelProvider(context());
        //人员
        if (bundle.containsKey(EXTRA_SELECTED_UID)) {
            Set<SelectedItem> items = new LinkedHashSet<>();
            // Entries may be OrganizationUser objects or plain uid strings; entries of any other
            // type are skipped.
            ArrayList<?> extra = (ArrayList<?>) bundle.getSerializable(EXTRA_SELECTED_UID);
            if (extra != null && !extra.isEmpty()) {
                for (Object e : extra) {
                    if(e instanceof OrganizationUser){
                        OrganizationUser user = (OrganizationUser) e;
                        // A user with no app key gets MucSdk.appKey(), so every preselected user
                        // item carries one.
                        if(TextUtils.isEmpty(user.getAppkey())) user.setAppkey(MucSdk.appKey());
                        items.add(new UserSelectedItem(user));
                    }else if(e instanceof String){
                        items.add(UserSelectedItem.compact((String) e));
                    }
                }
            }
            // Called whenever the key is present, even if the list is null or empty, in which case
            // an empty set is passed along with the "cancelAble" flag.
            selectedViewModel.setSelectedItems(items, bundle.getBoolean("cancelAble"));
        }

        //部门
        if (bundle.containsKey(EXTRA_SELECTED_DEPART_ID)) {
            Set<SelectedItem> items = new LinkedHashSet<>();
            ArrayList<String> deptIds = bundle.getStringArrayList(EXTRA_SELECTED_DEPART_ID);
            ArrayList<String> deptNames = bundle.getStringArrayList(EXTRA_SELECTED_DEPART_NAME);
            if (deptIds != null && !deptIds.isEmpty()) {
                for (int i = 0; i < deptIds.size(); i++) {
                    // Names are read at the same index as ids, so the name list must be at least
                    // as long as the id list.
                    items.add(DeptSelectedItem.compact(deptIds.get(i), deptNames.get(i)));
                }
            }
            // When both users and departments are supplied, setSelectedItems is called twice, and
            // the final contents depend on how SelectedViewModel handles the second call.
            selectedViewModel.setSelectedItems(items, bundle.getBoolean("cancelAble"));
        }
        // Returned even when neither key is present.
        return selectedViewModel.getReadOnlySelectedItems();
    }

    @Override
    public boolean groupVisible() {
        Bundle bundle =  env().getIntent().getBundleExtra(EXTRA_SHOWN_ITEM);
        // Uses the caller's value only when the key exists; otherwise the default from the
        // superclass applies.
        if (bundle!=null && bundle.containsKey("group")){
            return bundle.getBoolean("group");
        }else {
            return super.groupVisible();
        }
    }

    @Override
    public void handleResult(Bundle extras) {
        // Department mode is checked first, so it wins when both the department and group flags
        // are set.
        if (isSelectDept(extras)) {
            //只选部门
            ArrayList<Object> deptList = new ArrayList<>(env().getSelectedItemSet().size());
            for (SelectedItem item : env().getSelectedItemSet()) {
                if (item instanceof DeptSelectedItem) {
                    deptList.add(((DeptSelectedItem) item).getDept());
                }
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECT_DEPT, deptList);
            context().setResult(Activity.RESULT_OK, intent);
            context().finish();
        } else if (isSelectGroup(extras)) {
            //只选群
            ArrayList<GroupSelectedItem> groupLists = new ArrayList<>(env().getSelectedItemSet().size());
            for (SelectedItem item : env().getSelectedItemSet()) {
                if (item instanceof GroupSelectedItem) {
                    groupLists.add((GroupSelectedItem) item);
                }
            }

            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_GROUP, groupLists);
            context().setResult(Activity.RESULT_OK, intent);
            context().finish();
        } else {
            // The user path may make blocking network lookups, so conversion runs on an io thread;
            // loading shows on subscribe and is hidden on terminate, after either success or
            // failure.
            Observable.fromCallable(() -> convertToUser(env().getSelectedItemSet()))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> context().showLoading())
                    .doOnTerminate(() -> context().hideTipsDialog())
                    .compose(context().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<List<OrganizationUser>>(context()) {
                        @Override
                        public void onFailed(Throwable throwable) {
                            // A failure is logged and returned to the plugin as an error result.
                            // report does nothing here.
                            MLog.e(throwable);
                            CordovaPluginSelectHandler.this.onError(throwable);
                        }

                        @Override
                        public void onSuccess(List<OrganizationUser> value) throws Exception {
                            Intent intent = new Intent();
                            // The result carries a success flag, the resolved users as JSON, and
                            // the raw selected items.
                            intent.putExtra("EXTRA_CHOOSE_RESULT", true);
                            intent.putExtra("EXTRA_CHOOSE_USER", new Gson().toJson(value));
                            intent.putExtra("EXTRA_CHOOSE_LIST", new ArrayList<>(CordovaPluginSelectHandler.this.env().getSelectedItemSet()));
                            CordovaPluginSelectHandler.this.context().setResult(Activity.RESULT_OK, intent);
                            CordovaPluginSelectHandler.this.context().finish();
                        }

                        @Override
                        public void report(Context context, Throwable e) {}
                    });
        }
    }

    @Override
    public void handleSingleSelect(SelectedItem item, Intent data) {
        //只选人
        if(!isSelectDept(data.getExtras())){
            Observable.fromCallable(() -> convertToUser(Collections.singleton(item)))
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> context().showLoading())
                    .doOnTerminate(() -> context().hideTipsDialog())
                    .compose(context().bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new McObserver<List<OrganizationUser>>(context()) {
                        @Override
                        public void onFailed(Throwable throwable) {
                            MLog.e(throwable);
                            CordovaPluginSelectHandler.this.onError(throwable);
                        }

                        @Override
                        public void onSuccess(List<OrganizationUser> value) throws Exception {
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_CHOOSE_RESULT", true);
                            intent.putExtra("EXTRA_CHOOSE_USER", new Gson().toJson(value));
                            // The raw list holds just the tapped item, matching the shape of
                            // handleResult's list.
                            intent.putExtra("EXTRA_CHOOSE_LIST", CollectionsKt.arrayListOf(new SelectedItem[]{item}));
                            CordovaPluginSelectHandler.this.context().setResult(Activity.RESULT_OK,intent);
                            CordovaPluginSelectHandler.this.context().finish();
                        }

                        @Override
                        public void report(Context context, Throwable e) {}
                    });
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The superclass handler runs first; the result code is RESULT_OK even on error, so the
        // caller must check for "msg". A null throwable yields an intent without "msg".
        super.onError(throwable);
        //给插件的错误返回
        Intent intent = new Intent();
        if (throwable != null) {
            intent.putExtra(RESULT_ERROR_MSG, throwable.getMessage());
        }
        context().setResult(Activity.RESULT_OK, intent);
        context().finish();
    }

    @Override
    public boolean onlySelectUser() {
        // Without "canChooseGroup" the chooser is limited to users.
        return !env().getIntent().getBooleanExtra("canChooseGroup", false);
    }

    @Override
    public boolean orgVisible() {
        Bundle bundle =  env().getIntent().getBundleExtra(EXTRA_SHOWN_ITEM);
        if (bundle!=null && bundle.containsKey("org")){
            return bundle.getBoolean("org");
        }else {
            return super.orgVisible();
        }
    }

    @Override
    public String title() {
        String title = env().getIntent().getStringExtra("title");
        // Falls back to the superclass title when the extra is missing or empty.
        return TextUtils.isEmpty(title) ? super.title() : title;
    }

    @Override
    public boolean showRecentGroup() {
        // Recent groups appear only when the caller allows choosing groups.
        return env().getIntent().getBooleanExtra("canChooseGroup", false);
    }

    @Override
    public boolean startVisible() {
        Bundle bundle =  env().getIntent().getBundleExtra(EXTRA_SHOWN_ITEM);
        if (bundle!=null && bundle.containsKey("star")){
            return bundle.getBoolean("star");
        }else {
            return super.startVisible();
        }
    }

    @Override
    public int requestCode() {
        return 0;
    }

    @Override
    public boolean supportFileTransfer() {
        Bundle bundle =  env().getIntent().getBundleExtra(EXTRA_SHOWN_ITEM);
        if (bundle!=null && bundle.containsKey("fileTransfer")){
            return bundle.getBoolean("fileTransfer");
        }else {
            // Without an override in the shown-item bundle, the top-level "supportFileTransfer"
            // extra decides, defaulting to false.
            return env().getIntent().getBooleanExtra("supportFileTransfer", false);
        }
    }

    // 3: department selection, 1: single user, 2: multiple users
    private int getOrgSelectMode(Bundle bundle) {
        // The department flag takes precedence: chooseDepart true with isSingle true still gives
        // 3.
        if (bundle.getBoolean(EXTRA_SELECT_DEPT, false)) return 3;
        else return (bundle.getBoolean("isSingle", false)) ? 1 : 2;
    }

    private boolean isSelectDept(Bundle bundle) {
        return bundle.getBoolean(EXTRA_SELECT_DEPT, false);
    }

    private boolean isSelectGroup(Bundle bundle) {
        return bundle.getBoolean(EXTRA_SELECTED_GROUP, false);
    }

    @Override
    public boolean useSelectedSetCount() {
        return true;
    }


    @NonNull
    private List<OrganizationUser> convertToUser(Collection<SelectedItem> items) throws ExecutionException, InterruptedException {
        // Items skipped below add nothing, so the result can be shorter than the selection; order
        // follows the iteration order of items.
        List organizationUserList = new ArrayList<>();
        for (SelectedItem item : items) {

            //id为空直接过滤
            if(TextUtils.isEmpty(item.uniqueKey())){
                continue;
            }

            BaseOrganizationUser user;
            // Only user items and session items tagged with an OrganizationUser produce a user;
            // groups, departments and other items are skipped.
            if (item instanceof UserSelectedItem) {
                user = ((UserSelectedItem) item).getUser();
            } else if (item instanceof SessionSelectedItem && ((SessionSelectedItem) item).getTag()
                    instanceof OrganizationUser) {
                user = (OrganizationUser) ((SessionSelectedItem) item).getTag();
            } else {
                continue;
            }
            // A lookup is made only when the user is missing or has no name.
            if(user == null || TextUtils.isEmpty(user.getName())){
                OrganizationUser fetched;
                if (user != null && !TextUtils.isEmpty(user.getEmpId())) {
                    // look the user up by employee id when one is present
                    fetched = Organization.getInstance(context()).getUser5(OrgRequestHeaderBuilder.max(), user.getEmpId(), item.appkey(), null).toFuture().get();
                } else {
                    // Without an employee id, the user is looked up by avatar key and app key.
                    // get() blocks this io thread, and a failure is thrown to onFailed, which ends
                    // the screen through onError.
                    fetched = Organization.getInstance(context()).getUser(OrgRequestHeaderBuilder.max(), item.avatarKey().toString(), item.appkey()).toFuture().get();
                }
                // A null lookup result keeps the original user, which may still lack a name.
                if (fetched != null) {
                    user = fetched;
                }
            }
            if(user == null){
                // As a last resort, a user is built with only the uid and app key, so every
                // remaining item still yields an entry.
                user = new OrganizationUser();
                user.setUid(item.avatarKey().toString());
                user.setAppkey(item.appkey());
            }
            organizationUserList.add(user);
        }

        return organizationUserList;
    }
}
