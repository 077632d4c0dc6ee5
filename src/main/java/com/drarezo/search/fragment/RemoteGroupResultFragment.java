/*
 * Searches groups through TeamManager for the current keyword and lets the user open a join screen
 * for a result. getSearchObservable turns the fragment's limit and offset into a page number and
 * size, runs the search, then on the main thread appends the page to mAdapter and ends the loading
 * state.
 */
package com.drarezo.search.fragment;

import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.GroupSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.drarezo.session.activity.GroupJoinActivity;

import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RemoteGroupResultFragment extends GroupResultFragment {

    @Override
    public BaseSearchAdapter<TeamInfo> createAdapter(List<TeamInfo> data) {
        GroupSearchAdapter adapter = new GroupSearchAdapter(data, env());
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<TeamInfo>() {
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, TeamInfo item) {
                // Tapping a group goes to the join screen with the group's id and name, never
                // straight into a chat.
                GroupJoinActivity.start(getContext(), item.getTeam_id(), item.getName());
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {

            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean check) {
                SearchItemClickHelper.notifyItemSelected(this, holder, item, check);
            }

            @Override
            public void onFooterClick() {
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }
            @Override
            public void onFooterTipsClick() {
                SearchItemClickHelper.notifyItemsRefresh(this);
            }
        });
        return adapter;
    }

    @Override
    public Observable<List<TeamInfo>> getSearchObservable(long limit, long offset) {
        // Converts the offset to a 1-based page: limit 20, offset 40 gives page 3; limit must be
        // non-zero, since long division by zero throws ArithmeticException.
        return Observable.fromCallable(() -> TeamManager.getInstance().search(env().getKeyword(), (int) (offset / limit) + 1, (int) limit))
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // A page shorter than mLimit marks the end of results; each page is appended
                    // to the rows already shown.
                    setNoMoreData(list.size() < mLimit);
                    mAdapter.addData(list);
                    hideListLoading();
                    return data;
                })
                .compose(bindToLifecycle());
    }
}
