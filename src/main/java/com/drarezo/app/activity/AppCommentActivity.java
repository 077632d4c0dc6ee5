/*
 * Lists the comments of one app, named by the identifier extra, with pull-to-refresh, load-more
 * when scrolled to the bottom, and a tap on the comment layout that opens AppMarkActivity to add a
 * comment. getCommentList does all loading: a full reload restarts from page 1 and load-more asks
 * for the next page. Every call takes a new requestId, so answers from superseded requests are
 * dropped. Only full reloads set pages and total, and finish() returns total to the caller as
 * "count" with RESULT_OK.
 */
package com.drarezo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.adapter.AppCommentAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.SizeUtils;
import com.branoro.activity.McBaseActivity;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.widget.OnRecyclerViewVerticalScrollListener;
import com.branoro.widget.SpacesItemDecoration;

import transformer.ResultTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppCommentActivity extends McBaseActivity {
    
    /**
     * AppMarkActivity is launched with this code, and onActivityResult reloads only when the same
     * code comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE = 101;
    public static final String IDENTIFIER_EXTRA = "identifier";
    @BindView(R.id.pull_refresh_layout)
    public SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    public String identifier;
    private AppCommentAdapter mAdapter;
    /**
     * Last page requested, counted from 1, and 0 right after a reload resets it. It is advanced
     * when a request starts, not when it succeeds.
     */
    private int currentPage;
    private int pages;
    private int total;
    private boolean loading;
    /**
     * Incremented by every request. Callbacks compare their own id with it and ignore both the
     * results and the loading reset of any request that is no longer the newest.
     */
    private int requestId;
    
    private void afterViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(this, 16)) {
    
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets no spacing from the decoration: left, right and bottom are
                // zeroed, and top keeps whatever outRect already held.
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mAdapter = new AppCommentAdapter(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new OnRecyclerViewVerticalScrollListener() {
            @Override
            public void onScrolledToBottom() {
                // Load more only when idle and pages remain. With pages = 3, reaching the bottom
                // after page 3 has loaded (currentPage = 3) requests nothing.
                if (!loading && currentPage < pages) {
                    getCommentList(true);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(() -> {
            getCommentList(false);
        });
        findViewById(R.id.app_comment_layout).setOnClickListener(v -> {
            clickComment();
        });
        getCommentList(false);
    }
    
    private void getCommentList(boolean loadmore) {
        // Without an identifier nothing is fetched and the spinner is never shown.
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        // a full reload starts again from the first page
        if (!loadmore) {
            currentPage = 0;
        }
        final int id = ++requestId;
        loading = true;
        
        // ++currentPage both advances the counter and sends the new value: a reload sends 1, and
        // the next two load-mores send 2 and 3.
        MamSdk.restClient().getCommentList(identifier, ++currentPage)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                
                .doOnSubscribe(disposable -> {
                    if (!loadmore) {
                        mRefreshLayout.setRefreshing(true);
                    }
                })
                .compose(new ResultTransformer<>())
                .compose(bindToLifecycle())
                
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    mRefreshLayout.setRefreshing(false);
                    if (id == requestId) {
                        loading = false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<CommentList>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        // Rolls the counter back so a retried load-more asks for the same page
                        // again. A failed reload leaves currentPage at 1.
                        if (id == requestId && loadmore) {
                            currentPage--;
                        }
                    }
    
                    @Override
                    public void onSuccess(Result<CommentList> response) {
                        if (id != requestId) {
                            return;
                        }
                        if (loadmore) {
                            mAdapter.addList(response.getData().getList());
                        } else {
                            // pages and total are read only from full reloads; load-more pages
                            // just append their list.
                            pages = response.getData().getPages();
                            total = response.getData().getTotal();
                            mAdapter.setTotal(response.getData().getTotal());
                            mAdapter.setList(response.getData().getList());
                        }
                    }
    
                });
    }
    
    public static void startForResult(Activity activity, int requestCode, String identifier) {
        Intent intent = new Intent(activity, AppCommentActivity.class);
        intent.putExtra(IDENTIFIER_EXTRA, identifier);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public void clickComment() {
        AppMarkActivity.startForResult(this, REQUEST_CODE, this.identifier);
    }
    
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("count", total);
        setResult(RESULT_OK, data);
        super.finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new comment was posted. The plain RESULT_OK set here is later replaced by finish(),
        // which adds the count, and the list reloads from page 1.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getCommentList(false);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    @Override
    public int getActionBarTitle() {
        return R.string.app_comment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_comment);
        ButterKnife.bind(this);
        // Read before afterViews(), whose first getCommentList call needs it.
        identifier = getIntent().getStringExtra(IDENTIFIER_EXTRA);
        disableToolbarElevation();
        afterViews();
    }
}
