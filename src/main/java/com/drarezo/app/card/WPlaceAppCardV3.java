/*
 * Shows one workplace category as a four-column grid of module icons, loaded from the local module
 * database and reloaded on EventBus module events. onViewCreated inflates and wires the view once,
 * then handleAppData queries on an io thread and hands the list to refreshView on the main thread.
 * A non-empty load starts a 3-second timer whose first firing runs getTaskCount. getTaskCount
 * fetches each module's count over HTTP through GetTaskCount, stores it through moduleDao, updates
 * the grid cells and sets the tab badge to the total. A RefreshModuleTaskCountEvent repeats that
 * fetch for one module, and every Rx chain here is bound to the host context's lifecycle.
 */
package com.drarezo.app.card;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.activity.V5AppStoreActivity;
import com.drarezo.app.adapter.WorkplaceAppAdapterV3;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.main.MainTabHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.ShortcutHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.badge.Badge;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class WPlaceAppCardV3 extends WPlaceCardView {

    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    public View empty_view;
    @BindView(R.id.empty_layout)
    public View empty_layout;

    @BindView(R.id.category_name)
    public TextView category_name;

    @BindView(R.id.title_frame_layout)
    public FrameLayout title_frame_layout;

    private WorkplaceAppAdapterV3 mAppGridAdapter;

    /**
     * Span count passed to the GridLayoutManager, so each row holds four module cells.
     */
    private static final int COLUMN_NUM = 4;
    private ModuleDao moduleDao;

    /**
     * Taken from the card data in the constructor; shown as the title and used as the database
     * query key unless this is the native-app card.
     */
    private String categoryName;
    /**
     * Lets only the first delayed timer that fires fetch task counts; later loads of the list do
     * not refetch counts by themselves.
     */
    private boolean countFlag = true;
    /**
     * True when the card identifier equals the native-app id, in which case the grid lists
     * favorites instead of a category.
     */
    private boolean isNativeApp = false;

    public WPlaceAppCardV3(CardViewManager manager, ModuleInfo cardData, CardViewRenderCallBack cardViewCallBack) {
        super(manager, cardData, cardViewCallBack);
        this.categoryName = cardData.getName();
        if(TextUtils.equals("com.drarezo.native.app", cardData.getIdentifier())){
            isNativeApp = true;
        }
    }

    @Nullable
    @Override
    public View getView() {
        // Null until onViewCreated has inflated the layout.
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onViewCreated; without it a destroyed card
        // would keep receiving module events and touching its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated() {
        // Inflation, binding and listener setup run only on the first call; later calls go
        // straight to the render callback and the EventBus registration.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_app_workplace_card_app_v3, null);
            ButterKnife.bind(this, contentView);
            empty_view.setVisibility(View.GONE);

            moduleDao = ModuleDao.getInstance(getContext());

            category_name.setText(categoryName);

            mAppGridAdapter = new WorkplaceAppAdapterV3(getContext());
            mRecyclerView.setBackgroundResource(R.color.white);
            // Turning off change animations makes a single-cell update, such as a new task count,
            // redraw in place instead of cross-fading.
            RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), COLUMN_NUM);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            MergeAdapter adp = new MergeAdapter(mAppGridAdapter);
            mRecyclerView.setAdapter(adp);
            // A long press pins the module as a launcher shortcut when the build flag allows it;
            // otherwise it shows a dialog whose positive button opens the app store.
            mAppGridAdapter.setOnItemLongClickListener((viewHolder, moduleInfo) -> {
                if (BuildConfigHelper.Companion.fShortCut()) {
                    ShortcutHelper.Companion.pinShortcutCompat(getContext(), moduleInfo, viewHolder.iconIv, null);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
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
                    McDialogFragment.newInstance(alertDialog)
                            .show(getContext().getSupportFragmentManager());
                }
            });
            mAppGridAdapter.setOnItemClick((v, position, item) -> ModuleUIHelper.handleModuleClick(getContext(), item));
            empty_view.setOnClickListener(v -> clickAppStore());


            // Only full data changes hide the empty layout; item-level notifications do not call
            // onChanged, so they leave it as it is.
            mAppGridAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    empty_layout.setVisibility(View.GONE);
                }
            });

            // First load of the module list; later loads come from the refresh events below.
            handleAppData();
        }
        // Reported on every call, before the asynchronous query in handleAppData has returned any
        // data.
        cardViewCallBack.onRenderSuccess(this);
        EventBus.getDefault().register(this);
    }

    @McAspect
    private void clickAppStore(){
        V5AppStoreActivity.start(getContext(), true);
    }


    /**
     * A finished refresh and a failed refresh (next handler) both reload the whole list from the
     * database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        handleAppData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleAppData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Sets the event's state on every non-null module whose identifier matches; when that
        // state equals 3 the event's module is also passed to updateModule.
        List<ModuleInfo> modules = mAppGridAdapter.getData();
        for (ModuleInfo moduleHolder : modules) {
            if (moduleHolder == null) {
                continue;
            }
            if (TextUtils.equals(event.getModuleId(), moduleHolder.getIdentifier())) {
                moduleHolder.setState(event.getState());
                if (event.getState() == 3) {
                    mAppGridAdapter.updateModule(event.getModuleInfo());
                }
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleTaskCountEvent event) {
        // Finds the module for the event identifier on an io thread, refetches only its count,
        // stores it, then on the main thread updates that cell and recomputes the badge.
        Observable.just(event.getIdentifier())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ModuleInfo>() {
                    @Override
                    public ModuleInfo apply(String key) throws Exception {
                        for (ModuleInfo moduleInfo : mAppGridAdapter.getModules()) {
                            if (TextUtils.equals(moduleInfo.getIdentifier(), key)) {
                                return moduleInfo;
                            }
                        }
                        return null;
                    }
                }).compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo refreshModuleHolder) throws Exception {
                        // This write runs before the observeOn switch, so it happens off the
                        // main-thread part of the chain.
                        moduleDao.updateBadgeCount(refreshModuleHolder.getIdentifier(), refreshModuleHolder.getTaskCount());
                    }
                })
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo module) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(event.getIdentifier(), module.getTaskCount());
                        // The badge is the sum over every module in the adapter, not only the
                        // refreshed one; for example counts 2, 0 and 5 give a badge of 7.
                        int count = 0;
                        for(ModuleInfo moduleHolder: mAppGridAdapter.getModules()){
                            count += moduleHolder.getTaskCount();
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


    private void handleAppData(){
        // Queries favorites for the native-app card and the category's modules otherwise; errors
        // are only logged, so the grid keeps its previous contents.
        Flowable.fromCallable(() -> isNativeApp ? moduleDao.queryForFavorite() :
                    moduleDao.queryForCategoryName(categoryName))
                .subscribeOn(Schedulers.io())
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> refreshView(list), MLog::e);
    }

    private void refreshView(List<ModuleInfo> modules) {
        // An empty or null result hides the title and clears the adapter data; no
        // task-count fetch is scheduled.
        if (modules == null || modules.size() == 0) {
            // Task counts are fetched only after a non-empty load.
            title_frame_layout.setVisibility(View.GONE);
            mAppGridAdapter.setData(new ArrayList<ModuleInfo>());
            return;
        }
        title_frame_layout.setVisibility(View.VISIBLE);
        mAppGridAdapter.setData(modules);

        // Each non-empty load starts its own timer, but countFlag is cleared by the first one to
        // fire, so counts are fetched for the modules in the adapter at that moment and later
        // timers do nothing.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(manager.getContext().bindToLifecycle())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(countFlag){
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


    private void getTaskCount() {
        // A null module list means no requests and no badge change.
        if (mAppGridAdapter.getModules() == null) {
            return;
        }
        // Modules are handled independently by GetTaskCount; those without a count URL or with a
        // rejected response emit nothing and so drop out of the total.
        Observable.fromIterable(mAppGridAdapter.getModules())
                .subscribeOn(Schedulers.io())
                .compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleHolder) throws Exception {
                        moduleDao.updateBadgeCount(moduleHolder.getIdentifier(), moduleHolder.getTaskCount());
                    }
                })
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo refreshModuleHolder) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(refreshModuleHolder.getIdentifier(), refreshModuleHolder.getTaskCount());
                    }
                }).toList()
                .subscribe(new Consumer<List<ModuleInfo>>() {
                    @Override
                    public void accept(List<ModuleInfo> list) throws Exception {
                        int count = 0;
                        for(ModuleInfo info: list){
                            count += info.getTaskCount();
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

    private void refreshBadge(int count){
        // When no badge is found for the fragment the count is dropped.
        Badge badge = MainTabHelper.getBadge(manager.getFragment());
        if(badge != null){
            badge.setBadgeNumber(count);
        }
    }

    /**
     * Turns a stream of modules into the same module objects with taskCount set from the server;
     * nulls and modules without a count URL are filtered out before any request. It is an inner
     * class so it can call the outer getTaskCountUrl, and its private constructor leaves this card
     * as its only creator.
     */
    public class GetTaskCount implements ObservableTransformer<ModuleInfo, ModuleInfo> {
        private GetTaskCount() {}

        @Override
        public ObservableSource<ModuleInfo> apply(Observable<ModuleInfo> upstream) {
            return upstream
                    .filter(moduleHolder -> moduleHolder != null && !TextUtils.isEmpty(moduleHolder.getTaskCountUrl()))
                    .flatMap(new Function<ModuleInfo, Observable<ModuleInfo>>() {
                        @Override
                        public Observable<ModuleInfo> apply(ModuleInfo moduleHolder) throws Exception {
                            // A URL that already has a query string gets the token after '&',
                            // otherwise after '?': "a/count?x=1" becomes
                            // "a/count?x=1&accessToken=<token>" and "a/count" becomes
                            // "a/count?accessToken=<token>".
                            String separator = moduleHolder.getTaskCountUrl().contains("?") ? "&" : "?";
                            final String finalUrl = getTaskCountUrl(moduleHolder.getTaskCountUrl(), separator);
                            return MamSdk.restClient().getFromUrl(finalUrl)
                                    .filter(result -> {
                                        MLog.i("GetTaskCount:" + result);
                                        // A response is kept only if it is non-null and reports
                                        // success or has code 1 or 0; any other response is
                                        // dropped and that module keeps its old count.
                                        return  result != null && (result.isSuccess() || result.getCode() == 1 || result.getCode() == 0) ;
                                    })
                                    .map(result -> {
                                        // The result's string form is parsed as JSON. The count
                                        // comes from data.count when that key exists and from
                                        // data.data otherwise, with optInt giving 0 when the value
                                        // is missing or not convertible. A missing data object
                                        // makes getJSONObject throw, which ends the chain in its
                                        // error consumer.
                                        String data = result.toString();
                                        JSONObject jsonObject = new JSONObject(data);
                                        JSONObject obj = jsonObject.getJSONObject("data");
                                        moduleHolder.setTaskCount(obj.has("count")?obj.optInt("count") : obj.optInt("data"));
                                        return moduleHolder;
                                    });
                            }
                    });
        }
    }

    @McAspect
    private String getTaskCountUrl(String url, String separator) {
        // The token is read anew for each request URL.
        return url + separator + "accessToken=" + MucSdk.accessToken();
    }

}
