/*
 * Runs the group part of a search. It looks up the user's own groups matching the keyword from
 * env() on a worker, flattens the result rows into one list and adds it to the adapter on the main
 * thread. Groups that also appear in the local category list are tagged true, and groups from rows
 * after the first carry their row index under tag1. Tapping a group opens its chat; checking and
 * selecting items update the search state held by env().
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.GroupSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.drarezo.session.chat.V5ChatActivity;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupResultFragment extends SearchResultFragment<TeamInfo> {
    @Override
    public BaseSearchAdapter<TeamInfo> createAdapter(List<TeamInfo> data) {
        BaseSearchAdapter<TeamInfo> adapter = new GroupSearchAdapter(data, env());
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<TeamInfo>() {
            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem info, boolean isChecked) {
                // Checking adds the item to the selection held by env(); unchecking removes it.
                if (isChecked) {
                    env().addSelected(info);
                } else {
                    env().removeSelected(info);
                }
            }

            @Override
            public void onFooterClick() {
                // 更多
                if (env() != null) {
                    // The "more" footer switches the host to this fragment's own tab.
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem selectedItem) {
                env().setResult(selectedItem);
            }

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, TeamInfo teamInfo) {
                // The team id is passed as both sid and uid. With CLEAR_TOP and SINGLE_TOP, a chat
                // activity already in the task has the activities above it cleared and receives
                // this intent, instead of a new one being created.
                V5ChatActivity.intent(getContext())
                        .sid(teamInfo.getTeam_id())
                        .name(teamInfo.getName())
                        .uid(teamInfo.getTeam_id())
                        .appkey(teamInfo.getApp_key())
                        .rollback(1)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .start();
            }

            @Override
            public void onFooterTipsClick() {
                SearchItemClickHelper.notifyItemsRefresh(this);
            }
        });
        return adapter;
    }

    @Override
    public McObserver<List<TeamInfo>> createSearchJob() {
        // The list is filled in the map step of getSearchObservable, so this observer only logs
        // failures and hides the list loading indicator.
        return new McObserver<List<TeamInfo>>(getContext()) {
            @Override
            public void onSuccess(List<TeamInfo> teamInfos) throws Exception {

            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void onFinal() {
                hideListLoading();
            }

            @Override
            public void report(Context context, Throwable e) {
            }
        };
    }

    @Override
    public Observable<List<TeamInfo>> getSearchObservable(long total, long current) {
        // Results are not paged: all matches come back in one list and setNoMoreData(true) stops
        // further loads, so total and current are not used.
        return Observable.fromCallable(() -> {
            // 列表搜索结果进行特殊处理.
            List<TeamInfo> listData = null;
            TeamInfo[][] results = TeamManager.getInstance().searchOwnTeams(MucSdk.uid(), MucSdk.appKey(), env().getKeyword());
            Collection<TeamInfo> groupsByLabel = TeamManager.getInstance().getLocalCategoryGroupList();
            listData = new ArrayList<>();
            for (int i = 0; i < results.length; i++) {
                TeamInfo[] column = results[i];
                if (column != null) {
                    for (int b = 0; b < column.length; b++) {
                        TeamInfo teamInfo = column[b];
                        if (teamInfo != null) {
                            // contains relies on TeamInfo equality against the local category
                            // list.
                            if (groupsByLabel.contains(teamInfo)) {
                                teamInfo.setTag(true);
                            }
                            // Row 0 gets no tag1; a group found in row 2 gets tag1 = 2.
                            if (i > 0) {
                                teamInfo.setTag(R.id.tag1, i);
                            }
                            listData.add(teamInfo);
                        }
                    }
                }
            }
            return listData;
        }).observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    setNoMoreData(true);
                    mAdapter.addData(result);
                    hideListLoading();
                    return data;
                })
                .compose(bindToLifecycle());
    }

    @Override
    public void search(long total, long current, boolean isRefresh) {
        // Returns early when checkFragmentSearchState reports that this fragment should not
        // search.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The work is subscribed on the io scheduler, and results reach the observer from
        // getSearchJob on the main thread.
        getFilterSearchObservable(total, current, isRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(isRefresh));
    }
}
