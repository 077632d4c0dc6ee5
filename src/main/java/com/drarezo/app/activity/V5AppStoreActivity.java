/*
 * Shows the app center's favorites grid above a grid of all apps, and lets the user add and remove
 * favorites and save the new order. On start it subscribes to EventBus and asks ModuleBean for the
 * widget list; the RefreshModuleEvent that follows triggers handleAppData, which loads modules on
 * an IO thread, can group them under category headers, and then fills both adapters in
 * refreshView. refreshView also takes a snapshot of the favorites in oldFavList, which isDiff
 * compares against when the user leaves. Card bindings chosen through dialogs are collected in
 * addFavCards and delFavCards and are sent only after doUpdate has saved the favorites.
 */
package com.drarezo.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.adapter.V5AppGridAdapter;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.AppBean;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.ModuleHeader;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.type.AppSortMode;
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * V5版应用中心-全部应用
 */
public class V5AppStoreActivity extends McBaseActivity {
    @BindView(R.id.fav_list)
    public RecyclerView favList;
    @BindView(R.id.all_list)
    public RecyclerView allList;
    @BindView(R.id.cancel)
    public View cancel;
    @BindView(R.id.ok)
    public View ok;

    /**
     * Adapter for the upper grid; its data list is changed directly by the click handlers and by
     * drag reordering.
     */
    public V5AppGridAdapter favAppAdapter;
    public V5AppGridAdapter allAppAdapter;
    public ModuleBean moduleBean;
    public ModuleDao moduleDao;
    /**
     * Favorites as last loaded, sorted the same way as the grid, used to detect unsaved changes.
     */
    private List<ModuleInfo> oldFavList = new ArrayList<>();
    /**
     * Modules whose card binding will be added on save. A module is never left in both this list
     * and delFavCards, because each handler removes it from the other list first.
     */
    private List<ModuleInfo> addFavCards = new ArrayList<>();
    private List<ModuleInfo> delFavCards = new ArrayList<>();

    /**
     * Set from the "edit" extra and passed to both adapters; it also decides whether long-press
     * dragging is on.
     */
    public boolean edit = true;

    /**
     * Starts this screen and passes the edit flag. When the extra is absent, onCreate falls back
     * to true.
     */
    public static void start(Context context, boolean edit) {
        Intent starter = new Intent(context, V5AppStoreActivity.class);
        starter.putExtra("edit", edit);
        context.startActivity(starter);
    }


    private static final int COLUMN_NUM = 4;


    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_v5_store_activity);
        ButterKnife.bind(this);

        moduleBean = ModuleBean.getInstance(this);
        moduleDao = ModuleDao.getInstance(this);
        // Read before afterView, because the adapters and the drag callback capture this value
        // there.
        edit = getIntent().getBooleanExtra("edit", true);
        afterView();
    }

    private void afterView() {
        // 2: favorite list adapter
        favAppAdapter = new V5AppGridAdapter(this, 2, edit);
        // Tells the favorites adapter to fill its rows (setFillRow(true)).
        favAppAdapter.setFillRow(true);
        final GridLayoutManager favManager = new GridLayoutManager(this, COLUMN_NUM);
        favManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A span outside 0..spanCount takes the full row: with 4 columns, -1 or 5 become
                // 4, while 2 stays 2.
                int span = favAppAdapter.getItemSpanSize(position);
                return span < 0 || span > favManager.getSpanCount() ? favManager.getSpanCount() : span;
            }
        });

        favAppAdapter.setOnItemClick((v, pos, module) -> {
            if (v.getId() == R.id.del_iv) {
                // Modules that are not favorite cards are removed at once. Favorite cards are
                // removed only after the user confirms in cardHandlerDel.
                if (!module.isFavCard() && favAppAdapter.getData().contains(module)) {
                    module.setDisplayType(3);
                    favAppAdapter.getData().remove(pos);
                    // The all-apps grid is refreshed for the same module so that its add or remove
                    // state matches the favorites list.
                    favAppAdapter.notifyDataSetChanged();
                    allAppAdapter.notifyItemChanged(module);
                }
                // Called for every delete click, so that a pending card add for this module is
                // dropped even when the module is not a card.
                cardHandlerDel(module, pos);
            }
        });

        favList.setLayoutManager(favManager);
        favList.setAdapter(favAppAdapter);
        favList.setNestedScrollingEnabled(false);


        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(favAppAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return edit;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // When the adapter has no item at this position, the row can be neither dragged
                // nor swiped.
                ModuleInfo moduleInfo = (ModuleInfo) favAppAdapter.getItem(viewHolder.getAdapterPosition());
                if (moduleInfo == null) {
                    return makeMovementFlags(0, 0);
                }
                return super.getMovementFlags(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(favList);


        // 1: all apps list adapter
        allAppAdapter = new V5AppGridAdapter(this, 1, edit);
        final GridLayoutManager allManager = new GridLayoutManager(this, COLUMN_NUM);
        allManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = allAppAdapter.getItemSpanSize(position);
                return span < 0 || span > allManager.getSpanCount() ? allManager.getSpanCount() : span;
            }
        });

        allAppAdapter.setOnItemClick((v, pos, module) -> {
            if (v.getId() == R.id.add_iv) {
                // The contains check stops a module from being added to favorites twice, but
                // cardHandlerOnAdd still runs on each click.
                if (!favAppAdapter.getData().contains(module)) {
                    module.setDisplayType(2);
                    favAppAdapter.getData().add(module);
                    favAppAdapter.notifyDataSetChanged();
                    allAppAdapter.notifyItemChanged(module);
                }
                cardHandlerOnAdd(module);
            }
        });

        allList.setLayoutManager(allManager);
        allList.setAdapter(allAppAdapter);
        allList.setNestedScrollingEnabled(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user leaves without a prompt only when the favorites match the loaded
                // snapshot.
                if (!isDiff()) {
                    finish();
                } else {
                    cancelTips();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpdate();
            }
        });

        // The loading indicator is hidden again in onEvent when the refreshed list arrives.
        showLoading();
        // Subscribed before the list is asked for, so that its answer's refresh reaches this screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo();
    }

    /**
     * Asks whether to keep the changes: save runs doUpdate, and cancel closes the screen without
     * saving.
     */
    private void cancelTips() {
        McDialogFragment dialog = McDialogFragment.newInstance(new AlertDialog.Builder(V5AppStoreActivity.this).setTitle(R.string.p_app_warm_tips)
                .setMessage(R.string.p_app_workplace_delete_tips)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doUpdate();
                    }
                })
                .setNegativeButton(us.zoom.core.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create());
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Removes a module from favorites while keeping the card bindings in step. Any pending add is
     * dropped first. For a favorite card, the card deletion is queued and the module removed only
     * after the user confirms. Cancel changes nothing, except that the pending add has already
     * been dropped.
     */
    private void cardHandlerDel(final ModuleInfo module, final int pos) {
        if (addFavCards.contains(module)) {
            addFavCards.remove(module);
        }

        if (module.isFavCard()) {
            McDialogFragment dialog = McDialogFragment.newInstance(new AlertDialog.Builder(V5AppStoreActivity.this).setTitle(R.string.p_app_warm_tips)
                    .setMessage(R.string.p_app_card_del_binding_tips)
                    .setPositiveButton(us.zoom.core.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delFavCards.add(module);
                            // Checked again because the list may have changed while the dialog was
                            // open. The removal uses the pos captured when the user clicked.
                            if (favAppAdapter.getData().contains(module)) {
                                module.setDisplayType(3);
                                favAppAdapter.getData().remove(pos);
                                favAppAdapter.notifyDataSetChanged();
                                allAppAdapter.notifyItemChanged(module);
                            }
                        }
                    }).setNegativeButton(us.zoom.core.R.string.cancel, null).create());
            dialog.show(getSupportFragmentManager());
        }
    }


    /**
     * Clears any pending card deletion for the module. If the module can show a card but is not
     * yet a favorite card, the user is asked whether to bind it, and it is queued in addFavCards
     * only on OK.
     */
    private void cardHandlerOnAdd(final ModuleInfo module) {
        if (delFavCards.contains(module)) {
            delFavCards.remove(module);
        }

        if (!module.isFavCard() && module.isShowCard()) {
            McDialogFragment dialog = McDialogFragment.newInstance(new AlertDialog.Builder(V5AppStoreActivity.this).setTitle(R.string.p_app_warm_tips)
                    .setMessage(R.string.p_app_card_add_app_sharing_tips)
                    .setPositiveButton(us.zoom.core.R.string.ok, (dialog1, which) -> addFavCards.add(module))
                    .setNegativeButton(R.string.p_app_card_add_not_now, null).create());
            dialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Saves the new favorites against oldFavList on an IO thread. When that succeeds, concatMap
     * sends the queued card deletions and additions. Success reloads the widget list and closes
     * the screen, while a failure is only logged.
     */
    private void doUpdate() {
        if (!isDiff()) {
            finish();
        }
        final MapObserver observer = new MapObserver<Result>() {

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            @Override
            public boolean showToast(Throwable e) {
                return true;
            }

            @Override
            public void onSuccess(Result o) throws Exception {
                MLog.d("updateSort: " + o.toString());
                // Asks ModuleBean for the widget list again after the save, before the screen
                // closes.
                ModuleBean.getInstance(MapSDK.getContext()).getWidgetsWithCardInfo();
                finish();
            }
        };

        List<ModuleInfo> modules = favAppAdapter.getModules();
        ModuleBean.getInstance(this)
                .updateFavorite(modules, oldFavList)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        showLoading();
                    }
                }).doOnTerminate(new Action() {
            @Override
            public void run() {
                hideTipsDialog();
            }
        }).compose(this.<Result>bindToLifecycle())
                .concatMap(new Function<Result, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(final Result result) throws Exception {
                        List<Observable<Result>> observables = new ArrayList<>();
                        Observable<Result> addCardObservable = null;
                        Observable<Result> delCardObservable = null;

                        if (!delFavCards.isEmpty()) {
                            String[] wids = new String[delFavCards.size()];
                            for (int i = 0; i < delFavCards.size(); i++) {
                                // Widget ids are turned into strings for the REST call.
                                wids[i] = delFavCards.get(i).getWidgetId() + "";
                            }

                            delCardObservable = MapSDK.provideMapRestClient(V5AppStoreActivity.this).delFavCard(wids);
                            observables.add(delCardObservable);
                        }

                        if (!addFavCards.isEmpty()) {
                            String[] wids = new String[addFavCards.size()];
                            for (int i = 0; i < addFavCards.size(); i++) {
                                wids[i] = addFavCards.get(i).getWidgetId() + "";
                            }
                            addCardObservable = MapSDK.provideMapRestClient(V5AppStoreActivity.this).addFavCard(wids);
                            observables.add(addCardObservable);

                        }

                        if (observables.isEmpty()) {
                            return Observable.just(result);
                        } else {
                            // zip waits for every card request and passes on the first response,
                            // which is the deletion's when one was sent. A failure in either
                            // request fails the whole save.
                            return Observable.zip(observables, new Function<Object[], Result>() {
                                @Override
                                public Result apply(Object[] resList) throws Exception {
                                    return (Result) resList[0];
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Loads the current modules from the database on an IO thread. In category sort mode it sorts
     * them and adds headers on that thread, then fills the grids on the main thread. Errors are
     * only logged.
     */
    private void handleAppData() {
        Flowable.fromCallable(new Callable<List<ModuleInfo>>() {
            @Override
            public List<ModuleInfo> call() throws Exception {
                return moduleDao.queryForEffective();
            }

        }).subscribeOn(Schedulers.io())
                .compose(this.<List<ModuleInfo>>bindToLifecycle())
                .map(new Function<List<ModuleInfo>, List<ModuleInfo>>() {
                    @Override
                    public List<ModuleInfo> apply(List<ModuleInfo> allApps) {
                        final AppBean appBean = AppBean.getInstance();
                        if (appBean.getMode() == AppSortMode.CATEGORY_YES) {
                            addHeader(allApps);
                        }
                        return allApps;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ModuleInfo>>() {
                    @Override
                    public void accept(List<ModuleInfo> modules) {
                        refreshView(modules);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MLog.e(throwable);
                    }
                });
    }


    /**
     * Modules are compared by identity (!=) and order, so reordering by drag counts as a change.
     * Any add or remove is caught by the size check.
     */
    private boolean isDiff() {
        List<ModuleInfo> modules = favAppAdapter.getModules();
        if (modules.size() != oldFavList.size()) {
            return true;
        }
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i) != oldFavList.get(i)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Sorts modules by category rank from moduleBean.category(), then by name, and within a
     * category by getSeqShopping. A header is then inserted before each run of one category. A
     * category missing from the map ranks 0, and if reading the categories fails, every module
     * ranks 0.
     */
    private void addHeader(List<ModuleInfo> modules) {
        final HashMap<String, Integer> pos = new HashMap<>();
        try {
            List<CategoryInfo> cats = moduleBean.category();
            for (CategoryInfo c : cats) {
                pos.put(c.getName(), (int) c.getSeq());
            }
        } catch (SQLException e) {
            MLog.e(e);
        }

        Collections.sort(modules, new Comparator<ModuleInfo>() {
            @Override
            public int compare(ModuleInfo lhs, ModuleInfo rhs) {
                if (TextUtils.equals(lhs.getCategoryName(), rhs.getCategoryName())) {
                    // Modules in the same category, including two with null categories, are
                    // ordered by shopping sequence.
                    return lhs.getSeqShopping() - rhs.getSeqShopping();
                }
                Integer lhsPos = pos.get(lhs.getCategoryName());
                if (lhsPos == null) {
                    lhsPos = 0;
                }
                Integer rhsPos = pos.get(rhs.getCategoryName());
                if (rhsPos == null) {
                    rhsPos = 0;
                }

                if (!lhsPos.equals(rhsPos)) {
                    return lhsPos - rhsPos;
                }
                // Categories of equal rank are grouped by name so each stays contiguous.
                String lhsName = lhs.getCategoryName();
                String rhsName = rhs.getCategoryName();
                // When two categories have equal rank, a null category name sorts before a named
                // one.
                if (lhsName == null) {
                    return -1;
                }
                if (rhsName == null) {
                    return 1;
                }
                return lhsName.compareTo(rhsName);
            }
        });

        String lastCategoryName = null;
        // Adding at i moves the current module to i+1, and the next pass sees it under a matching
        // name, so each category gets exactly one header. For example, [A, A, B] becomes [hA, A,
        // A, hB, B]. A leading group with a null category gets no header, because lastCategoryName
        // starts as null.
        for (int i = 0; i < modules.size(); i++) {
            ModuleInfo m = modules.get(i);
            if (!TextUtils.equals(m.getCategoryName(), lastCategoryName)) {
                lastCategoryName = m.getCategoryName();
                modules.add(i, new ModuleHeader(lastCategoryName));
            }
        }
    }


    private void refreshView(List<ModuleInfo> modules) {
        List<ModuleInfo> favoriteListData = new ArrayList<>();
        oldFavList.clear();
        for (ModuleInfo module : modules) {
            // Headers are skipped, so neither the favorites grid nor the snapshot counts them as
            // apps.
            if (module.isFavorite() && (!(module instanceof ModuleHeader))) {
                favoriteListData.add(module);
                oldFavList.add(module);
            }
        }
        Collections.sort(favoriteListData, new Comparator<ModuleInfo>() {
            @Override
            public int compare(ModuleInfo lhs, ModuleInfo rhs) {
                // Sorted by descending seq, so seq 9 comes before seq 5. Both lists use the same
                // order so that isDiff does not report a change for a list that only looks
                // reordered.
                return rhs.getSeq() - lhs.getSeq();
            }
        });
        Collections.sort(oldFavList, new Comparator<ModuleInfo>() {
            @Override
            public int compare(ModuleInfo lhs, ModuleInfo rhs) {
                return rhs.getSeq() - lhs.getSeq();
            }
        });
        // The favorites title and drag hint go in a header at index 0.
        favoriteListData.add(0, new ModuleHeader(getString(R.string.p_app_workplace_fav_title),
                getString(R.string.p_app_workplace_drag_tips)));

        favAppAdapter.setData(favoriteListData);
        // The all-apps grid gets the full list, including any category headers.
        allAppAdapter.setData(modules);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        hideTipsDialog();
        handleAppData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When there are unsaved changes, the back key is consumed and the save prompt is
            // shown instead.
            if (isDiff()) {
                cancelTips();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
