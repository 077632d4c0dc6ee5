/*
 * Activity that searches chat messages either in the local store or through a remote roam search,
 * filtered by keyword, session, sender and date range. onCreate binds the views, creates a
 * RoamSearchViewModel, copies the intent extras into it and builds the filter chips, and then
 * autoRefresh fires the refresh listener for the first query. Every filter edit (the text watcher,
 * chip clicks, the date and mode popups, and ChooseActivity results in onActivityResult) writes a
 * view-model field and then calls onFilterDataChange. That method resets paging and sends the
 * query to searchLocal or searchRoam depending on viewModel.isFilterRoam. Local paging uses limit
 * and offset, roam paging uses viewModel.scrollId, and load-more continues whichever mode is
 * active.
 */
package com.drarezo.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.SidType;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.LocalListDataAdapter;
import com.drarezo.search.adapter.RoamFilterAdapter;
import com.drarezo.search.adapter.RoamListDataAdapter;
import com.drarezo.search.bean.RoamDataBean;
import com.drarezo.search.bean.RoamFilterBean;
import com.drarezo.search.popupwindows.ChooseDatePop;
import com.drarezo.search.popupwindows.ChooseRoamPop;
import com.drarezo.search.rest.SearchNetManager;
import com.drarezo.search.rest.SearchRequest;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.search.searchUtils.SqlUtils;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.ResUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.pullrefresh.OnRefreshListener;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.glide.GlideUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

import dateformat.DateFormatUtils;

public class RoamSearchActivity extends McBaseActivity {


    /**
     * Intent extra keys read in onCreate and initIntentData; EXTRA_KEY_WORK carries the initial
     * text placed in the search box.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_KEY_WORK = "keywork";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SID = "sid";

    /**
     * Values of EXTRA_ACTION set by startByLocalSearch and startByRoamSearch; mAction is passed to
     * viewModel.getDefaultFilterList to choose the chip set.
     */
    public static final int ACTION_LOCAL = 0x01;
    public static final int ACTION_ROAM = 0x02;

    /**
     * Every view below is bound by ButterKnife.bind in onCreate and is null before that call.
     */
    @BindView(R.id.im_back)
    public ImageView im_back;
    @BindView(R.id.message_item_icon)
    public ImageView message_item_icon;
    @BindView(R.id.message_item_title)
    public TextView message_item_title;
    @BindView(R.id.item_layout)
    public LinearLayout item_layout;
    @BindView(R.id.search_view)
    public McSearchView search_view;
    @BindView(R.id.list_condition)
    public RecyclerView list_condition;
    @BindView(R.id.list_data)
    public RecyclerView list_data;
    @BindView(R.id.roam_data)
    public RecyclerView roam_data;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.layout_no_data_view)
    public LinearLayout layout_no_data_view;
    @BindView(R.id.layout_no_condition_view)
    public LinearLayout layout_no_condition_view;
    @BindView(R.id.sv_view)
    public ScrollView sv_view;
    @BindView(R.id.tv_data_empty_tips)
    public TextView tv_data_empty_tips;
    @BindView(R.id.tv_reset)
    public TextView tv_reset;


    /**
     * The layout has its own back button (im_back), so this reports no action bar to the base
     * activity.
     */
    @Override
    public boolean hasActionbar() {
        return false;
    }

    private final String TAG = RoamSearchActivity.class.getName();

    /**
     * Chip row, local result list and roam result list; onFilterDataChange and the search
     * callbacks keep only one of the two result lists visible.
     */
    private RoamFilterAdapter filterAdapter;
    private LocalListDataAdapter listDataAdapter;
    private RoamListDataAdapter roamDataAdapter;
    /**
     * Stays ACTION_LOCAL when the launching intent has no EXTRA_ACTION.
     */
    private int mAction = ACTION_LOCAL;
    private String mSid;
    private String mName;
    private RoamSearchViewModel viewModel = null;
    /**
     * Local paging window: each local page advances offset by limit, and resetLimitAndOffset
     * restores 20 and 0. For example, after two full pages offset is 40.
     */
    private int limit = 20;
    private int offset = 0;
    /**
     * Holds the team lookup and roam requests so that onDestroy can drop their callbacks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opens the single-choice picker for the sender filter with request code 21 and scopes it to
     * viewModel.filterSessionId. The flags passed depend on whether that sid resolves to CONTACT
     * or GROUPCHAT. onActivityResult handles the pick.
     */
    private void gotoChoosePerson() {
        String title = ConnectApplication.getInstance().getApplicationContext().getString(R.string.confirm);
        SidType type = SidTypeResolver.getInstance().getType(viewModel.filterSessionId);
        boolean isSingleChat = type == SidType.CONTACT;
        boolean hasGroupAssistant = type == SidType.GROUPCHAT;
        ChooseActivity.intent(this).activity(this).actionType(21).confirmText(title).supportCustomerTitle(true).sid(viewModel.filterSessionId).isSingle(true).isSingleChat(isSingleChat).hasGroupAssistant(hasGroupAssistant).canChooseOwn(true).requestCode(21).start();
    }

    /**
     * Opens the single-choice session picker with request code 20; the chosen session arrives as
     * JSON in onActivityResult.
     */
    private void gotoChooseSession() {
        String title = ConnectApplication.getInstance().getApplicationContext().getString(R.string.confirm);
        ChooseActivity.intent(this).activity(this).actionType(20).confirmText(title).canChooseOwn(true).supportCustomerTitle(true).isSingle(true).requestCode(20).start();
    }

    /**
     * Must run after viewModel is created, because it writes filterSessionId. With no sid the
     * header is hidden and no session filter is set. A file-transfer sid shows the user's own uid,
     * and a contact sid shows the peer id cut from the sid at "|". Any other sid is treated as a
     * team and resolved in the background.
     */
    private void initIntentData() {
        mAction = getIntent().getIntExtra(EXTRA_ACTION, ACTION_LOCAL);
        mSid = getIntent().getStringExtra(EXTRA_SID);
        mName = getIntent().getStringExtra(EXTRA_NAME);
        if (TextUtils.isEmpty(mSid)) {
            showSessionLayout(null, null, false, null);
            return;
        }
        SidType type = SidTypeResolver.getInstance().getType(mSid);
        viewModel.filterSessionId = mSid;
        if (type == SidType.FILE_TRANSFER){
            showSessionLayout(MucSdk.uid(),getResources().getString(R.string.file_transfer), true, null);
        } else if (type == SidType.CONTACT){
            showSessionLayout(SidTypeResolver.getInstance().getToId(mSid,"|"), mName, true, null);
        } else {
            // Tries the local team table first and falls back to TeamManager with LOCAL_REMOTE on
            // the io thread. If both return null, the failure goes to the error handler, because
            // RxJava 2 rejects null map results.
            disposables.add(Observable.just(viewModel.filterSessionId).map(sid -> {
                TeamInfo teamInfoBySid = SqlUtils.INSTANCE.getTeamInfoBySid(mSid);
                if(teamInfoBySid != null) {
                    return teamInfoBySid;
                }
                return TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE);
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(teamInfo -> {
                MLog.i("获取成功：" + new Gson().toJson(teamInfo));
                // isUser is false, so the header loads the group avatar from teamInfo.
                showSessionLayout(teamInfo.getTeam_id(), mName, false, teamInfo);
            }, (throwable -> {
                MLog.e(throwable);
                ToastUtils.showShort(this, throwable.getMessage());
            })));
        }
    }

    /**
     * Tapping a local hit opens its chat positioned on that message. The uid and appkey name the
     * other party: the recipient when this user sent the message, the sender otherwise. SINGLE_TOP
     * with CLEAR_TOP reuses a chat screen that is already on the stack.
     */
    private void initLocalListView() {
        list_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listDataAdapter = new LocalListDataAdapter(this, null);
        listDataAdapter.setOnItemClickListener((imMessage, title, position) -> {
            V5ChatActivity.intent(getContext()).sid(imMessage.getSId()).name(title).uid(imMessage.isSender() ? imMessage.getToId() : imMessage.getFId()).appkey(imMessage.isSender() ? imMessage.getApp_key() : imMessage.getfApp()).msg(imMessage).rollback(2).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        });
        list_data.setAdapter(listDataAdapter);
    }


    /**
     * Roam hits open RoamDetailActivity instead of the chat screen.
     */
    private void initRoamListView() {
        roam_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        roamDataAdapter = new RoamListDataAdapter(this, null);
        roamDataAdapter.setOnItemClickListener((imMessage, title, position) -> RoamDetailActivity.startRoamDetailActivity(RoamSearchActivity.this, imMessage, title));
        roam_data.setAdapter(roamDataAdapter);
    }

    private void initView() {

        list_condition.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new RoamFilterAdapter(this, null);
        list_condition.setAdapter(filterAdapter);

        im_back.setOnClickListener(v -> finish());
        // The IME search action reruns the query. It returns false either way, so the editor keeps
        // its default handling.
        search_view.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.KEYCODE_UNKNOWN) {
                onFilterDataChange();
                return false;
            }
            return false;
        });
        search_view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any edit reruns the search. onCreate sets the initial text before this watcher is
            // attached, so that text does not trigger a query here; autoRefresh does.
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.filterKeyWord = search_view.getEditText().getText().toString();
                onFilterDataChange();
            }
        });
        // viewModel.reset returns the default chip list. An empty sessionId hides the session
        // header before the query reruns.
        tv_reset.setOnClickListener(v -> {
            List<RoamFilterBean> results = viewModel.reset();
            filterAdapter.setDatas(results);
            showSessionLayout("", "", false, null);
            onFilterDataChange();

        });

        // Load-more stays off until the first refresh, which enables it and restarts the query
        // from page one.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.setEnableLoadMore(true);
                onFilterDataChange();
            }
        });

        // Does nothing but stop the spinners when no filter is set. Otherwise it continues the
        // current mode with isRefresh/clearData false, so the new results are appended rather than
        // replacing the list.
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                boolean empty = viewModel.checkEmptyFilter();
                if (empty) {
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadMore();
                    return;
                }
                if (viewModel.isFilterRoam) {
                    searchRoam(false);
                } else {
                    searchLocal(false);
                }
            }
        });
    }

    /**
     * Central re-query. It resets paging and shows the reset button when shouldResetShow says so.
     * With every filter empty it shows the no-condition placeholder and stops the spinners without
     * querying. Otherwise it hides the placeholders and starts page one of the active mode.
     */
    private void onFilterDataChange() {
        resetLimitAndOffset();
        boolean shouldShow = viewModel.shouldResetShow();
        tv_reset.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        boolean empty = viewModel.checkEmptyFilter();
        if (empty) {
            list_data.setVisibility(View.GONE);
            roam_data.setVisibility(View.GONE);
            sv_view.setVisibility(View.VISIBLE);
            layout_no_condition_view.setVisibility(View.VISIBLE);
            layout_no_data_view.setVisibility(View.GONE);
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        } else {
            sv_view.setVisibility(View.GONE);
            layout_no_condition_view.setVisibility(View.GONE);
            layout_no_data_view.setVisibility(View.GONE);
            if (!viewModel.isFilterRoam) {
                searchLocal(true);
                list_data.setVisibility(View.VISIBLE);
                roam_data.setVisibility(View.GONE);
            } else {
                // Clears the cursor stored from the previous roam response, so a new query does
                // not continue the old query's scroll.
                viewModel.scrollId = "";
                searchRoam(true);
                list_data.setVisibility(View.GONE);
                roam_data.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also re-enables load-more, which the search callbacks switch off once the last page is
     * reached.
     */
    private void resetLimitAndOffset() {
        limit = 20;
        offset = 0;
        refresh_layout.setEnableLoadMore(true);
    }

    /**
     * Runs one page of the local query at the current limit and offset. A refresh with filters set
     * that returns nothing shows the empty view. Everything else shows the list. A refresh
     * replaces the adapter data and a load-more appends to it. Both the error and completion
     * callbacks stop the spinners.
     */
    private void searchLocal(boolean isRefresh) {
        viewModel.searchLocal(limit, offset).subscribe(imMessages -> {
            boolean empty = viewModel.checkEmptyFilter();
            if (!isRefresh || empty || imMessages.size() >= 1) {
                list_data.setVisibility(View.VISIBLE);
                roam_data.setVisibility(View.GONE);
                sv_view.setVisibility(View.GONE);
                sv_view.setVisibility(View.GONE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.GONE);
                if (imMessages.size() < 1) {
                    refresh_layout.setEnableLoadMore(false);
                }
            } else {
                list_data.setVisibility(View.VISIBLE);
                roam_data.setVisibility(View.GONE);
                sv_view.setVisibility(View.VISIBLE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.VISIBLE);
                // The empty tip text depends on whether RoamDataUtils reports roam permission.
                if(RoamDataUtils.INSTANCE.hasRoamPermission()){
                    tv_data_empty_tips.setText(getResources().getString(R.string.p_search_has_not_message_try));
                }else {
                    tv_data_empty_tips.setText(getResources().getString(R.string.p_search_empty_tryroam_tips));
                }
            }
            // offset advances even when the page is short. A page shorter than limit means there
            // is nothing more, so load-more is switched off. For example, with limit 20 a page of
            // 12 sets offset to 20 and disables load-more.
            offset = offset + limit;
            if (imMessages.size() < limit) {
                refresh_layout.setEnableLoadMore(false);
            }
            listDataAdapter.setmSessionid(viewModel.filterSessionId);
            listDataAdapter.setKeyWord(viewModel.filterKeyWord);
            if (isRefresh) {
                listDataAdapter.setDatas(imMessages);
            } else {
                listDataAdapter.addDatas(imMessages);
            }
        }, throwable -> {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        }, () -> {
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadMore();
        });
    }

    /**
     * Sends the request built by the view model on the io thread and handles the response on the
     * main thread. Each response stores the next scrollId. getRoamData merges the new rows with
     * the rows already shown, and clearData is true for a fresh query. The merged list always
     * replaces the adapter data.
     */
    private void searchRoam(boolean clearData) {
        SearchRequest params = viewModel.getNetParams();
        disposables.add(SearchNetManager.getInstance().getClient(this).searchRoam(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(imResult -> {
            List<IMMessage> localDatas = roamDataAdapter.getDatas();
            List<RoamDataBean> data = imResult.getData().getData();
            viewModel.scrollId = imResult.getData().getScrollId();
            List<IMMessage> newDatas = viewModel.getRoamData(localDatas, data, clearData);

            roamDataAdapter.setDatas(newDatas);
            roamDataAdapter.setKeyWord(viewModel.filterKeyWord);
            roamDataAdapter.setmSessionid(viewModel.filterSessionId);
            boolean empty = viewModel.checkEmptyFilter();
            if (!clearData || empty || newDatas.size() >= 1) {
                list_data.setVisibility(View.GONE);
                roam_data.setVisibility(View.VISIBLE);
                sv_view.setVisibility(View.GONE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.GONE);
            } else {
                list_data.setVisibility(View.GONE);
                roam_data.setVisibility(View.VISIBLE);
                sv_view.setVisibility(View.VISIBLE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.VISIBLE);
                tv_data_empty_tips.setText(getResources().getString(R.string.p_search_empty_tryroam_tips));
            }
            // Load-more stops once the merged count reaches the server total. For example, with a
            // total of 45, pages of 20, 20 and 5 bring the count to 45 and stop it.
            if(newDatas.size() >= imResult.getData().getTotal()){
                refresh_layout.setEnableLoadMore(false);
            }
        }, throwable -> {
            List<IMMessage> localData = roamDataAdapter.getDatas();
            if (localData == null || localData.size() < 1) {
                list_data.setVisibility(View.GONE);
                roam_data.setVisibility(View.VISIBLE);
                sv_view.setVisibility(View.VISIBLE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.VISIBLE);
            }
            refresh_layout.finishLoadMore();
            refresh_layout.finishRefresh();
            if (throwable.getMessage() != null && throwable.getMessage().contains("Unable to resolve host")) {
                ToastUtils.showShort(getContext(), getResources().getString(R.string.p_contacts_load_network_failed));
            } else {
                ToastUtils.showShort(getContext(), throwable.getMessage());
            }
        }, () -> {
            refresh_layout.finishLoadMore();
            refresh_layout.finishRefresh();

        }));
    }

    /**
     * A bound of 0 means unbounded and is displayed as the "unlimited" string. The chip text has
     * the form begin-end. Picking dates updates the date_key chip and both view-model bounds, then
     * reruns the query.
     */
    private void showDatePop() {
        ChooseDatePop popup = new ChooseDatePop(this);
        popup.setOnPopClickListener((beginTime, endTime) -> {
            viewModel.filterBegin = beginTime;
            viewModel.filterEnd = endTime;
            String beginTimeStr = beginTime == 0 ? getResources().getString(R.string.p_search_filter_unlimited) : DateFormatUtils.format(beginTime);
            String endTimeStr = endTime == 0 ? getResources().getString(R.string.p_search_filter_unlimited) : DateFormatUtils.format(endTime);
            String value = beginTimeStr + "-" + endTimeStr;
            RoamFilterBean filter = filterAdapter.getItemByKey("date_key");
            filter.setBeginTime(beginTime);
            filter.setEndTime(endTime);
            filter.setValue(value);
            filterAdapter.notifyDataSetChanged();
            popup.dismiss();
            onFilterDataChange();
        });
        popup.setOutSideDismiss(true);
        popup.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
        popup.showPopupWindow();
    }

    /**
     * Builds the default chips from mAction and mName. Clearing a chip empties its value and extra
     * and resets the matching view-model filter (clearing the session chip also hides the header).
     * Then the query reruns. A click opens the picker or popup for that chip's key.
     */
    private void showFilterView() {
        List<RoamFilterBean> datas = viewModel.getDefaultFilterList(mAction, mName);
        filterAdapter.setDatas(datas);
        filterAdapter.setOnFilterItemClick(new RoamFilterAdapter.OnFilterItemClick() {
            @Override
            public void onItemClearClick(RoamFilterBean item, int position) {
                item.setValue(null);
                item.setExtra(null);
                filterAdapter.notifyDataSetChanged();
                if ("session_key".equals(item.getKey())) {
                    item_layout.setVisibility(View.GONE);
                    viewModel.filterSessionId = "";
                } else if ("sender_key".equals(item.getKey())) {
                    viewModel.filterSenderId = "";
                } else if ("date_key".equals(item.getKey())) {
                    viewModel.filterBegin = 0;
                    viewModel.filterEnd = 0;
                }
                onFilterDataChange();
            }

            @Override
            public void onItemClick(RoamFilterBean item, int position) {
                switch (item.getKey()) {
                    case "local_roam_key":
                        showRoamPop();
                        break;
                    case "session_key":
                        gotoChooseSession();
                        break;
                    case "sender_key":
                        gotoChoosePerson();
                        break;
                    case "date_key":
                        showDatePop();
                        break;
                }
            }
        });

    }

    /**
     * Position 0 selects local search and position 1 selects roam search. Any other position keeps
     * the local label and leaves isFilterRoam unchanged. The label is written to chip 0, so the
     * mode chip must come first in the default chip list.
     */
    private void showRoamPop() {
        ChooseRoamPop popup = new ChooseRoamPop(this);
        popup.setOnPopItemClick(new ChooseRoamPop.OnPopItemClick() {
            @Override
            public void onCancelClick() {
                popup.dismiss();
            }

            @Override
            public void onItemClick(int position) {
                String str = ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message);
                switch (position) {
                    case 0:
                        str = ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message);
                        viewModel.isFilterRoam = false;
                        break;
                    case 1:
                        str = ConnectApplication.getInstance().getResources().getString(R.string.p_search_roam_message);
                        viewModel.isFilterRoam = true;
                        break;
                }
                RoamFilterBean filter = filterAdapter.getItem(0);
                filter.setValue(str);
                filterAdapter.notifyItemChanged(0);
                onFilterDataChange();
                popup.dismiss();
            }
        });
        popup.setOutSideDismiss(true);
        popup.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
        popup.showPopupWindow();
    }

    /**
     * An empty sessionId hides the header. For a user, the chat sid is built from the user's own
     * uid and the peer id. A file-transfer sid gets the special icon and title; other users get
     * their profile picture. A group gets its avatar only when teamInfo is given. Tapping the
     * header opens that chat. For a group, sessionId is passed as both sid and uid.
     */
    private void showSessionLayout(String sessionId, String title, Boolean isUser, TeamInfo teamInfo) {
        if (TextUtils.isEmpty(sessionId)) {
            item_layout.setVisibility(View.GONE);
        } else {
            item_layout.setVisibility(View.VISIBLE);
            message_item_title.setText(title);
            if (isUser) {
                String sid = SidTypeResolver.getInstance().getChatSid(MucSdk.uid(), sessionId);
                SidType type = SidTypeResolver.getInstance().getType(sid);
                if(type == SidType.FILE_TRANSFER){
                    message_item_icon.setImageResource(ResUtils.getDrawableIdByName(message_item_icon.getContext(), "p_session_file_tran"));
                    message_item_title.setText(getResources().getString(R.string.p_contacts_file_transfer));
                }else{
                    ConnectApplication.getInstance().loadProfilePicture(message_item_icon, sessionId, null);
                }
            } else if (teamInfo != null) {
                GlideUtil.loadGroupHead(message_item_icon, teamInfo);
            }
            item_layout.setOnClickListener(v -> {
                Intent intent;
                if (isUser) {
                    String sid = SidTypeResolver.getInstance().getChatSid(MucSdk.uid(), sessionId);
                    intent = V5ChatActivity.intent(getContext()).sid(sid).appkey(MucSdk.appKey()).uid(sessionId).rollback(2).name(title).get();
                } else {
                    intent = V5ChatActivity.intent(getContext()).sid(sessionId).appkey(MucSdk.appKey()).uid(sessionId).rollback(2).name(title).get();
                }
                startActivity(intent);
            });
        }
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not
     * an Activity.
     */
    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Opens in local mode scoped to one session, with the given keyword as the initial search
     * text.
     */
    public static void startByLocalSearch(Activity context, String sid, String name, String keyword) {
        Intent intent = new Intent(context, RoamSearchActivity.class).putExtra(EXTRA_ACTION, ACTION_LOCAL).putExtra(EXTRA_KEY_WORK, keyword).putExtra(EXTRA_NAME, name).putExtra(EXTRA_SID, sid);
        startActivity(context, intent);
    }

    /**
     * Sends no sid, so initIntentData hides the session header and sets no session filter.
     */
    public static void startByRoamSearch(Activity context, String keyword) {
        Intent intent = new Intent(context, RoamSearchActivity.class).putExtra(EXTRA_ACTION, ACTION_ROAM).putExtra(EXTRA_KEY_WORK, keyword);
        startActivity(context, intent);
    }

    /**
     * Request 20 returns JSON with uid, appKey, name, avatar and isUser. For a user, or when
     * avatar is empty, the session filter is the chat sid built from the user's own uid and the
     * picked uid. Otherwise avatar holds TeamInfo JSON, and the team id becomes the filter. A
     * parse failure is printed, and the query still reruns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            RoamFilterBean filter = filterAdapter.getItemByKey("session_key");
            String uidAppkeyMapJson = data.getStringExtra("uidAppkeyMapJson");
            try {
                JSONObject json = new JSONObject(uidAppkeyMapJson);
                String uid = json.optString("uid");
                String appKey = json.optString("appKey");
                String name = json.optString("name");
                String avatarStr = json.optString("avatar");
                Boolean isUser = json.optBoolean("isUser");
                TeamInfo teamInfo = null;
                if (isUser || TextUtils.isEmpty(avatarStr)) {
                    String sid = SidTypeResolver.getInstance().getChatSid(MucSdk.uid(), uid);
                    viewModel.filterSessionId = sid;
                } else {
                    teamInfo = new Gson().fromJson(avatarStr, TeamInfo.class);
                    viewModel.filterSessionId = teamInfo.getTeam_id();
                }

                showSessionLayout(uid, name, isUser, teamInfo);
                filter.setValue(name);
                filter.setExtra(uidAppkeyMapJson);
                filterAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onFilterDataChange();
        } else if (requestCode == 21 && resultCode == RESULT_OK) {
            RoamFilterBean filter = filterAdapter.getItemByKey("sender_key");
            String sessionId = data.getStringExtra("sid");
            String uid = data.getStringExtra("uid");
            String name = data.getStringExtra("name");
            filter.setValue(uid);
            filter.setExtra("{\"sid\": \"" + sessionId + "\",\"uid\": \"" + uid + "\"}");
            filterAdapter.notifyDataSetChanged();
            viewModel.filterSenderId = uid;
            onFilterDataChange();
        }
    }

    /**
     * The order matters. Views are bound before use, and the view model exists before
     * initIntentData writes to it. The keyword is placed in the box before initView adds the text
     * watcher. autoRefresh then fires onRefresh for the first query. Typed input is capped at 50
     * characters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_search_activity_roam);
        ButterKnife.bind(this);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(RoamSearchViewModel.class);
        initIntentData();
        viewModel.filterKeyWord = getIntent().getStringExtra(EXTRA_KEY_WORK);
        search_view.getEditText().setText(viewModel.filterKeyWord);
        search_view.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        initView();
        initLocalListView();
        initRoamListView();
        showFilterView();
        refresh_layout.autoRefresh();

    }

    /**
     * Clearing the disposables drops pending team and roam callbacks, so they never touch views
     * after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }


}
