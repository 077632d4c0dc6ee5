/*
 * Shows a team's members in a selectable list built from three row adapters (search header,
 * select-all row and member rows) joined by one GroupMemberAdapter. fetchData loads the members
 * off the main thread, keeps them in mMemberList and submits them to the member adapter, which it
 * uses without a null check, so it depends on the adapters built in doOnViewCreated. Typing in the
 * search box filters mMemberList on an io thread, and clearing the query restores the full list,
 * the sticky letter headers and the sidebar. Check changes are written into the shared env()
 * selection state, and the select-all row is shown only for the roles that
 * supportSelectAllGroupMember accepts.
 */
package com.drarezo.contacts.choose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.adapter.GroupMemberAdapter;
import com.drarezo.contacts.adapter.GroupMemberItemListener;
import com.drarezo.contacts.adapter.MemberAdapter;
import com.drarezo.contacts.adapter.OnItemClickListener;
import com.drarezo.contacts.adapter.SearchAdapter;
import com.drarezo.contacts.adapter.SelectAllAdapter;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.Member;
import com.drarezo.log.MLog;
import com.drarezo.session.bean.MemberUserLiveData;
import com.drarezo.session.widget.McSidebar;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration;
import com.branoro.utils.AppUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public class GroupMemberFragment extends McChooseFragment {

    @BindView(R.id.list_view)
    public RecyclerView listView;
    @BindView(R.id.index_view)
    public TextView indexView;
    @BindView(R.id.sidebar)
    public McSidebar sidebar;

    /**
     * Argument keys read in doOnViewCreated; newInstance only fills the team id and the assistant
     * flag.
     */
    public static final String EXTRA_TEAM_ID = "teamId";
    public static final String EXTRA_HAS_GROUP_ASSISTANT = "hasGroupAssistant";
    /**
     * When absent, doOnViewCreated falls back to true for grouping and false for showManager, but
     * only if the arguments bundle itself exists.
     */
    public static final String EXTRA_SHOW_BY_GROUP = "groupBy";
    public static final String EXTRA_SHOW_MANAGER = "showManager";

    /**
     * Read from the arguments and passed to MemberUserLiveData.fetch; doOnViewCreated must have
     * run before fetchData for it to be set.
     */
    private String mTeamId;
    /**
     * 是否按字母分组
     */
    private boolean mShowByGroup;
    /**
     * 是否显示群主管理员
     */
    private boolean mShowManager;
    /**
     * 自己群角色(权限)
     */
    private String mRole = "3";

    private GroupMemberAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Created only when mShowByGroup is true; it is removed while search results are shown and
     * added back when the query is cleared.
     */
    private StickyRecyclerHeadersDecoration mDecoration;

    /**
     * Forwarded to the member fetch, together with mShowManager.
     */
    private boolean hasGroupAssistant = false;
    /**
     * 所有群成员
     */
    private List<MemberSelectedItem> mMemberList;

    //搜索布局
    private SearchAdapter mSearchAdapter;
    private McSearchView mSearchView;

    /**
     * Shows either the full mMemberList or a filtered copy of it; the sidebar letters are
     * refreshed each time its list changes.
     */
    private MemberAdapter mMemberAdapter;

    //适配全选按钮
    private SelectAllAdapter mSelectAllAdapter;
    /**
     * May stay null, in which case item clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Tracks the member adapter and switches between state 0 and the search no-result state.
     */
    private McEmptyLayout mEmptyLayout;

    public static GroupMemberFragment newInstance(@NonNull String teamId, boolean hasGroupAssistant) {
        Bundle args = new Bundle();
        GroupMemberFragment fragment = new GroupMemberFragment();
        args.putString(EXTRA_TEAM_ID, teamId);
        args.putBoolean(EXTRA_HAS_GROUP_ASSISTANT, hasGroupAssistant);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_contacts_fragement_group_member, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void doOnViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(v, savedInstanceState);
        // With no arguments every flag keeps its field default, so grouping is off (false) rather
        // than the true default used by getBoolean.
        Bundle args = getArguments();
        if (args != null) {
            mTeamId = args.getString(EXTRA_TEAM_ID);
            mShowByGroup = args.getBoolean(EXTRA_SHOW_BY_GROUP, true);
            mShowManager = args.getBoolean(EXTRA_SHOW_MANAGER, false);
            hasGroupAssistant = args.getBoolean(EXTRA_HAS_GROUP_ASSISTANT, false);
        }
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(mLinearLayoutManager);
        // Inflated against listView only for layout params (attachToRoot is false); SearchAdapter
        // then shows it as the first row of the list.
        mSearchView = (McSearchView) LayoutInflater.from(listView.getContext()).inflate(R.layout.p_contacts_recycle_header_search,
                listView, false);
        mSearchView.setInputEnable(true);
        mSearchView.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the cursor whenever the search box loses focus, for example after the
                // touch listener below clears it.
                if (!hasFocus) {
                    mSearchView.getEditText().setCursorVisible(false);
                }
            }
        });
        mSearchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query puts the unfiltered list back and undoes what filterByKeyword
                // hid: the decoration, the sidebar and the select-all row.
                if (TextUtils.isEmpty(s)) {
                    mMemberAdapter.submitList(mMemberList);
                    if (mShowByGroup) {
                        // Only index 0 is checked, so the decoration is added again only when it
                        // is not the first one, which avoids stacking duplicates after repeated
                        // clears.
                        if (listView.getItemDecorationCount() == 0 || listView.getItemDecorationAt(0) != mDecoration) {
                            listView.addItemDecoration(mDecoration);
                        }
                        sidebar.setVisibility(View.VISIBLE);
                    }
                    mSelectAllAdapter.setVisible(supportSelectAllGroupMember());
                } else {
                    // Any non-empty text starts a new filter, and older filter results are
                    // discarded in onSuccess.
                    filterByKeyword(s.toString());
                }
            }
        });
        mSearchAdapter = new SearchAdapter(mSearchView);
        mSelectAllAdapter = new SelectAllAdapter(env());
        //是否显示全选
        mSelectAllAdapter.setVisible(supportSelectAllGroupMember());
        // Every submitList ends here, so the sidebar letters always match the list on screen.
        // getPositionForSection can return a negative value for a letter with no members, and
        // Math.max clamps that to the top.
        mMemberAdapter = new MemberAdapter(env()) {
            @Override
            public void onCurrentListChanged(@NonNull List<MemberSelectedItem> previousList, @NonNull List<MemberSelectedItem> currentList) {
                if (mShowByGroup) {
                    sidebar.setLetter(mAdapter.getSections());
                    sidebar.setDialog(indexView);
                    sidebar.setOnTouchingChangedListener(letter -> {
                        int position = mAdapter.getPositionForSection(letter.charAt(0));
                        mLinearLayoutManager.scrollToPositionWithOffset(Math.max(0, position), 0);
                    });
                }
            }
        };
        if (getActivity() != null) {
            // Uids already chosen elsewhere are read from the hosting activity's intent extra
            // "hasChooseUids".
            mMemberAdapter.setHasChooseUids(getActivity().getIntent().getStringArrayExtra("hasChooseUids"));
        }
        // The adapter order decides the row order: search box, then select-all, then members.
        mAdapter = new GroupMemberAdapter(mSearchAdapter, mSelectAllAdapter, mMemberAdapter);
        if (mShowByGroup) {
            mDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
            // Highlights the sidebar letter of the current sticky header; the cast assumes each
            // header view is a TextView.
            mDecoration.setOnStickyHeaderChangedListener((headerView, previousHeaderPosition, headerPosition) ->
                    sidebar.setSelected(((TextView) headerView).getText().toString()));
            listView.addItemDecoration(mDecoration);
        }

        sidebar.setVisibility(mShowByGroup ? View.VISIBLE : View.GONE);
        mAdapter.setGroupMemberItemListener(new GroupMemberItemListener() {

            // Checking adds every member that passes env().checkSelected and is not yet selected.
            // Unchecking removes only members outside the original selection; for example,
            // selected {A,B,C} with original {A} gives removable {B,C}, so A stays. With no
            // original set, every selected member is removable.
            @Override
            public void onSelectAllChanged(boolean checked) {
                //将所有数据设置为选中/非选中 但是排除原先已经存在的列表
                for (MemberSelectedItem selectedItem : mMemberList) {
                    if (checked) {
                        //已选中的以及disable的排除在外
                        if (env().checkSelected(selectedItem) && !env().getSelectedItemSet().contains(selectedItem)) {
                            env().addSelected(selectedItem);
                        }
                    } else {
                        Set<SelectedItem> removeableSet;
                        if (env().getOriginalSelectedItemSet() != null) {
                            removeableSet = new HashSet<>(env().getSelectedItemSet());
                            removeableSet.removeAll(env().getOriginalSelectedItemSet());
                        } else {
                            removeableSet = env().getSelectedItemSet();
                        }
                        if (removeableSet.contains(selectedItem)) {
                            env().removeSelected(selectedItem);
                        }
                    }
                }
                // The "all" flag is stored on the activity intent for other screens to read, and
                // notifyDataSetChanged resets it once the selection is empty.
                env().context().getIntent().putExtra("all", checked);
                mMemberAdapter.notifySelectAll();
            }

            @Override
            public void onItemCheckChange(@NotNull MemberAdapter.MemberHolder holder, @NotNull MemberSelectedItem item, boolean checked) {
                if (env() != null) {
                    if (checked) {
                        env().addSelected(item);
                    } else {
                        env().removeSelected(item);
                    }
                }
                // Lets the select-all row recheck its own box after a single item changes.
                if (supportSelectAllGroupMember()) {
                    mSelectAllAdapter.checkSelectAll();
                }
            }

            @Override
            public void onItemClick(@NotNull RecyclerView.ViewHolder holder, @NotNull MemberSelectedItem item) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, item);
                }
            }

            @Override
            public void onItemSetting(@NotNull MemberAdapter.MemberHolder holder, @NotNull MemberSelectedItem item) {

            }

            @Override
            public void onItemDelete(@NotNull MemberAdapter.MemberHolder holder, @Nullable MemberSelectedItem item) {

            }

        });
        // Starts the sidebar on "#" before any sticky header has reported a letter.
        if (mShowByGroup) {
            sidebar.setSelected("#");
        }
        listView.setAdapter(mAdapter);

        // Wraps listView so the empty layout can stand in for it when there are no rows.
        mEmptyLayout = McEmptyLayout.bindTarget(listView);
        mMemberAdapter.registerAdapterDataObserver(new McEmptyLayout.SimpleAdapterDataObserver() {
            @Override
            public void onChanged() {
                // With no query, state 0 is used; with a query, state 3 is given the no-result
                // text and icon first. Visibility then follows only the member adapter's item
                // count.
                if (mSearchView.getEditText().length() == 0) {
                    mEmptyLayout.setState(0);
                } else {
                    mEmptyLayout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.mc_ic_empty_layout_no_result);
                    mEmptyLayout.setState(3);
                }
                if (mMemberAdapter.getItemCount() == 0) {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                }
            }
        });
        mEmptyLayout.requestShowTargetView();
        // 点击空白去搜索点击事件
        listView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // A touch anywhere except the search row hides the keyboard and clears focus;
                // returning false still lets the touch reach the rows.
                if (rv.findChildViewUnder(e.getX(), e.getY()) != mSearchView && mSearchView.getEditText().isFocusable()) {
                    KeyboardUtils.hideSoftInput(rv);
                    mSearchView.getEditText().clearFocus();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void fetchData() {
        // Loads on the chat pool, shows loading when subscribed, and delivers on the main thread
        // while the fragment's lifecycle is alive. doOnNext runs before onSuccess, so mRole is
        // updated before the select-all row gets its data.
        MemberUserLiveData.fetch(requireContext(), mTeamId, false, mShowManager, hasGroupAssistant)
                .subscribeOn(AppUtil.chatPool())
                .doOnSubscribe(disposable -> showLoading())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(memberSelectedItems -> {
                    Member currentMember = MemberUserLiveData.getCurrentMember();
                    if (currentMember != null) {
                        mRole = currentMember.getRole();

                        mSelectAllAdapter.setVisible(supportSelectAllGroupMember());
                        mMemberAdapter.setRole(currentMember.getRole());
                    }
                }).subscribe(new McObserver<List<MemberSelectedItem>>(requireContext()) {
            @Override
            public void report(Context context, Throwable throwable) {

            }

            @Override
            public void onSuccess(List<MemberSelectedItem> data) throws Exception {
                // Stored as an unmodifiable view that filterByKeyword and select-all read from,
                // while the adapters receive the same list as data.
                mMemberList = Collections.unmodifiableList(data);
                if (mSelectAllAdapter != null) {
                    mSelectAllAdapter.setData(data);
                }
                mMemberAdapter.submitList(data);
                if (env() != null) {
                    //重要数据传递 以及通知选择
                    env().getIntent().putExtra("memberCount", data.size());
                    env().getSelectHandler().updateUI(Bundle.EMPTY);
                }

            }

            @Override
            public void onFailed(Throwable e) {
                // Load errors show tip type 3 with the fetch-failed text; report is left empty.
                showTips(3, getString(R.string.mc_hit_get_team_member_failed));
            }

            @Override
            public void onFinal() {
                // Runs after success or failure, hiding the loading dialog and rebuilding the
                // options menu while the activity is still attached.
                hideTipsDialog();
                if (getActivity() != null) {
                    requireActivity().invalidateOptionsMenu();
                }
            }
        });
    }

    /**
     * 过滤数据
     */
    private void filterByKeyword(String keyword) {
        // Matches on a case-insensitive substring of the name or uniqueKey; for example, the
        // keyword "a10" matches a uniqueKey of "A1024". The scan runs on an io thread over the
        // stored list, and any error only reaches onFailed, where it is logged.
        Observable.fromCallable(() -> {
            List<MemberSelectedItem> data = new ArrayList<>();
            for (MemberSelectedItem item : mMemberList) {
                //名字上的过滤
                if (StringsKt.contains(item.name(), keyword, true)
                        //工号过滤
                        || StringsKt.contains(item.uniqueKey(), keyword, true)
                ) {
                    data.add(item);
                }
            }
            return data;
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<MemberSelectedItem>>(requireContext()) {
                    @Override
                    public void report(Context context, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(List<MemberSelectedItem> data) throws Exception {
                        // Results for an older keyword are dropped: typing "ab" then "abc" can
                        // finish the "ab" filter last, and this check keeps it from replacing the
                        // "abc" results.
                        if (!keyword.equals(mSearchView.getEditText().getText().toString())) {
                            return;
                        }
                        // Select-all and letter grouping apply only to the full list, so both are
                        // hidden while filtered results are shown.
                        mSelectAllAdapter.setVisible(false);
                        mMemberAdapter.submitList(data);
                        if (mShowByGroup) {
                            sidebar.setVisibility(View.GONE);
                            listView.removeItemDecoration(mDecoration);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    @Override
    public void notifyDataSetChanged() {
        // Clears the "all" flag once nothing is selected, so a later screen does not see a stale
        // select-all.
        if (env() != null) {
            if (env().getSelectedItemSet().size() == 0) {
                env().context().getIntent().putExtra("all", false);
            }
        }
        if (mMemberAdapter != null) {
            mMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem item) {
        if (mMemberAdapter != null) {
            mMemberAdapter.notifyItemChange(item);
        }
    }

    @Override
    public void setMultiMode(boolean multiChoose) {
        // Calls setMultiple whatever multiChoose is, and only once the member adapter exists.
        if (mMemberAdapter != null) {
            mMemberAdapter.setMultiple();
        }
    }

    public void setOnMemberItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Needs env(), handler support and either ignoreManagePower or a role of "1" or "2". mRole
     * starts as "3", so without ignoreManagePower the row stays hidden until fetchData reads the
     * current member's role.
     */
    public boolean supportSelectAllGroupMember() {
        return env() != null
                && (env().getSelectHandler().ignoreManagePower() || "1".equals(mRole) || "2".equals(mRole))
                && env().getSelectHandler().supportSelectAllGroupMember();
    }
}
