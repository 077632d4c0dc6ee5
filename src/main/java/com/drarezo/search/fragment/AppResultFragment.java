/*
 * Fragment for the app search tab: it queries modules by keyword with limit and offset, appends
 * each page to its adapter on the main thread, and marks the list finished when a page comes back
 * short. Item clicks hand the module to ModuleUIHelper and then relabel the row's button and mark
 * the module favorite in place. The footer switches the search environment to this tab, and the
 * observer from createSearchJob hides the loading state when the search ends.
 */
package com.drarezo.search.fragment;

import android.content.Context;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.adapter.AppSearchAdapter;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 应用搜索结果fragment
 */

public class AppResultFragment extends SearchResultFragment<ModuleInfo> {
    @Override
    public BaseSearchAdapter<ModuleInfo> createAdapter(List<ModuleInfo> list) {
        // Each new adapter is wired to appCallback, so its clicks follow the handlers below.
        AppSearchAdapter appSearchAdapter = new AppSearchAdapter(list, env());
        appSearchAdapter.setOnItemClickListener(appCallback);
        return appSearchAdapter;
    }

    private BaseSearchAdapter.OnItemClickListener<ModuleInfo> appCallback = new BaseSearchAdapter.OnItemClickListener<ModuleInfo>() {
        @Override
        public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean select) {
            SearchItemClickHelper.notifyItemSelected(this, holder, item, select);
        }

        @Override
        public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem selectedItem) {

        }

        @Override
        public void onItemClick(BaseSearchAdapter.ItemHolder holder, ModuleInfo moduleInfo) {
            // After the click is handled, the row shows the open-app label and the module is
            // marked favorite without a new query; the cast relies on holder being an
            // AppSearchAdapter.ItemHolder.
            ModuleUIHelper.handleSearchAppResultClick(getActivity(), moduleInfo);
            ((AppSearchAdapter.ItemHolder)holder).btnAdd.setText(R.string.open_app);
            moduleInfo.setFavorite(true);
        }

        @Override
        public void onFooterClick() {
            // Switches the search environment to this fragment's own tab.
            env().setCurrentTab(getPosition());
        }

        @Override
        public void onFooterTipsClick() {
            SearchItemClickHelper.notifyItemsRefresh(this);
        }
    };

    @Override
    public McObserver<List<ModuleInfo>> createSearchJob() {
        // Failures are only logged at debug level; onFinal hides the loading state, which the
        // result mapping below also does, so both can run for one search.
        return new McObserver<List<ModuleInfo>>(getContext()) {
            @Override
            public void onSuccess(List<ModuleInfo> list) throws Exception {
            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.d(throwable);
            }

            @Override
            public void report(Context context, Throwable throwable) {

            }

            @Override
            public void onFinal() {
                hideListLoading();
            }
        };
    }

    @Override
    public Observable<List<ModuleInfo>> getSearchObservable(long limit, long offset) {

        return (Observable<List<ModuleInfo>>) Observable.fromCallable(() -> ModuleBean.getInstance(getContext()).queryModuleByKeyword(env().getKeyword(), limit, offset))
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Compares with the mLimit field, not the limit argument. For example, with
                    // mLimit 20, a page of 15 sets no-more-data to true and a page of 20 sets it
                    // to false.
                    setNoMoreData(result.size() < mLimit);
                    // Pages are appended to the data already shown, so later offsets add to the
                    // list.
                    mAdapter.addData(result); // append result data
                    hideListLoading();
                    return result;
                })
                .compose(bindToLifecycle());
    }

    @Override
    public void search(long limit, long offset, boolean refreshKeyword) {
        // The superclass check can stop the search before any query runs.
        if (!checkFragmentSearchState()) return;
        getFilterSearchObservable(limit, offset, refreshKeyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(refreshKeyword));
    }

}
