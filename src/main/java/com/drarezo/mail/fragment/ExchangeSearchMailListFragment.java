/*
 * Shows Exchange mail search results as a paged list, fetching pages of 15 from the Exchange REST
 * client and keeping loaded rows in step with read, delete and refresh events. A refresh resets
 * the shared page counter and then picks one of two request paths: a client-side filter for the
 * flagged folder, or a plain folder query. Load-more reuses the same branch without the reset.
 * Both paths replace the list on page 0, append on later pages and advance the counter only after
 * a page is parsed. Errors end in a dialog, and an authentication failure also offers a route back
 * to account setup.
 */
package com.drarezo.mail.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.ExchangeFolder;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;
import com.melletix.k9.mail.store.exchange.model.MailListBodyBean;
import com.melletix.k9.mail.store.exchange.request.ExchangeOkhttp;
import com.melletix.k9.mail.store.exchange.request.MarkMessagesReadOrFlaggedRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseFragment;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.AddMailActivity;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.commonui.fragment.McDialogFragment;

import event.MailDeletedEvent;
import event.MailItemReadEvent;
import event.RefreshEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The current query is held in mSearch, mFolderId and mIsSearchAll, and both request paths read
 * them at send time. Setup itself sends no request, so the list first fills through updateSearch,
 * a RefreshEvent, a swipe or the adapter's load-more.
 */
public class ExchangeSearchMailListFragment extends BaseFragment {
    private static final String ARG_SEARCH_STR = "arg_search_str";
    private static final String ARG_SEARCH_FID = "arg_search_fid";
    private static final String ARG_SEARCH_FID_NAME = "arg_search_fid_name";
    /**
     * Page size sent to the server and also the end-of-list test: any page shorter than 15 stops
     * further loads.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Zero-based page counter shared by both request paths, so page 0 means replace the adapter
     * data.
     */
    private final PageInfo2 pageInfo = new PageInfo2();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private String mSearch;
    private String mFolderId;
    private String mCurrentFolderName;
    private ExchangeMailListAdapter mAdapter;
    /**
     * Overwritten with the current local time on every request and sent as the upper bound of the
     * date range.
     */
    private String mEndTime = "";
    private String mIndexFolderId;
    /**
     * Read only by the flagged path, which blanks the folder id when it is true.
     */
    private boolean mIsSearchAll = false;
    /**
     * Items whose read state is being changed; replaced with a fresh one-item list for each read
     * event.
     */
    private List<MailItemBean> mSelItemList = new ArrayList<>();
    private Account mAccount;

    /**
     * The three values go into the arguments bundle; initData reads them back and updateSearch
     * rereads the folder id from it.
     */
    public static ExchangeSearchMailListFragment newInstance(String value, String folderId, String folderName) {
        ExchangeSearchMailListFragment fragment = new ExchangeSearchMailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SEARCH_STR, value);
        bundle.putString(ARG_SEARCH_FID, folderId);
        bundle.putString(ARG_SEARCH_FID_NAME, folderName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_exchange_search_maillist_lay, container, false);
        return mRootView;
    }

    /**
     * Order matters here: mAccount must exist before initData, initViews creates mAdapter and
     * mSwipeRefreshLayout that the next three calls use, and initData goes last because it hands
     * the account to the adapter.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Events can arrive from here on, which is why the handlers still check mAdapter for null
        // and for empty data.
        EventBus.getDefault().register(this);
        mAccount = AccountManager.getInstance(requireContext()).getCurrentAccount();
        initViews();
        initRefreshLayout();
        initLoadMore();
        initListener();
        initData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Without arguments the search fields stay null, and refresh then fails on
     * mCurrentFolderName.contains.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFolderId = bundle.getString(ARG_SEARCH_FID);
            mSearch = bundle.getString(ARG_SEARCH_STR);
            mCurrentFolderName = bundle.getString(ARG_SEARCH_FID_NAME);
        }
        try {
            // Resolves the inbox's Exchange folder id from the local store; on MessagingException
            // it is only printed and mIsSearchAll keeps its value while the id stays null.
            mIndexFolderId = ExchangeFolder.getFolderId(mAccount.getLocalStore().getFolder(mAccount.getInboxFolderName()).getName());
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        mAdapter.setAccount(mAccount);

    }

    private void initViews() {
        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swipeLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new ExchangeMailListAdapter();
        mAdapter.setAnimationEnable(true);
        mAdapter.setSwipeDisabled(true);
        mRecyclerView.setAdapter(mAdapter);
        // The empty view shows the no-result text whenever the adapter holds no rows, including
        // after a page-0 response with no items.
        McEmptyLayout emptyLayout = new McEmptyLayout(requireContext());
        mAdapter.setEmptyView(emptyLayout);
        emptyLayout.setStateAppearance(0, getString(R.string.mail_list_no_search_result));
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(0x14, 0x8e, 0xf5));
        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    private void initLoadMore() {
        // Load-more fires as the list is scrolled to its end, but not when the first page is too
        // short to fill the screen.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMore);
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, i) -> {
            // The click position indexes the adapter's data list, whose rows are all MailItemBean.
            MailItemBean item = (MailItemBean) mAdapter.getData().get(i);
            jumpToDetail(item);
        });

    }

    private void jumpToDetail(MailItemBean item) {

        // The reference uses this search's folder name, not a folder of the item; a null old item
        // id is passed as an empty string.
        MessageReference  reference = new MessageReference(mAccount.getUuid(), mCurrentFolderName, item.getItemId(), null, item.getOldItemID() == null ? "" : item.getOldItemID().toString(), 0);
        // Items in the drafts folder open in the composer for editing; all others open in the
        // message viewer.
        if (TextUtils.equals(mCurrentFolderName, mAccount.getDraftsFolderName())) {
            ComposeLauncher.editDraft(requireContext(),reference);
        } else {
            MessageViewActivity.start(requireContext(), reference, 0);
        }
    }

    /**
     * Load-more is switched off first so a scroll can't send a second request while page 0 is
     * loading; each response path turns it back on.
     */
    private void refresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);

        mAdapter.setCurrentFolderName(mCurrentFolderName);
        pageInfo.reset();
        // Folder names holding the flagged-folder marker go through the filtering path, because
        // the server query there does not return only flagged mail.
        if (mCurrentFolderName.contains("K9Mail-FLAGGED")) {
            getRedFlagMail();
        } else {
            requestData();

        }
    }


    /**
     * Sends the same paged query as requestData and keeps only items with flag 1. For example, a
     * page of 15 items with 4 flagged adds 4 rows, yet paging continues because the unfiltered
     * count is 15.
     */
    private void getRedFlagMail() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mEndTime = sdf.format(new Date());
        MailListBodyBean bodyBean = new MailListBodyBean();
        // With search-all set, an empty folder id asks for every folder.
        bodyBean.setFolderId(mIsSearchAll ? "" : mFolderId);
        // The fixed start date and the current time as end make the range span all mail up to now.
        bodyBean.setStart("1980-01-01 00:00:00");
        bodyBean.setEnd(mEndTime);
        bodyBean.setPageNo(pageInfo.pageNo);
        bodyBean.setBody(mSearch);
        bodyBean.setPageSize(PAGE_SIZE);
        ExchangeOkhttp.Companion.provideExchangeRestClient(requireContext()).getMailDataList(bodyBean)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        // An anonymous TypeToken subclass keeps the generic List<MailItemBean>
                        // type that Gson needs to build the list.
                        Type listType = new TypeToken<List<MailItemBean>>() {
                        }.getType();
                        try {
                            // The body can be read only once; an IOException here skips the list
                            // update and the page advance.
                            List<MailItemBean> list = new Gson().fromJson(responseBody.string(), listType);
                            List<MailItemBean> tempList = new ArrayList<>();
                            for (MailItemBean bean : list) {
                                if (bean.getFlag() == 1) {
                                    tempList.add(bean);
                                }
                            }
                            // Page 0 replaces the list and later pages append to it. The end of
                            // paging is decided on the server's count, so a server page of 15
                            // holding 4 flagged items still leads to the next page.
                            if (pageInfo.isFirstPage()) {
                                mAdapter.setNewInstance(tempList);
                            } else {
                                mAdapter.addData(tempList);
                            }
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                            // The end test uses the unfiltered server list, not tempList, so
                            // filtering never ends paging early.
                            if (list.size() < PAGE_SIZE) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            // Advanced only after a parsed page, so an error leaves pageNo
                            // unchanged and the next load asks for the same page again.
                            pageInfo.nextPage();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // Marks the load as failed so the load-more footer can retry the same
                        // page.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * Same branch as refresh but without resetting pageInfo, so it fetches whatever page number is
     * current.
     */
    private void loadMore() {
        if (mCurrentFolderName.contains("K9Mail-FLAGGED")) {
            getRedFlagMail();
        } else {
            requestData();
        }
    }

    /**
     * Sends mFolderId as is; updateSearch has already blanked it for a search across all folders.
     */
    private void requestData() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mEndTime = sdf.format(new Date());
        MailListBodyBean bodyBean = new MailListBodyBean();
        bodyBean.setFolderId(mFolderId);
        bodyBean.setStart("1980-01-01 00:00:00");
        bodyBean.setEnd(mEndTime);
        bodyBean.setPageNo(pageInfo.pageNo);
        bodyBean.setBody(mSearch);
        bodyBean.setPageSize(PAGE_SIZE);
        ExchangeOkhttp.Companion.provideExchangeRestClient(requireContext()).getMailDataList(bodyBean)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        Type listType = new TypeToken<List<MailItemBean>>() {
                        }.getType();
                        // Preset to an empty list so an unreadable body still reaches the code
                        // below: on page 0 that clears the adapter, and since 0 < 15 paging ends.
                        List<MailItemBean> list = new ArrayList<>();
                        try {
                            list = new Gson().fromJson(responseBody.string(), listType);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        }
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setNewInstance(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        if (list.size() < PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        pageInfo.nextPage();
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        mAdapter.getLoadMoreModule().loadMoreFail();
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * Needs the view created, since it uses mAdapter, and arguments set, since requireArguments
     * throws without them.
     */
    public void updateSearch(String searchKey, boolean searchAll) {
        mSearch = searchKey;
        mIsSearchAll = searchAll;
        // When searchAll is set, the folder id is cleared so both request paths query every
        // folder. A false value restores the folder id given in the arguments.
        if (searchAll) {
            mFolderId = "";
        } else {
            mFolderId = requireArguments().getString(ARG_SEARCH_FID);
        }
        // The adapter gets the new keyword before the reload starts.
        mAdapter.setKeyword(searchKey);
        refresh();
    }

    /*--------------------------------Mail Item Read -------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    public void onEvent(MailItemReadEvent event) {
        // Only the first loaded row with the event's item id is checked, and only an unread row
        // (isRead 0) leads to a server call; read rows and unknown ids change nothing.
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            List<MailItemBean> datas = mAdapter.getData();
            for (MailItemBean bean : datas) {
                if (TextUtils.equals(event.getItemId(), bean.getItemId())) {
                    if (bean.getIsRead() == 0) {
                        mSelItemList = new ArrayList<>();
                        mSelItemList.add(bean);
                        setReadMarksOption(false);
                    }
                    break;
                }
            }
        }
    }

    /**
     * mSelItemList must hold at least one item, or get(size - 1) throws. The target state is the
     * opposite of the last selected item's state: an unread item (0) is sent as read (1).
     */
    private void setReadMarksOption(boolean toHandlerBar) {
        if (toHandlerBar)
            showLoading();
        List<String> itemIdList = new ArrayList<>();
        for (MailItemBean itemBean : mSelItemList) {
            itemIdList.add(itemBean.getItemId());
        }
        MarkMessagesReadOrFlaggedRequest request = new MarkMessagesReadOrFlaggedRequest();
        request.setItemIds(itemIdList.toArray(new String[0]));
        MailItemBean mailItemBean = mSelItemList.get(mSelItemList.size() - 1);
        request.setIsRead(mailItemBean.getIsRead() == 0 ? 1 : 0);

        ExchangeOkhttp.Companion.provideExchangeRestClient(requireContext()).setReadMarks(request)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        // Any loading dialog from the toHandlerBar case is closed before the rows
                        // are updated.
                        hideTipsDialog();

                        // Every loaded row whose id is in the selection gets the flipped state,
                        // and the whole list is redrawn because the changed positions are not
                        // tracked.
                        for (MailItemBean itemBean : mAdapter.getData()) {
                            for (MailItemBean itemBean1 : mSelItemList) {

                                if (itemBean1.getItemId().equals(itemBean.getItemId()))
                                    itemBean.setIsRead(mailItemBean.getIsRead() == 0 ? 1 : 0);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The loaded rows keep their old read state when the request fails.
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {
                        hideTipsDialog();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * An authentication failure opens the re-login dialog and then still shows a second dialog
     * with the raw exception message. An unknown host shows the network text, and other errors
     * show the server text followed by the message.
     */
    private void showErrorInfo(Throwable t) {
        hideTipsDialog();
        String mTips = t.getMessage();
        if (t instanceof AuthenticationFailedException) {
            onAutoLoginFailedDialog();
        } else {
            if (t instanceof UnknownHostException) {
                mTips = getString(R.string.meiclound_mail_net_error);
            } else {
                mTips = getString(R.string.meiclound_mail_server_error) + t.getMessage();
            }
        }
        McDialogFragment dialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(requireContext())
                .setMessage(mTips)
                .setPositiveButton(R.string.mail_action_sure, null)
                .create());
        // Needs an attached activity; Objects.requireNonNull throws if the fragment has none.
        dialogFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager());

    }

    /**
     * Confirming opens AddMailActivity with EXTRA_MODE 0 and finishes the host activity, so the
     * user leaves this screen for account setup.
     */
    private void onAutoLoginFailedDialog() {
        AlertDialog mDialog = new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.meiclound_mail_auto_login_fail))
                .setPositiveButton(R.string.mail_action_sure, (dialog, which) -> {
                    Intent intent = new Intent(requireContext(), AddMailActivity.class);
                    intent.putExtra("EXTRA_MODE", 0);
                    startActivity(intent);
                    Objects.requireNonNull(getActivity()).finish();
                })
                .create();
        McDialogFragment dialogFragment = McDialogFragment.newInstance(mDialog);
        dialogFragment.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager());

    }

    /**
     * @param event Delete email
     */
    @UiThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailDeletedEvent event) {
        // Removes the first loaded row with the event's item id and redraws the list; an id that
        // isn't loaded is ignored and the page counter is not changed.
        if (null != mAdapter && mAdapter.getData().size() > 0) {
            List<MailItemBean> datas = mAdapter.getData();
            MailItemBean opeItem = null;
            for (MailItemBean itemBean : datas) {
                if (TextUtils.equals(event.getItemId(), itemBean.getItemId())) {
                    opeItem = itemBean;
                    break;
                }
            }
            if (opeItem != null) {
                //刷新
                mAdapter.getData().remove(opeItem);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        hideTipsDialog();
        // The spinner shows at once, and the reload itself starts 1.5 s later, if the fragment is
        // still attached then.
        mSwipeRefreshLayout.setRefreshing(true);
        // A Handler created without a looper binds to the current thread's looper, the main thread
        // here because the subscription uses ThreadMode.MAIN.
        new Handler().postDelayed(() -> {
            if (isAdded())
                refresh();
        }, 1500);

    }

    /**
     * Clears the spinner and re-enables load-more so that leaving the screen mid-request does not
     * leave the list stuck refreshing or unable to load more on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    /**
     * Zero-based page counter read by both request paths: refresh resets it, and each parsed page
     * advances it by one.
     */
    public class PageInfo2 {
        public int pageNo = 0;

        public boolean isFirstPage() {
            return pageNo == 0;
        }

        public void nextPage() {
            ++pageNo;
        }

        public void reset() {
            pageNo = 0;
        }

    }
}
