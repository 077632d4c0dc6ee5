/*
 * Searches the messages of one chat session, with filters for source (local or roaming), date
 * range, sender and keyword, all held in a RoamSearchGroupViewModel. Every filter edit funnels
 * into onFilterDataChange, which resets paging and then shows one of three states: the
 * no-condition placeholder, the local list paged by limit and offset, or the roaming list inside a
 * pull-to-refresh layout paged by a server scroll id. Local pages come from viewModel.searchLocal,
 * while roaming pages are fetched through SearchNetManager on an IO thread and merged by
 * viewModel.getRoamData. Shortcut rows open file, image and video browsers, and a roaming sync
 * dialog is shown on create, with a finished sync rerunning the current search.
 */
package com.drarezo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.goertek.im.R;
import com.drarezo.contacts.choose.ChooseActivity;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.RoamFilterAdapter;
import com.drarezo.search.adapter.RoamListDataAdapter;
import com.drarezo.search.bean.RoamDataBean;
import com.drarezo.search.bean.RoamFilterBean;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.search.popupwindows.ChooseDatePop;
import com.drarezo.search.popupwindows.ChooseRoamPop;
import com.drarezo.search.rest.SearchNetManager;
import com.drarezo.search.rest.SearchRequest;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.roaming.RoamingFileActivity;
import com.drarezo.session.roaming.RoamingSyncDialogFragment;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.pullrefresh.OnRefreshListener;
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader;
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.im.core.SidTypeResolver;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import dateformat.DateFormatUtils;

public class RoamSearchGroupActivity extends McBaseActivity {
    private final String TAG = RoamSearchGroupActivity.class.getName();

    /**
     * ACTION_LOCAL and ACTION_ROAM end up in mAction, which selects the default filter list in
     * getDefaultFilterList.
     */
    public static final int ACTION_LOCAL = 1;
    public static final int ACTION_ROAM = 2;
    /**
     * TYPE_MEMBER marks a group session (set by startByGroupSearch), while TYPE_MASK marks a
     * single chat (set by startBySingleSearch).
     */
    public static final int TYPE_MEMBER = 1;

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_SID = "sid";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TO_NAME = "extra_name";
    /**
     * Besides marking single chats, this is also the fallback wherever EXTRA_TYPE is read, so an
     * intent without the extra gets single-chat behaviour.
     */
    public static final int TYPE_MASK = 0x000000FF;

    @BindView(R.id.list_condition)
    public RecyclerView list_condition;
    @BindView(R.id.tv_reset)
    public TextView tv_reset;
    @BindView(R.id.roam_data)
    public RecyclerView roam_data;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.list_data)
    public RecyclerView list_data;
    @BindView(R.id.search_view)
    public McSearchView search_view;
    @BindView(R.id.item_layout)
    public LinearLayout item_layout;
    @BindView(R.id.message_item_icon)
    public ImageView message_item_icon;
    @BindView(R.id.message_item_title)
    public TextView message_item_title;
    @BindView(R.id.layout_video)
    public LinearLayout layout_video;
    @BindView(R.id.layout_image)
    public LinearLayout layout_image;
    @BindView(R.id.layout_file)
    public LinearLayout layout_file;
    @BindView(R.id.layout_no_condition_view)
    public LinearLayout layout_no_condition_view;
    @BindView(R.id.layout_no_data_view)
    public LinearLayout layout_no_data_view;
    @BindView(R.id.tv_data_empty_tips)
    public TextView tv_data_empty_tips;

    /**
     * Read from EXTRA_ACTION in onCreate and passed to getDefaultFilterList both when the filters
     * are first built and when the user taps reset.
     */
    private int mAction = ACTION_LOCAL;
    /**
     * Both lists use the same adapter class: roamDataAdapter backs roam_data inside
     * refresh_layout, and listDataAdapter backs list_data for local results.
     */
    private RoamListDataAdapter roamDataAdapter;
    private RoamListDataAdapter listDataAdapter;
    private RoamFilterAdapter filterAdapter;
    private String mSid;

    private RoamSearchGroupViewModel viewModel = null;

    /**
     * Paging state for local search only. limit stays 20 and offset grows by limit after every
     * local page. Example: a reset load returning 20 rows moves offset to 20 and keeps paging on,
     * then a page of 7 moves it to 40 and clears isLocalCanloadMore.
     */
    private int limit = 20;
    private int offset = 0;
    /**
     * Holds the roaming network subscriptions so onDestroy can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean isLocalCanloadMore = true;

    /**
     * Opens the search for a group session: it always starts in local mode with TYPE_MEMBER, and
     * name is later used as the file-center title fallback and passed to the image and video
     * search.
     */
    public static void startByGroupSearch(Activity act, String sid,String name){
        Intent intent = new Intent(act,RoamSearchGroupActivity.class);
        intent.putExtra(EXTRA_ACTION,ACTION_LOCAL);
        intent.putExtra(EXTRA_SID,sid);
        intent.putExtra(EXTRA_TYPE,TYPE_MEMBER);
        intent.putExtra(EXTRA_TO_NAME,name);
        act.startActivity(intent);
    }

    /**
     * Same as startByGroupSearch except that it passes TYPE_MASK, which switches the sender picker
     * and file center into their single-chat variants.
     */
    public static void startBySingleSearch(Activity act, String sid,String name){
        Intent intent = new Intent(act, RoamSearchGroupActivity.class);
        intent.putExtra(EXTRA_ACTION,ACTION_LOCAL);
        intent.putExtra(EXTRA_SID,sid);
        intent.putExtra(EXTRA_TYPE,TYPE_MASK);
        intent.putExtra(EXTRA_TO_NAME,name);
        act.startActivity(intent);
    }

    /**
     * Opens ChooseActivity in single-select mode with request code 22, and onActivityResult
     * matches that code to fill the sender filter. A single chat sets isSingleChat and leaves out
     * the group assistant, while a group does the reverse.
     */
    private void gotoChoosePerson() {
        String confirm = ConnectApplication.getInstance().getApplicationContext().getString(R.string.confirm);

        int extraType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MASK);
        ChooseActivity.intent(this)
                .activity(this)
                .actionType(22)
                .confirmText(confirm)
                .sid(mSid)
                .supportCustomerTitle(true)
                .isSingle(true)
                .isSingleChat(extraType==TYPE_MASK?true:false)
                .hasGroupAssistant(extraType==TYPE_MASK?false:true)
                .requestCode(22)
                .start();
    }

    private void initFunctionClick() {
        // Picks a file browser: the file center opened with the group sid as owner (group), or
        // with the current user's uid as owner (single chat), when it is enabled; otherwise
        // RoamingFileActivity with this activity's extras forwarded.
        layout_file.setOnClickListener(v->{
            int extraType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MASK);
            String name = getIntent().getStringExtra(EXTRA_TO_NAME);
            if(extraType==TYPE_MEMBER && TeamFileHelper.isFileCenterEnabled()){
                // An empty or missing display name falls back to the sid so the file center always
                // gets a title.
                name = TextUtils.isEmpty(name) ? mSid : name;
                TeamFileHelper.openFileCenterAsync(this, mSid, mSid,name,
                        SidTypeResolver.getInstance()
                                .getCrossDomainAppkey(mSid),
                        "group-file");
            }else if(extraType!=TYPE_MEMBER && TeamFileHelper.isFileCenterEnabled()){
                name = TextUtils.isEmpty(name) ? MucSdk.uid() : name;
                TeamFileHelper.openFileCenterAsync(this, mSid, MucSdk.uid(),name,
                        SidTypeResolver.getInstance()
                                .getCrossDomainAppkey(mSid),
                        "single-file");
            }else{
                Intent intent = new Intent(getContext(), RoamingFileActivity.class);
                // Copies every extra of this activity, so RoamingFileActivity receives the same
                // sid, type and name.
                intent.putExtras(getIntent());
                startActivity(intent);
            }

        });
        layout_image.setOnClickListener(v->{
            // The second argument picks the media kind: 0 here for images and 1 below for videos.
            SearchFileAndVideoActivity.startSearchFV(getContext(),0,mSid,getIntent().getStringExtra(EXTRA_TO_NAME));
        });
        layout_video.setOnClickListener(v->{
            SearchFileAndVideoActivity.startSearchFV(getContext(),1,mSid,getIntent().getStringExtra(EXTRA_TO_NAME));
        });
    }

    /**
     * Must run after viewModel exists, because it reads filterSessionId. Tapping a row opens the
     * chat positioned at that message.
     */
    private void initLocalListView() {
        list_data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        listDataAdapter = new RoamListDataAdapter(RoamSearchGroupActivity.this, null);
        listDataAdapter.setOnItemClickListener(new RoamListDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessage data, String localKeyWord, int position) {

                V5ChatActivity.intent(getContext())
                        .sid(data.getSId())
                        .name(localKeyWord)
                        .uid(data.isSender() ? data.getToId() : data.getFId())
                        .appkey(data.isSender() ? data.getApp_key() : data.getfApp())
                        .msg(data)
                        .rollback(1)
                        .start();
            }
        });
        listDataAdapter.setmSessionid(viewModel.filterSessionId);
        list_data.setAdapter(listDataAdapter);
        // Scrolling to the end asks for the next local page; once a short page clears
        // isLocalCanloadMore, further scrolls do nothing until onFilterDataChange resets paging.
        list_data.addOnScrollListener(new SearchResultFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(isLocalCanloadMore){
                    searchLocal(false);
                }
            }
        });

    }

    /**
     * Load-more starts disabled and is only switched on by a pull-to-refresh. searchRoam switches
     * it off again once every result is loaded.
     */
    private void initRoamListView() {
        refresh_layout.setRefreshHeader(new LottiePullRefreshHeader(this));
        refresh_layout.setRefreshFooter(new McPullRefreshHeader(this));
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.setEnableLoadMore(true);
                // A pull-to-refresh restarts the whole search, which clears the scroll id, rather
                // than refetching only the first roaming page.
                onFilterDataChange();
            }
        });
        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Continues from the scroll id saved by the previous response; isReset false makes
                // getRoamData keep the rows already shown.
                searchRoam(false);
            }
        });
        roam_data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        roamDataAdapter = new RoamListDataAdapter(RoamSearchGroupActivity.this, null);
        roamDataAdapter.setOnItemClickListener(new RoamListDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessage data, String localKeyWord, int position) {
                // Unlike local rows, a roaming hit opens a detail screen instead of jumping into
                // the chat.
                RoamDetailActivity.startRoamDetailActivity(
                        RoamSearchGroupActivity.this,
                        data,

                        localKeyWord);
            }
        });
        roamDataAdapter.setmSessionid(viewModel.filterSessionId);
        roam_data.setAdapter(roamDataAdapter);
    }

    private void initView(){
        setToolbarTitle(R.string.chat_record);
        list_condition.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        filterAdapter = new RoamFilterAdapter(this,null);
        list_condition.setAdapter(filterAdapter);
        // Caps the keyword at 50 characters before it reaches the view model or a request.
        search_view.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        search_view.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the keyboard's default handling continue. The keyword
                // itself is already current because the text watcher below stores it on every
                // edit.
                if(actionId== EditorInfo.IME_ACTION_SEARCH || actionId== EditorInfo.IME_ACTION_UNSPECIFIED){
                    onFilterDataChange();
                }
                return false;
            }
        });
        search_view.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including deleting all text, stores the keyword and reruns the search
                // immediately.
                viewModel.filterKeyWord = search_view.getEditText().getText().toString();
                onFilterDataChange();
            }
        });
        // Swaps the adapter rows for the default list for mAction and reruns the search, which
        // also decides whether the reset button stays visible.
        tv_reset.setOnClickListener(v->{
            List<RoamFilterBean> datas = viewModel.getDefaultFilterList(mAction);
            filterAdapter.setDatas(datas);
            onFilterDataChange();
        });
        // Sets the starting state: with no filters in effect only the placeholder shows; otherwise
        // both placeholders are hidden and the search that follows decides which list appears.
        if(viewModel.checkEmptyFilter()){
            list_data.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.GONE);
            layout_no_data_view.setVisibility(View.GONE);
            layout_no_condition_view.setVisibility(View.VISIBLE);
        }else{
            layout_no_condition_view.setVisibility(View.GONE);
            layout_no_data_view.setVisibility(View.GONE);
        }
    }

    /**
     * Central handler for any filter or keyword change. It resets paging, shows the reset button
     * when the view model says so, then runs either a fresh local search or a fresh roaming
     * search; local results page by offset, while roaming needs the scroll id held on the client.
     */
    private void onFilterDataChange(){
        //-- 翻页变量重置
        resetLimitAndOffset();
        //--重置
        boolean isShow = viewModel.shouldResetShow();
        tv_reset.setVisibility(isShow?View.VISIBLE:View.GONE);
        //--请求 本地可以滚动加载，漫游需要客户端scrollid
        if(viewModel.checkEmptyFilter()){
            list_data.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.GONE);
            layout_no_data_view.setVisibility(View.GONE);
            layout_no_condition_view.setVisibility(View.VISIBLE);
        }else{
            layout_no_data_view.setVisibility(View.GONE);
            layout_no_condition_view.setVisibility(View.GONE);
            if(!viewModel.isFilterRoam){
                searchLocal(true);
                list_data.setVisibility(View.VISIBLE);
                refresh_layout.setVisibility(View.GONE);
            }else{
                // Clearing the scroll id makes the next roaming request start from the first page
                // instead of continuing an older query.
                viewModel.scrollId = "";
                searchRoam(true);
                list_data.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Called before every fresh search so stale paging from the previous filter set cannot skip
     * rows or leave scrolling disabled.
     */
    private void resetLimitAndOffset(){
        limit = 20;
        offset = 0;
        isLocalCanloadMore = true;
    }

    /**
     * isRest true replaces the list (a fresh search) and false appends a page (scroll). Note that
     * hasFilter holds the result of checkEmptyFilter, so the no-data view needs a reset load,
     * checkEmptyFilter false and zero rows.
     */
    private void searchLocal(boolean isRest){
        viewModel.searchLocal(limit,offset).subscribe(datas->{
            boolean hasFilter = viewModel.checkEmptyFilter();
            if(isRest&&!hasFilter&&datas.size()<1){
                list_data.setVisibility(View.GONE);
                refresh_layout.setVisibility(View.GONE);
                layout_no_condition_view.setVisibility(View.GONE);
                layout_no_data_view.setVisibility(View.VISIBLE);
                // The empty-result tip depends on whether the user has roaming permission.
                if(RoamDataUtils.INSTANCE.hasRoamPermission()){
                    tv_data_empty_tips.setText(getResources().getString(R.string.p_search_has_not_message_try));
                }else{
                    tv_data_empty_tips.setText(getResources().getString(R.string.p_search_empty_tryroam_tips));
                }

                return;
            }
            list_data.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
            layout_no_data_view.setVisibility(View.GONE);
            layout_no_condition_view.setVisibility(View.GONE);

            if(datas.size()<1){
                isLocalCanloadMore = false;
            }
            // Offset advances by the full limit whatever the page size, and any page shorter than
            // limit, including an empty one, ends paging.
            offset+=limit;
            if(datas.size()<limit){
                isLocalCanloadMore = false;
            }
            // The keyword is refreshed on each page so the adapter works with the current search
            // term.
            listDataAdapter.setKeyWord(viewModel.filterKeyWord);
            if(isRest){
                listDataAdapter.setDatas(datas);
            }else{
                listDataAdapter.addDatas(datas);
            }
        },err->{

        },()->{

        });
    }

    /**
     * isReset true starts a new result set and false appends the next page. The adapter always
     * receives the full merged list from getRoamData, not just the new page.
     */
    @SuppressLint("CheckResult")
    private void searchRoam(boolean isReset){
        SearchRequest request = viewModel.getNetParams();
        disposables.add(SearchNetManager.getInstance().getClient(this).searchRoam(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res->{
                    List<IMMessage> oldData = roamDataAdapter.getDatas();
                    List<RoamDataBean> newData = res.getData().getData();
                    // Saved so the next load-more continues where this response ended.
                    viewModel.scrollId = res.getData().getScrollId();
                    List<IMMessage> resData = viewModel.getRoamData(oldData,newData,isReset);
                    roamDataAdapter.setDatas(resData);
                    roamDataAdapter.setKeyWord(viewModel.filterKeyWord);
                    roamDataAdapter.setmSessionid(viewModel.filterSessionId);
                    boolean hasFilter = viewModel.checkEmptyFilter();
                    // A fresh search that returns nothing while checkEmptyFilter is false shows
                    // the no-data view with the roaming tip and leaves the list hidden.
                    if(isReset&&!hasFilter&&resData.size()<1){
                        list_data.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.GONE);
                        layout_no_condition_view.setVisibility(View.GONE);
                        layout_no_data_view.setVisibility(View.VISIBLE);
                        tv_data_empty_tips.setText(getResources().getString(R.string.p_search_empty_tryroam_tips));
                        return;
                    }
                    list_data.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                    layout_no_condition_view.setVisibility(View.GONE);
                    layout_no_data_view.setVisibility(View.GONE);

                    // Disables load-more once the merged list holds the server's total; for
                    // example, with a total of 45, paging stops when the list reaches 45 rows.
                    if(resData.size()>=res.getData().getTotal()){
                        refresh_layout.setEnableLoadMore(false);
                    }

                },err->{
                    // Both spinners are stopped on error as well as on completion, so a failed
                    // request does not leave the header or footer spinning.
                    refresh_layout.finishLoadMore();
                    refresh_layout.finishRefresh();

                    // A message containing "Unable to resolve host" gets the localized
                    // network-failed text; any other error shows its raw message.
                    if(err.getMessage() != null && err.getMessage().contains("Unable to resolve host")){
                        ToastUtils.showShort(getContext(),getResources().getString(R.string.p_contacts_load_network_failed));
                    }else{
                        ToastUtils.showShort(getContext(),err.getMessage());
                    }

                },()->{
                    refresh_layout.finishLoadMore();
                    refresh_layout.finishRefresh();
                }));
    }

    /**
     * Stores the picked range in the view model, writes a label into the date_key row and reruns
     * the search. A time of 0 means unbounded and is shown as the "unlimited" string on its side
     * of the dash.
     */
    private void showDatePop() {
        ChooseDatePop pop = new ChooseDatePop(this);
        pop.setOnPopClickListener(new ChooseDatePop.OnPopClickListener() {
            @Override
            public void clickConfirm(long beginTime, long endTime) {
                viewModel.filterBegin = beginTime;
                viewModel.filterEnd = endTime;

                String dateValue = beginTime==0?getResources().getString(R.string.p_search_filter_unlimited):DateFormatUtils.formatDate(beginTime);
                dateValue += "-";
                dateValue += endTime==0?getResources().getString(R.string.p_search_filter_unlimited):DateFormatUtils.formatDate(endTime);
                RoamFilterBean roamFilterBean =  filterAdapter.getItemByKey("date_key");
                roamFilterBean.setBeginTime(beginTime);
                roamFilterBean.setEndTime(endTime);
                roamFilterBean.setValue(dateValue);
                filterAdapter.notifyDataSetChanged();
                pop.dismiss();
                onFilterDataChange();
            }
        });
        pop.setOutSideDismiss(true);
        pop.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
        pop.showPopupWindow();
    }

    private void showFilterView() {
        // Builds the filter rows from the defaults for mAction and wires clearing and tapping for
        // each row.
        List<RoamFilterBean> datas = viewModel.getDefaultFilterList(mAction);
        filterAdapter.setDatas(datas);
        filterAdapter.setOnFilterItemClick(new RoamFilterAdapter.OnFilterItemClick() {
            @Override
            public void onItemClearClick(RoamFilterBean data, int position) {
                // Clearing a row empties its label and extra, then clears the matching view model
                // field so the next search drops that condition.
                data.setValue(null);
                data.setExtra(null);
                filterAdapter.notifyDataSetChanged();
                if("session_key".equals(data.getKey())){
                    // Clearing the session filter also hides item_layout and widens the search
                    // beyond the session the activity was opened for.
                    item_layout.setVisibility(View.GONE);
                    viewModel.filterSessionId = "";
                }
                if("sender_key".equals(data.getKey())){
                    viewModel.filterSenderId = "";
                }
                if("date_key".equals(data.getKey())){
                    viewModel.filterBegin = 0;
                    viewModel.filterEnd = 0;
                }
                onFilterDataChange();
            }

            @Override
            public void onItemClick(RoamFilterBean data, int position) {
                String key = data.getKey();
                // Only the date, source and sender rows open a picker; taps on any other key do
                // nothing.
                switch (key){
                    case "date_key":
                        showDatePop();
                        break;
                    case "local_roam_key":
                        showRoamPop();
                        break;
                    case "sender_key":
                        gotoChoosePerson();
                        break;
                }
            }
        });

    }

    /**
     * Position 0 selects local and 1 selects roaming; other positions keep the local label without
     * changing isFilterRoam.
     */
    private void showRoamPop() {
        ChooseRoamPop pop = new ChooseRoamPop(this);
        pop.setOnPopItemClick(new ChooseRoamPop.OnPopItemClick() {
            @Override
            public void onCancelClick() {
                pop.dismiss();
            }

            @Override
            public void onItemClick(int pos) {
                String roamType = ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message);
                switch (pos){
                    case 0:
                        roamType = ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message);
                        viewModel.isFilterRoam = false;
                        break;
                    case 1:
                        roamType = ConnectApplication.getInstance().getResources().getString(R.string.p_search_roam_message);
                        viewModel.isFilterRoam = true;
                        break;
                }
                // Writes the label into adapter row 0, so the source filter must stay the first
                // row of the default list.
                filterAdapter.getItem(0).setValue(roamType);
                filterAdapter.notifyItemChanged(0);
                onFilterDataChange();
                pop.dismiss();
            }
        });
        pop.setOutSideDismiss(true);
        pop.setPopupGravity(Gravity.BOTTOM | Gravity.LEFT);
        pop.showPopupWindow();
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views are bound before anything touches them, and the view model and
        // intent extras are set before the init methods, which read both.
        setContentView(R.layout.p_search_activity_group_roam);
        ButterKnife.bind(this);
        // The factory's create() builds a new view model on every onCreate rather than fetching
        // one from a ViewModelStore, so filters start over when the activity is recreated.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(RoamSearchGroupViewModel.class);
        mAction = getIntent().getIntExtra(EXTRA_ACTION,ACTION_LOCAL);
        mSid = getIntent().getStringExtra(EXTRA_SID);
        viewModel.filterSessionId = getIntent().getStringExtra(EXTRA_SID);
        initView();
        initLocalListView();
        initRoamListView();
        // Runs after initView, so the first visibility check in initView reads the view model's
        // filters before the rows are shown.
        showFilterView();
        initFunctionClick();

        Bundle args = new Bundle();
        args.putString("sid",mSid);
        // Shows the roaming sync dialog for this sid. The listener is bound to the activity
        // lifecycle, and each finished sync reruns the current search so newly synced messages
        // appear.
        RoamingSyncDialogFragment.showDialog(getSupportFragmentManager(),args);
        MIMClient.registerListener(getLifecycle(), new MessageListener() {
            @Override
            public void roamingSyncDone() {
                onFilterDataChange();
            }
        });

    }

    @Override public void onActivityResult(int requestCode, int resultCode,
                                              @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 matches gotoChoosePerson; a cancelled pick leaves the sender filter
        // unchanged.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            RoamFilterBean filterBean = filterAdapter.getItemByKey("sender_key");
            String userSID = data.getStringExtra("sid");
            String userUid = data.getStringExtra("uid");
            String userName = data.getStringExtra("name");
            // The row shows the picked uid, its extra keeps the sid and uid as a small JSON
            // string, and filterSenderId takes the uid for the next search.
            filterBean.setValue(userUid);
            filterBean.setExtra("{\"sid\": \""+userSID+"\",\"uid\": \""+userUid+"\"}");
            filterAdapter.notifyDataSetChanged();
            viewModel.filterSenderId = userUid;
            onFilterDataChange();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels roaming requests that are still pending, so their callbacks never reach views of
        // a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
