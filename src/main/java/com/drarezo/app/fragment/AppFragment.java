/*
 * Shows the user's favorite modules as a grid under an ad banner, in one of two layouts chosen by
 * the sort mode when the view is created: a categorized grid with sticky group headers, or a flat
 * four-column grid with drag-to-reorder and a trailing add button. handleAppData reads favorites
 * from the local database on an IO thread, adds header rows in categorized mode, and hands the
 * list to refreshView on the main thread, which also schedules a one-off fetch of task counts for
 * item badges and the tab badge. clickManage toggles edit mode and saves on leaving it,
 * clickCancel discards, and deletions wait in delModules until saved. EventBus events trigger
 * reloads, deferred through mShouldDoRefreshData while the fragment is not resumed. Banner data is
 * drawn first from a cached JSON string and then from the network in fetchData, which overwrites
 * that cache.
 */
package com.drarezo.app.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.app.activity.AppStoreActivity;
import com.drarezo.app.adapter.AppGridAdapter;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.main.MainTabHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.badge.Badge;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersGridLayoutManager;
import com.branoro.adapter.FooterAdapter;
import com.branoro.bean.AppBean;
import com.branoro.bean.ModuleUIHelper;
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
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.type.AppSortMode;
import com.branoro.widget.GridDividerDecoration;
import com.branoro.widget.banner.BannerViewOne;
import com.branoro.widget.banner.BannerViewOneAdapter;
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import transformer.ResultTransformer;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Every bound view field is null until createView has run ButterKnife.bind, so event handlers and
 * helpers that touch them depend on the view existing; fetchData guards only on moduleBean, which
 * doOnViewCreated assigns.
 */
public class AppFragment extends McLazyFragment {
    public ModuleBean moduleBean;
    public ModuleDao moduleDao;
    @BindView(R.id.fragment_app)
    public LinearLayout appLayout;
    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.btn_add)
    public TextView manageButton;
    @BindView(R.id.btn_more)
    public View btnMore;
    @BindView(R.id.btn_cancel)
    public TextView cancelBtn;
    @BindView(R.id.cate_title)
    public View cateTitle;
    @BindView(R.id.normal_title)
    public View normalTitle;
    @BindView(R.id.pull_refresh_layout)
    public SmartRefreshLayout pullRefreshLayout;
    @BindView(R.id.appbar_layout)
    public AppBarLayout appBarLayout;
    @BindView(R.id.banner)
    public BannerViewOne bv_main;
    @BindView(R.id.indicator)
    public LinearLayout ll_bv_guide;
    public BannerViewOneAdapter bannerAdp; //图片适配器
    private AppGridAdapter mAppGridAdapter;
    private MergeAdapter mAdapter;
    private FooterAdapter.FooterViewAdapter footerViewAdapter;
    /**
     * Modules marked for deletion while editing. It is created late in doOnViewCreated but before
     * any click can reach the listener that adds to it. clickManage passes it to removeFavorite on
     * save, and clickCancel and the ModuleDeleteEvent handler clear it.
     */
    private List<ModuleInfo> delModules;
    /**
     * Read by the drag callback of the flat layout; it is true only between entering and leaving
     * edit mode.
     */
    private boolean canDrag;
    private boolean isUpdating;
    /**
     * Column count used by the span lookup and the footer padding; the flat layout passes a
     * literal 4 to its divider and layout manager, so those must change together with this value.
     */
    private static final int COLUMN_NUM = 4;
    /**
     * Set when a reload event arrives while the fragment is not resumed; onResume then reloads,
     * and handleAppData clears it.
     */
    private boolean mShouldDoRefreshData = false;
    private boolean showTips;
    private boolean firstLoad = true;
    private boolean showGuide;
    /**
     * When true, the next handleAppData calls moduleBean.fixState before querying and then clears
     * it; it starts true and DownloadInterruption sets it again.
     */
    private boolean fixState = true;
    /**
     * Lets only the first refreshView after view creation, or after a pull refresh, fetch task
     * counts; the timer in refreshView clears it when it fires.
     */
    private boolean countFlag = true;

    @Nullable
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.p_app_home, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // On API 19 and above a status-bar-height view is inserted as the first child of the
        // title's parent, grey on API 21 and 22 and white everywhere else.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.rgb(189, 189, 189)), 0);
            } else {
                ((ViewGroup) cateTitle.getParent()).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.WHITE), 0);
            }
        }
        // Runs before moduleBean and the adapter exist; it touches only views and AppBean's mode.
        initManagerButton();
        moduleBean = ModuleBean.getInstance(mContext);
        moduleDao = ModuleDao.getInstance(mContext);
        // The adapter is created before either layout branch because both branches and the click
        // wiring below reference it.
        mAppGridAdapter = new AppGridAdapter(mContext);

        appBarLayout.setTargetElevation(0);
        showBanner(!BuildConfigHelper.fDefaultHideAppBanner());
        mRecyclerView.setBackgroundResource(R.color.white);
        // Disabling change animations keeps single-item updates such as notifyItemProgress and
        // notifyItemTaskCount from cross-fading the whole cell.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(new McPullRefreshHeader(getContext()));
        // A pull refresh leaves edit mode through setIsEdit directly rather than clickManage, so
        // neither the sort nor queued deletions are saved; in the flat layout the manage button
        // stays hidden until refreshView shows it again. countFlag is set so the reload's
        // refreshView fetches task counts once more.
        pullRefreshLayout.setOnRefreshListener(refreshContent -> {
            if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                manageButton.setVisibility(View.INVISIBLE);
            }
            if (mAppGridAdapter.getIsEdit()) {
                mAppGridAdapter.setIsEdit(false);
            }
            moduleGetWidgets(moduleBean);
            countFlag = true;
        });

        if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            pullRefreshLayout.setEnableLoadMore(true);
            // Loading more only shows the footer view and finishes after 2000 ms; no extra data is
            // requested.
            pullRefreshLayout.setOnLoadMoreListener(refreshLayout -> pullRefreshLayout.finishLoadMore(2000));
            pullRefreshLayout.setRefreshFooter(new RefreshFooterWrapper(LayoutInflater.from(getContext()).inflate(R.layout.view_app_footer, null)));
            final StickyHeadersGridLayoutManager manager
                    = new StickyHeadersGridLayoutManager<>(mContext, COLUMN_NUM);
            // Any span the adapter reports below 0 or above the column count becomes full width;
            // with 4 columns, -1 or 6 both give 4, while 0 to 4 pass through unchanged.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = mAppGridAdapter.getItemSpanSize(position);
                    if (spanSize < 0 || spanSize > manager.getSpanCount()) {
                        spanSize = manager.getSpanCount();
                    }
                    return spanSize;
                }
            });
            mRecyclerView.setLayoutManager(manager);
            // In this mode mAdapter and footerViewAdapter are still null; the method uses neither
            // and sets the grid adapter alone, so there is no add footer here.
            setAppGridAdapter(mRecyclerView, mAdapter,footerViewAdapter,mAppGridAdapter,moduleBean);
        } else if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
            mRecyclerView.addItemDecoration(new GridDividerDecoration(4, ContextCompat.getDrawable(mContext, R.drawable.mc_recyclerview_divider)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);

            // Drag starts on long press only while editing and only in the flat mode, since the
            // mode is read again on each check.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAppGridAdapter) {
                @Override
                public boolean isLongPressDragEnabled() {
                    return canDrag && AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE;

                }
            };
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(mRecyclerView);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            // Inflating against the RecyclerView without attaching gives the footer view grid
            // layout parameters.
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.view_adapter_app_grid_add, mRecyclerView, false);
            footerViewAdapter = new FooterAdapter.FooterViewAdapter(addView);
            footerViewAdapter.setOnItemClickListener(v -> AppStoreActivity.start(mContext));
            // The merged adapter lists the modules first and the add footer after them, so the
            // footer is always the last cell.
            mAdapter = new MergeAdapter(mAppGridAdapter, footerViewAdapter);
            mRecyclerView.setAdapter(mAdapter);

            // Pads the last grid row so the add button fills the remaining columns
            mAppGridAdapter.setOnDataChangeListener(count -> {
                // The count is the number of modules plus the add button; 6 modules give
                // (6+1)%4=3, so 1 filler cell completes the row, and 7 modules give 0, so none.
                int diff = (count + 1) % COLUMN_NUM;
                footerViewAdapter.setFillCount(diff == 0 ? 0 : (COLUMN_NUM - diff));
            });
            // A long press enters edit mode through the manage button, unless editing already or a
            // long-running module task is in progress.
            mAppGridAdapter.setOnItemLongClickListener(holder -> {
                if (!mAppGridAdapter.getIsEdit() && !moduleBean.hasLongTimeTask()) {
                    manageButton.performClick();
                }
            });
        }

        // A tap on the delete icon only queues the module and removes it from the grid; nothing is
        // deleted from storage until clickManage saves.
        mAppGridAdapter.setOnItemClick((itemView, position, moduleInfo) -> {
            if (itemView.getId() == R.id.del_iv) {
                delModules.add(moduleInfo);
                mAppGridAdapter.removeModule(position);
            } else {
                ModuleUIHelper.handleModuleClick(getActivity(), moduleInfo);
            }
        });

        bv_main.initial(10000);
        bv_main.setOvalLayout(ll_bv_guide, R.layout.view_banner_item, R.id.banner_item_v, R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
        // A single placeholder item shows the default banner image until ad data arrives from the
        // cache or the network.
        bannerAdp = new BannerViewOneAdapter(null);
        BannerViewOneAdapter.BannerItem bannerItem = getBannerItem();
        bannerAdp.setItems(Collections.singletonList(bannerItem));
        bv_main.setMyOnClickListener(v -> {

            // Each banner view's tag holds the BannerItem it shows; untagged views ignore the
            // click.
            if (v.getTag() != null) {
                BannerViewOneAdapter.BannerItem bannerItem1 = (BannerViewOneAdapter.BannerItem) v.getTag();
                // For any type other than 2 the link opens as a web page; for type 2 the link is
                // passed as a module identifier together with the item's extra data, and an empty
                // link does nothing in both cases.
                if (bannerItem1.type != 2) {
                    if (!TextUtils.isEmpty(bannerItem1.linkUrl)) {
                        // The default title is written back into the item, so later clicks on the
                        // same banner reuse it.
                        if (TextUtils.isEmpty(bannerItem1.title))
                            bannerItem1.title = "广告";
                        WebHelper.intent(mActivity).url(bannerItem1.linkUrl).
                                from(From.WEB).
                                userAgent(UserAgentType.AppStore).
                                title(bannerItem1.title)
                                .start();
                    }

                } else {
                    if (!TextUtils.isEmpty(bannerItem1.linkUrl))
                        WebHelper.intent(mContext).identifier(bannerItem1.linkUrl)
                                .from(From.MAIN)
                                .userAgent(UserAgentType.AppStore)
                                .extra(bannerItem1.extra)
                                .start();
                }
            }
        });

        bannerAdp.attachBanner(bv_main);
        handleAppData();

        delModules = new ArrayList<>();
        cancelBtn.setOnClickListener(view1 -> clickCancel());


        // The empty-state view appears when the grid adapter has no items, sized 300 dp tall.
        McEmptyLayout.bindTarget(mRecyclerView).bindAdapter(mAppGridAdapter)
                .resize(-1, SizeUtils.dp2px(getContext(), 300))
                .setStateAppearance(0, R.string.p_app_no_app_tip, R.drawable.mc_ic_empty_layout_no_app);

        // The TypeToken keeps the generic type so Gson builds a Result holding an AdPage rather
        // than untyped maps.
        Type result = new TypeToken<Result<AdPage>>() {
        }.getType();
        // The cache is read from the per-employee encrypted store under the same key fetchData
        // writes; an empty string is filtered out, so with no cache nothing is emitted and the
        // placeholder banner stays.
        handlerBannerData(
                Observable.fromCallable(() -> MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).getString("user_app_ad", ""))
                        .subscribeOn(Schedulers.io())
                        .filter(s -> !TextUtils.isEmpty(s))
                        .map(s -> {
                            return new Gson().fromJson(s, result);
                        })
        );
    }

    /**
     * Only the categorized mode swaps titles; editing shows the normal title with the cancel
     * button. Leaving edit mode does not hide cancelBtn here, which clickManage and clickCancel do
     * themselves.
     */
    private void refreshTitle() {
        if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            if (mAppGridAdapter.getIsEdit()) {
                cateTitle.setVisibility(View.GONE);
                normalTitle.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                normalTitle.setVisibility(View.GONE);
                cateTitle.setVisibility(View.VISIBLE);
            }
        }

    }

    @McAspect
    private void setAppGridAdapter(RecyclerView mRecyclerView, MergeAdapter mAdapter,FooterAdapter.FooterViewAdapter footerViewAdapter,AppGridAdapter mAppGridAdapter,ModuleBean moduleBean) {
        mRecyclerView.setAdapter(mAppGridAdapter);
        mAppGridAdapter.setOnItemLongClickListener(holder -> {
            if (!mAppGridAdapter.getIsEdit() && !moduleBean.hasLongTimeTask()) {
               clickManage();
            }
        });
    }

    @McAspect
    private void clickAppStore() {
        AppStoreActivity.start(mContext);
    }

    @McAspect
    private void moduleGetWidgets(ModuleBean bean) {
        // The shown code does not update the grid from here; the pull-refresh indicator is
        // finished only when a later handleAppData reaches refreshView.
        bean.getWidgetsWithCardInfo();
    }

    public void clickManage() {
        // The first branch saves and leaves edit mode, the second enters it; both end by updating
        // the titles.
        if (mAppGridAdapter.getIsEdit()) {
            cancelBtn.setVisibility(View.GONE);
            canDrag = false;
            // Pull refresh is re-enabled on leaving edit mode; it is disabled while editing so a
            // reload cannot replace the list being edited.
            pullRefreshLayout.setEnableRefresh(true);
            mAppGridAdapter.setIsEdit(false);
            manageButton.setText(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ? R.string.label_app_edit : R.string.label_app_manage);

            if (footerViewAdapter != null) {
                footerViewAdapter.setVisible(true);
            }
            // The order is saved only in the flat mode and only when modules remain; categorized
            // mode keeps its category ordering.
            if (!mAppGridAdapter.getModules().isEmpty() && AppBean.getInstance().getMode() != AppSortMode.CATEGORY_YES) {
                moduleBean.updateSort(mAppGridAdapter.getSort());
            }
            // A local copy of the field; the outcome of removeFavorite arrives later as
            // ModuleDeleteEvent, which clears the list.
            List<ModuleInfo> delModules = AppFragment.this.delModules;
            if (delModules != null && !delModules.isEmpty()) {
                moduleBean.removeFavorite(delModules);
            }
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            canDrag = true;
            pullRefreshLayout.setEnableRefresh(false);
            mAppGridAdapter.setIsEdit(true);
            manageButton.setText(R.string.save);
            if (footerViewAdapter != null) {
                footerViewAdapter.setVisible(false);
            }
        }
        refreshTitle();
    }

    /**
     * Discards the edited order and leaves edit mode without saving. The queued deletions are
     * dropped.
     */
    private void clickCancel() {
        // Restoring the old sort happens before edit mode is switched off.
        mAppGridAdapter.restoreOldSort();
        delModules.clear();
        cancelBtn.setVisibility(View.GONE);
        canDrag = false;
        pullRefreshLayout.setEnableRefresh(true);
        mAppGridAdapter.setIsEdit(false);
        manageButton.setText(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ? R.string.label_app_edit : R.string.label_app_manage);
        if (footerViewAdapter != null) {
            footerViewAdapter.setVisible(true);
        }
        refreshTitle();
    }

    private void handleAppData() {
        // Cleared first so a deferred reload counts as handled even if this load later fails.
        mShouldDoRefreshData = false;
        // The repair and the favorites query run together on an IO thread; bindToLifecycle drops
        // the result if the fragment's lifecycle ends first, and errors are only logged.
        Flowable.fromCallable(() -> {
            if (fixState) {
                moduleBean.fixState();
                fixState = false;
            }
            return moduleDao.queryForFavorite();
        })
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .map(list -> {
                    // Headers are added on the IO thread so the main thread receives the final
                    // list; the mode is read when the list arrives, not when the load started.
                    if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
                        addHeader(list);
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modules -> refreshView(modules), MLog::e);

    }

    //构建banner数据模型
    @NonNull
    @SuppressWarnings("unchecked")
    private BannerViewOneAdapter.BannerItem getBannerItem() {
        // The placeholder item has no image URL, so only the placeholder drawable shows, centered
        // without cropping.
        BannerViewOneAdapter.BannerItem bannerItem = new BannerViewOneAdapter.BannerItem();
        bannerItem.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        bannerItem.placeholderRes = R.drawable.p_app_default_app_banner;
        return bannerItem;
    }

    private void initManagerButton() {
        // The label depends on the mode: edit in the flat grid, manage in the categorized one.
        manageButton.setText(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ? R.string.label_app_edit : R.string.label_app_manage);
        manageButton.setOnClickListener(view -> clickManage());

        btnMore.setOnClickListener(view -> clickAppStore());
        // Only the title for the current mode is made visible; the other keeps its layout default.
        if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            cateTitle.setVisibility(View.VISIBLE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
        }
    }

    private void refreshView(List<ModuleInfo> modules) {
        isUpdating = false;

        // The manage button may have been hidden by a pull refresh or a long task and is shown
        // again once data arrives.
        manageButton.setVisibility(View.VISIBLE);
        pullRefreshLayout.finishRefresh();

        mAppGridAdapter.setData(modules);
        // Each refreshView starts a 3000 ms timer on the main thread, but only the first one to
        // fire while countFlag is set fetches task counts, so repeated reloads do not repeat the
        // requests.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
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
    }

    /**
     * 为应用数据分类，添加分组标题
     */
    private void addHeader(List<ModuleInfo> list) {
        // Maps category name to its sequence number. If the query throws, the map stays partly
        // filled or empty, missing categories rank 0, and groups of equal rank are ordered by name
        // instead.
        final HashMap<String, Integer> categoryMap = new HashMap<>();
        try {
            for (CategoryInfo categoryInfo : moduleBean.category()) {
                categoryMap.put(categoryInfo.getName(), (int) categoryInfo.getSeq());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //排序
        Collections.sort(list, (o1, o2) -> {
            // Within one category modules follow their shopping sequence; TextUtils.equals treats
            // two null names as equal, so they land here too.
            if (TextUtils.equals(o1.getCategoryName(), o2.getCategoryName())) {
                return o1.getSeqShopping() - o2.getSeqShopping();
            } else {
                // Categories with sequence 1 and 3 order 1 first; a category missing from the map
                // counts as 0 and so comes before any with a positive sequence.
                Integer seq1 = categoryMap.get(o1.getCategoryName());
                Integer seq2 = categoryMap.get(o2.getCategoryName());
                if (seq1 == null) {
                    seq1 = 0;
                }
                if (seq2 == null) {
                    seq2 = 0;
                }
                if (!seq1.equals(seq2)) {
                    return seq1 - seq2;
                }
                // Categories of equal rank are grouped by name so each stays contiguous.
                if (o1.getCategoryName() == null) {
                    return -1;
                }
                if (o2.getCategoryName() == null) {
                    return 1;
                }
                return o1.getCategoryName().compareTo(o2.getCategoryName());
            }
        });

        //分类，添加标题
        String lastCategoryName = null;
        // Inserting a header at i shifts that module to i+1, which the next pass reaches with the
        // same category name, so each group gets exactly one header; [A, A, B] becomes [header A,
        // A, A, header B, B]. The list must be mutable for both the sort and these inserts.
        for (int i = 0; i < list.size(); ++i) {
            ModuleInfo entity = list.get(i);
            if (!TextUtils.equals(entity.getCategoryName(), lastCategoryName)) {
                lastCategoryName = entity.getCategoryName();
                ModuleHeader header = new ModuleHeader(lastCategoryName);
                list.add(i, header);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        if (isResumed()) {
            handleAppData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mShouldDoRefreshData) {
            handleAppData();
        }
    }

    @Override
    public void fetchData() {
        if(moduleBean !=null) {
            Observable<Result<AdPage>> observable = MamSdk.restClient().getHomePage()
                    .subscribeOn(Schedulers.io())
                    .compose(new ResultTransformer<>()).map(res -> {
                        MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).putString("user_app_ad", new Gson().toJson(res));
                        return res;
                    });
            handlerBannerData(
                    observable
            );
            // The widget fetch is deferred until the calling thread's message queue is idle;
            // returning false removes the handler after its single run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                   moduleGetWidgets(moduleBean);
                   return false;
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The tips flag is kept per employee in the encrypted store, the guide flag once per
            // device in the default store, so a new user sees tips again but not the guide.
            showTips = !MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).getBoolean("user_first_login", false);
            showGuide = !MMKVExtension.Companion.defaultMMKV().getBoolean("show_first_app_guide", false);
            if (showTips) {
                ModuleUIHelper.showAppStoreTipsDialog(getActivity());
                showTips = false;
                // The flag is stored right after the dialog is shown, so it appears at most once
                // per employee.
                MMKVExtension.Companion.mmkvWithIDcrypt(MucSdk.empId()).putBoolean("user_first_login", true);
            }

            showGuideView();
            // Each time the fragment becomes visible with this build flag on, the token refresh is
            // started again.
            if (BuildConfigHelper.fIdmToken()) {
                //进入模块刷新token
                MucSdk.getInstance().updateIdmToken();
            }
        }
    }

    private void showGuideView() {
        if (!showGuide)
            return;
        // The guide is marked shown before any layout happens, so it is offered only once even if
        // the layout callback never runs.
        MMKVExtension.Companion.defaultMMKV().putBoolean("show_first_app_guide", true);
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first layout pass; API 16 renamed the
                        // removal method, so older versions use the old name.
                        if (Build.VERSION.SDK_INT >= 16) {
                            getActivity().getWindow().getDecorView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            getActivity().getWindow().getDecorView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        // A failed module refresh still reloads from the database, so the grid shows whatever
        // state was stored.
        isUpdating = false;
        manageButton.setVisibility(View.VISIBLE);
        handleAppData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // State 5 ends any edit in progress without saving before the progress is shown.
        if (event.getState() == 5) {
            if (mAppGridAdapter.getIsEdit()) {
                clickCancel();
            }
        }
        // While a long-running task runs, pull refresh is disabled and in the flat mode the manage
        // button is hidden; once none remains both are restored on the next progress event.
        if (moduleBean.hasLongTimeTask()) {
            if (AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                manageButton.setVisibility(View.INVISIBLE);
            }
            pullRefreshLayout.setEnableRefresh(false);
        } else {
            manageButton.setVisibility(View.VISIBLE);
            pullRefreshLayout.setEnableRefresh(true);
        }
        mAppGridAdapter.notifyItemProgress(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleTaskCountEvent event) {
        // The module is looked up by identifier among the grid's current modules; if none matches,
        // the stream is empty and no request is made.
        Observable.just(event.getIdentifier()).subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<ModuleInfo>>() {
                    @Override
                    public ObservableSource<ModuleInfo> apply(String s) throws Exception {
                        for (ModuleInfo moduleInfo : mAppGridAdapter.getModules()) {
                            if (TextUtils.equals(moduleInfo.getIdentifier(), s)) {
                                return Observable.just(moduleInfo);
                            }
                        }
                        return Observable.empty();
                    }
                }).compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        // The new count is persisted on the IO thread before the main thread sees
                        // it.
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    }
                })
                .compose(AppFragment.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(event.getIdentifier(), moduleInfo.getTaskCount());
                        // The tab badge shows the total over all grid modules, so counts of 2, 0
                        // and 5 give 7, including counts loaded earlier.
                        int count = 0;
                        for (ModuleInfo moduleInfo1 : mAppGridAdapter.getModules()) {
                            count += moduleInfo1.getTaskCount();
                        }
                        refreshBadge(count);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void getTaskCount() {
        // Returns early when the adapter has no module list yet.
        if (mAppGridAdapter.getModules() == null) {
            return;
        }
        // Every module with a task-count URL is requested concurrently; counts are persisted on
        // the IO thread and applied to items one by one on the main thread.
        Observable.fromIterable(mAppGridAdapter.getModules())
                .subscribeOn(Schedulers.io())
                .compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    }
                })
                .compose(AppFragment.this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    }
                })
                .toList()
                .subscribe(new Consumer<List<ModuleInfo>>() {
                    @Override
                    public void accept(List<ModuleInfo> moduleInfos) throws Exception {
                        int count = 0;
                        // Only modules whose request succeeded are summed; modules without a URL
                        // or with a rejected result add nothing.
                        for (ModuleInfo moduleInfo : moduleInfos) {
                            count += moduleInfo.getTaskCount();
                        }
                        refreshBadge(count);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    private void refreshBadge(int count) {
        // The badge may be absent, in which case the count is dropped.
        Badge badge = MainTabHelper.getBadge(this);
        if (badge != null) {
            badge.setBadgeNumber(count);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        // The next load, immediate or deferred, first repairs module state through fixState.
        fixState = true;
        if (isResumed()) {
            handleAppData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        // On success the adapter adopts the edited list as its new baseline; on failure a refresh
        // reloads the list. The queue is cleared either way.
        if (event.isSuccess()) {
            mAppGridAdapter.resetOldModules();
        } else {
            pullRefreshLayout.autoRefresh();
        }
        delModules.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSortMode mode) {
        // A sort mode change rebuilds the view for the new mode: detaching drops the old view, and
        // attaching again creates a fresh one, which doOnViewCreated sets up once.
        getParentFragmentManager().beginTransaction().detach(this).commitNowAllowingStateLoss();
        getParentFragmentManager().beginTransaction().attach(this).commitNowAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangeEvent event) {
        // Reconnecting refreshes only when the fragment is visible and the event type is 1.
        if (getUserVisibleHint() && event.getType() == 1) {
            pullRefreshLayout.autoRefresh();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While editing, back discards the edit and is consumed instead of leaving the screen.
        if (mAppGridAdapter.getIsEdit()) {
            clickCancel();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Turns each module into a network request for its task count and emits the same module
     * instance with its count set. Modules that are null or have no task-count URL are dropped.
     * The constructor is private, so only AppFragment creates it.
     */
    public class GetTaskCount implements ObservableTransformer<ModuleInfo, ModuleInfo> {
        private GetTaskCount() {
        }

        @Override
        public ObservableSource<ModuleInfo> apply(Observable<ModuleInfo> upstream) {
            return upstream.filter(new Predicate<ModuleInfo>() {
                @Override
                public boolean test(ModuleInfo moduleInfo) throws Exception {
                    return moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getTaskCountUrl());
                }
            }).flatMap(new Function<ModuleInfo, ObservableSource<ModuleInfo>>() {
                @Override
                public ObservableSource<ModuleInfo> apply(ModuleInfo moduleInfo) throws Exception {
                    // A URL that already has a query string gets the token appended with an
                    // ampersand, otherwise with a question mark.
                    String separator = moduleInfo.getTaskCountUrl().contains("?") ? "&" : "?";
                    String url = getTaskCountUrl(moduleInfo.getTaskCountUrl(), separator);
                    return MamSdk.restClient().getFromUrl(url)
                            .filter(new Predicate<Result<Object>>() {
                                @Override
                                public boolean test(Result<Object> stringResult) throws Exception {
                                    MLog.i("GetTaskCount:" + stringResult);
                                    // A result is kept when it reports success or carries code 1;
                                    // any other result emits nothing, so that module's count stays
                                    // unchanged.
                                    return stringResult != null && (stringResult.isSuccess() || stringResult.getCode() == 1);
                                }
                            })
                            .map(new Function<Result<Object>, ModuleInfo>() {
                                @Override
                                public ModuleInfo apply(Result<Object> stringResult) throws Exception {
                                    // The result's string form is parsed as JSON and must hold a
                                    // data object; a count field is preferred, otherwise a nested
                                    // data field is used, and optInt gives 0 when neither holds a
                                    // number. A parse failure errors the stream.
                                    JSONObject obj = new JSONObject(stringResult.toString());
                                    JSONObject data = obj.getJSONObject("data");
                                    moduleInfo.setTaskCount(data.has("count") ? data.optInt("count") : data.optInt("data"));
                                    return moduleInfo;
                                }
                            });
                }
            });
        }
    }

    @McAspect
    private String getTaskCountUrl(String taskCountUrl, String separator) {
        // The current access token from MucSdk is appended to the URL as given.
        return taskCountUrl + separator + "accessToken=" + MucSdk.accessToken();
    }

    private void handlerBannerData(Observable<Result<AdPage>> observable) {
        // Shared by the cached and network sources. A null display flag leaves the banner as it
        // is, true shows it and replaces the items, false collapses it; failures are logged
        // without a toast.
        observable
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<AdPage>>() {
                    @Override
                    public void onSuccess(Result<AdPage> adPageResult) throws Exception {
                        if (adPageResult.getData().isAdDisplay() != null) {
                            if (adPageResult.getData().isAdDisplay()) {
                                showBanner(true);
                                refreshBanners(adPageResult.getData().getAdList());
                            } else {
                                showBanner(false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public boolean showToast(Throwable throwable) {
                        return false;
                    }
                });
    }

    private void refreshBanners(List<AdPage.Advertisement> adList) {
        // An empty or missing ad list keeps the banner's current items, such as the placeholder.
        if (adList == null || adList.isEmpty()) {
            return;
        }
        List<BannerViewOneAdapter.BannerItem> bannerList = toBannerItem(adList);
        bannerAdp.setItems(bannerList);
        mAppGridAdapter.notifyDataSetChanged();
    }

    private void showBanner(boolean isShow) {
        // Expanding or collapsing the app bar is animated; nested scrolling is turned off when
        // hidden, so scrolling the grid cannot pull the banner back out.
        appBarLayout.setExpanded(isShow, true);
        appBarLayout.setActivated(isShow);
        mRecyclerView.setNestedScrollingEnabled(isShow);
    }

    @NonNull
    private List<BannerViewOneAdapter.BannerItem> toBannerItem(@NonNull List<AdPage.Advertisement> adList) {
        // One banner item is built per media entry, in ad order then media order, each taking its
        // ad's title; 2 ads with 3 and 1 media give 4 items.
        List<BannerViewOneAdapter.BannerItem> itemList = new ArrayList<>();
        for (AdPage.Advertisement ad : adList) {
            List<AdPage.Media> medias = ad.getMedias();
            for (AdPage.Media media : medias) {
                BannerViewOneAdapter.BannerItem item = new BannerViewOneAdapter.BannerItem();
                item.imageUrl = media.getUrl();
                item.linkUrl = media.getLink();
                item.type = media.getType();
                item.title = ad.getTitle();
                itemList.add(item);
            }
        }
        return itemList;
    }


}
