/*
 * Shows the members of one group, identified by the sid extra, in a sticky-header list with a
 * search row on top and a letter sidebar. Depending on the adapter's edit mode, the screen opens a
 * member's card, hands ownership to another member, picks managers, invites members or removes
 * them. Member data lives in the shared cache of MemberUserLiveData: getData fetches it, the team
 * listeners and deleteMembers change it in place, and handleData sorts a list off the main thread
 * before refreshView puts it into the adapter, the empty view and the sidebar. The toolbar menu
 * and navigation button are built from the current edit mode, so every mode change is followed by
 * a menu invalidation.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.coco.CocoHelperKt;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.listener.TeamManagerListener;
import com.drarezo.im.api.model.Member;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.activity.McBaseActivity;
import com.branoro.adapter.GroupMemberAdapter;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.utils.AppUtil;
import com.branoro.widget.Sidebar;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupMemberActivity extends McBaseActivity {

    /**
     * Intent key for the entry mode. Only the two group-setting modes, MODE_TRANSFER and
     * MODE_GROUP_MANAGER get an edit mode in onCreate. MODE_CHAT_AT, an absent extra (read as 0)
     * and any other value make the activity finish.
     */
    public static final String EXTRA_ENTER_MODE = "mode";
    public static final int MODE_CHAT_AT = 1;
    public static final int MODE_GROUP_SETTING_MEMBER = 2;
    public static final int MODE_GROUP_SETTING_MANAGER = 3;
    public static final int MODE_TRANSFER = 4;
    public static final int MODE_GROUP_MANAGER = 5;

    /**
     * Group id this screen shows. Every team listener callback compares its group id against the
     * sid field before acting.
     */
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_IS_DEPART_GROUP = "isDepartGroup";
    public static final String EXTRA_IS_COCO_GROUP = "isCoCoGroup";

    @BindView(R.id.empty_layout)
    public View emptyLayout;
    @BindView(R.id.sidebar)
    public Sidebar sidebar;
    @BindView(R.id.group_member_list)
    public StickyListHeadersListView stickyListHeadersListView;
    @BindView(R.id.dialog_tv)
    public TextView dialogTv;

    /**
     * Besides the rows, the adapter holds the edit mode and the current selection, and both are
     * read throughout the activity. The edit mode decides the menu, what the navigation button
     * does and what a member tap does.
     */
    public GroupMemberAdapter mAdapter;

    public EditText searchTv;
    public String sid;

    /**
     * Read once in onCreate and used only to choose the adapter's first edit mode.
     */
    @IntRange(from = 0, to = 3)
    private int enterMode;
    public boolean isDepartGroup;//部门群
    private boolean isCocoGroup;

    /**
     * Starts true and turns false once creatorChange reports that ownership moved while this
     * screen is open. After that, tapping a member in TRANSFER mode shows a toast instead of the
     * confirmation dialog.
     */
    private boolean transAble = true;

    /**
     * Rebuilt on each non-empty query in search and handed to handleData with showAll false, so a
     * query with no match shows the empty view instead of the full list.
     */
    public ArrayList<Member> searchResult;//搜索结果,现在用的本地搜索

    /**
     * Hides the soft keyboard on every touch event, including moves and taps on the search box
     * itself, and then lets the normal dispatch continue.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The intent extras are read before the adapter is created because the entry mode picks the
     * adapter's edit mode, and afterViews needs that adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ButterKnife.bind(this);
        sid = getIntent().getStringExtra(EXTRA_SID);
        enterMode = getIntent().getIntExtra(EXTRA_ENTER_MODE, 0);
        isDepartGroup = getIntent().getBooleanExtra(EXTRA_IS_DEPART_GROUP, false);
        isCocoGroup = getIntent().getBooleanExtra(EXTRA_IS_COCO_GROUP, false);

        mAdapter = new GroupMemberAdapter();
        switch (enterMode) {
            case MODE_GROUP_SETTING_MEMBER:
            case MODE_GROUP_SETTING_MANAGER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
                break;
            case MODE_TRANSFER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.TRANSFER);
                break;
            case MODE_GROUP_MANAGER:
                mAdapter.setEditMode(GroupMemberAdapter.EditMode.MANAGER_SET2);
                break;
            default: {
                // finish() only schedules the close; the method carries on into afterViews, so the
                // views are still wired and a fetch still starts.
                finish();
            }
        }
        afterViews();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.group_member_title;
    }

    /**
     * Wires the list, the search header, the sidebar and the adapter callbacks, then starts the
     * first fetch and registers the group event listeners. The listeners are tied to the activity
     * lifecycle through getLifecycle().
     */
    private void afterViews() {
        searchResult = new ArrayList<>();
        TextView emptyTv = emptyLayout.findViewById(R.id.empty_tv);
        emptyTv.setText(R.string.p_search_no_result_tip);
        // FOCUS_AFTER_DESCENDANTS lets the search EditText in the header row take focus before the
        // list itself does.
        stickyListHeadersListView.getWrappedList().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // The search view is inflated with the wrapped list as parent but not attached, so it gets
        // list layout params and is then added as a header.
        McSearchView searchView = (McSearchView) getLayoutInflater().inflate(R.layout.view_mc_gray_common_search, stickyListHeadersListView.getWrappedList(), false);
        searchView.setInputEnable(true);
        searchTv = searchView.getEditText();
        stickyListHeadersListView.setDivider(null);
        stickyListHeadersListView.setDividerHeight(0);
        // The header is added before setAdapter is called below, which is the order ListView has
        // long required for header views.
        stickyListHeadersListView.addHeaderView(searchView);

        stickyListHeadersListView.setAdapter(mAdapter);
        stickyListHeadersListView.setVerticalScrollBarEnabled(false);
        // Keeps the sidebar's highlighted letter in step with scrolling. The text of a TextView
        // header becomes the letter, and any other header shows "#".
        stickyListHeadersListView.setOnStickyHeaderChangedListener((listView, header, itemPosition, headerId) -> {
            if (header instanceof TextView) {
                sidebar.setLetter(((TextView) header).getText().toString());
            } else {
                sidebar.setLetter("#");
            }
        });
        sidebar.setOnTouchingChangedListener(s -> {
            // Only the first character of the touched sidebar entry is looked up. A result of -1
            // means no section starts with that letter, so touching "B" when no member sorts under
            // B leaves the list where it is.
            int i = mAdapter.getPositionForSection(s.charAt(0));
            if (i != -1) {
                stickyListHeadersListView.setSelection(i);
            }
        });

        mAdapter.setClickListener(new GroupMemberAdapter.GroupMemberClick() {
            @Override
            public void onCheckChange(View view, int position, MemberSelectedItem data, boolean isChecked) {
                // The MEMBER_DEL menu title contains the selected count, so every check or uncheck
                // has to rebuild the menu.
                invalidateOptionsMenu();//CheckBox状态变化时,重新绘制右上角menu
            }

            @Override
            public void onMemberClick(View view, int position, MemberSelectedItem data) {
                onMemberClickInSetting(data);
            }
        });

        searchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query, or one made only of spaces, restores the full cached list with
                // showAll true. For a query of only spaces the second watcher also fires and
                // searches for the spaces.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    handleData(MemberUserLiveData.INSTANCE.getCacheMembers(), true);
                }
            }
        });

        // A non-empty query filters all cached members. This watcher is registered second, so it
        // runs after the one above.
        searchTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    search(s.toString());
                }
            }
        });

        sidebar.setDialog(dialogTv);//dialogTv 为触摸 sidebar 时居中显示的字母提示

        getData();

        // 管理员变更、退群、解散、加人
        MIMClient.registerListener(getLifecycle(), new TeamManagerListener() {
            // Handles a manager being demoted. Only users[0] is checked and any further entries
            // are ignored. The matching cached member is changed in place and the whole cache is
            // then redrawn.
            @Override
            public void remove(String sid, String newManager, String[] users, String[] userApps, String[] names) {
                final List<Member> members = MemberUserLiveData.INSTANCE.getCacheMembers();
                if (TextUtils.equals(sid, GroupMemberActivity.this.sid)) {
                    for (int i = 0; i < members.size(); i++) {
                        if (users[0].equals(members.get(i).getAccount())) {
                            members.get(i).becomeGroupMember();
                        }
                    }
                    handleData(members, true);
                }
            }

            @Override
            public void add(String sid, String currentUser, String[] users, String[] userApps, String[] names) {
                final List<Member> members = MemberUserLiveData.INSTANCE.getCacheMembers();
                if (TextUtils.equals(sid, GroupMemberActivity.this.sid)) {
                    for (int i = 0; i < members.size(); i++) {
                        if (users[0].equals(members.get(i).getAccount())) {
                            members.get(i).becomeManager();
                        }
                    }
                    handleData(members, true);
                }
            }
        });


        MIMClient.registerListener(getLifecycle(), new TeamListener() {
            @Override
            public void membersAdded(List<String> invitedIds, String inviterId, String groupId, List<String> invitedAppKeys, List<String> nickListInTeam) {
                // Builds one Member for each invited id, reading the app key and in-team nick at
                // the same index from the two parallel lists. If either list is shorter, get
                // throws. The exception is only logged, members added before that point stay in
                // the cache, and the refetch is skipped.
                if (TextUtils.equals(inviterId, sid)) {
                    try {
                        for (int i = 0; i < invitedIds.size(); i++) {
                            Member m = new Member();
                            m.setAccount(invitedIds.get(i));
                            m.setAccountApp(invitedAppKeys.get(i));
                            m.setNick_in_team(nickListInTeam.get(i));
                            MemberUserLiveData.INSTANCE.getCacheMembers().add(m);
                        }
                        // A full refetch follows the local inserts and replaces what the adapter
                        // shows with fresh data.
                        getData();
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
            }

            @Override
            public void quit(String groupId, String accountId, String accountApp, String name) {
                // If the quitting account is the last logged-in user, the screen closes. For
                // anyone else in this group, the member is dropped from the cache off the main
                // thread.
                if (TextUtils.equals(groupId, sid) && TextUtils.equals(accountId, getAppContext().getLastUid())) {
                    finish();
                } else if (TextUtils.equals(groupId, sid)) {
                    Observable.just(accountId)
                            .map(s -> {
                                // Removes only the first cached member with that account and
                                // returns true when it found one. The filter below drops false, so
                                // a member that was not cached causes no redraw.
                                for (Iterator<Member> iterator = MemberUserLiveData.INSTANCE.getCacheMembers().iterator(); iterator.hasNext(); ) {
                                    Member m = iterator.next();
                                    if (TextUtils.equals(m.getAccount(), accountId)) {
                                        iterator.remove();
                                        return true;
                                    }
                                }
                                return false;
                            }).filter(aBoolean -> aBoolean)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(s -> {
                                handleData(MemberUserLiveData.INSTANCE.getCacheMembers(), true);
                            }).subscribe();
                }
            }

            @Override
            public void dismissed(String accountId, String accountApp, String groupId, String name) {
                if (TextUtils.equals(groupId, sid)) {
                    finish();
                }
            }

            @Override
            public void creatorChange(String creator, String newowner, String groupId) {
                if (TextUtils.equals(groupId, sid)) {
                    // Here the creator is the previous owner. When that is the current user, their
                    // own transfer has succeeded: the toast and updateNetDiskInfo run and the
                    // screen closes.
                    if (TextUtils.equals(creator, MIMClient.getUsername())) {
                        ToastUtils.showShort(getContext(), R.string.p_session_group_member_transfer_success);
                        updateNetDiskInfo(sid, creator);
                        finish();
                    } else {
                        final List<Member> members = MemberUserLiveData.INSTANCE.getCacheMembers();
                        // Otherwise the roles are swapped in the cache. The old owner becomes a
                        // plain member and the new one becomes owner. For example, with creator A
                        // and newowner B, A is demoted and B is promoted in a single pass.
                        for (int i = 0; i < members.size(); i++) {
                            if (creator.equals(members.get(i).getAccount())) {
                                members.get(i).becomeGroupMember();
                            }
                            if (newowner.equals(members.get(i).getAccount())) {
                                members.get(i).becomeOwner();
                            }
                        }
                        // Ownership has moved, so this user can no longer start a transfer from
                        // this screen.
                        transAble = false;
                        handleData(members, true);
                    }
                }
            }
        });

        getNavigationButton().setOnClickListener(v -> {
            // In MEMBER_DEL or MANAGER_SET the button works as Cancel and returns to NORMAL
            // without closing. MANAGER_SET2, which is entered directly from MODE_GROUP_MANAGER,
            // closes the screen like every other mode.
            switch (mAdapter.getEditMode()) {
                case MEMBER_DEL:
                case MANAGER_SET: {
                    resetNormalMode();
                }
                break;
                default:
                    finish();
            }
        });
    }

    /**
     * Fetches the group's members through MemberUserLiveData on the io scheduler. The loading
     * dialog shows on subscribe and is hidden in doFinally after success or error, and the stream
     * is bound to the lifecycle. Errors are only logged, so the list keeps its previous content.
     */
    private void getData() {
        MemberUserLiveData.INSTANCE.fetch(this, sid, true)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .doFinally(this::hideTipsDialog)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(members -> {
                    refreshView(members);
                    // The NORMAL menu depends on the current member's role, which is known only
                    // after this fetch, so the menu is rebuilt.
                    supportInvalidateOptionsMenu();
                }, e -> {
                    MLog.e(e);
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each edit mode sets its own toolbar title and navigation button. NORMAL shows the back
        // icon with no text, while the editing modes show a text Cancel button with no icon.
        // TRANSFER adds no menu items but still returns true. Any mode not listed falls back to
        // the base menu.
        switch (mAdapter.getEditMode()) {
            case NORMAL: {
                // The manage item appears only when the current member is known, is not a plain
                // member, and the group is not a department group.
                if (MemberUserLiveData.INSTANCE.getCurrentMember() != null && !MemberUserLiveData.INSTANCE.getCurrentMember().isGroupMember() && !isDepartGroup) {
                    getMenuInflater().inflate(R.menu.group_member_manage, menu);
                }
                setToolbarTitle(R.string.p_session_group_setting_member);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getAttrDrawable(this, R.attr.navigationIcon), null, null, null);
                getNavigationButton().setText("");
            }
            break;
            case MEMBER_DEL: {
                getMenuInflater().inflate(R.menu.group_member_manage_del, menu);
                MenuItem manageMenu = menu.findItem(R.id.action_manage_del);
                // The delete item's title is formatted with the selection size, so with 3 members
                // checked the count shown is 3. onCheckChange keeps this value current.
                manageMenu.setTitle(getString(R.string.p_session_group_setting_member_delete, mAdapter.getSelectedItems().size()));
                setToolbarTitle(R.string.p_session_group_setting_delete_member);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
            }
            break;
            case MANAGER_SET2:
            case MANAGER_SET: {
                getMenuInflater().inflate(R.menu.group_member_set_manager, menu);
                setToolbarTitle(R.string.p_session_group_setting_set_manager);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
            }
            break;
            case TRANSFER:
                setToolbarTitle(R.string.p_session_group_member_transfer);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.p_session_group_setting_cancel);
                break;
            default:
                return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_manage opens the management options, action_manage_del asks to remove the checked
        // members, and action_manage_save submits the role changes. Other items go to the base
        // class.
        switch (item.getItemId()) {
            case R.id.action_manage:
                if (MemberUserLiveData.INSTANCE.getCurrentMember() != null) {
                    // For CoCo groups, management is not done here. A dialog offers to continue in
                    // the session push flow with the current member in "edit" mode.
                    if (isCocoGroup) {
                        new AlertDialog.Builder(this).setMessage(R.string.p_session_group_setting_coco_dialog)
                                .setPositiveButton(R.string.p_session_group_setting_coco, (dialog, which) -> {
                                    CocoHelperKt.openSessionPush(GroupMemberActivity.this, sid, MemberUserLiveData.INSTANCE.getCurrentMember(), "edit");
                                }).setNegativeButton(R.string.back, null).show();
                    } else {
                        List<Integer> arrays = new ArrayList<>();
                        // The set-manager option is offered only to the owner. Invite and delete
                        // are always present.
                        if (MemberUserLiveData.INSTANCE.getCurrentMember() != null && MemberUserLiveData.INSTANCE.getCurrentMember().isOwner()) {
                            arrays.add(R.string.p_session_group_setting_set_manager);
                        }
                        arrays.add(R.string.p_session_group_setting_invite_new);
                        arrays.add(R.string.p_session_group_setting_delete_member);
                        McActionSheet.ListAdapter<Integer> adapter = new McActionSheet.ListAdapter<Integer>(arrays) {
                            @Override
                            public String getTitle(Context context, Integer data) {
                                return context.getString(data);
                            }

                            @Override
                            public void onBindViewHolder(@NonNull McActionSheet.ItemHolder holder, int position) {
                                super.onBindViewHolder(holder, position);
                                Integer data = getOption(position);
                                // The delete option is shown in the R06 color and every other
                                // option in A06. The Integer is unboxed for the comparison with
                                // the resource id.
                                if (data == R.string.p_session_group_setting_delete_member) {
                                    holder.option.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.R06));
                                } else {
                                    holder.option.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.A06));
                                }
                            }
                        };
                        adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<Integer>() {
                            @Override
                            public void onItemClick(McActionSheet dialog, McActionSheet.ItemHolder holder, Integer data) {
                                // Each sheet option either switches the adapter to an edit mode,
                                // followed by resetMode to clear the selection and rebuild the
                                // menu, or starts the invite flow.
                                if (data == R.string.p_session_group_setting_set_manager) {
                                    mAdapter.setEditMode(GroupMemberAdapter.EditMode.MANAGER_SET);
                                    resetMode();
                                } else if (data == R.string.p_session_group_setting_invite_new) {
                                    addMember();
                                } else if (data == R.string.p_session_group_setting_delete_member) {
                                    mAdapter.setEditMode(GroupMemberAdapter.EditMode.MEMBER_DEL);
                                    resetMode();
                                }
                            }
                        });
                        new McActionSheet.Builder()
                                .setAdapter(adapter)
                                .build()
                                .show(getSupportFragmentManager());
                    }
                }
                break;
            case R.id.action_manage_del: {
                deleteMembers();
            }
            break;
            case R.id.action_manage_save: {
                // Sends the manager changes collected by the adapter for this group, with a
                // loading dialog shown for the duration. On success, MANAGER_SET2 closes the
                // screen and MANAGER_SET goes back to NORMAL, which refetches. On error the
                // message is only logged and the screen stays in its mode.
                mAdapter.submitRoleChanges(sid)
                        .subscribeOn(Schedulers.io())
                        .compose(bindToLifecycle())
                        .doOnSubscribe(disposable -> showLoading())
                        .doFinally(this::hideTipsDialog)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {
                            ToastUtils.showShort(getContext(), R.string.p_session_group_member_manager_set_success);
                            if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.MANAGER_SET2) {
                                finish();
                            } else {
                                resetNormalMode();
                            }
                        }, e -> {
                            MLog.e("handleManagerChange error" + e.getMessage());
                        });
            }
            break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu item views are looked up and tinted in a runnable posted to the toolbar rather
        // than inline. Each lookup tolerates a missing view, as in NORMAL for a plain member, who
        // has no manage item.
        boolean ret = super.onPrepareOptionsMenu(menu);
        if (getToolbar() != null) {
            getToolbar().post(() -> {
                switch (mAdapter.getEditMode()) {
                    case NORMAL: {
                        TextView manage = getToolbar().findViewById(R.id.action_manage);
                        if (manage != null) {
                            manage.setTextColor(ContextCompat.getColor(getContext(), R.color.M11));
                        }
                    }
                    break;
                    case MEMBER_DEL:
                        TextView manageDel = getToolbar().findViewById(R.id.action_manage_del);
                        if (manageDel != null) {
                            manageDel.setTextColor(ContextCompat.getColor(getContext(), R.color.R06));
                        }
                        break;
                    case MANAGER_SET2:
                    case MANAGER_SET:
                        TextView manageSave = getToolbar().findViewById(R.id.action_manage_save);
                        if (manageSave != null) {
                            // Matching the menus above, MANAGER_SET2 and MANAGER_SET share the
                            // save item and its color. TRANSFER has no item to tint.
                            manageSave.setTextColor(ContextCompat.getColor(getContext(), R.color.GREEN_GOER));
                        }
                        break;
                }
            });
        }
        return ret;
    }

    private void onMemberClickInSetting(MemberSelectedItem data) {
        // While any swipe row is open, a tap only closes the open rows and does nothing else. A
        // list containing -1 is treated as no row being open.
        List<Integer> openPosList = mAdapter.getOpenItems();
        if (openPosList != null && !openPosList.isEmpty() && !openPosList.contains(-1)) {
            // 有条目滑动展开，关闭滑动展示
            List<SwipeLayout> openLayouts = mAdapter.getOpenLayouts();
            for (int i = 0; i < openLayouts.size(); i++) {
                if (openLayouts.get(i) != null) {
                    openLayouts.get(i).close(true);
                }
            }
        } else {
            if (data != null) {
                if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.TRANSFER) {
                    // In TRANSFER mode the current user cannot pick themselves, and nobody can be
                    // picked once transAble is false. A valid pick needs confirmation in a dialog.
                    if (data.getMember().getAccount().equals(MucSdk.uid())) {
                        ToastUtils.showShort(this, getString(R.string.mc_hit_can_choose_you_self));
                        return;
                    }
                    if (!transAble) {
                        ToastUtils.showShort(this, getString(R.string.mc_hit_not_master_any_more));
                        return;
                    }
                    new AlertDialog.Builder(this).setTitle(R.string.p_session_group_member_transfer_group)
                            .setMessage(getString(R.string.p_session_group_member_transfer_msg, data.name()))
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // The transfer passes the logged-in user's id and name as the old
                                // owner and false for leave, so the old owner stays in the group.
                                transferManager(sid, getAppContext().getLastUid(), getAppContext().getLastName(),
                                        data.getMember().getAccount(), data.getMember().getAccountApp(), false);
                            }).setNegativeButton(R.string.cancel, null).show();
                } else {
                    // In every mode other than TRANSFER, a tap opens the member's contact card,
                    // keyed by account and app key.
                    Intent intent = new Intent(getContext(), V5VCardActivity.class);
                    intent.putExtra("uid", data.getMember().getAccount());
                    intent.putExtra("appkey", data.getMember().getAccountApp());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    private void deleteMembers() {
        // Shows a toast and stops when nothing is checked. Otherwise a confirmation dialog,
        // wrapped in McDialogFragment, guards the removal.
        if (mAdapter.getSelectedItems().isEmpty()) {
            ToastUtils.showShort(getContext(), R.string.p_session_group_member_select_none);
            return;
        }
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setTitle(R.string.p_session_group_setting_delete_member)
                .setMessage(R.string.p_session_group_setting_delete_member_msg)
                .setPositiveButton(R.string.p_session_confirm_delete, (dialog, which) -> {
                    final List<MemberSelectedItem> willDeletes = mAdapter.getSelectedItems();
                    // The account ids are copied on the main thread at confirm time. They are
                    // later matched against both the cache and the adapter rows.
                    final List<String> willDeletesAccounts = new ArrayList<>();
                    for (MemberSelectedItem member : willDeletes) {
                        willDeletesAccounts.add(member.getMember().getAccount());
                    }

                    Observable.just(willDeletes)
                            .subscribeOn(AppUtil.appPool())
                            .map(members -> {
                                // Builds two arrays of the same length, ids and app keys, index
                                // for index from the selection. The blocking removeMembers call
                                // then runs on the app pool with the current user as operator.
                                String[] ids = new String[members.size()];
                                String[] appKeys = new String[members.size()];
                                for (int i = 0; i < members.size(); i++) {
                                    ids[i] = members.get(i).getMember().getAccount();
                                    appKeys[i] = members.get(i).getMember().getAccountApp();
                                }
                                return TeamManager.getInstance().removeMembers(sid, MucSdk.uid(), ids, appKeys);
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(aBoolean -> {
                                // Only a true result changes local state. The removed accounts are
                                // taken out of the shared cache and out of the adapter rows, where
                                // a row's avatarKey is compared with the account ids.
                                if (aBoolean) {
                                    for (Iterator<Member> iterator = MemberUserLiveData.INSTANCE.getCacheMembers().iterator(); iterator.hasNext(); ) {
                                        Member m = iterator.next();
                                        if (willDeletesAccounts.contains(m.getAccount())) {
                                            iterator.remove();
                                        }
                                    }

                                    for (Iterator<MemberSelectedItem> iterator = mAdapter.getMemberItems().iterator(); iterator.hasNext(); ) {
                                        MemberSelectedItem m = iterator.next();
                                        if (willDeletesAccounts.contains(m.avatarKey())) {
                                            iterator.remove();
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).doFinally(GroupMemberActivity.this::resetNormalMode)
                            .subscribe(Functions.emptyConsumer(), e -> MLog.e(e));
                })
                .setNegativeButton(R.string.cancel, null)
                .create()).show(getSupportFragmentManager());

    }

    private void addMember() {
        // Every cached member is turned into a compact selected item on the io scheduler, so the
        // chooser opens with current members already marked. Failures are only logged, and the
        // loading dialog is hidden in onFinal.
        Observable.fromCallable(() -> {
            List<Member> cacheMembers = MemberUserLiveData.INSTANCE.getCacheMembers();
            ArrayList<SelectedItem> selectedItemList = new ArrayList<>(cacheMembers.size());
            for (Member member : cacheMembers) {
                selectedItemList.add(UserSelectedItem.compact(member.getAccount(), member.getAccountApp()));
            }
            return selectedItemList;
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<ArrayList<SelectedItem>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(ArrayList<SelectedItem> selectedItems) {
                        SelectedViewModel.attachViewModelProvider(getActivity()).setSelectedItems(selectedItems, false);
                        // The chooser is opened with action type 3, forced multi-select and this
                        // group's sid. The preselection has to be placed in SelectedViewModel
                        // before it starts.
                        ChooseActivity.intent(getActivity())
                                .actionType(3)
                                .forceMulti(true)
                                .supportCustomerTitle(true)
                                .sid(sid)
                                .start();
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
    }

    /**
     * Matches each cached member's item by name() or uniqueKey() through T2. searchResult is
     * replaced with a new list on every query.
     */
    private void search(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            searchResult = new ArrayList<>();
            // The cached members are sorted on the main thread on every keystroke, then matched
            // without regard to case. For example, the query "li" keeps both "Li Wei" and
            // "Oliver".
            List<MemberSelectedItem> lData = MemberUserLiveData.INSTANCE.sortMembers(MemberUserLiveData.INSTANCE.getCacheMembers());
            int size = 0;
            if (lData != null) {
                size = lData.size();
            }

            for (int i = 0; i < size; i++) {
                MemberSelectedItem selectedItem = lData.get(i);

                if (StringsKt.contains(selectedItem.name(), charSequence, true) || StringsKt.contains(selectedItem.uniqueKey(), charSequence, true)) {
                    searchResult.add(selectedItem.getMember());
                }
            }
            // handleData sorts the matches again off the main thread. Because showAll is false, no
            // match leaves the list empty and shows the empty view.
            handleData(searchResult, false);
        }
    }

    private void transferManager(String groupId, String oldOwner, String oldOwnerName,
                                 String newOwner, String newOwnerApp, boolean leave) {
        // The blocking transfer call runs on the app pool and its return value is ignored. Errors
        // show the server message as a toast. The success toast and closing come from the
        // creatorChange callback above, once the group reports the new owner.
        Observable.fromCallable(() -> TeamManager.getInstance().transferManager(groupId, oldOwner, oldOwnerName, newOwner, newOwnerApp, leave))
                .subscribeOn(AppUtil.appPool())
                .compose(bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), new ImExceptionConsumer() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.showShort(GroupMemberActivity.this.getContext(), msg);
                    }
                });
    }

    /**
     * Called right after a new edit mode is set. It redraws the rows, drops any selection left
     * from the previous mode and rebuilds the menu for the new mode.
     */
    private void resetMode() {
        mAdapter.notifyDataSetChanged();
        mAdapter.getSelectedItems().clear();
        supportInvalidateOptionsMenu();
    }

    private void resetNormalMode() {
        // Leaving MANAGER_SET reloads members from the server, and getData rebuilds the menu when
        // it finishes. This branch does not clear the selection. Every other mode, including
        // MANAGER_SET2, resets locally.
        if (mAdapter.getEditMode() == GroupMemberAdapter.EditMode.MANAGER_SET) {
            mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
            getData();//重新拉取群成员
        } else {
            mAdapter.setEditMode(GroupMemberAdapter.EditMode.NORMAL);
            mAdapter.getSelectedItems().clear();
            mAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Sorts the given members into adapter items on the app pool and shows them on the main
     * thread. With showAll true, an empty input is checked against the full cache before deciding
     * whether it counts as empty.
     */
    private void handleData(final List<Member> members, final boolean showAll) {
        Observable.just(members)
                .subscribeOn(AppUtil.appPool())
                //空判断
                .filter(list -> {
                    if (list.isEmpty() && showAll) {
                        // Reassigning the lambda parameter only changes what the emptiness test
                        // sees. The item passed on to sortMembers is still the original members
                        // list.
                        list = MemberUserLiveData.INSTANCE.getCacheMembers();
                    }
                    if (list.isEmpty()) {
                        new Handler(getMainLooper()).post(() -> refreshView(null));//根据Adapter是否Empty设置emptyView
                    }
                    return !list.isEmpty();
                })
                .compose(bindToLifecycle())
                //处理数据到adapterlist
                .map(MemberUserLiveData.INSTANCE::sortMembers)
                .doFinally(this::hideTipsDialog)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> {
                    refreshView(m);
                    supportInvalidateOptionsMenu();
                }, e -> {
                    MLog.e(e);
                });
    }

    private void refreshView(Collection<MemberSelectedItem> m) {
        // Hides any loading dialog, replaces the rows and shows the empty layout when the adapter
        // has no rows. It is reached with null from handleData's empty path.
        hideTipsDialog();
        mAdapter.setMemberItems(m);
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        //侧边字母
        String[] sections = (String[]) mAdapter.getSections();
        // The sidebar is 30dp wide and 20dp tall per section letter, so 5 sections make it 100dp
        // tall, and it is pinned to the end edge, centered vertically. The cast expects the
        // adapter to return a String array.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SizeUtils.dp2px(this, 30f), SizeUtils.dp2px(this, 20f) * sections.length);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(params);
        sidebar.setLetters(sections);
        // After each refresh the highlighted letter resets to "#" until the sticky header listener
        // reports a real header.
        sidebar.setLetter("#");
    }


    /**
     * The body is empty. It is called only from creatorChange, when the current user has handed
     * ownership over, with the group id and the previous owner's account.
     */
    @McAspect
    private void updateNetDiskInfo(String sid, String newModifier) {
    }
}
