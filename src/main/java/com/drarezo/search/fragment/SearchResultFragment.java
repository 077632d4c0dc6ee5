/*
 * Shows one category of search results in a paged list and leaves the actual query to subclasses
 * through createAdapter, createSearchJob, getSearchObservable and search. The view is inflated
 * once and the results adapter is wrapped between a loading header row and a loading footer row. A
 * search first passes getFilterObservable, which decides whether the keyword needs querying,
 * resets the adapter and stores limit and offset. The search then runs the subclass observable on
 * an IO thread. Scrolling to the bottom calls loadMore with the stored limit and offset unless
 * noMoreData is set. The keyword and tab switching come from a SearchEnv, normally the hosting
 * activity.
 */
package com.drarezo.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.AppManager;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.search.SearchEnv;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.util.NetworkUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.fragment.McLazyFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultFragment<T> extends McLazyFragment {
    public static final String ARG_DELAYED_SEARCH = "delayedSearch";
    @BindView(R.id.result_list)
    public RecyclerView resultList;
    @BindView(R.id.layout_roam_bottom)
    public LinearLayout layoutRoamBottom;
    @BindView(R.id.tv_tips)
    public TextView tv_tips;
    @BindView(R.id.layout_cus_empty_view)
    public LinearLayout layoutCusEmpty;

    public List<T> data = new ArrayList<>();
    public HeaderAdapter.HeaderViewAdapter headerViewAdapter;
    public FooterAdapter.FooterViewAdapter footerViewAdapter;
    public BaseSearchAdapter<T> mAdapter;
    public BaseSearchAdapter<T> convergeAdapter;
    public long mLimit;
    public long mOffset;
    public McObserver<List<T>> searchJob;
    private int position;
    private SearchEnv env;
    public McEmptyLayout emptyLayout;
    public View contentView;
    /**
     * Starts true, so scrolling loads nothing until a subclass calls setNoMoreData(false) after a
     * page that has more data behind it.
     */
    private boolean noMoreData=true;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Subclasses that return true skip the McEmptyLayout setup in doOnViewCreated, so emptyLayout
     * stays null for them.
     */
    public boolean isCustomEmptyView() {
        return false;
    }

    /**
     * Re-arms the end-of-data guard and empties the results adapter; safe before the view exists
     * because mAdapter is checked for null.
     */
    public void clearData(){
        noMoreData=true;
        if (mAdapter!=null){
            mAdapter.clear();
        }
    }

    public abstract BaseSearchAdapter<T> createAdapter(List<T> data);

    public abstract McObserver<List<T>> createSearchJob();

    public abstract Observable<List<T>> getSearchObservable(long limit, long offset);

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the layout is inflated and
        // ButterKnife binds the fields only on the first call.
        if (contentView==null){
            contentView=inflater.inflate(R.layout.p_search_fragment_result,container,false);
            ButterKnife.bind(this, contentView);
        }
        return contentView;
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter is built over the fragment's own data list, which onAdapterDataChange later
        // reads to fill the converge adapter.
        mAdapter = createAdapter(data);
        // Every kind of change notification is routed through onChanged to onAdapterDataChange, so
        // the converge preview follows inserts, removals, moves and payload updates alike.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onAdapterDataChange();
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
        headerViewAdapter = new HeaderAdapter.HeaderViewAdapter(R.layout.p_search_recycler_item_loading);
        footerViewAdapter = new FooterAdapter.FooterViewAdapter(R.layout.p_search_recycler_item_loading);
        headerViewAdapter.setVisible(false);
        footerViewAdapter.setVisible(false);
        // Both loading rows start hidden; showListLoading toggles the header during a new search
        // and onLoadMore shows the footer while a next page is fetched.
        resultList.setAdapter(new MergeAdapter(headerViewAdapter, mAdapter, footerViewAdapter));
        resultList.setLayoutManager(layoutManager);
        // Removes the listener from an earlier view creation so repeated calls do not stack scroll
        // listeners that would each trigger loadMore.
        if (loadMoreListener != null) {
            resultList.removeOnScrollListener(loadMoreListener);
        }
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!noMoreData){
                    if (footerViewAdapter != null) {
                        footerViewAdapter.setVisible(true);
                    }
                    SearchResultFragment.this.loadMore();
                }
            }
        };
        resultList.addOnScrollListener(loadMoreListener);
        if (!isCustomEmptyView()){
            emptyLayout = McEmptyLayout.bindTarget(resultList).bindAdapter(resultList.getAdapter());
        // Tapping the empty layout repeats the last search with the stored limit and offset,
        // forced so the keyword check cannot filter it out.
        emptyLayout.setOnClickListener(v -> search(mLimit, mOffset, true));
        emptyLayout.setButtonText(R.string.p_search_click_to_refresh);
        emptyLayout.setOnShowListener((layout, state) -> {
            // When the empty layout is shown, lack of connectivity gives the network-error tip
            // with the refresh button; otherwise the no-result tip appears without a button.
            if (!NetworkUtils.isConnected(getContext())) {
                layout.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                layout.showButton(true);
            } else {
                layout.setStateAppearance(3, R.string.p_search_no_result_tip, R.drawable.mc_ic_empty_layout_no_result);
                layout.showButton(false);
            }
        });
        }

    }

    /**
     * Mirrors at most the first four results into the converge adapter: 10 results give items 0 to
     * 3, 2 results give both, and an empty list clears it.
     */
    public void onAdapterDataChange() {
        if (convergeAdapter != null) {
            convergeAdapter.replaceData(data.subList(0, Math.min(4, data.size())));
        }
    }

    public SearchEnv env() {
        // The field comes from onAttach; while it is null, the first V5SearchActivity found in
        // AppManager is returned without being stored, and null results if none is open.
        if (env == null) {
            for (Activity activity : AppManager.getActivities()) {
                if (activity instanceof V5SearchActivity) {
                    return (SearchEnv) activity;
                }
            }
        }
        return env;
    }

    @Override
    public void fetchData() {
        // Runs a search deferred by checkFragmentSearchState: the flag is cleared first so it
        // fires once, then the first page of 15 is requested from offset 0, forced.
        boolean delayedSearch = getArguments() != null && getArguments().getBoolean(ARG_DELAYED_SEARCH);
        if (delayedSearch) {
            getArguments().putBoolean(ARG_DELAYED_SEARCH, false);
            search(15, 0, true);
        }
    }

    public BaseSearchAdapter<T> getConvergeAdapter() {
        if (convergeAdapter == null) {
            // Built lazily with null data; its rows come from onAdapterDataChange, which replaces
            // them with the first results.
            convergeAdapter = createAdapter(null);
        }
        return convergeAdapter;
    }

    /**
     * needQuery is true when forced or when the SearchEnv keyword differs from the adapter's last
     * keyword. The header loading row follows that value, and a false result stops the chain
     * before doOnNext. On a pass, the adapter is cleared and both adapters take the new keyword.
     * limit and offset are stored for loadMore and the empty-layout retry.
     */
    public Observable<Boolean> getFilterObservable(long limit, long offset, boolean forceSearch) {
        boolean canSearch = env() != null && mAdapter != null;
        return Observable.just(canSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(aBoolean -> {
                    boolean needQuery = forceSearch ||
                            (mAdapter != null && !TextUtils.equals(env().getKeyword(), mAdapter.getKeyword()));
                    showListLoading(needQuery);
                    return needQuery;
                })
                .doOnNext(o -> {
                    if (mAdapter != null) {
                        mAdapter.clear();
                        mAdapter.setKeyword(env().getKeyword());
                    }
                    if (SearchResultFragment.this.convergeAdapter != null) {
                        SearchResultFragment.this.convergeAdapter.setKeyword(env().getKeyword());
                    }
                    mLimit = limit;
                    mOffset = offset;
                });

    }

    /**
     * concatMap starts the subclass query only after the filter passes, on an IO thread, and
     * results are delivered back on the main thread.
     */
    public Observable<List<T>> getFilterSearchObservable(final long limit, final long offset, boolean force) {
        return getFilterObservable(limit, offset, force)
                .observeOn(Schedulers.io())
                .concatMap(aBoolean -> SearchResultFragment.this.getSearchObservable(limit, offset))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public McObserver<List<T>> getSearchJob(boolean force) {
        // The previous job is disposed only when the search is forced or the keyword changed; in
        // every case a fresh job from createSearchJob replaces the field.
        if (searchJob != null) {
            if (force || (mAdapter != null && !TextUtils.equals(env().getKeyword(), mAdapter.getKeyword()))) {
                searchJob.dispose();
            }
        }
        searchJob = createSearchJob();
        return searchJob;

    }

    public void hideListLoading() {
        if (headerViewAdapter != null) {
            headerViewAdapter.setVisible(false);
        }
    }

    public void hideLoadMore() {
        if (footerViewAdapter != null) {
            footerViewAdapter.setVisible(false);
        }
    }

    /**
     * Cancels any running job and loads the page after mOffset. The subclass's observable adds the
     * items, so onSuccess only advances the offset. Example: limit 15, offset 0 requests offset 15,
     * and onSuccess then sets mOffset to 15.
     */
    public void loadMore() {
        if (searchJob != null) {
            searchJob.dispose();
        }
        searchJob = new McObserver<List<T>>(getContext()) {
            @Override
            public void onSuccess(List<T> result) throws Exception {
                mOffset += mLimit;
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public void report(Context context, Throwable e) {

            }

            @Override
            public void onFinal() {
                hideLoadMore();
            }
        };
        getSearchObservable(mLimit, mOffset + mLimit)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchJob);
    }

    /**
     * Notifies the merged adapter, so the header and footer rows are rebound along with the
     * results; requires the view to be bound.
     */
    public void notifyDataSetChange() {
        resultList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement SearchEnv, otherwise attaching fails with an
        // IllegalArgumentException.
        if (context instanceof SearchEnv) {
            env = (SearchEnv) context;
        } else {
            throw new IllegalArgumentException("Must implements SearchEnv");
        }
    }

    public abstract void search(long limit, long offset, boolean forceSearch);

    public void showEmptyView(boolean show) {

    }

    public void showListLoading(boolean show) {
        if (headerViewAdapter != null) {
            headerViewAdapter.setVisible(show);
        }
    }

    /**
     * Before the fragment is added, a search cannot run, so the delayed-search flag is stored in
     * the arguments, created if absent, for fetchData to pick up; returns true when searching may
     * proceed.
     */
    public boolean checkFragmentSearchState() {
        if (!isAdded()) {
            Bundle bundle;
            if (getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = getArguments();
            }
            bundle.putBoolean(ARG_DELAYED_SEARCH, true);
            setArguments(bundle);
            return false;
        }
        return true;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Fires onLoadMore when the last fully visible item is the last item and the item count
     * differs from the count at the previous trigger. Example: with 16 items and position 15 fully
     * visible, it fires and records 16. Further scrolling at the bottom does nothing until a new
     * page changes the count.
     */
    public static abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

        private int lastPosition;

        private int lastItemCount;

        private int itemCount;

        private LinearLayoutManager layoutManager;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastItemCount != itemCount && lastPosition == itemCount - 1) {
                    lastItemCount = itemCount;
                    onLoadMore();
                }
            } else {
                // Other layout managers get no load-more behaviour; only an error is logged on
                // each scroll.
                MLog.e("OnLoadMoreListener", "The OnLoadMoreListener only support LinearLayoutManager");
            }
        }

        public abstract void onLoadMore();
    }
}
