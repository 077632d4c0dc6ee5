/*
 * Shows the user's teams in one list with a search header, split into three collapsible sections:
 * category teams, teams the user owns, and other teams. fetchData reads local team data off the
 * main thread, builds one GroupsAdapter per section and merges them under a HeaderAdapter whose
 * header is the search view. Submitting a keyword swaps the list to a second HeaderAdapter over
 * searchAdapter, and clearing the text swaps it back. Clicks and check changes from every adapter
 * go to one shared listener, which passes results and selection to env(). The host calls
 * notifyItemChange and setMultiMode to keep the adapters in step.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.adapter.GroupsAdapter;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupsFragment extends McChooseFragment {
    @BindView(R.id.group_list)
    public RecyclerView groupList;
    /**
     * Header row shared by headerAdapter and searchHeaderAdapter; built once in doOnViewCreated.
     */
    private McSearchView searchView;
    /**
     * Full list: the search header plus the three sections. It stays null until the first load
     * finishes, which is why afterTextChanged checks it before swapping back.
     */
    private HeaderAdapter headerAdapter;
    /**
     * Search results list: the same search header over searchAdapter alone.
     */
    private HeaderAdapter searchHeaderAdapter;
    /**
     * One listener for every section adapter and for searchAdapter, so clicks behave the same in
     * the full list and in the results.
     */
    private GroupsAdapter.OnItemClickListener groupListItemListener;
    private GroupsAdapter searchAdapter;
    /**
     * Created in onSuccess of the first load, so it is null before then; the text watcher checks
     * for that.
     */
    private McEmptyLayout emptyLayout;
    /**
     * Fixed slots: 0 category teams, 1 owned teams, 2 other teams, filled by getGroupData and
     * shown under the header in that order. Entries stay null until then, and every loop over them
     * skips nulls.
     */
    private GroupsAdapter[] groupsAdapters = new GroupsAdapter[3];

    /**
     * Inflates the header with groupList as parent for its layout params but does not attach it,
     * since HeaderAdapter places it as a row.
     */
    private McSearchView createSearchView() {
        McSearchView searchView = (McSearchView) LayoutInflater.from(getContext()).inflate(R.layout.p_contacts_recycle_header_search, groupList, false);
        searchView.setInputEnable(true);
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied field restores the full list; typing more text does nothing
                // until the search key is pressed. The empty state is re-checked only if it was
                // showing, using the full list's count.
                if (s.length() == 0 && headerAdapter != null) {
                    groupList.setAdapter(headerAdapter);
                    if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(headerAdapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        searchView.getEditText().setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // A search action with empty text is not consumed (returns false), so the keyboard
            // handles it normally.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
                filterByKeyword(v.getText().toString());
                KeyboardUtils.hideSoftInput(v);
                return true;
            }
            return false;
        });
        return searchView;
    }

    private void filterByKeyword(final String keyword) {
        // Matching runs on an I/O thread over each loaded section. An item matches when its team
        // name contains the keyword as a case-sensitive substring: "dev" matches "devops" but not
        // "Dev". Teams with empty names are skipped, and a team listed in two sections is added
        // once per section. Before the first load all slots are null, so the result is empty.
        Observable.<List<GroupSelectedItem>>fromCallable(() -> {
            List<GroupSelectedItem> groupSelectedItemList = new ArrayList<>();
            if (groupsAdapters != null) {
                for (GroupsAdapter groupsAdapter : groupsAdapters) {
                    if (groupsAdapter != null) {
                        for (GroupSelectedItem groupSelectedItem : groupsAdapter.getGroupList()) {
                            String groupName = groupSelectedItem.getTeamInfo().getName();
                            if (!TextUtils.isEmpty(groupName) && groupName.contains(keyword)) {
                                groupSelectedItemList.add(groupSelectedItem);
                            }
                        }
                    }
                }
            }
            return groupSelectedItemList;
        })
        .subscribeOn(Schedulers.io())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new McObserver<List<GroupSelectedItem>>(getContext()) {
            // Overridden empty; onFailed below logs the error.
            @Override
            public void report(Context context, Throwable e) {
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onSuccess(List<GroupSelectedItem> response) throws Exception {
                // The results replace searchAdapter's data before its header adapter is attached,
                // so the list shows them at once.
                searchAdapter.setData(response);
                groupList.setAdapter(searchHeaderAdapter);
            }
        });
    }

    private void getGroupData() {
        // Reads only the locally held teams, via DataFetchType.LOCAL.
        Observable.fromCallable(() -> {
            return TeamManager.getInstance().getTeams(DataFetchType.LOCAL);
        })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(disposable -> {
            showLoading();
        })
        .map(new Function<List<TeamInfo>, HeaderAdapter>() {
            @Override
            public HeaderAdapter apply(List<TeamInfo> teamInfoList) throws Exception {
                List<GroupSelectedItem> joinedList = new ArrayList<>();
                List<GroupSelectedItem> managerList = new ArrayList<>();
                List<GroupSelectedItem> categoryList = new ArrayList<>();
                Collection<TeamInfo> categoryTeams = TeamManager.getInstance().getLocalCategoryGroupList();
                //分类讨论组
                for (TeamInfo groupInfo : categoryTeams) {
                    categoryList.add(new GroupSelectedItem(groupInfo));
                }
                for (TeamInfo groupInfo : teamInfoList) {
                    GroupSelectedItem selectedItem = new GroupSelectedItem(groupInfo);
                    boolean isCategory = categoryTeams.contains(groupInfo);
                    groupInfo.setTag(isCategory);
                    if (TextUtils.equals(groupInfo.getOwner(), MucSdk.uid())) {
                        managerList.add(selectedItem);
                    } else {
                        joinedList.add(selectedItem);
                    }
                }
                // The first constructor argument is the section's group type: 2 for categories, 0
                // for owned, 1 for joined. Each section takes groupListItemListener as it is at
                // this point, so the listener must already have been created in doOnViewCreated.
                groupsAdapters[0] = new GroupsAdapter(2, categoryList, env());
                groupsAdapters[1] = new GroupsAdapter(0, managerList, env());
                groupsAdapters[2] = new GroupsAdapter(1, joinedList, env());
                groupsAdapters[0].setOnItemClickListener(groupListItemListener);
                groupsAdapters[1].setOnItemClickListener(groupListItemListener);
                groupsAdapters[2].setOnItemClickListener(groupListItemListener);
                groupsAdapters[0].setFilterUser(env().onlySelectUser());
                groupsAdapters[1].setFilterUser(env().onlySelectUser());
                groupsAdapters[2].setFilterUser(env().onlySelectUser());
                // The map returns this HeaderAdapter, and the subscriber receives it typed as a
                // MergeAdapter.
                headerAdapter = new HeaderAdapter(searchView, groupsAdapters);
                return headerAdapter;
            }
        }).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<MergeAdapter>(getContext()) {
                    @Override
                    public void report(Context context, Throwable e) {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onFinal() {
                        hideTipsDialog();
                    }

                    @Override
                    public void onSuccess(MergeAdapter mergeAdapter) throws Exception {
                        // The empty layout is created only after the adapter is attached, and it
                        // is bound to searchAdapter. Its visibility follows the merged row count:
                        // fewer than 3 rows shows the no-group tip (for example 2 rows), 3 or more
                        // hides it.
                        groupList.setAdapter(mergeAdapter);
                        emptyLayout = McEmptyLayout.bindTarget(groupList);
                        emptyLayout.setStateAppearance(0, getString(R.string.p_session_no_group_tip));
                        emptyLayout.requestShowTargetView();
                        emptyLayout.bindAdapter(searchAdapter);
                        emptyLayout.setVisibility(mergeAdapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                        // Every kind of change funnels into onChanged, so the same fewer-than-3
                        // rule is applied again after any change to the merged list.
                        mergeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                emptyLayout.setVisibility(mergeAdapter.getItemCount() < 3 ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                onChanged();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                onChanged();
                            }
                        });

                    }
                });
    }

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and bound only once and then reused when the view is created again,
        // so the views bound earlier stay valid.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_groups, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StickyHeadersLinearLayoutManager layoutManager = new StickyHeadersLinearLayoutManager(getContext());
        groupList.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter contents.
        groupList.setHasFixedSize(true);
        // The search pieces and the shared listener are built here, before any data load, so
        // searchAdapter and groupListItemListener exist when getGroupData and filterByKeyword use
        // them.
        searchView = createSearchView();
        searchAdapter = new GroupsAdapter(env());
        searchAdapter.setFilterUser(env().onlySelectUser());
        searchHeaderAdapter = new HeaderAdapter(searchView, new RecyclerView.Adapter[]{searchAdapter});
        groupListItemListener = new GroupsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GroupsAdapter adapter, GroupsAdapter.ItemHolder itemHolder, GroupSelectedItem groupSelectedItem) {
                // env() is null when the host does not implement ChooseEnv, and clicks then do
                // nothing.
                if (env() != null) {
                    // In user-only mode a tapped team opens its member list and the picked member
                    // becomes the result; otherwise the team itself is the result.
                    if (env().onlySelectUser()) {
                        GroupMemberFragment groupMemberFragment = GroupMemberFragment.newInstance(groupSelectedItem.uniqueKey(), false);
                        groupMemberFragment.setOnMemberItemClickListener((memberHolder, memberItem) -> env().setResult(memberItem));
                        env().addFragment(groupMemberFragment);
                    } else {
                        env().setResult(groupSelectedItem);
                    }
                }
            }

            @Override
            public void onItemCheckChange(GroupsAdapter.ItemHolder itemHolder, GroupSelectedItem groupSelectedItem, boolean isSelected) {
                if (env() != null) {
                    // Check boxes add to or remove from the shared selection held by env().
                    if (isSelected) {
                        env().addSelected(groupSelectedItem);
                    } else {
                        env().removeSelected(groupSelectedItem);
                    }
                }
            }

            @Override
            public void onTitleClickListener(GroupsAdapter groupAdapter, int groupType, boolean isClose) {
                // A title tap collapses or expands only that one section.
                groupAdapter.setCollapse(isClose);
            }
        };
        searchAdapter.setOnItemClickListener(groupListItemListener);
    }

    @Override
    public void fetchData() {
        getGroupData();
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshes whichever list is attached, full or search; nothing happens before an adapter
        // is set.
        if (groupList.getAdapter() != null) {
            groupList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem selectedItem) {
        if (groupsAdapters != null) {
            for (GroupsAdapter groupsAdapter : groupsAdapters) {
                // Every loaded section is told, since a team can appear in more than one section.
                if (groupsAdapter != null) {
                    groupsAdapter.notifyItemChange(selectedItem);
                }
            }
        }
    }

    @Override
    public void setMultiMode(boolean multi) {
        // Only sections that are already built are switched; null slots are skipped.
        if (groupsAdapters != null) {
            for (GroupsAdapter groupsAdapter : groupsAdapters) {
                if (groupsAdapter != null) {
                    groupsAdapter.setMultiple(multi);
                }
            }
        }
        // searchAdapter exists only from doOnViewCreated on, so this expects the view to have been
        // created.
        searchAdapter.setMultiple(multi);
    }
}
