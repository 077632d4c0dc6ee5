/*
 * Lets the user choose and reorder workplace cards in two sections, "my cards" and the rest, shown
 * one after the other in a single RecyclerView through a MergeAdapter. Module records are read
 * from the local DAO on an IO thread and split into the two lists by their show and favourite
 * flags. Both lists are sorted, and the widget IDs of my cards are kept as a baseline. Add and
 * delete clicks move a card between the lists and set its card status to 1 or 0. On back, the
 * current order is compared with the baseline; if it differs, the new order is sent to the server,
 * and the screen closes only when the requests succeed.
 */
package com.drarezo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.app.adapter.WorkplaceCardEditAdapter;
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

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardEditActivityV3 extends McBaseActivity {
    @BindView(R.id.content)
    public RecyclerView content;
    private WorkplaceCardEditAdapter myCardAdapter;
    private WorkplaceCardEditAdapter notMyCardAdapter;
    /**
     * Widget IDs of my cards in sorted order, recorded after loading; hasChange compares against
     * this position by position.
     */
    private List<Long> oldCardIds = new ArrayList<>();
    private List<ModuleInfo> myCards = new ArrayList<>();
    private List<ModuleInfo> notMyCards = new ArrayList<>();
    private ModuleDao moduleDao;
    /**
     * Example: seq 3 and 5 put the seq 5 card first; with equal seq, widget IDs 10 and 12 put 12
     * first. The catch returns 0, so a failing getter treats the pair as equal instead of aborting
     * the sort.
     */
    private Comparator<ModuleInfo> comparator = (o1, o2) -> {
        try {
            // 按 cardSeq 降序, 相同时按 widgetId 降序
            int ret = o2.getCardSeq() - o1.getCardSeq();
            return ret == 0 ? (int) (o2.getWidgetId() - o1.getWidgetId()) : ret;
        } catch (Exception e) {
            MLog.e(e);
            return 0;
        }
    };

    @SuppressWarnings("ConstantConditions")
    private void afterView() {
        // Must run after ButterKnife.bind, because it uses content right away.
        moduleDao = ModuleDao.getInstance(this);
        content.setLayoutManager(new LinearLayoutManager(this));
        myCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_my_card_title);
        // Unlike the first adapter, this one is also given a separate layout resource.
        notMyCardAdapter = new WorkplaceCardEditAdapter(R.string.p_app_card_not_my_card_title, R.layout.p_card_edit_empty);

        MergeAdapter adapter = new MergeAdapter(myCardAdapter, notMyCardAdapter);
        content.setAdapter(adapter);

        // The callback is built on myCardAdapter only. Long-press drag and swipe are turned off,
        // so a drag starts only through onDragStart calling startDrag.
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(myCardAdapter) {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                ModuleInfo item = myCardAdapter.getItem(viewHolder.getAdapterPosition());
                // Only cards with a nonzero status can move, and only up or down; a null item or
                // status 0 gets no movement flags.
                if (item != null && item.getCardStatus() != 0) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(content);
        WorkplaceCardEditAdapter.OnClickListener clickListener = new WorkplaceCardEditAdapter.OnClickListener() {

            @Override
            public void onClickAdd(final ModuleInfo card, final WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                // The confirm dialog appears only for a card that is neither favourite nor hidden.
                // OK and the direct branch do the same move: status 1, removal from notMyCards,
                // and append to the end of myCards. Cancel changes nothing.
                boolean needFavorite = !card.isFavorite() && !card.isHidden();
                if (needFavorite) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setMessage(R.string.p_app_card_add_tips)
                            .setNegativeButton(us.zoom.core.R.string.cancel, null)
                            .setPositiveButton(us.zoom.core.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    card.setCardStatus(1);
                                    notMyCards.remove(card);
                                    notMyCardAdapter.setData(notMyCards);
                                    myCards.add(card);
                                    myCardAdapter.setData(myCards);
                                }
                            })
                            .create();

                    McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
                } else {
                    card.setCardStatus(1);
                    notMyCards.remove(card);
                    notMyCardAdapter.setData(notMyCards);
                    myCards.add(card);
                    myCardAdapter.setData(myCards);
                }

            }

            @Override
            public void onClickDelete(ModuleInfo card, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                // Status 0 marks the card as not mine. It is removed from myCards with a removal
                // animation at its position and appended to notMyCards, whose adapter gets the
                // whole list again.
                card.setCardStatus(0);
                myCards.remove(card);
                myCardAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                notMyCards.add(card);
                notMyCardAdapter.setData(notMyCards);
            }

            @Override
            public void onDragStart(ModuleInfo card, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }

            @Override
            public void onDragEnd(ModuleInfo card, WorkplaceCardEditAdapter.CardEditViewHolder viewHolder) {
            }
        };
        myCardAdapter.setOnClickListener(clickListener);
        notMyCardAdapter.setOnClickListener(clickListener);

        handlerData();
        ModuleBean.getInstance(this).getWidgets();
    }


    @SuppressWarnings("ConstantConditions")
    private void handlerData() {
        // Both lists are cleared before the reload so repeated calls do not duplicate entries.
        myCards.clear();
        notMyCards.clear();
        Flowable.fromCallable(() -> moduleDao.queryAll())
                .map(modules -> {
                    for (ModuleInfo info : modules) {
                        // Modules with isShowCard false go into neither list. Favourites go to
                        // myCards and the others to notMyCards.
                        if (info.isShowCard()) {
                            if (info.isFavCard()) {
                                // A favourite with the category prefix is kept only if the DAO
                                // returns at least one card for its name, so an empty or null
                                // result drops that category.
                                if (info.getIdentifier().startsWith("com.drarezo.native.widgetcategory_")) {
                                    List<ModuleInfo> cards = moduleDao.queryForCategoryName(info.getName());
                                    if (cards != null && cards.size() > 0) {
                                        myCards.add(info);
                                    }
                                } else {
                                    myCards.add(info);
                                }
                            } else {
                                notMyCards.add(info);
                            }
                        }
                    }
                    return modules;
                }).map(moduleInfos -> {
            // Sorting happens before the baseline is recorded, so oldCardIds matches the order
            // first shown.
            Collections.sort(myCards, comparator);
            Collections.sort(notMyCards, comparator);
            for (ModuleInfo info : myCards) {
                oldCardIds.add(info.getWidgetId());
            }
            return moduleInfos;
        })
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(modules -> {
                    refreshView();
                }, MLog::e);

    }

    private boolean hasChange() {
        // Different sizes always count as a change. Equal sizes are checked index by index, so the
        // same cards in a new order also count: old [7,4] and now [4,7] returns true at i = 0.
        if (myCards.size() == oldCardIds.size()) {
            int size = myCards.size();
            for (int i = 0; i < size; i++) {
                if (myCards.get(i).getWidgetId() != oldCardIds.get(i)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void refreshView() {
        myCardAdapter.setData(myCards);
        notMyCardAdapter.setData(notMyCards);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBackPressed() {
        // With no change, back behaves normally and nothing is sent.
        if (!hasChange()) {
            super.onBackPressed();
        } else {
            // Builds the widget IDs in the current order, each followed by a comma; for IDs 12 and
            // 5 this gives "12,5,".
            StringBuilder builder = new StringBuilder();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < myCards.size(); i++) {
                ModuleInfo item = myCards.get(i);
                builder.append(item.getWidgetId());
                builder.append(",");
                // Cards added from the other list that are neither favourite nor hidden must also
                // be favourited on the server.
                if (!item.isFavorite() && !item.isHidden()) {
                    ids.add(item.getIdentifier());
                }
            }
            List<Observable<Result>> observables = new ArrayList<>();
            // addFavorite is added only when there are identifiers, while updateCards is always
            // added and always comes last.
            if (!ids.isEmpty()) {
                observables.add(MapSDK.provideMapRestClient(this).addFavorite(ids.toArray(new String[0]))
                        .compose(new ResultTransformer()));
            }
            observables.add(MapSDK.provideMapRestClient(this).updateCards(builder.toString())
                    .compose(new ResultTransformer()));

            // On success the widgets are reloaded and the activity finishes. On failure the error
            // is logged and the screen stays open; showToast returns true.
            MapObserver<Result> observer = new MapObserver<Result>() {

                @Override
                public boolean showToast(Throwable e) {
                    return true;
                }

                @Override
                public void onSuccess(Result result) throws Exception {
                    ModuleBean.getInstance(CardEditActivityV3.this).getWidgets();
                    CardEditActivityV3.this.finish();
                }

                @Override
                public void onFailed(Throwable e) {
                    MLog.e(e);
                }
            };
            // 以最后一个请求的结果作为整体结果
            Observable.zip(observables, objects -> (Result) objects[objects.length - 1])
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .doOnSubscribe(disposable -> showLoading())
                    .doOnTerminate(this::hideTipsDialog)
                    .subscribe(observer);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find content, and binding must come
        // before afterView.
        setContentView(R.layout.p_app_card_edit);
        ButterKnife.bind(this);
        afterView();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_app_card_edit_title;
    }


}
