/*
 * Shows the user's favorite modules in a four-column grid with a trailing add tile that opens the
 * app store, plus an empty layout when there are none. onViewCreated inflates and wires everything
 * only once, loads favorites from ModuleDao on an IO thread and registers with EventBus; onDestroy
 * unregisters. Module refresh events reload the grid and progress events update module state in
 * place. Badge counts are fetched over HTTP through GetTaskCount, saved to ModuleDao, pushed to
 * the grid items and summed onto the main tab badge; the first grid load triggers a fetch for
 * every module three seconds later.
 */
package com.drarezo.app.card;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.activity.V5AppStoreActivity;
import com.drarezo.app.adapter.WorkplaceAppAdapter;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.main.MainTabHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.bean.ShortcutHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.widget.adapter.MergeAdapter;
import com.drarezo.widget.badge.Badge;
import com.branoro.adapter.FooterAdapter;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WPlaceAppCard extends WPlaceCardView {

    /**
     * Also drives the filler count that pads the footer to a full row.
     */
    private static final int COLUMN_NUM = 4;
    private WorkplaceAppAdapter mAppGridAdapter;
    private FooterAdapter.FooterViewAdapter footerViewAdapter;
    /**
     * Cleared by the first timer that fires, so only one full badge fetch runs however often the
     * grid reloads.
     */
    private boolean countFlag = true;
    /**
     * Created in onViewCreated and used from IO threads for reads and badge writes.
     */
    private ModuleDao moduleDao;

    @BindView(R.id.empty_view)
    public View empty_view;

    @BindView(R.id.empty_layout)
    public View empty_layout;

    @BindView(R.id.recycle_view)
    public RecyclerView mRecyclerView;

    public WPlaceAppCard(CardViewManager manager, ModuleInfo moduleInfo, CardViewRenderCallBack cardViewCallBack) {
        super(manager, moduleInfo, cardViewCallBack);
    }


    @Override
    public View getView() {

        return contentView;
    }

    @Override
    public void onViewCreated() {

        // Guards inflation and wiring so a repeated call reuses the existing view, adapters and
        // listeners.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_workplace_card_app, null);

            ButterKnife.bind(this, contentView);

            moduleDao = ModuleDao.getInstance(getContext());
            mAppGridAdapter = new WorkplaceAppAdapter(getContext());
            mRecyclerView.setBackgroundResource(R.color.white);
            // With change animations off, per-item updates such as badge counts redraw in place
            // without a cross-fade.
            RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), COLUMN_NUM);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            View addView = LayoutInflater.from(getContext()).inflate(R.layout.view_adapter_app_grid_add_v5, mRecyclerView, false);
            // The add tile is hidden while the grid is empty, leaving empty_layout as the only way
            // to reach the app store.
            footerViewAdapter = new FooterAdapter.FooterViewAdapter(addView) {
                @Override
                public int getItemCount() {
                    if (mAppGridAdapter.getItemCount() == 0) {
                        return 0;
                    }
                    return super.getItemCount();
                }
            };

            footerViewAdapter.setOnItemClickListener(v -> {
                clickAppStore();
            });

            mRecyclerView.setAdapter(new MergeAdapter(mAppGridAdapter, footerViewAdapter));

            mAppGridAdapter.setOnDataChangeListener(count -> {
                // Example: 6 apps plus the add tile is 7, 7 % 4 = 3, so 1 filler completes two
                // rows; 3 apps gives 4 % 4 = 0 and no filler.
                int pad = (count + 1) % 4;// 计算是否需要填充,1是增加那个图标
                footerViewAdapter.setFillCount(pad == 0 ? 0 : COLUMN_NUM - pad);
            });

            mAppGridAdapter.setOnItemLongClickListener((holder, info) -> {
                // With the shortcut flag on, a long press pins a launcher shortcut; otherwise a
                // dialog offers to open the app store.
                if (BuildConfigHelper.fShortCut()) {
                    ShortcutHelper.pinShortcutCompat(getContext(), info, holder.iconIv, null);
                } else {
                    McDialogFragment.newInstance(new AlertDialog.Builder(getContext()).setTitle(R.string.p_app_warm_tips).setMessage(R.string.p_app_workplace_to_edit_tips).setPositiveButton(R.string.p_app_go, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickAppStore();
                        }
                    }).setNegativeButton(us.zoom.core.R.string.cancel, null).create()).show(getContext().getSupportFragmentManager());
                }
            });

            mAppGridAdapter.setOnItemClick((view, position, moduleInfo) -> ModuleUIHelper.handleModuleClick(getContext(), moduleInfo));

            empty_view.setOnClickListener(v -> {
                clickAppStore();
            });


            // Only full-list changes reach onChanged, so the empty layout and footer are
            // re-evaluated after setData-style refreshes, not after single-item updates.
            mAppGridAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (mAppGridAdapter.getItemCount() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    } else empty_layout.setVisibility(View.GONE);

                    // The footer's item count depends on the grid's count, so it must be refreshed
                    // whenever the grid changes.
                    footerViewAdapter.notifyDataSetChanged();
                }
            });

            handleAppData();
        }
        // Reported on every call, including ones that skipped inflation.
        cardViewCallBack.onRenderSuccess(this);

        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @McAspect
    private void clickAppStore() {
        V5AppStoreActivity.start(getContext(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        handleAppData();
    }

    /**
     * 获取应用模块数据
     */
    private void handleAppData() {
        // The query runs on an IO thread and the result is delivered on the main thread; binding
        // to the host lifecycle drops the result if the host ends first. Errors are only logged.
        Flowable.fromCallable(() -> moduleDao.queryForFavorite())
                .subscribeOn(Schedulers.io())
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(array -> {
                    refreshView(array);
                }, MLog::e);
    }

    private void refreshView(List<ModuleInfo> data) {
        mAppGridAdapter.setData(data);
        // Every reload starts a three-second timer, but countFlag lets only the first one that
        // fires call getTaskCount.
        Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(manager.getContext().bindToLifecycle())
                .subscribe(ignore -> {// 第一次进入应用工作台马上拉取角标
                    if (countFlag) {
                        countFlag = false;
                        getTaskCount();
                    }
                }, MLog::e);
    }

    @McAspect
    private String getTaskCountUrl(String taskCountUrl, String action) {
        // action is "?" or "&" depending on whether the URL already has a query, e.g. a URL ending
        // in "?id=1" gets "&accessToken=" and the current token appended.
        return taskCountUrl + action + "accessToken=" + MucSdk.accessToken();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleAppData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Matching modules are changed in place without notifying the adapter, except that state 3
        // passes the event's module to updateModule.
        List<ModuleInfo> adapterData = mAppGridAdapter.getData();
        for (ModuleInfo moduleInfo : adapterData) {
            if (moduleInfo == null) continue;
            if (TextUtils.equals(event.getModuleId(), moduleInfo.getIdentifier())) {
                moduleInfo.setState(event.getState());
                if (event.getState() == 3) {
                    mAppGridAdapter.updateModule(event.getModuleInfo());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleTaskCountEvent event) {
        // Handles one module: finds it in the grid by identifier on an IO thread, fetches and
        // saves its count, then updates that item and the total badge.
        Observable.just(event.getIdentifier())
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ModuleInfo>() {
                    @Override
                    public ModuleInfo apply(String identifier) throws Exception {
                        for (ModuleInfo moduleInfo : mAppGridAdapter.getModules()) {
                            if (TextUtils.equals(moduleInfo.getIdentifier(), identifier)) {
                                return moduleInfo;
                            }
                        }
                        return null;
                    }
                })
                .compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());
                    }
                })
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(event.getIdentifier(), moduleInfo.getTaskCount());
                        int count = 0;
                        // The total is summed over every module in the grid, using the counts
                        // already stored on each.
                        for (ModuleInfo module : mAppGridAdapter.getModules()) {
                            count += module.getTaskCount();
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

    /**
     * 获取应用角标
     */
    private void getTaskCount() {
        // Nothing is fetched before the grid has modules.
        if (mAppGridAdapter.getModules() == null) {
            return;
        }
        // flatMap runs all module requests concurrently; toList waits for them all, and modules
        // filtered out or failing to return are not in the list.
        Observable.fromIterable(mAppGridAdapter.getModules())
                .subscribeOn(Schedulers.io())
                .compose(new GetTaskCount())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        moduleDao.updateBadgeCount(moduleInfo.getIdentifier(), moduleInfo.getTaskCount());// 保存模块角标
                    }
                })
                .compose(manager.getContext().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo module) throws Exception {
                        mAppGridAdapter.notifyItemTaskCount(module.getIdentifier(), module.getTaskCount());
                    }
                })
                .toList()
                .subscribe(list -> {
                    // Only modules that returned a count in this pass contribute to the total.
                    int count = 0;
                    for (ModuleInfo module : list) {
                        count += module.getTaskCount();
                    }
                    refreshBadge(count);
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    public class GetTaskCount implements ObservableTransformer<ModuleInfo, ModuleInfo> {

        private GetTaskCount() {
        }

        @Override
        public ObservableSource<ModuleInfo> apply(Observable<ModuleInfo> upstream) {
            // Modules without a task count URL are skipped and produce no item.
            return upstream.filter(moduleInfo -> moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getTaskCountUrl()))
                    .flatMap(moduleInfo -> {
                        String action = "?";
                        if (moduleInfo.getTaskCountUrl().contains("?")) {
                            action = "&";
                        }
                        String url = getTaskCountUrl(moduleInfo.getTaskCountUrl(), action);
                        return MamSdk.restClient()
                                .getFromUrl(url)
                                .filter(result -> {
                                    MLog.i("GetTaskCount:" + result);
                                    // A response counts only if it is non-null and either marked
                                    // successful or has code 1 or 0; anything else is dropped
                                    // without an error.
                                    return result != null && (result.isSuccess() || result.getCode() == 1 || result.getCode() == 0);
                                })
                                .map(new Function<Result, ModuleInfo>() {
                                    @Override
                                    public ModuleInfo apply(Result result) throws Exception {
                                        // Expects a "data" object in the response; the count is
                                        // read from its "count" key if present, else from its
                                        // nested "data" key, with optInt giving 0 for a missing or
                                        // non-numeric value. A missing "data" object throws and
                                        // ends the stream with an error.
                                        JSONObject data = new JSONObject(result.toString());
                                        JSONObject countData = data.getJSONObject("data");
                                        if (countData.has("count")) {
                                            moduleInfo.setTaskCount(countData.optInt("count"));
                                        } else {
                                            moduleInfo.setTaskCount(countData.optInt("data"));
                                        }
                                        return moduleInfo;
                                    }
                                });
                    });
        }
    }

    private void refreshBadge(int count) {
        // Does nothing when the hosting fragment's main tab has no badge.
        Badge badge = MainTabHelper.getBadge(manager.getFragment());
        if (badge != null) {
            badge.setBadgeNumber(count);
        }
    }

}
