/*
 * Shows one Exchange mail folder as a paged list, starting with the account's inbox, and lets the
 * user change folder, search, compose, open messages and act on selected mail. Each page is
 * fetched from the Exchange REST client on an io thread and delivered on the main thread into the
 * adapter. The page counter, the shared end time and the selection list are the state that ties
 * refresh, load-more and the bulk actions together. The flagged folder is not fetched: it is
 * filtered from the last loaded inbox list, so it shows mail only after the inbox has loaded.
 * EventBus events from other screens keep the list, the unread count in the title, and the
 * activity's lifetime in step.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.ExchangeFolder;
import com.melletix.k9.mail.store.exchange.model.MailItemBean;
import com.melletix.k9.mail.store.exchange.model.MailListBodyBean;
import com.melletix.k9.mail.store.exchange.request.DeleteMessageRequest;
import com.melletix.k9.mail.store.exchange.request.ExchangeOkhttp;
import com.melletix.k9.mail.store.exchange.request.FolderUnreadRequest;
import com.melletix.k9.mail.store.exchange.request.MarkMessagesReadOrFlaggedRequest;
import com.melletix.k9.mail.store.exchange.request.MoveOrCopyMessagesRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.activity.home.MailCatalogueFragment;
import com.drarezo.mail.adapter.ExchangeMailListAdapter;
import com.drarezo.mail.controller.MailEvents.AccountChangedEvent;
import com.drarezo.mail.controller.MailEvents.AccountRemovedEvent;
import com.drarezo.mail.controller.MailEvents.ForceLogoutEvent;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.utils.DrareZoMailHelper;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.commonui.fragment.McDialogFragment;

import mailevents.FoldersChangedEvent;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fragmentutil.FragmentUtils2;

/**
 * Screen controller: it registers for EventBus in onCreate and unregisters in onDestroy. The id
 * fields below are filled by ButterKnife, so none of them may be used before the bind call in
 * onCreate.
 */
public class ExchangeMailListActivity extends BaseMailActivity implements View.OnClickListener {
    /**
     * Page size sent with every list request. A page shorter than this marks the end of the
     * folder, so 15 items returned means "maybe more" and 14 means "done".
     */
    private static final int PAGE_SIZE = 15;
    @BindView(R.id.mail_catalogue_lay)
    public FrameLayout mMailCatalogueLay;
    @BindView(R.id.ll_bottom_lay)
    public LinearLayout mLlBottomLay;
    @BindView(R.id.check_all)
    public CheckBox mCheckAll;
    @BindView(R.id.ll_title_lay)
    public LinearLayout mLlTitleLay;
    @BindView(R.id.ll_cancel)
    public LinearLayout mLlCancel;
    @BindView(R.id.tv_option)
    public TextView mTvOption;
    @BindView(R.id.tv_cancel)
    public TextView mTvCancel;
    @BindView(R.id.iv_cancel)
    public ImageView mIvCancel;
    @BindView(R.id.tv_read_option)
    public TextView mTvReadOption;
    @BindView(R.id.tv_flag_option)
    public TextView mTvFlagOption;
    @BindView(R.id.tv_del_option)
    public TextView mTvDelOption;
    @BindView(R.id.iv_write)
    public ImageView mIvWriteImg;
    @BindView(R.id.iv_top)
    public ImageView mIvTopImg;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    public TextView mTvSubTitle;
    @BindView(R.id.iv_arrow_img)
    public ImageView mIvArrowImg;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExchangeMailListAdapter mAdapter;
    private MailCatalogueFragment mCatalogueFragment;
    /**
     * Zero-based page counter. It is reset on each refresh and advanced after each successful
     * page, so it also tells the response handler whether to replace or append.
     */
    private final PageInfo2 pageInfo = new PageInfo2();
    private Account mAccount;
    /**
     * Exchange folder id matching mCurrentFolderName. It is derived from the folder name each time
     * the folder changes and sent in list, unread and search requests.
     */
    private String mFolderId;
    /**
     * Upper bound of the date window for paging. It is fixed when page 0 is requested, so mail
     * arriving later does not shift the pages.
     */
    private String mEndTime = "";
    private String mCurrentFolderName;
    private String mCurrentDisplayName;
    /**
     * Current selection, rebuilt from the items' isCheck flags or set to a single item by swipe
     * actions. Each action reads its ids from here, and closeEditMode replaces it with a new list
     * instead of clearing it.
     */
    private List<MailItemBean> mSelItemList = new ArrayList<>();
    /**
     * Unread count of the current folder, taken from the server or counted locally for the flagged
     * folder. It is handed to the message viewer.
     */
    private int mCurrentUnReadNum = 0;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_mail_list);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        mAccount = AccountManager.getInstance(this).getDefaultAccount();
        initViews();
        initMailCatalogueView();
        initRefreshLayout();
        initLoadMore();
        initListener();
        initData();
        DrareZoMailHelper.Companion.getInstance().onActivityCreate(this, mAccount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    public void onEvent(MailItemReadEvent event) {
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            for (MailItemBean mailItemBean : mAdapter.getData()) {
                if (TextUtils.equals(event.getItemId(), mailItemBean.getItemId())) {
                    if (mailItemBean.getIsRead() == 0) {
                        // A new list is assigned rather than clearing the old one, so a list
                        // already captured by a pending snackbar keeps its items.
                        mSelItemList = new ArrayList<>();
                        mSelItemList.add(mailItemBean);
                        setReadMarksOption(false);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DrareZoMailHelper.Companion.getInstance().onActivityResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    /**
     * Points the screen at the account's inbox: localized title, account email as subtitle, then
     * folder name and id, and the first refresh. If the local store throws, the folder name stays
     * null and refresh returns early.
     */
    private void initData() {
        try {
            LocalStore localStore = mAccount.getLocalStore();
            mCurrentDisplayName = FolderInfoHolder.localizeFolderName(
                    ((BaseActivity) getActivity()),
                    mAccount,
                    mAccount.getInboxFolderName()
            );
            String displayName = mCurrentDisplayName;
            mTvTitle.setText(displayName);
            mTvSubTitle.setText(mAccount.getRealEmail());
            // The folder name comes from the local store, and the Exchange id is derived from that
            // name, not from the display name.
            mCurrentFolderName = localStore.getFolder(mAccount.getInboxFolderName()).getName();
            mFolderId = ExchangeFolder.getFolderId(mCurrentFolderName);
            mAdapter.setAccount(mAccount);
            refresh();
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    private View mHeaderView;

    /**
     * Builds the list with a search-bar header and an empty-state view. The header's search row is
     * wired in initListener, so the inflated view is kept in a field.
     */
    private void initViews() {
        mRecyclerView = findViewById(R.id.rv_list);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Inflated with a null parent because the adapter attaches it as a header itself.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_mail_list_search_bar, null, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExchangeMailListAdapter();
        mAdapter.setAnimationEnable(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(mHeaderView);
        McEmptyLayout emptyLayout = new McEmptyLayout(this);
        mAdapter.setEmptyView(emptyLayout);
        emptyLayout.setStateAppearance(0, getString(R.string.mail_list_no_data));
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(20, 142, 245));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Load-more fires automatically at the list end, but not when the first page does not fill the
     * screen. That avoids requesting page 1 right after a short page 0.
     */
    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Restarts the current folder from page 0 and refreshes the unread count. Load-more is
     * disabled while the first page loads so a scroll cannot request a later page with a stale
     * page number; the response handlers turn it back on.
     */
    private void refresh() {
        // With no folder resolved, which happens when initData failed, only the spinner is
        // stopped.
        if (mCurrentFolderName == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.getLoadMoreModule().setEnableLoadMore(false);
        mAdapter.setCurrentFolderName(mCurrentFolderName);
        pageInfo.reset();
        // the flagged folder is filtered locally from the loaded inbox list
        if (mCurrentFolderName.contains("K9Mail-FLAGGED")) {
            getRedFlagMail();
        } else {
            requestData();
        }
        refreshUnReadNum();
    }

    /**
     * Paging for normal folders requests pageInfo.pageNo. The flagged folder is filtered in
     * memory, so load-more simply filters the same list again.
     */
    private void loadMore() {
        if (mCurrentFolderName.contains("K9Mail-FLAGGED")) {
            getRedFlagMail();
        } else {
            requestData();
        }
    }

    /**
     * Builds the flagged view from mIndexList, the inbox items last loaded, keeping those with
     * flag 1. It replaces the adapter data each time, and ends paging if fewer than PAGE_SIZE
     * items match, for example 3 flagged out of 30 loaded.
     */
    private void getRedFlagMail() {
        List<MailItemBean> mDatas = new ArrayList<>();
        for (MailItemBean mailItemBean : mIndexList) {
            if (mailItemBean.getFlag() == 1) mDatas.add(mailItemBean);
        }
        mAdapter.setNewInstance(mDatas);
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        if (mDatas.size() < PAGE_SIZE) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * Requests page pageInfo.pageNo of the current folder for the window from the fixed start date
     * to mEndTime. Page 0 replaces the adapter data and later pages append. The page counter
     * advances only in onNext, so a failed page is requested again with the same number.
     */
    private void requestData() {
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The end time is taken fresh only for the first page, so later pages share the same
        // window from the fixed start date.
        if (pageInfo.isFirstPage()) mEndTime = dateFormat.format(new Date());
        MailListBodyBean mailListBodyBean = new MailListBodyBean();
        mailListBodyBean.setFolderId(mFolderId);
        mailListBodyBean.setStart("1980-01-01 00:00:00");
        mailListBodyBean.setEnd(mEndTime);
        mailListBodyBean.setPageNo(pageInfo.pageNo);
        mailListBodyBean.setPageSize(PAGE_SIZE);
        // bindToLifecycle ties the request to this activity's lifecycle, and observeOn moves the
        // callbacks to the main thread, where the adapter and views are touched.
        ExchangeOkhttp.Companion.provideExchangeRestClient(this).getMailDataList(mailListBodyBean)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        // The body is parsed as a JSON array of MailItemBean through a TypeToken,
                        // because a plain List class literal loses its element type.
                        Type listType = new TypeToken<List<MailItemBean>>() {
                        }.getType();
                        List<MailItemBean> messageModels = new ArrayList<>();
                        try {
                            // The body can be read only once, so it is read here and handed to
                            // Gson directly. On an IOException the list stays empty and the code
                            // below runs with it.
                            messageModels = new Gson().fromJson(responseBody.string(), listType);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        }
                        if (pageInfo.isFirstPage()) {
                            mAdapter.setNewInstance(messageModels);
                            // A new first page clears any earlier selection state from the bottom
                            // bar and title.
                            refreshCheckNum();
                        } else {
                            mAdapter.addData(messageModels);
                        }
                        if (messageModels.size() < PAGE_SIZE) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        pageInfo.nextPage();
                        // Only inbox results are kept as mIndexList, the source for the
                        // flagged-folder filter, so viewing another folder leaves the snapshot
                        // unchanged.
                        if (TextUtils.equals(mCurrentFolderName, mAccount.getInboxFolderName()))
                            mIndexList = mAdapter.getData();
                        if (mAdapter.getData().size() == 0)
                            mIvTopImg.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                        // loadMoreFail lets the user retry the same page, since pageNo was not
                        // advanced.
                        mAdapter.getLoadMoreModule().loadMoreFail();
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Embeds the folder catalogue fragment and wires the title bar to toggle it. Selecting a
     * folder swaps the title, name and id, then refreshes.
     */
    private void initMailCatalogueView() {
        mCatalogueFragment = MailCatalogueFragment.Companion.newInstance(mAccount);
        FragmentUtils2.addFragment(getSupportFragmentManager(), mCatalogueFragment, R.id.mail_catalogue_fragment);
        mCatalogueFragment.setOnClickListener(new MailCatalogueFragment.OnFolderClickListener() {
            @Override
            public void onFolderSelected(@NonNull String displayName, @NonNull String folderName) {
                mCurrentDisplayName = displayName;
                mTvTitle.setText(mCurrentDisplayName);
                mCurrentFolderName = folderName;
                mFolderId = ExchangeFolder.getFolderId(folderName);
                refresh();
            }

            @Override
            public void onClosed() {
                mMailCatalogueLay.setVisibility(View.GONE);
                mIvArrowImg.setImageResource(R.drawable.ic_arrow_down_000000);
                mTvOption.setVisibility(View.VISIBLE);
            }
        });
        mTvSubTitle.setText(AccountManager.getInstance(this).getDefaultAccount().getRealEmail());
        // Tapping the title leaves edit mode first. It then toggles the catalogue, points the
        // arrow up when it is open, and hides the edit option while it is open.
        mLlTitleLay.setOnClickListener(v -> {
            closeEditMode();
            mMailCatalogueLay.setVisibility(mMailCatalogueLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mIvArrowImg.setImageResource(mMailCatalogueLay.getVisibility() == View.VISIBLE ? R.drawable.ic_arrow_up_000000 : R.drawable.ic_arrow_down_000000);
            mTvOption.setVisibility(mMailCatalogueLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.tv_option) {
            // Entering edit mode hides compose and scroll-to-top and shows a count of 0 until
            // items are checked.
            if (mAdapter.isEditMode()) return;
            mAdapter.setEditMode(true);
            mIvWriteImg.setVisibility(View.GONE);
            mIvTopImg.setVisibility(View.GONE);
            refreshRightOption(0);
        } else if (resId == R.id.ll_cancel) {
            // The left toolbar button is Cancel in edit mode and Close otherwise.
            if (mAdapter.isEditMode()) {
                closeEditMode();
            } else {
                finish();
            }
        } else if (resId == R.id.check_all) {
            // Select-all applies only to items already loaded into the adapter, not to pages that
            // have not been fetched.
            if (mCheckAll.isChecked()) {
                for (MailItemBean mailItemBean : mAdapter.getData()) {
                    mailItemBean.isCheck = true;
                }
            } else {
                for (MailItemBean mailItemBean : mAdapter.getData()) {
                    mailItemBean.isCheck = false;
                }
            }
            refreshCheckNum();
        } else if (resId == R.id.tv_read_option) {
            setReadMarksOption(true);
        } else if (resId == R.id.tv_flag_option) {
            setFlagOption();
        } else if (resId == R.id.tv_del_option) {
            // Inside the trash folder, delete is permanent. Elsewhere the items are moved to trash
            // after the undo snackbar closes.
            boolean isTrash = TextUtils.equals(mCurrentFolderName, mAccount.getTrashFolderName());
            if (isTrash) {
                deleteMailOptions();
            } else {
                showRecoverSnackBar();
            }
        } else if (resId == R.id.iv_write) {
            ComposeLauncher.startCompose(getActivity(), mAccount);
        } else if (resId == R.id.iv_top) {
            mRecyclerView.smoothScrollToPosition(0);
        } else if (resId == R.id.ll_search_lay) {
            ExchangeMessageSearchActivity.start(this, mFolderId, mCurrentFolderName);
        }
    }

    /**
     * Last loaded inbox list, assigned after each inbox page and read by getRedFlagMail.
     */
    private List<MailItemBean> mIndexList = new ArrayList<>();

    private void initListener() {
        mTvOption.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
        mLlBottomLay.setOnClickListener(this);
        mCheckAll.setOnClickListener(this);
        mTvReadOption.setOnClickListener(this);
        mTvFlagOption.setOnClickListener(this);
        mTvDelOption.setOnClickListener(this);
        mIvWriteImg.setOnClickListener(this);
        mIvTopImg.setOnClickListener(this);
        mHeaderView.findViewById(R.id.ll_search_lay).setOnClickListener(this);
        // Child ids listed here are the only views that reach the item child-click listener below.
        mAdapter.addChildClickViewIds(R.id.checkbox, R.id.ll_content_lay, R.id.action_flag, R.id.action_read, R.id.action_delete);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap on the checkbox or the row toggles selection in edit mode and opens the
                // message otherwise.
                if (view.getId() == R.id.checkbox || view.getId() == R.id.ll_content_lay) {
                    if (mAdapter.isEditMode()) {
                        mAdapter.getData().get(position).isCheck = !mAdapter.getData().get(position).isCheck;
                        refreshCheckNum();
                    } else {
                        MailItemBean itemBean = mAdapter.getData().get(position);
                        jumpToDetail(itemBean);
                    }
                } else if (view.getId() == R.id.action_flag) {
                    mSelItemList = new ArrayList<>();
                    mSelItemList.add(mAdapter.getData().get(position));
                    setFlagOption();
                } else if (view.getId() == R.id.action_read) {
                    mSelItemList = new ArrayList<>();
                    mSelItemList.add(mAdapter.getData().get(position));
                    setReadMarksOption(true);
                } else if (view.getId() == R.id.action_delete) {
                    boolean isTrash = TextUtils.equals(mCurrentFolderName, mAccount.getTrashFolderName());
                    mSelItemList = new ArrayList<>();
                    mSelItemList.add(mAdapter.getData().get(position));
                    if (isTrash) {
                        deleteMailOptions();
                    } else {
                        showRecoverSnackBar();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll-to-top shows only when the list can still scroll up and edit mode is off.
                mIvTopImg.setVisibility(mRecyclerView.canScrollVertically(-1) && !mAdapter.isEditMode() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * Leaves edit mode: new empty selection, every loaded item unchecked, compose button back.
     * refreshCheckNum then resets the title option and bottom bar.
     */
    private void closeEditMode() {
        mSelItemList = new ArrayList<>();
        mAdapter.setEditMode(false);
        for (MailItemBean mailItemBean : mAdapter.getData()) {
            mailItemBean.isCheck = false;
        }
        mIvWriteImg.setVisibility(View.VISIBLE);
        refreshCheckNum();
    }

    /**
     * Drafts open in the composer for editing; other mail opens in the viewer. A missing old item
     * id is passed as an empty string.
     */
    private void jumpToDetail(MailItemBean itemBean) {
        MessageReference messageReference = new MessageReference(
                mAccount.getUuid(),
                mCurrentFolderName,
                itemBean.getItemId(), null,
                (itemBean.getOldItemID() == null ? "" : itemBean.getOldItemID().toString()), 0);
        if (TextUtils.equals(mCurrentFolderName, mAccount.getDraftsFolderName())) {
            ComposeLauncher.editDraft(ExchangeMailListActivity.this, messageReference);
        } else {
            // Opening an unread message lowers the local unread count by one before it is handed
            // to the viewer, so for example 5 becomes 4.
            if (itemBean.getIsRead() == 0) {
                mCurrentUnReadNum -= 1;
            }
            MessageViewActivity.start(ExchangeMailListActivity.this, messageReference, mCurrentUnReadNum);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @UiThread
    public void onEvent(MailDeletedEvent event) {
        if (mAdapter != null && mAdapter.getData().size() > 0) {
            MailItemBean delItem = null;
            for (MailItemBean mailItemBean : mAdapter.getData()) {
                if (TextUtils.equals(event.getItemId(), mailItemBean.getItemId())) {
                    delItem = mailItemBean;
                    break;
                }
            }
            if (delItem != null) {
                mAdapter.getData().remove(delItem);
                mAdapter.notifyDataSetChanged();
                refreshUnReadNum();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshRightOption(int itemSize) {
        mTvOption.setText(mAdapter.isEditMode() ? getString(R.string.actionbar_selected, itemSize) : getString(R.string.manage_identities_edit_action));
        mTvCancel.setText(mAdapter.isEditMode() ? getString(R.string.cancel) : "");
        mIvCancel.setVisibility(mAdapter.isEditMode() ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        mLlBottomLay.setVisibility(mAdapter.isEditMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the selection in adapter order from the isCheck flags, so the "last" selected item
     * is the lowest checked row. Checking rows 2 and 7 makes row 7 the last.
     */
    private void refreshCheckNum() {
        mSelItemList = new ArrayList<>();
        for (MailItemBean mailItemBean : mAdapter.getData()) {
            if (mailItemBean.isCheck) {
                mSelItemList.add(mailItemBean);
            }
        }
        refreshRightOption(mSelItemList.size());
        refreshBottomState();
    }

    /**
     * With nothing selected, every bottom action is disabled. That keeps the read, flag and delete
     * paths from running on an empty mSelItemList. With a selection, the read and flag labels
     * follow the last selected item, matching the state that setReadMarksOption and setFlagOption
     * will apply.
     */
    private void refreshBottomState() {
        if (mSelItemList.size() == 0) {
            mCheckAll.setText(R.string.mail_list_select_all);
            mCheckAll.setChecked(false);
            mTvReadOption.setText(R.string.mail_list_action_mark_read);
            mTvReadOption.setEnabled(false);
            mTvFlagOption.setText(R.string.mail_list_action_flag);
            mTvFlagOption.setEnabled(false);
            mTvDelOption.setText(R.string.delete_action);
            mTvDelOption.setEnabled(false);
        } else {
            MailItemBean lastItem = mSelItemList.get(mSelItemList.size() - 1);
            mTvReadOption.setText(lastItem.getIsRead() == 0 ? R.string.mail_list_action_mark_read : R.string.mail_list_action_mark_unread);
            mTvReadOption.setEnabled(true);
            mTvFlagOption.setText(lastItem.getFlag() == 0 ? R.string.mail_list_action_flag : R.string.mail_list_action_unflag);
            mTvFlagOption.setEnabled(true);
            // Select-all shows as checked only when every loaded item is selected.
            if (mSelItemList.size() == mAdapter.getData().size()) {
                mCheckAll.setText(R.string.mail_list_unselect_all);
                mCheckAll.setChecked(true);
            } else {
                mCheckAll.setText(R.string.mail_list_select_all);
                mCheckAll.setChecked(false);
            }
            mTvDelOption.setEnabled(true);
            boolean isTrash = TextUtils.equals(mCurrentFolderName, mAccount.getTrashFolderName());
            mTvDelOption.setText(isTrash ? R.string.mail_list_delete : R.string.delete_action);
        }
    }

    /**
     * Set when the user taps Undo on the delete snackbar, so the dismiss callback skips the move
     * to trash.
     */
    public boolean isReBack = false;

    /**
     * Delete with undo. When the snackbar shows, the items leave the list and edit mode closes.
     * When it is dismissed without Undo, they are moved to trash on the server. Undo reloads the
     * folder instead, which brings the items back from the server.
     */
    public void showRecoverSnackBar() {
        isReBack = false;
        // Captures the current selection list. closeEditMode in onShown assigns a new list to the
        // field, so this reference still holds the items to move.
        List<MailItemBean> tempDelList = mSelItemList;
        // If every loaded item is being deleted, the move is followed by a refresh so the next
        // page can fill the empty list.
        boolean isTop = tempDelList.size() == mAdapter.getData().size();
        Snackbar snackbar;
        snackbar = Snackbar.make(mRecyclerView, R.string.mail_has_deleted, Snackbar.LENGTH_SHORT);
        snackbar.setDuration(2000);
        snackbar.setAction(R.string.action_undo, v -> {
            isReBack = true;
            // Swipe-to-refresh is off while the snackbar shows, so a pull cannot reload items that
            // are pending deletion.
            mSwipeRefreshLayout.setEnabled(true);
            refresh();
        }).setActionTextColor(Color.WHITE);
        boolean finalIsTop = isTop;
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                mSwipeRefreshLayout.setEnabled(true);
                if (!isReBack) {
                    moveMessagesOptions(finalIsTop, tempDelList);
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                mAdapter.getData().removeAll(mSelItemList);
                mAdapter.notifyDataSetChanged();
                closeEditMode();
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
        snackbar.show();
    }

    /**
     * Updates the unread count in the title. Normal folders ask the server, whose body is parsed
     * as a plain integer; the flagged folder is counted locally. Both paths post
     * FoldersChangedEvent so other views can update their counts.
     */
    private void refreshUnReadNum() {
        if (mCurrentFolderName.contains("K9Mail-FLAGGED")) {
            refreshFlagUnReadNum();
        } else {
            FolderUnreadRequest folderUnreadRequest = new FolderUnreadRequest();
            folderUnreadRequest.folderId = mFolderId;
            ExchangeOkhttp.Companion.provideExchangeRestClient(this).getFolderUnRead(folderUnreadRequest)
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ResponseBody responseBody) {
                            try {
                                int unReadNum = Integer.parseInt(responseBody.string());
                                mCurrentUnReadNum = unReadNum;
                                if (unReadNum == 0) {
                                    mTvTitle.setText(mCurrentDisplayName);
                                } else {
                                    // A count of zero shows the bare folder name. Otherwise the
                                    // format string combines the name and the count.
                                    mTvTitle.setText(getString(R.string.message_list_bar_title, mCurrentDisplayName, unReadNum));
                                }
                                EventBus.getDefault().post(new FoldersChangedEvent());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Counts loaded items that are flagged and not read, where any isRead other than 1 counts as
     * unread. Two flagged items with isRead 0 give "name (2)"-style titles through the same format
     * string.
     */
    private void refreshFlagUnReadNum() {
        int unReadSize = 0;
        for (MailItemBean mailItemBean : mAdapter.getData()) {
            if (mailItemBean.getIsRead() != 1 && mailItemBean.getFlag() == 1) {
                unReadSize += 1;
            }
        }
        mCurrentUnReadNum = unReadSize;
        if (unReadSize == 0) {
            mTvTitle.setText(mCurrentDisplayName);
        } else {
            mTvTitle.setText(getString(R.string.message_list_bar_title, mCurrentDisplayName, unReadSize));
        }
        EventBus.getDefault().post(new FoldersChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountRemovedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForceLogoutEvent event) {
        finish();
    }

    /**
     * A refresh request shows the spinner at once and reloads after 1500 ms on the main thread's
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        hideTipsDialog();
        mSwipeRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode.
        if (mAdapter != null && mAdapter.isEditMode()) {
            closeEditMode();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Moves the given items to the trash folder, whose id is derived from the account's trash
     * folder name. The list removal is repeated on success, which has no effect for items already
     * removed when the snackbar showed. isRefresh reloads the folder when the list was emptied.
     */
    private void moveMessagesOptions(boolean isRefresh, List<MailItemBean> list) {
        showLoading();
        List<String> itemIds = new ArrayList<>();
        for (MailItemBean mailItemBean : list) {
            itemIds.add(mailItemBean.getItemId());
        }
        MoveOrCopyMessagesRequest moveOrCopyMessagesRequest = new MoveOrCopyMessagesRequest();
        moveOrCopyMessagesRequest.setItemIds(itemIds.toArray(new String[0]));
        moveOrCopyMessagesRequest.setFolderId(ExchangeFolder.getFolderId(mAccount.getTrashFolderName()));
        ExchangeOkhttp.Companion.provideExchangeRestClient(this).moveMessagesToDel(moveOrCopyMessagesRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        hideTipsDialog();
                        mAdapter.getData().removeAll(list);
                        mAdapter.notifyDataSetChanged();
                        refreshUnReadNum();
                        closeEditMode();
                        if (isRefresh) refresh();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Permanently deletes the selected items. Only the trash-folder path reaches it. isRefresh is
     * computed before removal, so deleting all 15 loaded items of 15 triggers a reload for the
     * next page.
     */
    private void deleteMailOptions() {
        showLoading();
        List<String> itemIds = new ArrayList<>();
        for (MailItemBean mailItemBean : mSelItemList) {
            itemIds.add(mailItemBean.getItemId());
        }
        DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest();
        deleteMessageRequest.setItemIds(itemIds.toArray(new String[0]));
        ExchangeOkhttp.Companion.provideExchangeRestClient(this).deleteMail(deleteMessageRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        hideTipsDialog();
                        boolean isRefresh = mSelItemList.size() == mAdapter.getData().size();
                        mAdapter.getData().removeAll(mSelItemList);
                        mAdapter.notifyDataSetChanged();
                        refreshUnReadNum();
                        closeEditMode();
                        if (isRefresh) refresh();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Marks every selected item read or unread based on the last selected one: if it is unread
     * (0), all are marked read (1), otherwise all unread. Selection must be non-empty because the
     * last element is read directly. The bottom bar disables the button when it is empty, and the
     * other callers pass one item.
     */
    private void setReadMarksOption(boolean showLoading) {
        if (showLoading) showLoading();
        List<String> itemIds = new ArrayList<>();
        for (MailItemBean mailItemBean : mSelItemList) {
            itemIds.add(mailItemBean.getItemId());
        }
        MarkMessagesReadOrFlaggedRequest markMessagesReadOrFlaggedRequest = new MarkMessagesReadOrFlaggedRequest();
        markMessagesReadOrFlaggedRequest.setItemIds(itemIds.toArray(new String[0]));
        MailItemBean lastItem = mSelItemList.get(mSelItemList.size() - 1);
        markMessagesReadOrFlaggedRequest.setIsRead(lastItem.getIsRead() == 0 ? 1 : 0);
        ExchangeOkhttp.Companion.provideExchangeRestClient(this).setReadMarks(markMessagesReadOrFlaggedRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        hideTipsDialog();
                        // Selected items are matched by item id against the adapter's list, not by
                        // object identity.
                        for (MailItemBean mailItemBean : mAdapter.getData()) {
                            for (MailItemBean selectedItem : mSelItemList) {
                                if (selectedItem.getItemId().equals(mailItemBean.getItemId())) {
                                    mailItemBean.setIsRead(lastItem.getIsRead() == 0 ? 1 : 0);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        refreshUnReadNum();
                        closeEditMode();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Flags or unflags every selected item based on the last selected one: flag 0 sends 1, flag 1
     * sends 0. As with read marks, the selection must not be empty.
     */
    private void setFlagOption() {
        showLoading();
        List<String> itemIds = new ArrayList<>();
        for (MailItemBean mailItemBean : mSelItemList) {
            itemIds.add(mailItemBean.getItemId());
        }
        MarkMessagesReadOrFlaggedRequest markMessagesReadOrFlaggedRequest = new MarkMessagesReadOrFlaggedRequest();
        markMessagesReadOrFlaggedRequest.setItemIds(itemIds.toArray(new String[0]));
        MailItemBean lastItem = mSelItemList.get(mSelItemList.size() - 1);
        // 0 is no flag; 1 is with flag
        markMessagesReadOrFlaggedRequest.setFlag(lastItem.getFlag() == 0 ? 1 : 0);
        ExchangeOkhttp.Companion.provideExchangeRestClient(this).setFlags(markMessagesReadOrFlaggedRequest)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        hideTipsDialog();
                        for (MailItemBean mailItemBean : mAdapter.getData()) {
                            for (MailItemBean selectedItem : mSelItemList) {
                                if (selectedItem.getItemId().equals(mailItemBean.getItemId())) {
                                    mailItemBean.setFlag(lastItem.getFlag() == 0 ? 1 : 0);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // In the flagged folder the list is rebuilt from the inbox snapshot so
                        // unflagged items drop out.
                        if (mCurrentFolderName.contains("K9Mail-FLAGGED"))
                            getRedFlagMail();
                        refreshUnReadNum();
                        closeEditMode();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        showErrorInfo(e);
                    }

                    @Override
                    public void onComplete() {
                        hideTipsDialog();
                    }
                });
    }

    /**
     * Shows an error dialog. An authentication failure also opens the re-login dialog. An unknown
     * host gives the network message, and any other error gives the server message followed by the
     * exception text.
     */
    private void showErrorInfo(Throwable e) {
        hideTipsDialog();
        String errMsg = e.getMessage();
        if (e instanceof AuthenticationFailedException) {
            onAutoLoginFailedDialog();
        } else if (e instanceof UnknownHostException) {
            errMsg = getString(R.string.meiclound_mail_net_error);
        } else {
            errMsg = getString(R.string.meiclound_mail_server_error) + e.getMessage();
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(errMsg)
                .setPositiveButton(R.string.mail_action_sure, null).create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    /**
     * Offers re-login. Confirming opens AddMailActivity with EXTRA_MODE 0 and closes this screen.
     */
    private void onAutoLoginFailedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.meiclound_mail_auto_login_fail))
                .setPositiveButton(R.string.mail_action_sure, (dialog1, which) -> {
                    Intent intent = new Intent(this, AddMailActivity.class);
                    intent.putExtra("EXTRA_MODE", 0);
                    startActivity(intent);
                    finish();
                }).create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    /**
     * Zero-based page counter used by requestData. Page 0 means replace the list, and each
     * successful response moves to the next page.
     */
    public class PageInfo2 {
        public int pageNo = 0;

        public boolean isFirstPage() {
            return pageNo == 0;
        }

        public void nextPage() {
            pageNo++;
        }

        public void reset() {
            pageNo = 0;
        }
    }
}
