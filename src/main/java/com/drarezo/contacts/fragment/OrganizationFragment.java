/*
 * Shows an organization tree as a drill-down list: a horizontal breadcrumb of departments sits in
 * a header above the children of the current department. Tapping a department loads its children;
 * tapping a person opens a contact card, or in selection modes reports the choice to the chooser
 * environment. fetchData starts everything: navigateTo builds an Rx chain that refreshes access
 * rights, finds the target department, fills the breadcrumb and ends in a Cursor that
 * navigateObservableSubscribe hands to the adapter. spreadDept switches departments and keeps list
 * scroll state per node, while a scroll listener fetches more pages. mCurrentNode, mBuilder and
 * mStorage are shared by these paths, so fetchData must run before any navigation or paging.
 */
package com.drarezo.contacts.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.activity.OrganizationActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.contacts.adapter.OrganizationAdapter;
import com.drarezo.contacts.adapter.OrganizationTitleAdapter;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.exception.OrgUserAccessException;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McSearchView;
import com.branoro.ConnectApplication;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.UserAppAccess;
import com.branoro.core.impl.Organization;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.PagerUserData;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.error.PageNotFoundException;
import com.branoro.rest.result.OrgObserver;
import com.branoro.widget.watermark.WaterContainer;

import sysconfig.ServerScopeConfig;

import chat.util.DisplayNames;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrganizationFragment extends McChooseFragment implements UserAppAccess.Observer {

    /**
     * Modes are compared by value: anything below MODE_SELECT_DEPT loads users and departments,
     * while MODE_SELECT_DEPT loads departments only, so the order of these numbers matters.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT_SINGLE_USER = 1;
    public static final int MODE_SELECT_USER = 2;
    public static final int MODE_SELECT_DEPT = 3;

    @BindView(R.id.org_list)
    public RecyclerView orgList;

    /**
     * Found in the inflated header view in doOnViewCreated rather than bound by ButterKnife, so it
     * stays null until the view is created.
     */
    public RecyclerView nodeTitle;


    @BindView(com.drarezo.contacts.R.id.search)
    public McSearchView searchView;

    /**
     * Set by newInstance(int) before the view exists; it is read when the adapter is built, when
     * search opens and when choosing what a department load returns.
     */
    public int mMode = MODE_NORMAL;

    /**
     * Cleared in notifyDataSetChanged once the selected count falls back to the original selection
     * count.
     */
    private final HashSet<String> mSelectAllDeptIdSet = new HashSet<>();
    /**
     * Saved LinearLayoutManager states, written when leaving a department and read after a
     * department's children have loaded.
     */
    private final ArrayMap<String, Parcelable> mStateMap = new ArrayMap<>(8);
    private OrganizationAdapter mAdapter;
    /**
     * The department whose children are shown; spreadDept compares it by reference to skip
     * reloading the same object.
     */
    private OrganizationNode mCurrentNode;
    private OrganizationTitleAdapter mTitleAdapter;
    /**
     * Created with max() in each fetchData and reused by every later request until the next
     * fetchData.
     */
    private OrgRequestHeaderBuilder mBuilder;
    private OrganizationUser mCurrentUser;
    /**
     * When set through deptId(), fetchData navigates by department ID instead of by user.
     */
    private String navDeptId;
    /**
     * Paging state, null until fetchData creates a fresh one; the scroll listener checks for null
     * and onDestroy destroys it.
     */
    private PagerUserData.Storage mStorage = null;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The page request in flight, kept so scroll events don't start a second one while it runs,
     * and disposed when spreadDept switches department.
     */
    private OrgObserver<Cursor> mLoadNextPageTask = null;

    /**
     * Read from the "contactsType" argument and passed to every children query; it stays 0 when
     * there are no arguments.
     */
    private int mContactsType;

    /**
     * Decides whether to show the page-data error dialog. When contact numbers are hidden it never
     * shows. When connected, or when tips are already ignored, it shows only if the storage holds
     * a PageNotFoundException. When offline and not yet ignored it always shows and sets
     * mIgnoreTips, so later offline calls fall back to the PageNotFoundException check.
     */
    private void checkPageDataError() {
        boolean isConnected = NetworkUtils.isConnected(requireContext());
        if (hideContactNumber()) return;
        if (isConnected || mIgnoreTips) {
            if (mStorage == null || !(mStorage.getException() instanceof PageNotFoundException)) {
                return;
            }
        }
        if (!isConnected) {
            mIgnoreTips = true;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(com.drarezo.contacts.R.string.mc_org_page_data_error_tips)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and binds only once; later calls return the same view, so the bindings survive
        // view recreation.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.p_contacts_fragment_organization, container, false);
            ButterKnife.bind(this, fragmentView);
        }
        return fragmentView;
    }

    /**
     * Zeroes every animation duration and turns off change animations, so swapping cursors and
     * calling notifyDataSetChanged redraw rows in place without cross-fades.
     */
    private void closeAnim(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Without page loading the whole child list is queried. Otherwise the page that mStorage
     * reports now is requested, which needs the Storage created in fetchData; the scroll listener
     * calls this again for later pages.
     */
    private Observable<Cursor> getChildrenCursorObservable(@NonNull OrgRequestHeaderBuilder builder,
            OrganizationDepart dept) {
        if (!usePageLoad()) {
            return Organization.getInstance(getContext()).getChildrenCursor(builder, dept, mContactsType);
        }
        Organization organization = Organization.getInstance(getContext());
        return organization.getChildrenCursorByPage(mStorage, builder, dept, mStorage.getPage(), mContactsType);
    }


    /**
     * Fluent setter; it only has effect if called before fetchData runs.
     */
    public OrganizationFragment deptId(String deptId) {
        navDeptId = deptId;
        return this;
    }

    @McAspect
    private boolean removeRoot() {
        // Returns false in this body; navigateObservable uses it to decide whether the root is
        // left out of the breadcrumb.
        return false;
    }

    @McAspect
    private boolean onlyRoot() {
        // Returns false in this body; when true, navigateObservable keeps only the root in the
        // breadcrumb.
        return false;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The argument is read here, so it must be set before the view is created for queries
            // to use it.
            mContactsType = getArguments().getInt("contactsType");
        }
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        orgList.setLayoutManager(mLinearLayoutManager);
        View headerView = getLayoutInflater().inflate(R.layout.p_contacts_recycle_header_organization, orgList, false);
        nodeTitle = headerView.findViewById(R.id.node_title);
        mTitleAdapter = new OrganizationTitleAdapter();
        // With more than one breadcrumb entry, the entry at the clicked position is removed; a
        // single entry is never removed. The clicked department is then loaded with no follow-up
        // action.
        mTitleAdapter.setOnItemClickListener((holder, position, item) -> {
            if (mTitleAdapter.getItemCount() > 1) {
                mTitleAdapter.remove(position);
            }
            spreadDept((OrganizationDepart) item, null);
        });
        nodeTitle.setAdapter(mTitleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nodeTitle.setLayoutManager(linearLayoutManager);
        UserAppAccess.addObserver(getLifecycle(), this);
        // The adapter takes mMode once, so a mode change after this point doesn't reach it.
        mAdapter = new OrganizationAdapter(mMode, env());
        mAdapter.setOnItemClickListener(new OrganizationAdapter.OnItemClickListener() {
            @Override
            public void onCheckChange(RecyclerView.ViewHolder holder, @NonNull SelectedItem selectedItem, boolean isChecked) {
                // Checkbox toggles map directly onto adding to or removing from the chooser's
                // selection.
                if (isChecked) env().addSelected(selectedItem);
                else env().removeSelected(selectedItem);
            }

            @Override
            public void onClick(RecyclerView.ViewHolder holder, OrganizationNode organizationNode,
                    @Nullable SelectedItem selectedItem) {
                //回显
                if (selectedItem != null) {
                    // When the adapter supplies a SelectedItem, that item becomes the result and
                    // no navigation happens.
                    env().setResult(selectedItem);
                } else if (organizationNode instanceof OrganizationDepart) {
                    // The department joins the breadcrumb only in the success action, so a failed
                    // load leaves the breadcrumb unchanged.
                    spreadDept((OrganizationDepart) organizationNode, () -> {
                        hideTipsDialog();
                        mTitleAdapter.add((OrganizationDepart) organizationNode);
                        nodeTitle.smoothScrollToPosition(mTitleAdapter.getItemCount());
                    });
                } else {
                    // Any other node opens a contact card keyed by its org ID; appkey and deptId
                    // are added only when the node is an OrganizationUser.
                    Intent intent = new Intent(getContext(), V5VCardActivity.class);
                    intent.putExtra("uid", organizationNode.getOrgId());
                    if (organizationNode instanceof OrganizationUser) {
                        BaseOrganizationUser user = ((OrganizationUser) organizationNode);
                        intent.putExtra("appkey", user.getAppkey());
                        intent.putExtra("deptId", user.getDeptId());
                    }
                    startActivity(intent);
                }
            }
        });
        // The breadcrumb header and the organization rows share one list, with mAdapter's rows
        // following the header.
        orgList.setAdapter(new HeaderAdapter(headerView, new RecyclerView.Adapter[]{mAdapter}));


        //关闭局部刷新动画
        closeAnim(nodeTitle);
        closeAnim(orgList);

        // Normal mode opens a plain search of type MODE_SELECT_DEPT. Selection modes open a
        // selecting search: MODE_SELECT_DEPT maps to MODE_SELECT_USER, and modes 1 and 2 map to
        // MODE_SELECT_SINGLE_USER. For example, mMode 2 gives search type 1.
        searchView.setOnClickListener(v -> {
            if (mMode == MODE_NORMAL) {
                new V5SearchActivity.IntentBuilder(getContext()).type(MODE_SELECT_DEPT).start();
            } else {
                int searchType = mMode == MODE_SELECT_DEPT ? MODE_SELECT_USER : MODE_SELECT_SINGLE_USER;
                Intent intent = new V5SearchActivity.IntentBuilder(getContext())
                        .minSelectedCount(env().minSelectedCount())
                        .maxSelectedCount(env().maxSelectedCount())
                        .selectActionType(env().getActionType())
                        .canChooseOwn(env().canChooseOwn())
                        .toSelect()
                        .multiSelect(env().isMultiple())
                        .type(searchType).get();
                // The fragment's arguments are copied into the search intent so it sees the same
                // extras, such as contactsType.
                if (getArguments() != null) {
                    intent.putExtras(getArguments());
                }
                // Started from the activity with request code 1, so the result goes to the
                // activity, not this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });

        // env() can be null here, so multiple selection is forced only when an environment exists.
        if (env() != null)
            env().forceMultiple();

        //初始化滚动监听
        orgList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A null storage means fetchData hasn't run yet, so there is nothing to page.
                if (mStorage == null) return;
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mAdapter.getItemCount();
                // Fires within ten rows of the end: with 50 adapter items, a last visible position
                // of 41 triggers (41 > 40) and 40 does not.
                if (lastVisibleItem > (totalItemCount - 10)) {
                    // Paging continues only while the Storage reports a page number above zero.
                    if (mStorage.getPage() > 0) {
                        // At most one page request runs at a time; a new one starts only after the
                        // previous one has been disposed or finished.
                        if (mLoadNextPageTask == null || mLoadNextPageTask.isDisposed()) {
                            mLoadNextPageTask = new OrgObserver<Cursor>(getContext()) {
                                @Override
                                public void onFailed(Throwable throwable) {
                                    MLog.e("Scroll down load page:" + throwable.getMessage());
                                }

                                @Override
                                public void onSuccess(Cursor cursor) throws Exception {
                                    // The returned cursor replaces the displayed one.
                                    mAdapter.swapCursor(cursor);
                                }
                            };
                            // Pages continue from mCurrentNode, and bindToLifecycle ends the
                            // request along with the fragment.
                            getChildrenCursorObservable(mBuilder, (OrganizationDepart) mCurrentNode)
                                    .compose(bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(mLoadNextPageTask);
                        }
                    }
                }

            }
        });
        UserAppAccess.addObserver(getLifecycle(), this);
    }

    @McAspect
    public boolean showSearchLayout() {
        return false;
    }


    @McAspect
    private boolean showDepartmentCount() {
        return false;
    }

    /**
     * 加载数据
     */
    @Override
    public void fetchData() {
        // Each call resets the request builder and paging state, so a reload such as after a sync
        // event starts from the first page.
        mBuilder = OrgRequestHeaderBuilder.max();
        mStorage = new PagerUserData.Storage();
        // Whether Storage throws its errors follows the hide-contact-number setting.
        mStorage.setThrowException(hideContactNumber());
        if (!TextUtils.isEmpty(navDeptId)) {
            //从root往下开始
            navigateTo(navDeptId, mMode == MODE_SELECT_DEPT);
        } else {
            //有某个用户的部门
            navigateTo(mCurrentUser, mMode == MODE_SELECT_DEPT);
        }
    }

    @SuppressLint("MissingPermission")
    @McAspect
    public boolean usePageLoad() {
        // Pages when contact numbers are hidden or the network is connected; offline with numbers
        // visible, the full list is loaded instead.
        return hideContactNumber() || NetworkUtils.isConnected(requireContext());
    }

    /**
     * 返回上一层，成功后则返回true
     */
    public boolean goBack() {
        // A breadcrumb with one entry or none can't go back, and the caller gets false to handle
        // the back press itself.
        if (mTitleAdapter == null || mTitleAdapter.getItemCount() <= 1)
            return false;
        // Removes the entry at count-2 and then loads whichever department is last. For example,
        // entries A, B, C become A, C and C is loaded.
        int lastPosition = mTitleAdapter.getItemCount() - 2;
        mTitleAdapter.remove(lastPosition);
        spreadDept((OrganizationDepart) mTitleAdapter.getItem(mTitleAdapter.getItemCount() - 1), null);
        return true;
    }

    public void navigateTo(OrganizationUser user, boolean selectDeptMode) {
        // Skips reloading when the user's department is already open. A null user always
        // reloads. navigateObservable then looks up the signed-in user.
        if (mCurrentNode == null || user == null || !TextUtils.equals(user.getDeptId(), mCurrentNode.getOrgId())) {
            // Builds the navigation chain for the user and subscribes it with the shared success
            // and failure handling.
            Observable<Cursor> cursorObservable = navigateObservable(user, selectDeptMode);
            navigateObservableSubscribe(cursorObservable);
        }
    }

    /**
     * 根据部门ID展开部门
     */
    public void navigateTo(String deptId, boolean selectDeptMode) {
        // The department is checked first; an empty lookup becomes an error, which onFailed
        // reports as a generic load failure.
        Observable<Cursor> cursorObservable = Organization.getInstance(getContext()).getDepartments(deptId)
                .concatMap(organizationDeparts -> {
                    if (organizationDeparts.isEmpty())
                        return Observable.error(new Exception("organizationDeparts.isEmpty()"));
                    return Observable.just(organizationDeparts);
                })
                .concatMap(organizationDeparts -> {
                    // A user carrying only the department ID; navigateObservable treats it as a
                    // department search when its uid is empty.
                    OrganizationUser user = new OrganizationUser();
                    user.setDeptId(deptId);
                    return navigateObservable(user, selectDeptMode);
                });
        navigateObservableSubscribe(cursorObservable);
    }

    /**
     * Refreshes access rights, works out which user's department to open, loads the department
     * path into the breadcrumb and emits the children Cursor of the last department in that path.
     */
    public Observable<Cursor> navigateObservable(OrganizationUser user, boolean selectDeptMode) {
        return Organization.getInstance(requireContext())
                .getOrgClient()
                .getUserAccessList()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.just(Result.empty()))
                .doOnNext(v -> {
                    if (v.isSuccess()) {
                        // A successful but empty access list raises OrgUserAccessException, which
                        // onFailed turns into the no-permission tip.
                        if (v.getData().isEmpty()) {
                            throw new OrgUserAccessException("User has no org access!");
                        }
                        //更新权限列表
                        ConfigBean.getInstance().config("user_contacts_user_access", new Gson().toJson(v.getData()));
                        // The organization cache is reset after the new access list is stored, so
                        // later queries use the new rights.
                        Organization.getInstance(requireContext()).reset();
                    }
                }).concatMap(v -> {
                    // A null user or a user with a uid means the signed-in user's current
                    // department is looked up. A user with an empty uid is used as given. If a
                    // lookup is needed but no signed-in user info exists, IllegalArgumentException
                    // is thrown.
                    boolean find = user == null || !TextUtils.isEmpty(user.getUid());
                    if (find && MucSdk.curUserInfo() != null) {
                        //查找用户最新的部门
                        return Organization.getInstance(getContext())
                                .getUser5(mBuilder, MucSdk.empId(), MucSdk.appKey(), null)
                                .map(user1 -> {
                                    // When the looked-up user has no department, the first entry
                                    // of the signed-in user's department list is used; any failure
                                    // there is logged and the department is left empty.
                                    if (TextUtils.isEmpty(user1.getDeptId())) {
                                        try {
                                            //取第一个部门
                                            user1.setDeptId(((UserDeptInfo) MucSdk.curUserInfo().getUserDeptInfoList().get(0)).getDeptId());
                                        } catch (Exception e) {
                                            MLog.e(e);
                                        }
                                    }
                                    return user1;
                                });

                    } else if (!find) {
                        //部门ID搜索
                        return Observable.just(user);
                    } else {
                        throw new IllegalArgumentException("can not get user info");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .concatMap(user1 -> {
                    Observable<List<OrganizationDepart>> listObservable = Organization.getInstance(getContext())
                            .deptsAndEmpsInit(mBuilder, user1, mContactsType);
                    //权限发生了改变
                    if (!TextUtils.equals(ConnectApplication.getInstance().getContactAccessList(),
                            Organization.getInstance(getContext()).getConfigContactAccess())) {
                        //过滤权限
                        return Organization.getInstance(getContext()).accessFilter().concatMap(s -> listObservable);
                    }
                    return listObservable;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(organizationDeparts -> {
                    // The breadcrumb gets the root unless removeRoot is true, and only the root
                    // when onlyRoot is true; it is never left empty. In department selection with
                    // several entries the last one is dropped, so [root, A, B] becomes [root, A]
                    // and A's sub-departments are shown.
                    List<OrganizationDepart> departs = new ArrayList<>();
                    if (removeRoot()) {
                        departs.addAll(organizationDeparts);
                    } else {
                        //添加root
                        departs.add((OrganizationDepart) Organization.getInstance(getContext()).getRoot());
                        if (!onlyRoot()) {
                            departs.addAll(organizationDeparts);
                        }
                    }
                    if (departs.isEmpty()) departs.add((OrganizationDepart) Organization.getInstance(getContext()).getRoot());
                    if (selectDeptMode && departs.size() > 1) {
                        departs.remove(departs.size() - 1);
                    }
                    mTitleAdapter.setData(departs);
                    mTitleAdapter.notifyDataSetChanged();
                    nodeTitle.smoothScrollToPosition(departs.size());
                    // The last breadcrumb entry is the department whose children are loaded next.
                    return departs.get(departs.size() - 1);
                })
                .observeOn(Schedulers.io())
                .flatMap(department -> {
                    mCurrentNode = department;
                    // Modes below MODE_SELECT_DEPT load users and departments, paged or not;
                    // MODE_SELECT_DEPT loads only sub-departments.
                    if (mMode < MODE_SELECT_DEPT) {
                        return getChildrenCursorObservable(mBuilder, department);
                    } else {
                        return Organization.getInstance(getContext()).getChildrenDeptCursor(department, mContactsType);
                    }
                });
    }

    public void navigateObservableSubscribe(Observable<Cursor> observable) {
        observable
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        // Host, timeout and service errors show the network tip, an access error
                        // shows the no-permission tip, and anything else shows the generic
                        // failure; every failure is logged.
                        if (throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof UnknownServiceException) {
                            showTips(MODE_SELECT_DEPT, getString(R.string.p_contacts_load_network_failed));
                        } else if (throwable instanceof OrgUserAccessException) {
                            showTips(MODE_SELECT_DEPT, getString(R.string.p_contacts_no_org_permission));
                        } else {
                            showTips(MODE_SELECT_DEPT, getString(R.string.p_contacts_load_failed));
                        }
                        MLog.e(throwable);
                        // The failure is also passed to the chooser's select handler when an
                        // environment exists.
                        if (env() != null) env().getSelectHandler().onError(throwable);
                    }

                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        mAdapter.swapCursor(cursor);
                        hideTipsDialog();
                        // A current node without an ID that has no children is treated as having
                        // no permission, and a dialog that can't be cancelled is shown; its OK
                        // closes the screen only when hosted by OrganizationActivity.
                        if (mCurrentNode.getId() == null && cursor.getCount() == 0) {
                            new AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.p_contacts_no_org_permission)
                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                        if (getActivity() instanceof OrganizationActivity) {
                                            getActivity().onBackPressed();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                        // Runs after every successful load, so a page error stored during the load
                        // is reported once the list is shown.
                        checkPageDataError();
                    }
                });
    }

    @Override
    public void notifyDataSetChanged() {
        // A null original set counts as 0, so with no original selection and nothing selected (0
        // == 0) the select-all department set is cleared.
        Set originalSet = env().getOriginalSelectedItemSet();
        int size2 = originalSet == null ? 0 : originalSet.size();
        if (env().getSelectedItemSet().size() == size2) {
            mSelectAllDeptIdSet.clear();
        }
        if (mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChange(@NonNull SelectedItem item) {
        // Any single item change redraws the whole list.
        if (mAdapter == null)
            return;
        mAdapter.notifyDataSetChanged();
    }

    private void spreadDept(@NonNull OrganizationDepart department, @Nullable Action action) {
        // Re-selecting the same department object does nothing, so repeated taps don't restart the
        // load.
        if (mCurrentNode == department) {
            return;
        }
        // The scroll state of the department being left is saved under its ID before mCurrentNode
        // moves on.
        if (mCurrentNode != null)
            mStateMap.put(mCurrentNode.getId(), mLinearLayoutManager.onSaveInstanceState());
        mCurrentNode = department;
        // A running page request for the old department is disposed so its cursor can't replace
        // the new department's rows.
        if (mLoadNextPageTask != null)
            mLoadNextPageTask.dispose();
        Observable<Cursor> obs;
        if (mMode < MODE_SELECT_DEPT)
            obs = getChildrenCursorObservable(mBuilder, department);
        else
            obs = Organization.getInstance(getContext()).getChildrenDeptCursor(department, mContactsType);
        obs
                .doOnSubscribe(disposable -> showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onFailed(Throwable throwable) {
                        if (throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException
                                || throwable instanceof UnknownServiceException) {
                            showTips(MODE_SELECT_DEPT, getString(R.string.p_contacts_load_network_failed));
                        } else {
                            showTips(MODE_SELECT_DEPT, getString(R.string.p_contacts_load_failed));
                        }
                        MLog.e(throwable);
                        if (env() != null)
                            env().getSelectHandler().onError(throwable);
                    }

                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        mAdapter.swapCursor(cursor);
                        // The saved scroll state is looked up by the department's getDeptId()
                        // after its rows are in place.
                        Parcelable state = mStateMap.get(department.getDeptId());
                        mLinearLayoutManager.onRestoreInstanceState(state);
                        // The breadcrumb scroll is delayed by 500 ms; the action below runs first,
                        // so an entry it adds is already counted when the scroll happens.
                        nodeTitle.postDelayed(() -> nodeTitle.smoothScrollToPosition(nodeTitle.getAdapter().getItemCount()), 500);
                        if (action != null) {
                            action.run();
                        }
                        hideTipsDialog();
                        checkPageDataError();
                    }
                });
    }

    @Override
    public void setMultiMode(boolean multi) {
        // A change of multi mode only redraws the list.
        notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // Leaving department selection discards whatever departments were picked.
        if (mMode == MODE_SELECT_DEPT && env() != null) env().clearSelected();
        return super.onBackPressed();
    }

    /**
     * The mode must be set here, before the view is created, since the adapter and search read it
     * then.
     */
    public static OrganizationFragment newInstance(int mode) {
        OrganizationFragment fragment = new OrganizationFragment();
        fragment.mMode = mode;
        return fragment;
    }

    public static OrganizationFragment newInstance(OrganizationUser user) {
        OrganizationFragment fragment = new OrganizationFragment();
        // fetchData navigates to this user's department; a null user resolves to the signed-in
        // user.
        fragment.mCurrentUser = user;
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Storage exists only once fetchData has run, so it is destroyed only when present.
        if (mStorage != null) {
            mStorage.destroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSyncFinish(HideSyncLoadingEvent event) {
        // A finished sync reloads from scratch through fetchData, with a new builder and storage.
        fetchData();
    }

    /**
     * Set once an offline error dialog has been shown; after that, offline loads show it only for
     * a PageNotFoundException.
     */
    private boolean mIgnoreTips = false;

    /**
     * Hides numbers only when the integer resource f_hide_contact_number is 1 and the server
     * config value show_user_private_info is not the string "true". For example, resource 1 and
     * value "false" hides; resource 0 never hides.
     */
    private boolean hideContactNumber() {
        int configCode = ResUtils.getIntegerByName(BaseApplication.getInstance(), "f_hide_contact_number", 0);
        return configCode == 1
                && !"true".equals(ServerScopeConfig.getServerScopeLiveData().getConfigValue("contacts_config", "show_user_private_info"));
    }

    @Override
    public void refreshAccess() {
        //权限更新
        if (DifferentBean.getInstance().showOrgWaterMark()) {
            if (UserAppAccess.hasOrgWaterMark()) {
                WaterContainer.wrap(orgList,
                        DisplayNames.formatContactName(requireContext(), MucSdk.uid(), MucSdk.curUserInfo().getName()));
            } else
                WaterContainer.wrap(orgList, (Drawable) null);
        }

    }
}
