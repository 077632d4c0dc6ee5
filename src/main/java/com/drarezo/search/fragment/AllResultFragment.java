/*
 * Fragment for the combined "all" search tab. It stacks the converge adapter of every registered
 * result fragment into one HeaderAdapter, so each tab's results appear as a section of one list,
 * and it adds its own section of at most two matching sessions. search() subscribes to every
 * section's filtered observable at once and calls hideListLoading when they finish.
 * getFilterObservable skips a search when the keyword has not changed, and it stores limit and
 * offset for the retry button. hideListLoading checks whether every section is empty and, if so,
 * clears the record section.
 */
package com.drarezo.search.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.RecordSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.drarezo.search.adapter.SessionSearchAdapter;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.ContactBean;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationUser;

import app.bundle.BundleHandler;
import app.im.SidManagerImpl;
import app.im.core.SessionManager2;
import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 全部搜索结果fragment
 */

public class AllResultFragment extends SearchResultFragment<IMSession> {

    /**
     * Built in doOnViewCreated, or in search if the view was not set up yet; it is null before
     * that, which is why showListLoading and hideListLoading check it.
     */
    private HeaderAdapter mergeAdapter;//合并的adapter

    /**
     * 获取各个fragment的adapter
     */
    private BaseSearchAdapter[] getAdapters() {
        // The SparseArray is read by key from 0 to size-1, so fragments must be registered under
        // consecutive keys starting at 0 for every section to be found.
        SparseArray<SearchResultFragment> array = env().getFragmentArrayMap();
        List<BaseSearchAdapter> adapterList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            BaseSearchAdapter adapter = array.get(i).getConvergeAdapter();//获取该转台的fragment的adapter
            // isAssignableFrom is true when the adapter's class is SessionSearchAdapter or one of
            // its supertypes; when MIMClient.disable() is true such adapters are left out of the
            // merged list.
            if (MIMClient.disable() && adapter.getClass().isAssignableFrom(SessionSearchAdapter.class)) {

            } else {
                adapterList.add(adapter);
            }
        }
        // List order follows the key order, which becomes the order of the sections in the merged
        // adapter.
        return adapterList.toArray(new BaseSearchAdapter[adapterList.size()]);
    }

    @Override
    public void clearData() {
        // Clears only this fragment's own session section, not the other tabs' sections shown in
        // the merged list.
        getConvergeAdapter().clear();
    }

    @Override
    public BaseSearchAdapter<IMSession> createAdapter(List<IMSession> list) {
        // Each new session adapter is wired to allInterface, so selection, footer and item clicks
        // follow the handlers below.
        SessionSearchAdapter sessionSearchAdapter = new SessionSearchAdapter(list, env());
        sessionSearchAdapter.setOnItemClickListener(allInterface);
        return sessionSearchAdapter;
    }

    /**
     * Check changes and item selection are forwarded to the search environment, footer clicks go
     * to SearchItemClickHelper, and item clicks open a chat based on the row's tag.
     */
    private SessionSearchAdapter.OnContactsItemClickListener allInterface = new SessionSearchAdapter.OnContactsItemClickListener() {
        @Override
        public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean select) {
            if (select) {
                env().addSelected(item);
            } else {
                env().removeSelected(item);
            }
        }

        @Override
        public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem selectedItem) {
            env().setResult(selectedItem);
        }

        @Override
        public void onFooterClick() {
            SearchItemClickHelper.notifyItemsCleared(this);
        }

        @Override
        public void onFooterTipsClick() {
            SearchItemClickHelper.notifyItemsRefresh(this);
        }

        @Override
        public void onItemClick(BaseSearchAdapter.ItemHolder holder, IMSession session) {
            // The tag is set in getSearchObservable: a TeamInfo for group sessions and an
            // OrganizationUser for single chats; a group whose TeamInfo lookup returned null has a
            // null tag, so neither branch runs and the click does nothing.
            if (session.getTag() instanceof TeamInfo) {//群组
                V5ChatActivity.intent(getContext())
                        .sid(session.getSid())
                        .name(session.getName())
                        .uid(session.getSid())
                        .appkey(session.getAppkey())
                        .rollback(1)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .start();
            } else if (session.getTag() instanceof OrganizationUser) {//会话人
                // For a single chat the uid and appkey come from the user record resolved during
                // the search, not from the session; for a group the sid is passed as uid.
                OrganizationUser user = (OrganizationUser) session.getTag();
                V5ChatActivity.intent(getContext())
                        .sid(session.getSid())
                        .name(session.getName())
                        .uid(user.getUid())
                        .appkey(user.getAppkey())
                        .rollback(1)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .start();
            }

        }

        @Override
        public void onCallBtnClick(SessionSearchAdapter.ItemHolder holder, IMSession session) {
            BundleHandler.handleBundle("contacts_click_call", null);
            // Casts the tag to OrganizationUser, so this handler relies on the row being a
            // single-chat session.
            SearchEnv.showCallDialog(AllResultFragment.this, (OrganizationUser) session.getTag());
        }
    };

    @Override
    public McObserver createSearchJob() {
        // Success, report and final callbacks do nothing and failures are only logged; the
        // sections fill their own adapters inside their observables, and search clears the loading
        // state through doOnTerminate.
        return new McObserver<List>(getContext()) {
            @Override
            public void onSuccess(List list) throws Exception {

            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void report(Context context, Throwable throwable) {

            }

            @Override
            public void onFinal() {

            }
        };
    }

    @Override
    @SuppressLint("MissingPermission")
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The loading row starts hidden and is shown only when getFilterObservable lets a search
        // through.
        mergeAdapter = new HeaderAdapter(R.layout.p_search_recycler_item_loading, getAdapters());
        mergeAdapter.setVisible(false);
        resultList.setAdapter(mergeAdapter);
        emptyLayout = McEmptyLayout.bindTarget(resultList)
                .bindAdapter(mergeAdapter);
        // The retry button reruns search with the last limit and offset stored by
        // getFilterObservable, and forces refreshKeyword so the unchanged-keyword check does not
        // block it.
        emptyLayout.setOnClickListener(v -> search(mLimit, mOffset, true));
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        // The look is chosen each time the empty layout shows: with no network it shows the
        // network error tip and a refresh button, otherwise the no-result tip and image without a
        // button.
        emptyLayout.setOnShowListener((emptyLayout, state) -> {
            if (!NetworkUtils.isConnected(requireContext())) {
                emptyLayout.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                emptyLayout.showButton(true);
            } else {
                emptyLayout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.p_search_no_result);
                emptyLayout.showButton(false);
            }
        });
    }

    @Override
    public void showListLoading(boolean show) {
        // The adapter is null until doOnViewCreated or search creates it.
        if (mergeAdapter != null) {
            mergeAdapter.setVisible(show);
        }

    }

    /**
     * 合并结果进行分页：无意义~
     */
    @Override
    public void loadMore() {
        //合并结果进行分页：无意义~
    }

    @Override
    public Observable<Boolean> getFilterObservable(long limit, long offset, boolean refreshKeyword) {
        // Emits one value, but the filter never reads it. For example, adapter keyword "ab",
        // environment keyword "ab" and refreshKeyword false emit nothing, so this section does not
        // search.
        return Observable.just(env() != null && getConvergeAdapter() != null)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(isReady -> { // Not to do search if keyword not has been modified
                    // A null adapter makes the keyword count as unchanged, so then only
                    // refreshKeyword lets the search through.
                    boolean keywordChanged = refreshKeyword || !(getConvergeAdapter() == null || TextUtils.equals(env().getKeyword(), getConvergeAdapter().getKeyword()));
                    if (keywordChanged)
                        showListLoading(keywordChanged);
                    return keywordChanged;
                })
                .doOnNext(isReady -> {
                    if (getConvergeAdapter() != null) {
                        // The adapter's keyword is updated before the query runs, so the next call
                        // compares against this keyword.
                        getConvergeAdapter().setKeyword(env().getKeyword());
                    }
                    // Stored so the empty layout's retry button can repeat the same page.
                    mLimit = limit;
                    mOffset = offset;
                });
    }

    @Override
    public McObserver getSearchJob(boolean refreshKeyword) {
        // Adds nothing to the superclass job; the override only delegates.
        return super.getSearchJob(refreshKeyword);
    }

    @Override
    public Observable<List<IMSession>> getSearchObservable(long limit, long offset) {

        // The escaped keyword is wrapped in % wildcards, so the name lookup is a substring match.
        return (Observable<List<IMSession>>) Observable.fromCallable(() -> SessionManager2.get().queryLikeName("%" + SqlUtils.sqliteEscape(env().getKeyword()) + "%"))
                .map(list -> {
                    SidManager sidManager = SidTypeResolver.get();
                    Iterator<IMSession> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        // A session stays only if its sid type is GROUPCHAT, or it is CONTACT with
                        // a uid other than MucSdk.uid() and a sid for which
                        // SidManagerImpl.hasSidPrefix is false; removal goes through the iterator
                        // so the list can be changed while looping.
                        IMSession session = iterator.next();
                        // 只保留群聊和他人的单聊会话
                        if (sidManager.getType(session.getSid()) != SidType.GROUPCHAT &&
                                (sidManager.getType(session.getSid()) != SidType.CONTACT || session.getUid().equals(MucSdk.uid()) || SidManagerImpl.hasSidPrefix(session.getSid()))) {
                            iterator.remove();
                        }
                    }
                    return list;
                })
                .map(list -> {
                    SidManager sidManager = SidTypeResolver.get();
                    // 最多取两条结果
                    int ints = 2;
                    // The initial capacity matches the cap of two results enforced by the break
                    // below.
                    List<IMSession> mList = new ArrayList<>(ints);
                    // The local group list is fetched once before the loop; each found TeamInfo is
                    // tagged with a Boolean telling whether this list contains it.
                    Collection<TeamInfo> myGroupList = TeamManager.get().getLocalCategoryGroupList();
                    for (IMSession session : list) {
                        session.serial();
                        if (sidManager.getType(session.getSid()) == SidType.GROUPCHAT) {
                            try {
                                TeamInfo teamInfo = TeamManager.get().getTeam(session.getSid(), DataFetchType.LOCAL);
                                // A null TeamInfo is still set as the tag and the session is still
                                // added.
                                if (teamInfo != null) {
                                    boolean isMyGroup = myGroupList.contains(teamInfo);
                                    teamInfo.setTag(isMyGroup);
                                }
                                session.setTag(teamInfo);
                                mList.add(session);
                            } catch (Exception e) {

                            }

                        } else {//会话人
                            try {
                                // The appkey is resolved in this order: the last message's app_key
                                // if the current user sent it, otherwise its fApp; MucSdk.appKey()
                                // if that is empty; and the session's own appkey if it equals the
                                // person_assistant_app_key string resource. For example, a message
                                // from another user with an empty fApp gives MucSdk.appKey().
                                String person_assistant_app_key = StringUtils.getStringByName(requireContext(), "person_assistant_app_key");
                                String appkey = null;
                                if (session.getMessage() != null) {
                                    if (TextUtils.equals(session.getMessage().getFId(), MucSdk.uid())) {//自己发出的消息
                                        appkey = session.getMessage().getApp_key();
                                    } else {
                                        appkey = session.getMessage().getfApp();
                                    }
                                }
                                if(TextUtils.isEmpty(appkey)){
                                    appkey=MucSdk.appKey();
                                }
                                if (TextUtils.equals(person_assistant_app_key,session.getAppkey())) {//私人助手
                                    appkey = session.getAppkey();
                                }
                                // When no organization user matches the uid and appkey, a
                                // placeholder carrying them is used, so the tag is an
                                // OrganizationUser whenever this block completes; its own tag
                                // holds the friend flag.
                                OrganizationUser user = OrgDaoFactory.getUserDao(getContext()).searchUserByUid(session.getUid(), appkey);
                                boolean isFriend = ContactBean.getInstance(getContext()).isFriend(session.getUid(), appkey);
                                if (user == null) {
                                    user = new OrganizationUser();
                                    user.setUid(session.getUid());
                                    user.setAppkey(appkey);
                                }
                                user.setTag(isFriend);
                                session.setTag(user);
                            } catch (Exception e) {

                            }
                            // Unlike the group branch, the add sits outside the try, so a contact
                            // session is kept even when the user lookup throws, with its tag left
                            // as it was.
                            mList.add(session);
                        }
                        // The cap is checked after every session, so at most two sessions of
                        // either kind are returned.
                        if (mList.size() == ints) {
                            break;
                        }
                    }
                    return mList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // Runs on the main thread after observeOn, and replaces this section's data on
                    // each search instead of appending.
                    getConvergeAdapter().replaceData(list);
                    return list;
                })
                .compose(bindToLifecycle());
    }

    @Override
    public void hideListLoading() {
        // Runs when the merged searches end, and decides whether every section came back empty.
        SparseArray<SearchResultFragment> array = env().getFragmentArrayMap();
        BaseSearchAdapter[] allAdapters = new BaseSearchAdapter[array.size()];
        boolean isAllEmpty = true;
        RecordSearchAdapter mRecordAdapter = null;
        for (int i = 0; i < array.size(); i++) {
            final BaseSearchAdapter adapter = array.get(i).getConvergeAdapter();
            final int count = adapter.getItemCount();
            if (adapter instanceof RecordSearchAdapter) {
                // If several record adapters were registered, only the last one seen is kept for
                // clearing.
                mRecordAdapter = (RecordSearchAdapter) adapter;
                int size = mRecordAdapter.getData() == null ? 0 : mRecordAdapter.getData().size();
                // The record section counts as filled only with more than one item, or with
                // exactly one item whose id is not -999; a single item with id -999 counts as
                // empty.
                if (size <= 1 && (size != 1 || ((IMMessage) mRecordAdapter.getData().get(0)).getId() == -999)) {
                } else {
                    isAllEmpty = false;
                }
            }
            // Every other section counts as filled when its adapter reports at least one item.
            if (!(adapter instanceof RecordSearchAdapter) && count > 0) {
                isAllEmpty = false;
            }
        }

        if (isAllEmpty && mRecordAdapter != null) {
            // Example: a record section holding only the id -999 item while all other sections
            // report zero items is cleared here, so the empty layout can show.
            mRecordAdapter.replaceData(new ArrayList<>());
            mRecordAdapter.notifyDataSetChanged();
        }

        if (mergeAdapter != null) {
            // The loading row is hidden whether or not any section found results.
            mergeAdapter.setVisible(false);
        }
    }

    @Override
    public void search(long limit, long offset, boolean refreshKeyword) {
        // The superclass check can stop the search before any section is queried.
        if (!checkFragmentSearchState()) return;
        SparseArray<SearchResultFragment> array = env().getFragmentArrayMap();
        Observable[] allObservable = new Observable[array.size()];
        // Adapters are collected only when the merged adapter still has to be built.
        BaseSearchAdapter[] allAdapters = mergeAdapter == null ? new BaseSearchAdapter[array.size()] : null;
        for (int i = 0; i < array.size(); i++) {
            // Each section supplies its own filtered observable; a section whose keyword did not
            // change completes without emitting and does not search.
            allObservable[i] = array.get(i).getFilterSearchObservable(limit, offset, refreshKeyword);
            if (allAdapters != null)
                allAdapters[i] = array.get(i).getConvergeAdapter();
        }

        if (mergeAdapter == null) {
            mergeAdapter = new HeaderAdapter(R.layout.p_search_recycler_item_loading, allAdapters);
            resultList.setAdapter(mergeAdapter);
        }

        // mergeArrayDelayError lets the other sections finish when one fails. The error arrives
        // after them, and hideListLoading runs on completion or on that error.
        Observable.mergeArrayDelayError(allObservable)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideListLoading)
                .subscribe(getSearchJob(refreshKeyword));
    }
}
