/*
 * Shows the user's favourite app modules in a four-column grid with a trailing footer tile, an ad
 * banner above it, and Weex-rendered widget cards for modules in state 3. handleAppData reads the
 * favourites from ModuleDao on an io thread and hands them to refreshView on the main thread.
 * refreshView fills the grid, schedules a delayed task-count fetch and rebuilds every Weex card.
 * Banner data comes first from an encrypted per-employee MMKV cache when the view is created, then
 * from the network in fetchData, which rewrites that cache. EventBus events either reload at once
 * or, when the fragment isn't resumed, set mShouldDoRefreshData so onResume reloads later.
 */
package com.drarezo.app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.app.activity.V5AppStoreActivity;
import com.drarezo.app.adapter.WorkplaceAppAdapter;
import com.drarezo.app.card.WeexCard;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.main.MainTabHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.MMKVExtension;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.badge.Badge;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.adapter.FooterAdapter;
import com.branoro.bean.AppBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.fragment.McLazyFragment;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.AdPage;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.type.AppSortMode;
import com.branoro.widget.banner.BannerViewOne;
import com.branoro.widget.banner.BannerViewOneAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的应用
 */
public class WorkplaceFragment extends McLazyFragment {

    /**
     * Grid span count, also used by the data-change listener to work out how many filler cells
     * complete the footer's row.
     */
    private static final int COLUMN_NUM = 4;

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    @BindView(R.id.pull_refresh_layout)
    public SmartRefreshLayout pullRefreshLayout;

    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.weex_list)
    public LinearLayout weexList;

    @BindView(R.id.empty_layout)
    public View empty_layout;

    @BindView(R.id.empty_view)
    public View empty_view;

    @BindView(R.id.cate_title)
    public View cateTitle;

    @BindView(R.id.normal_title)
    public View normalTitle;

    @BindView(R.id.btn_more)
    public View btnMore;

    @BindView(R.id.banner)
    public BannerViewOne bv_main;

    @BindView(R.id.banner_layout)
    public View banner_layout;

    @BindView(R.id.indicator)
    public LinearLayout ll_bv_guide;

    @BindView(R.id.fragment_app)
    public LinearLayout appLayout;

    /**
     * Shared module repository set in doOnViewCreated; fetchData only proceeds once it is
     * non-null.
     */
    public ModuleBean moduleBean;

    /**
     * Read for favourites and written with badge counts, both from io-thread code.
     */
    public ModuleDao moduleDao;

    public BannerViewOneAdapter bannerAdp;

    /**
     * Wraps the app grid adapter followed by the footer adapter so both sit in the single
     * RecyclerView.
     */
    private MergeAdapter mAdapter;
    private WorkplaceAppAdapter mAppGridAdapter;
    private FooterAdapter.FooterViewAdapter footerViewAdapter;

    /**
     * Set by reload events that arrive while the fragment isn't resumed; onResume acts on it, and
     * handleAppData clears it.
     */
    private boolean mShouldDoRefreshData = false;

    private boolean showTips; // 首次登录显示
    private boolean showGuide; // 首次显示指引

    /**
     * While true, the next handleAppData calls moduleBean.fixState() once before querying; a
     * DownloadInterruption event sets it back to true.
     */
    private boolean fixState = true;
    /**
     * Gate for the task-count fetch that refreshView schedules, so it runs once per refresh cycle;
     * pull-to-refresh and RefreshModuleEvent set it back to true.
     */
    private boolean countFlag = true;

    /**
     * Subscription of the full task-count query; a new full or single-module query starts only
     * when this is null or disposed.
     */
    private Disposable taskCount;

    /**
     * Weex instances behind the cards now shown; destroyed and cleared before each rebuild and in
     * onDestroy.
     */
    private final List<WXSDKInstance> weexInstances = new ArrayList<>();

    /**
     * Modules whose delete icon was tapped; their Weex cards are removed and the list cleared when
     * a ModuleDeleteEvent arrives.
     */
    private List<ModuleInfo> delModules;

    /**
     * Any earlier card with the same module identifier is removed first, and the new view is
     * tagged with the module so removeWeexCard can find it later.
     */
    private void addOrUpdateWeexCard(ModuleInfo module, View view) {
        removeWeexCard(module);
        view.setTag(module);
        weexList.addView(view);
    }

    /**
     * Opens the app store screen; the footer tile, the empty view, the manage button and the
     * long-press dialog all use it.
     */
    @McAspect
    private void clickAppStore() {
        V5AppStoreActivity.start(getContext(), true);
    }

    /**
     * Placeholder item shown in the banner until ad data replaces it.
     */
    @NonNull
    private BannerViewOneAdapter.BannerItem getBannerItem() {
        BannerViewOneAdapter.BannerItem item = new BannerViewOneAdapter.BannerItem();
        item.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        item.placeholderRes = R.drawable.p_app_default_app_banner;

        return item;
    }

    /**
     * Sends every grid module through GetTaskCount on an io thread and stores each count in the
     * DAO. On the main thread it then updates that grid item, and once all modules finish it sums
     * the counts into the tab badge. Modules without a count URL or with a failed-filter result
     * emit nothing, so they add nothing. For example, counts 2, 0 and 5 set the badge to 7.
     */
    private void getTaskCount() {
        if (mAppGridAdapter == null || mAppGridAdapter.getModules() == null) {
            return;
        }
        // Skips the query if one is still running, so two full queries never overlap.
        if (taskCount == null || taskCount.isDisposed()) {
            taskCount = Observable.fromIterable(mAppGridAdapter.getModules())
                    .subscribeOn(Schedulers.io())
                    .compose(new GetTaskCount())
                    .doOnNext(moduleInfo -> {
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    })
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(moduleInfo -> {
                        mAppGridAdapter.notifyItemTaskCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    })
                    .toList()
                    .subscribe(moduleInfos -> {
                        int count = 0;
                        for (ModuleInfo moduleInfo : moduleInfos) {
                            count += moduleInfo.getTaskCount();
                        }
                        refreshBadge(count);
                    }, MLog::e);
        }
    }

    /**
     * Appends the access token as a query parameter; the caller passes "?" when the URL has no
     * query string yet and "&" otherwise, so the result stays a valid query.
     */
    @McAspect
    private String getTaskCountUrl(String url, String tmp) {
        url += tmp + "accessToken=" + MucSdk.accessToken();
        return url;
    }

    /**
     * mShouldDoRefreshData is cleared first, so any deferred reload counts as done. The favourites
     * are queried off the main thread and delivered to refreshView on it.
     */
    private void handleAppData() {
        mShouldDoRefreshData = false;
        Observable.fromCallable(() -> {
                    // Runs inside the io callable so the state fix finishes before the favourites
                    // are read; clearing the flag keeps later reloads from repeating it.
                    if (fixState) {
                        moduleBean.fixState();
                        fixState = false;
                    }

                    return moduleDao.queryForFavorite();
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refreshView(list)
                        , (MLog::e));
    }

    /**
     * Common sink for both the cached and the network ad result. Errors are only logged, and an
     * empty cache emits nothing, so neither changes the banner.
     */
    private void handlerBannerData(Observable<Result<AdPage>> single) {
        single.compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<AdPage>>() {

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public void onSuccess(Result<AdPage> listResult) throws Exception {
                        // 判断是否显示广告
                        if (listResult.getData().isAdDisplay() != null) {
                            // Visibility changes only when the result carries an explicit display
                            // flag; the banner shows only when that flag is true and at least one
                            // ad exists, and a null flag leaves the current visibility alone.
                            if (listResult.getData().isAdDisplay() && listResult.getData().getAdList().size() > 0) {
                                // 显示
                                showBanner(true);
                                refreshBanners(listResult.getData().getAdList());
                            } else {
                                // 不显示
                                showBanner(false);
                            }
                        }

                        // 是否默认显示
                        if (!BuildConfigHelper.fDefaultHideAppBanner()) {
                            // When the build doesn't hide the banner by default, the ad list is
                            // applied even without a display flag; refreshBanners ignores a null
                            // or empty list.
                            refreshBanners(listResult.getData().getAdList());
                        }
                    }

                    @Override
                    public boolean showToast(Throwable throwable) {
                        return false;
                    }
                });
    }

    /**
     * The more button gets its click handler but stays hidden. In category sort mode the category
     * title is shown, otherwise the normal title.
     */
    private void initManagerButton() {
        btnMore.setOnClickListener(v -> clickAppStore());

        btnMore.setVisibility(View.GONE);

        if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            cateTitle.setVisibility(View.VISIBLE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If no badge is found for this fragment, the count is dropped.
     */
    private void refreshBadge(int count) {
        Badge badge = MainTabHelper.getBadge(this);
        if (badge != null) {
            badge.setBadgeNumber(count);
        }
    }

    /**
     * A null or empty list keeps the current items, so the placeholder stays until real ads
     * arrive.
     */
    private void refreshBanners(List<AdPage.Advertisement> list) {
        if (list != null && !list.isEmpty()) {
            // 设置到view上
            List<BannerViewOneAdapter.BannerItem> listUrl = toBannerItem(list);
            bannerAdp.setItems(listUrl);
            mAppGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh spinner, sets the new list, schedules the count fetch, then rebuilds the
     * cards from the list just set.
     */
    private void refreshView(List<ModuleInfo> moduleList) {
        pullRefreshLayout.finishRefresh();
        mAppGridAdapter.setData(moduleList);

        // 3秒后获取任务总数
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Fires three seconds after the list is set; the flag is cleared before
                        // fetching, so repeated reloads in the same cycle don't fetch counts again
                        // until the flag is re-armed.
                        if (countFlag) {
                            countFlag = false;
                            getTaskCount();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });

        // Old cards are removed and their instances destroyed before new ones render, so cards of
        // modules that left the list don't remain.
        weexList.removeAllViews();
        destroyWeexInstances();
        showWeexCard();
    }

    private void destroyWeexInstances() {
        for (WXSDKInstance instance : weexInstances) {
            instance.destroy();
        }
        weexInstances.clear();
    }

    /**
     * Scans weexList for the first child tagged with a module of the same identifier and removes
     * only that one; stopping right after the removal avoids indexing past the shrunken child
     * list. Children without a ModuleInfo tag are skipped.
     */
    private synchronized void removeWeexCard(ModuleInfo module) {
        int size = weexList.getChildCount();
        for (int i = 0; i < size; i++) {
            View tag = weexList.getChildAt(i);
            if (tag.getTag() == null || !(tag.getTag() instanceof ModuleInfo)) {
                continue;
            }
            ModuleInfo tmp = (ModuleInfo) tag.getTag();
            if (TextUtils.equals(tmp.getIdentifier(), module.getIdentifier())) {
                weexList.removeViewAt(i);
                break;
            }
        }
    }

    /**
     * After the next layout pass the scroll view returns to the top, so the page starts at the top
     * once the banner's height has changed; the listener removes itself so it runs only once.
     */
    private void showBanner(boolean show) {
        banner_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        banner_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.scrollTo(0, 0);
                banner_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Runs only while the guide flag hasn't been stored yet; storing it in default MMKV makes
     * setUserVisibleHint compute showGuide as false from then on.
     */
    private void showGuideView() {
        if (!showGuide) {
            return;
        }
        MMKVExtension.Companion.defaultMMKV().putBoolean("show_first_app_guide", true);

        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // API 16 and later have removeOnGlobalLayoutListener; older levels only offer the
                // older method name.
                if (Build.VERSION.SDK_INT >= 16) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Iterates synchronously on the caller's thread, which is the main thread when called from
     * refreshView. Each card view is appended when its render callback creates it, so card order
     * follows the callbacks.
     */
    private void showWeexCard() {
        if (mAppGridAdapter.getModules() == null) {
            return;
        }
        Observable.fromIterable(mAppGridAdapter.getModules())
                .subscribe(module -> {
                    if (module == null) {
                        return;
                    }
                    // Only modules in state 3 get a card; the same state is checked in the
                    // progress-event handler.
                    if (module.getState() != 3) {
                        return;
                    }
                    // A module without a Weex path gets no card.
                    final String weexPath_ = WeexCard.getWeexPath(getContext(), module);
                    if (weexPath_ == null) {
                        return;
                    }
                    // Tracked right away so destroyWeexInstances can release it even if rendering
                    // never completes.
                    WXSDKInstance mWXSDKInstance_ = new WXSDKInstance(mContext);
                    weexInstances.add(mWXSDKInstance_);
                    mWXSDKInstance_.registerRenderListener(new IWXRenderListener() {
                        @Override
                        public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
                            // Android's addView throws IllegalStateException for a view that
                            // already has a parent, so the view is detached first.
                            if (view.getParent() != null) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                            addOrUpdateWeexCard(module, view);
                        }

                        @Override
                        public void onRenderSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                        }

                        @Override
                        public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int i, int i1) {
                        }

                        @Override
                        public void onException(WXSDKInstance instance, String errCode, String msg) {
                            MLog.d("weex-->error:" + msg);
                        }
                    });
                    // Loads the template from a file or asset and renders it asynchronously; the
                    // view arrives later in onViewCreated.
                    String templateSource = WXFileUtils.loadFileOrAsset(weexPath_, mContext);
                    mWXSDKInstance_.render("WXSample", templateSource, null, null, WXRenderStrategy.APPEND_ASYNC);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Asks the module repository for widgets with card info; both pull-to-refresh and fetchData's
     * idle handler call this.
     */
    @McAspect
    private void moduleGetWidgets(ModuleBean moduleBean) {
        moduleBean.getWidgetsWithCardInfo();
    }

    /**
     * Flattens ads into one item per media, each taking the ad's title. An ad with three media
     * yields three items, and an ad with none yields no items.
     */
    private List<BannerViewOneAdapter.BannerItem> toBannerItem(@NonNull List<AdPage.Advertisement> list) {
        List<BannerViewOneAdapter.BannerItem> result = new ArrayList<>();
        for (AdPage.Advertisement advertisement : list) {
            for (AdPage.Media media : advertisement.getMedias()) {
                BannerViewOneAdapter.BannerItem item = new BannerViewOneAdapter.BannerItem();
                item.imageUrl = media.getUrl();
                item.linkUrl = media.getLink();
                item.type = media.getType();
                item.title = advertisement.getTitle();

                result.add(item);
            }
        }

        return result;
    }

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_app_workplace_home, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * On KitKat and later, a status-bar-sized view is inserted as the first child of the title's
     * parent.
     */
    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // API 21-22 使用灰色的状态栏占位
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.rgb(0xbd, 0xbd, 0xbd)), 0);
            } else {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.WHITE), 0);
            }
        }
        initManagerButton();

        moduleBean = ModuleBean.getInstance(getContext());
        moduleDao = ModuleDao.getInstance(getContext());

        mAppGridAdapter = new WorkplaceAppAdapter(getContext());

        // Starting visibility comes from the build config; ad results may change it later.
        showBanner(!BuildConfigHelper.fDefaultHideAppBanner());
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setBackgroundResource(R.color.white);
        // Turning off change animations keeps per-item updates such as task counts from
        // cross-fading the cell.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(new McPullRefreshHeader(getContext()));
        // Re-arms countFlag so the refreshView that follows the reload fetches counts again;
        // refreshView also stops the spinner.
        pullRefreshLayout.setOnRefreshListener(refreshLayout -> {
            moduleGetWidgets(moduleBean);
            countFlag = true;
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_NUM);
        mRecyclerView.setLayoutManager(layoutManager);

        View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_adapter_app_grid_add_v5, mRecyclerView, false);
        // The footer tile disappears when the grid is empty, leaving only the empty layout.
        footerViewAdapter = new FooterAdapter.FooterViewAdapter(footer) {
            @Override
            public int getItemCount() {
                return mAppGridAdapter.getItemCount() == 0 ? 0 : super.getItemCount();
            }
        };
        footerViewAdapter.setOnItemClickListener(new FooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                clickAppStore();
            }
        });

        mAdapter = new MergeAdapter(mAppGridAdapter, footerViewAdapter);
        mRecyclerView.setAdapter(mAdapter);

        // Counts the footer as one extra cell and pads the last row. Six apps give (6+1)%4 = 3, so
        // one filler cell; seven apps give 8%4 = 0, so none.
        mAppGridAdapter.setOnDataChangeListener(count -> {
            int remain = (count + 1) % COLUMN_NUM;
            int fill = remain == 0 ? 0 : (COLUMN_NUM - remain);
            footerViewAdapter.setFillCount(fill);
        });

        // A long press only offers a dialog that leads to the app store.
        mAppGridAdapter.setOnItemLongClickListener((holder, itemData) -> {
            Dialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.p_app_warm_tips)
                    .setMessage(R.string.p_app_workplace_to_edit_tips)
                    .setPositiveButton(R.string.p_app_go, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickAppStore();
                        }
                    })
                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                    .create();
            McDialogFragment.newInstance(dialog).show(getFragmentManager());
        });

        // Tapping the delete icon records the module and removes it from the grid; its Weex card
        // stays until a ModuleDeleteEvent. Any other tap opens the module.
        mAppGridAdapter.setOnItemClick((v, position, itemData) -> {
            if (v.getId() == R.id.del_iv) {
                delModules.add(itemData);
                mAppGridAdapter.removeModule(position);
            } else {
                ModuleUIHelper.handleModuleClick(getActivity(), itemData);
            }
        });

        empty_view.setOnClickListener(v -> {
            clickAppStore();
        });

        // Shows the empty layout when the grid has no items, and refreshes the footer so its
        // getItemCount override is checked again.
        mAppGridAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mAppGridAdapter.getItemCount() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                footerViewAdapter.notifyDataSetChanged();
            }
        });

        // 设置广告广告
        bv_main.initial(10000);
        bv_main.setOvalLayout(ll_bv_guide, R.layout.view_banner_item,
                R.id.banner_item_v,
                R.drawable.banner_focused_bg,
                R.drawable.banner_normal_bg);

        bannerAdp = new BannerViewOneAdapter(null);

        // 设置默认图
        BannerViewOneAdapter.BannerItem itemUrl = getBannerItem();
        // Placeholder set before any ad data, so the banner isn't blank.
        bannerAdp.setItems(Collections.singletonList(itemUrl));

        // Each banner view's tag holds its BannerItem. Type 2 opens its link as an identifier with
        // the item's extra data; any other type opens it as a web URL, titled "广告" when the ad has
        // no title. An empty link does nothing.
        bv_main.setMyOnClickListener(v -> {
            if (v.getTag() != null) {
                BannerViewOneAdapter.BannerItem item = (BannerViewOneAdapter.BannerItem) v.getTag();
                if (item.type == 2) {
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        WebHelper.intent(mContext)
                                .identifier(item.linkUrl)
                                .from(From.MAIN)
                                .userAgent(UserAgentType.AppStore)
                                .extra(item.extra)
                                .start();
                    }
                } else {
                    // 跳转到链接
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        if (TextUtils.isEmpty(item.title)) {
                            item.title = "广告";
                        }
                        WebHelper.intent(mActivity)
                                .url(item.linkUrl)
                                .from(From.WEB)
                                .userAgent(UserAgentType.AppStore)
                                .title(item.title)
                                .start();
                    }
                }
            }
        });

        bannerAdp.attachBanner(bv_main);

        handleAppData();

        delModules = new ArrayList<>();

        // Reads the cached ad JSON from the employee's encrypted store on an io thread; an empty
        // string is filtered out, so nothing is parsed or shown. A TypeToken lets Gson build the
        // generic Result<AdPage>.
        Observable<Result<AdPage>> oSaga = Observable.fromCallable(() -> MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).getString("user_app_ad", ""))
                .subscribeOn(Schedulers.io())
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> {
                    Type type = new TypeToken<Result<AdPage>>() {
                    }.getType();
                    return new Gson().fromJson(s, type);
                });

        handlerBannerData(oSaga);
    }

    @Override
    public void fetchData() {
        // Does nothing until doOnViewCreated has set moduleBean. Each fresh ad result is written
        // to the cache before it reaches the banner, so the next view creation can show it at
        // once.
        if (moduleBean != null) {
            Observable<Result<AdPage>> oHttp = MamSdk.restClient().getHomePage().subscribeOn(Schedulers.io())
                    .compose(new ResultTransformer<>())
                    .map(adPageResult -> {
                        MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).putString("user_app_ad", new Gson().toJson(adPageResult));
                        return adPageResult;
                    });

            handlerBannerData(oHttp);

            // Defers the widget request until the main looper is idle; returning false removes the
            // idle handler after that one run.
            Looper.myQueue().addIdleHandler(() -> {
                moduleGetWidgets(moduleBean);
                return false;
            });
        }
    }

    /**
     * Reloads now when resumed; otherwise marks the reload for onResume and re-arms the count
     * fetch only on the immediate path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        if (isResumed()) {
            countFlag = true;
            handleAppData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Override
    public void onDestroy() {
        // Weex instances are destroyed before the base class tears the fragment down.
        destroyWeexInstances();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Performs a reload that arrived while the fragment wasn't resumed.
        if (mShouldDoRefreshData) {
            handleAppData();
        }
    }

    /**
     * Each time the fragment becomes visible: first-login tips once per employee, the guide check,
     * an optional token update and a task-count fetch. That fetch is not gated by countFlag, only
     * by a query already running.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showTips = !MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).getBoolean("user_first_login", false);
            showGuide = !MMKVExtension.Companion.defaultMMKV().getBoolean("show_first_app_guide", false);

            if (showTips) {
                ModuleUIHelper.showAppStoreTipsDialog(getActivity());
                showTips = false;
                MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).putBoolean("user_first_login", true);
            }

            // 获取App的引导页
            showGuideView();

            if (BuildConfigHelper.fIdmToken()) {
                // 更新IDM token
                MucSdk.getInstance().updateIdmToken();
            }

            getTaskCount();
        }
    }

    /**
     * Even when a module refresh fails, the grid is reloaded from the stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleAppData();
    }

    /**
     * Refreshes one module's count, skipped while a full query is running. An unknown identifier
     * yields an empty stream, so nothing changes. The badge total is then recomputed over all grid
     * modules.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleTaskCountEvent event) {
        if (taskCount == null || taskCount.isDisposed()) {
            Observable.just(event.getIdentifier())
                    .subscribeOn(Schedulers.io())
                    .flatMap(s -> {
                        for (ModuleInfo tmp : mAppGridAdapter.getModules()) {
                            if (TextUtils.equals(tmp.getIdentifier(), s)) {
                                return Observable.just(tmp);
                            }
                        }
                        return Observable.<ModuleInfo>empty();
                    })
                    .compose(new GetTaskCount())
                    .doOnNext(moduleInfo -> {
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    })
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(moduleInfo -> {
                        mAppGridAdapter.notifyItemTaskCount(event.getIdentifier(), moduleInfo.getTaskCount());
                        int count = 0;
                        for (ModuleInfo tmp : mAppGridAdapter.getModules()) {
                            count += tmp.getTaskCount();
                        }
                        refreshBadge(count);
                    }, MLog::e);
        }
    }

    /**
     * Re-arms the state fix, so the next reload corrects module states before the query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption interruption) {
        fixState = true;
        if (isResumed()) {
            handleAppData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    /**
     * Starts a refresh, then removes the cards of modules deleted here and clears the list, so
     * each is removed only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        pullRefreshLayout.autoRefresh();
        for (ModuleInfo tmp : delModules) {
            removeWeexCard(tmp);
        }
        delModules.clear();
    }

    /**
     * Sets both titles explicitly, so switching modes also hides the title of the previous mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSortMode appSortMode) {
        // This updates the titles for the new sort mode and reloads the app list.
        boolean category = AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES;
        cateTitle.setVisibility(category ? View.VISIBLE : View.GONE);
        normalTitle.setVisibility(category ? View.GONE : View.VISIBLE);
        handleAppData();
    }

    /**
     * Refreshes only while the fragment is visible and the event type is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangeEvent event) {
        if (getUserVisibleHint() && event.getType() == 1) {
            pullRefreshLayout.autoRefresh();
        }
    }

    /**
     * Only progress events in state 3 replace the module in the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (event.getState() == 3) {
            mAppGridAdapter.updateModule(event.getModuleInfo());
        }
    }

    /**
     * Turns a stream of modules into a stream of the same modules with their task counts filled
     * from each module's own count URL; the private constructor limits creation to this fragment.
     */
    public class GetTaskCount implements ObservableTransformer<ModuleInfo, ModuleInfo> {

        private GetTaskCount() {
        }

        /**
         * Modules that are null or have no count URL are dropped, so they never make a request.
         */
        @Override
        public ObservableSource<ModuleInfo> apply(Observable<ModuleInfo> upstream) {
            return upstream.filter(moduleInfo -> !(moduleInfo == null || TextUtils.isEmpty(moduleInfo.getTaskCountUrl())))
                    .flatMap(new Function<ModuleInfo, ObservableSource<ModuleInfo>>() {
                        // Each module's request runs through flatMap, so results can come back in
                        // any order.
                        @Override
                        public ObservableSource<ModuleInfo> apply(ModuleInfo moduleInfo) throws Exception {
                            String tmp = "";
                            if (moduleInfo.getTaskCountUrl().contains("?")) {
                                tmp = "&";
                            } else {
                                tmp = "?";
                            }
                            String taskCountUrl = getTaskCountUrl(moduleInfo.getTaskCountUrl(), tmp);

                            return MamSdk.restClient().getFromUrl(taskCountUrl)
                                    .filter(result -> {
                                        MLog.i("GetTaskCount:" + result);
                                        // Keeps only non-null results that report success or carry
                                        // code 1; any other result yields nothing for that module.
                                        return !(result == null || !(result.isSuccess() || result.getCode() == 1));
                                    })
                                    .map(result -> {
                                        // Reads the "data" object from the result's string form
                                        // and takes "count" if present, else "data"; optInt gives
                                        // 0 for a missing or non-numeric value. For
                                        // {"data":{"count":4}} the count is 4. The count is set on
                                        // the module object passed in.
                                        JSONObject count = new JSONObject(result.toString()).getJSONObject("data");
                                        moduleInfo.setTaskCount(count.has("count") ? count.optInt("count") : count.optInt("data"));
                                        return moduleInfo;
                                    });
                        }
                    });
        }
    }
}
