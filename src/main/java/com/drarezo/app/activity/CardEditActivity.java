/*
 * Lets the user choose which cards appear in their list and in what order, then saves the result
 * when they leave. handlerData loads every module off the main thread and splits the shown cards
 * into the user's cards and the rest, each sorted the same way. It also records the starting order
 * of the user's cards. The add, delete and drag callbacks move ModuleInfo objects between the two
 * lists and refresh the two adapters, which sit together in one merged list. On back, the current
 * order is compared with the recorded one. If it changed, favorites and the card order are sent
 * together and the screen closes; otherwise it closes at once.
 */
package com.drarezo.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.adapter.WorkplaceCardEditAdapter;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.activity.McBaseActivity;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Describe: 卡片编辑页
 */
public class CardEditActivity extends McBaseActivity {
    @BindView(R.id.content)
    public RecyclerView content;

    /**
     * Widget ids of the user's cards in their sorted load order; hasChange compares against this
     * list.
     */
    private List<Long> oldCardIds = new ArrayList<>();
    private List<ModuleInfo> myCards = new ArrayList<>();
    private List<ModuleInfo> notMyCards = new ArrayList<>();
    private WorkplaceCardEditAdapter myCardAdapter;
    private WorkplaceCardEditAdapter notMyCardAdapter;
    /**
     * Widget ids of the two native-identifier modules, added to the saved order even when they are
     * not among the user's cards.
     */
    private ArrayList<Long> systemWidgetIdList = new ArrayList<>();
    private ModuleDao moduleDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_app_card_edit);
        ButterKnife.bind(this);
        afterView();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_app_card_edit_title;
    }

    private void afterView() {
        moduleDao = ModuleDao.getInstance(this);
        content.setLayoutManager(new LinearLayoutManager(this));
        myCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_my_card_title);
        notMyCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_not_my_card_title, R.layout.p_card_edit_empty);
        MergeAdapter mergeAdapter = new MergeAdapter(myCardAdapter, notMyCardAdapter);
        content.setAdapter(mergeAdapter);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(myCardAdapter) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only the user's cards that are switched on can move, and only up or down. Cards
                // whose status is 0 and the two native-identifier cards get no movement flags, so
                // they stay in place.
                ModuleInfo item = myCardAdapter.getItem(viewHolder.getAdapterPosition());
                if (item != null && item.getCardStatus() != 0 && !"com.drarezo.native.ad".equals(item.getIdentifier()) && !"com.drarezo.native.app".equals(item.getIdentifier())) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };
        ItemTouchHelper caseHelper = new ItemTouchHelper(callback);
        caseHelper.attachToRecyclerView(content);
        WorkplaceCardEditAdapter.OnClickListener onClickListener = new WorkplaceCardEditAdapter.OnClickListener() {

            @Override
            public void onClickAdd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                // 不在应用列表中，需要弹提醒
                if (moduleInfo.isFavorite() || moduleInfo.isHidden()) {
                    moduleInfo.setCardStatus(1);
                    notMyCards.remove(moduleInfo);
                    notMyCardAdapter.setData(notMyCards);
                    myCards.add(moduleInfo);
                    myCardAdapter.setData(myCards);
                } else {
                    McDialogFragment dialog = McDialogFragment.newInstance(new AlertDialog.Builder(getContext())
                            .setMessage(R.string.p_app_card_add_tips)
                            .setNegativeButton(us.zoom.core.R.string.cancel, null)
                            .setPositiveButton(us.zoom.core.R.string.ok, (dialog1, which) -> {
                                moduleInfo.setCardStatus(1);
                                notMyCards.remove(moduleInfo);
                                // The other list is refreshed from its data when the dialog is
                                // confirmed.
                                notMyCardAdapter.setData(notMyCards);
                                myCards.add(moduleInfo);
                                myCardAdapter.setData(myCards);
                            }).create());
                    dialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onClickDelete(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                moduleInfo.setCardStatus(0);
                myCards.remove(moduleInfo);
                // Only a removal is announced for this list, using the holder's position before
                // the item moves to the other list. The other list is redrawn in full from its
                // data.
                myCardAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                notMyCards.add(moduleInfo);
                notMyCardAdapter.setData(notMyCards);
            }

            @Override
            public void onDragStart(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                caseHelper.startDrag(viewHolder);
            }

            @Override
            public void onDragEnd(ModuleInfo moduleInfo, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {

            }
        };
        myCardAdapter.setOnClickListener(onClickListener);
        notMyCardAdapter.setOnClickListener(onClickListener);
        handlerData();
        ModuleBean.getInstance(this).getWidgetsWithCardInfo();
    }

    /**
     * The lists are emptied first, then every module is read and sorted on an io thread.
     * refreshView runs on the main thread, and any error is only logged.
     */
    private void handlerData() {
        myCards.clear();
        notMyCards.clear();
        Observable.fromCallable(() -> moduleDao.queryAll()).map(moduleInfos -> {
            for (ModuleInfo moduleInfo : moduleInfos) {
                // A module is listed only if it is shown as a card; the fav-card flag then decides
                // which of the two lists it joins.
                if (moduleInfo.isShowCard() && isInclude(moduleInfo.getIdentifier())) {
                    if (moduleInfo.isFavCard()) {
                        myCards.add(moduleInfo);
                    } else {
                        notMyCards.add(moduleInfo);
                    }
                }
                // The two native identifiers are recorded whether or not they were listed above.
                if ("com.drarezo.native.ad".equals(moduleInfo.getIdentifier()) || "com.drarezo.native.app".equals(moduleInfo.getIdentifier())) {
                    systemWidgetIdList.add(moduleInfo.getWidgetId());
                }
            }
            return moduleInfos;
        }).map(moduleInfos -> {
            Collections.sort(myCards, comparator);
            Collections.sort(notMyCards, comparator);
            // The baseline is taken after sorting, so hasChange compares against the order the
            // user first saw.
            for (ModuleInfo moduleInfo : myCards) {
                oldCardIds.add(moduleInfo.getWidgetId());
            }
            return moduleInfos;
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(moduleInfos -> {
            refreshView();
        }, MLog::e);
    }

    /**
     * Orders by card sequence from highest to lowest, and breaks ties by the larger widget id. For
     * example, sequences 3 and 5 give 5 - 3 = 2, which places the sequence-5 card first.
     */
    private Comparator<ModuleInfo> comparator = (o1, o2) -> {
        try {
            int gap = o2.getCardSeq() - o1.getCardSeq();
            if (gap == 0) {
                return (int) (o2.getWidgetId() - o1.getWidgetId());
            }
            return gap;
        } catch (Exception e) {
            MLog.e(e);
        }
        return 0;
    };

    /**
     * Reports a change when the count differs or when any position holds a different widget id.
     * Moving a card up therefore counts as a change even though the same cards remain.
     */
    private boolean hasChange() {
        int oldSize = oldCardIds.size();
        int newSize = myCards.size();
        if (newSize == oldSize) {
            for (int i = 0; i < newSize; i++) {
                if (myCards.get(i).getWidgetId() != oldCardIds.get(i)) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }


    private void refreshView() {
        myCardAdapter.setData(myCards);
        notMyCardAdapter.setData(notMyCards);
    }

    @Override
    public void onBackPressed() {
        if (hasChange()) {
            // Builds a comma-separated list of widget ids with a trailing comma, in the current
            // order of the user's cards; for example, ids 7 and 9 give "7,9,".
            final StringBuilder cardBuild = new StringBuilder();
            List<String> favCardIds = new ArrayList<>();
            for (int i = 0; i < myCards.size(); i++) {
                ModuleInfo moduleInfo = myCards.get(i);
                cardBuild.append(moduleInfo.getWidgetId());
                cardBuild.append(",");
                // These are the cards that needed the add confirmation; they are also added as
                // favorites when the order is saved.
                if (!moduleInfo.isFavorite() && !moduleInfo.isHidden()) {
                    favCardIds.add(moduleInfo.getIdentifier());
                }
            }

            for (Long systemId : systemWidgetIdList) {
                String id = systemId + "";
                // A system id is appended only when it is not already one of the ids in the string
                // built so far.
                int index = ("," + cardBuild).indexOf("," + id + ",");
                if (index == -1) {
                    cardBuild.append(id);
                    cardBuild.append(",");
                }
            }
            List<Observable<?>> observableList = new ArrayList<>();
            if (!favCardIds.isEmpty()) {
                observableList.add(MapSDK.provideMapRestClient(this).addFavorite(favCardIds.toArray(new String[0])).compose(new ResultTransformer()));
            }
            // The order update is always the last observable, so the zip below passes its Result
            // to the observer.
            observableList.add(MapSDK.provideMapRestClient(this).updateCards(cardBuild.toString()).compose(new ResultTransformer()));
            MapObserver<Result> observer = new MapObserver<Result>() {
                @Override
                public void onSuccess(Result value) throws Exception {
                    ModuleBean.getInstance(CardEditActivity.this).getWidgetsWithCardInfo();
                    finish();
                }

                @Override
                public boolean showToast(Throwable e) {
                    return true;
                }

                @Override
                public void onFailed(Throwable e) {
                    MLog.e(e);
                }

                @Override
                public void onFinal() {
                    // finish is also called here, not only in onSuccess, so the screen is closed
                    // after the request ends.
                    finish();
                }
            };

            // zip emits only after every request has emitted, so the favorites call, when present,
            // and the order update must both succeed before onSuccess runs.
            Observable.zip(observableList,
                    (Function<Object[], Result>) objects -> (Result) objects[objects.length - 1])
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doOnTerminate(this::hideTipsDialog)
                    .subscribe(observer);
        } else {
            super.onBackPressed();
        }
    }

    @McAspect
    private boolean isInclude(String identifier) {
        // The body returns true for any identifier, so the show-card flag alone decides which
        // modules are listed.
        return true;
    }
}
