/*
 * Runs a screen for choosing and ordering the user's tags (cards) for one configuration, then
 * saves the chosen list when the user leaves. Tags come from the REST client on first entry, or
 * from a JSON copy kept in ConfigBean under "TagEdit_" plus configId otherwise. Widget modules a
 * tag refers to but that are missing locally are fetched and stored in ModuleDao before names are
 * filled in. Each tag is split into an owned list (myCards) and an available list (notMyCards),
 * shown as two sections of one RecyclerView. On back press, if the owned list differs from the
 * initial one, the list is posted and a result with the remaining widget ids is returned.
 */
package com.drarezo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.misc.TransactionManager;
import com.drarezo.app.adapter.WorkplaceTagEditAdapterCustom;
import com.drarezo.app.model.EditTagsRequestBody;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.adapter.MergeAdapter;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.model.EditTagsInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.model.WorkplaceTagInfo;
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagEditActivityCustom extends McBaseActivity {

    @BindView(R.id.content)
    public RecyclerView content;

    /**
     * The owned-cards section, the only one that can be dragged; refreshView places it before
     * notMyCardAdapter in the merged list.
     */
    private WorkplaceTagEditAdapterCustom myCardAdapter, notMyCardAdapter;

    /**
     * Filled only by initData and never cleared by handlerData; hasChange compares myCards against
     * it in order.
     */
    private ArrayList<String> oldCardIds = new ArrayList<>();//记录初始已添加的Ids
    /**
     * Kept in step with myCards on each add and delete; onBackPressed removes these ids from
     * widgetIds.
     */
    private ArrayList<String> myCardIds = new ArrayList<>();
    private List<EditTagsInfo> myCards = new ArrayList<>();
    private List<EditTagsInfo> notMyCards = new ArrayList<>();
    /**
     * Holds the connectivity result: checkNetWork and onEvent set it true when connected, and
     * every edit handler refuses to act while it is false. It starts true, so edits are allowed
     * before the first check.
     */
    private boolean netWorkError = true;

    /**
     * Replaced in onCreate by the "widgetIds" extra.
     */
    private ArrayList<String> widgetIds = new ArrayList<>();

    private String configId;
    /**
     * When false, handlerData shows only the cached list and makes no request.
     */
    private boolean isFirstLoad;//是否首次加载


    @Override
    public int getActionBarTitle() {
        return R.string.p_app_tag_edit_title;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * Locked cards (isLock 1) are not counted, so they never use up the limit checked in
     * onClickAdd.
     */
    private int addedTagNum() {
        int num = 0;
        for (EditTagsInfo myCard : myCards) {
            if (myCard.getIsLock() == 0) {
                num++;
            }
        }
        return num;
    }

    private void afterView() {
        content.setLayoutManager(new LinearLayoutManager(this));

        myCardAdapter =
            new WorkplaceTagEditAdapterCustom(R.string.p_app_my_tag_title, R.layout.p_card_edit_empty, R.string.p_app_tag_empty_tips);
        notMyCardAdapter =
            new WorkplaceTagEditAdapterCustom(R.string.p_app_more_tag_title, R.layout.p_card_edit_empty, R.string.p_app_tag_empty);

        // Long-press drag is off, so drags start only through onDragStart; swiping is off as well.
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(myCardAdapter) {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                EditTagsInfo info = myCardAdapter.getItem(viewHolder.getAdapterPosition());
                // Locked cards and positions without an item get no movement flags, so they cannot
                // be dragged.
                if (info == null || info.getIsLock() == 1) {
                    return makeMovementFlags(0, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                EditTagsInfo info = myCardAdapter.getItem(target.getAdapterPosition());
                // A move is refused across view types (such as a section header and a card) or
                // onto a locked card, so locked cards keep their places.
                if (source.getItemViewType() != target.getItemViewType() || info.getIsLock() == 1) {
                    return false;
                }
                myCardAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(content);

        WorkplaceTagEditAdapterCustom.OnClickListener onClickListener = new WorkplaceTagEditAdapterCustom.OnClickListener() {
            @Override
            public void onClickAdd(EditTagsInfo item, WorkplaceTagEditAdapterCustom.CardEditViewHolder vh) {
                if (!netWorkError) {
                    ToastUtils.showShort(getContext(), getString(R.string.p_app_tag_action_error));
                    return;
                }
                // At most three unlocked cards can be owned; for example two locked plus three
                // unlocked gives 3, so a further add is refused.
                if (addedTagNum() >= 3) {
                    ToastUtils.showShort(TagEditActivityCustom.this, getString(R.string.p_app_tag_number));
                    return;
                }
                // Moves the item between lists and marks it authorized, which is the flag initData
                // uses to sort it.
                item.setAuth(true);
                notMyCards.remove(item);
                notMyCardAdapter.setData(notMyCards);
                myCards.add(item);
                myCardIds.add(item.getId());
                myCardAdapter.setData(myCards);
            }

            @Override
            public void onClickDelete(EditTagsInfo item, WorkplaceTagEditAdapterCustom.CardEditViewHolder viewHolder) {
                if (!netWorkError) {
                    ToastUtils.showShort(getContext(), getString(R.string.p_app_tag_action_error));
                    return;
                }
                item.setAuth(false);
                myCards.remove(item);
                myCardIds.remove(item.getId());
                // Only the removal is notified here, not a full setData, so the row animates out;
                // myCards must already be without the item.
                myCardAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                notMyCards.add(item);
                notMyCardAdapter.setData(notMyCards);
            }

            @Override
            public void onDragStart(EditTagsInfo item, WorkplaceTagEditAdapterCustom.CardEditViewHolder vh) {
                if (!netWorkError) {
                    ToastUtils.showShort(getContext(), getString(R.string.p_app_tag_action_error));
                    return;
                }
                // Starts the drag by hand because isLongPressDragEnabled returns false.
                itemTouchHelper.startDrag(vh);
            }

            @Override
            public void onDragEnd(EditTagsInfo item, WorkplaceTagEditAdapterCustom.CardEditViewHolder vh) {

            }

            @Override
            public void moved() {
            }
        };
        myCardAdapter.setOnClickListener(onClickListener);
        notMyCardAdapter.setOnClickListener(onClickListener);
        // Runs before checkNetWork in onCreate, so the first load sees netWorkError still at its
        // starting value.
        handlerData();
    }

    private void checkNetWork() {
        netWorkError = NetworkUtils.isConnected(getContext());
    }

    private void handlerData() {
        // Emptied so that a reload does not duplicate cards; oldCardIds is left as it is.
        myCards.clear();
        myCardIds.clear();
        notMyCards.clear();

        if(!isFirstLoad){
            loadCache(false);
            return;
        }
        showLoading();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(new EditTagsRequestBody("a208c53e", true, configId)));
        MapSDK.provideMapRestClient(this).userGetEditTagsInfo(requestBody).subscribeOn(Schedulers.io()).compose(new ResultTransformer<>()).flatMap(
                workplaceTagInfoResult -> {
                    // Turns the single tag result into a stream that may also carry a widget list,
                    // so both pass through the following map.
                    Observable<Result> observables = null;
                    if (workplaceTagInfoResult.isSuccess() && workplaceTagInfoResult.getData() != null) {
                        List<EditTagsInfo> editTagsInfos = ((WorkplaceTagInfo) workplaceTagInfoResult.getData()).getTags();
                        if (editTagsInfos != null && editTagsInfos.size() > 0) {
                            List<String> noInfoTagsId = new ArrayList<>();
                            for (EditTagsInfo editTagsInfo : editTagsInfos) {
                                // Tags of type 0 need no module; others need one stored locally
                                // under their widget id or else their id is collected.
                                if (editTagsInfo.getTagType() == 0) {
                                    continue;
                                }
                                if (TextUtils.isEmpty(editTagsInfo.getWidgetId())) {
                                    noInfoTagsId.add(editTagsInfo.getId());
                                } else {
                                    ModuleInfo moduleInfo = ModuleDao.getInstance(getContext()).queryForWidgetId(editTagsInfo.getWidgetId());
                                    if (moduleInfo == null) {
                                        noInfoTagsId.add(editTagsInfo.getId());
                                    }
                                }
                            }
                            if (noInfoTagsId.size() > 0) {
                                // The collected tag ids are sent as a JSON string array to fetch
                                // the missing widgets.
                                RequestBody bodyWidgetIds = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                        new Gson().toJson(noInfoTagsId.toArray(new String[noInfoTagsId.size()])));
                                observables = (Observable) MapSDK.provideMapRestClient(getContext()).getWidgetsWithLangByIds(bodyWidgetIds);
                            }
                        }
                    }
                    // The tag result is always emitted; when a widget request exists the two are
                    // merged into one stream.
                    Observable<Result> mergeObservable = Observable.just((Result) workplaceTagInfoResult);
                    if (observables != null) {
                        return Observable.merge(observables, mergeObservable);
                    }
                    return mergeObservable;
                }).map(result -> {
                    // Only the widget response carries a List; its modules are prepared by
                    // cardSerial and written in one transaction, and every result is passed on
                    // unchanged.
                    if (result.getData() instanceof List) {
                        List<ModuleInfo> moduleInfoList = (List<ModuleInfo>) result.getData();
                        ModuleDao moduleDao = ModuleDao.getInstance(getContext());
                        TransactionManager.callInTransaction(moduleDao.getDao().getConnectionSource(), (Callable<Boolean>) () -> {
                            if (moduleInfoList != null && !moduleInfoList.isEmpty()) {
                                for (ModuleInfo moduleInfo : moduleInfoList) {
                                    moduleInfo.cardSerial();
                                    moduleDao.insertOrUpdate(moduleInfo);
                                }
                            }
                            return true;
                        });
                    }
                    return result;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            // Widget-list results end here with no effect; only the tag result updates the screen.
            if (result.getData() instanceof WorkplaceTagInfo) {
                hideTipsDialog();
                if (result.isSuccess()) {
                    List<EditTagsInfo> editTagsInfos = ((WorkplaceTagInfo) result.getData()).getTags();
                    // The fresh tag list is saved so that later visits and failed loads can read
                    // it through loadCache.
                    ConfigBean.getInstance().config("TagEdit_" + configId, new Gson().toJson(editTagsInfos), true);
                    initData(editTagsInfos);
                } else {
                    loadCache(true);
                }
            }
        }, (Throwable throwable) -> {
            // Any error in the request or the module write falls back to the cached list and shows
            // the error toast.
            hideTipsDialog();
            loadCache(true);
            MLog.e(throwable.getMessage());
        });
    }

    /**
     * 编辑有变化
     */
    private boolean hasChange() {
        // Order counts: an initial list [a, b] and a current list [b, a] have the same size, but
        // the first index differs, so the result is true.
        if (myCards.size() != oldCardIds.size()) {
            return true;
        } else {
            int size = myCards.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(myCards.get(i).getId(), oldCardIds.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean hasParentChanged() {
        if (widgetIds.size() !=  oldCardIds.size()) {
            return true;
        } else {
            int size = widgetIds.size();
            for (int i = 0; i < size; i++) {
                if (!TextUtils.equals(widgetIds.get(i), oldCardIds.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A tag whose module cannot be found makes moduleInfo null, and the exception is caught and
     * logged, so the tag keeps its own name but is still sorted into a list.
     */
    private void initData(List<EditTagsInfo> editTagsInfos) {
        for (EditTagsInfo editTagsInfo : editTagsInfos) {
            try {
                if (editTagsInfo.getTagType() != 0) {
                    ModuleInfo moduleInfo = ModuleDao.getInstance(getContext()).queryForWidgetId(editTagsInfo.getWidgetId());
                    editTagsInfo.setName(moduleInfo.getName());
                }
            } catch (Exception e) {
                MLog.e(e.getMessage());
            }
            // Authorized tags become owned and their ids are recorded both as current and as
            // initial.
            if (!editTagsInfo.isAuth()) {
                notMyCards.add(editTagsInfo);
            } else {
                myCards.add(editTagsInfo);
                myCardIds.add(editTagsInfo.getId());
                oldCardIds.add(editTagsInfo.getId());
            }
        }
        refreshView();
    }

    /**
     * isAutorefresh is true only when a fresh load failed; it decides whether the error toast is
     * shown.
     */
    private void loadCache(boolean isAutorefresh) {
        Observable.fromCallable(() -> {
            // Reads and parses on the io thread; an empty stored string gives an empty list.
            String data = ConfigBean.getInstance().get("TagEdit_" + configId, "", true);
            List<EditTagsInfo> editTagsInfos = new ArrayList<>();
            if (!TextUtils.isEmpty(data)) {
                editTagsInfos = new Gson().fromJson(data, new TypeToken<List<EditTagsInfo>>() {
                }.getType());
            }
            return editTagsInfos;
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            if (isAutorefresh) {
                // The server-error text is shown when connected, and the tag-error text when not.
                ToastUtils.showShort(this, getResources().getString(netWorkError ? R.string.p_app_server_error : R.string.p_app_tag_error));
            }
            if (list != null && list.size() > 0) {
                initData(list);
            } else {
                // With nothing cached, the sections are still attached, so the empty layouts are
                // shown.
                refreshView();
            }
        });
    }

    private void refreshView() {
        // A new merged adapter is set on each call, so the view is rebuilt with the owned section
        // first.
        MergeAdapter mergeAdapter = new MergeAdapter(myCardAdapter, notMyCardAdapter);
        content.setAdapter(mergeAdapter);
        myCardAdapter.setData(myCards);
        notMyCardAdapter.setData(notMyCards);
    }

    @Override
    public void onBackPressed() {
        if (hasChange()) {
            // The whole owned list, in its current order, is the request body; configId goes in a
            // header.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(myCards));
            Map<String, String> headers = new HashMap<>();
            headers.put("configId", configId);
            MapSDK.provideMapRestClient(this).saveUserTags(headers, body).subscribeOn(Schedulers.io()).compose(new ResultTransformer<>()).observeOn(AndroidSchedulers.mainThread()).subscribe(booleanResult -> {
                        MLog.i(booleanResult.getMsg());
                        if (booleanResult.isSuccess()) {
                            Intent intent = new Intent();
                            // Leaves only the passed-in widget ids that are no longer owned, and
                            // returns them under "myCardIds".
                            widgetIds.removeAll(myCardIds);
                            intent.putStringArrayListExtra("myCardIds", widgetIds);
                            setResult(153, intent);
                        } else if (booleanResult.getCode() == 51102) { //编辑无权限
                            ToastUtils.showShort(this, getResources().getString(R.string.p_app_tag_no_edit));
                            // Codes 51102 and 51103 each show their own toast and set result 152
                            // or 153 with no intent; code 1 shows the server message.
                            setResult(152);
                        } else if (booleanResult.getCode() == 51103) {
                            ToastUtils.showShort(this, getResources().getString(R.string.p_app_card_no_edit));
                            setResult(153);
                        } else if(booleanResult.getCode()==1){
                            ToastUtils.showShort(this, booleanResult.getMsg());
                        }
                        // The screen closes whatever the response, and also on error, but only
                        // after the request ends.
                        finish();
                    }, throwable -> {
                        finish();
                        MLog.e(throwable.getMessage());
                    }

            );
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_app_card_edit);
        ButterKnife.bind(this);
        // All three extras must be read before afterView, since handlerData uses configId and
        // isFirstLoad.
        configId = getIntent().getStringExtra("configId");
        widgetIds = getIntent().getStringArrayListExtra("widgetIds");
        isFirstLoad=getIntent().getBooleanExtra("isFirstEditTag",false);
        afterView();
        checkNetWork();
    }

    @UiThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangeEvent event) {
        // Type -1 blocks edits; any other type allows them.
        netWorkError = event.getType() != -1;
    }
}
