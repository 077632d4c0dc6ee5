/*
 * Runs a search screen where a text field drives tabbed result fragments in a ViewPager. The tabs
 * come from a menu resource chosen from intent extras. Each edit searches the current tab,
 * switching tabs searches again, and emptying the field clears every fragment and hides the pager.
 * Recent keywords are kept newest first, capped at 20, stored as JSON in per-user preferences and
 * shown as chips. With the select extra the screen also becomes a picker: the SearchEnv callbacks
 * add, remove and validate selections, a bottom bar tracks the count through an adapter observer,
 * and the choice is returned through setResult.
 */
package com.drarezo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.contacts.adapter.SelectedAdapter;
import com.drarezo.contacts.choose.ChooseHelper;
import com.drarezo.contacts.choose.McChooseFragment;
import com.drarezo.contacts.choose.SelectedBottomDialogFragment;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.handler.SelectHandler;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.TabPagerAdapter;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.activity.GroupNoticeActivity;
import com.drarezo.session.activity.V5AidActivity;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.SizeUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McCheckBox;
import com.drarezo.widget.McSearchView;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.PreferencesBean;
import com.branoro.bean.UserAppAccess;

import app.im.core.SessionManager2;

import app.bundle.BundleHandler;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * @description ## 搜索界面
 * * {@link V5SearchActivity#TYPE_ALL}             = 显示所有类型
 * * {@link V5SearchActivity#TYPE_CONTACTS}        = 显示联系人类型
 * * {@link V5SearchActivity#TYPE_DEPT}            = 显示部门类型
 * * {@link V5SearchActivity#TYPE_GROUP}           = 显示群类型
 * * {@link V5SearchActivity#TYPE_CHAT_RECORD}     = 显示聊天记录类型
 * * {@link V5SearchActivity#TYPE_APP}             = 显示应用类型
 * * {@link V5SearchActivity#TYPE_SUBSCRIPTION}    = 显示订阅号类型
 * * {@link V5SearchActivity#TYPE_CONTACTS} | {@link V5SearchActivity#TYPE_GROUP}          = 联系人和群聊
 *
 *          <h2>使用方法</h2>
 *
 *          <pre>{@code
 *             V5SearchActivity.searchGroup(this);
 *             V5SearchActivity.start(activity);
 *             V5SearchActivity.startWithShortcut(this); //带快捷方式
 *          } </pre> <h2>(关键字extras参数)</h2>
 *
 *          <pre>{@code
 *             EXTRA_TYPE 直接指定搜索界面的类型
 *             EXTRA_MENU 指定在搜索界面显示的 Tab 的菜单资源
 *             EXTRA_SHOW_SHORTCUT 控制界面是否显示快捷启动入口
 *          } </pre>
 */
public class V5SearchActivity extends McBaseActivity implements SearchEnv{
    /**
     * Keys for picker mode. IntentBuilder writes them and the SearchEnv accessors below read them
     * back from getIntent(). EXTRA_SELECTED_ITEMS also works as a flag: the confirm button puts
     * the selection into the result only when the launching intent carried this key.
     */
    public static final String EXTRA_FINAL_SELECTED_ITEMS = "finalSelectedItems";
    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    public static final String EXTRA_MULTI_SELECT = "isMulti";
    public static final String EXTRA_MAX_SELECTED_COUNT = "maxSelectedCount";
    public static final String EXTRA_MIN_SELECTED_COUNT = "mimSelectedCount";
    public static final String EXTRA_CAN_CHOOSE_OWN = "canChooseOwn";
    public static final String EXTRA_HIDE_TAB_BAR = "hideTabBar";
    public static final String SELECT_ACTION_TYPE = "selectActionType";
    /**
     * 是否为选择模式
     */
    public static final String EXTRA_SELECT = "select";

    /**
     * Each type is a single bit, so types can be ORed together. createTabMenu masks the value with
     * TYPE_MASK and matches exact combinations only. For example, TYPE_CONTACTS | TYPE_GROUP =
     * 0x05 picks the contacts-and-group menu. TYPE_ALL (0), TYPE_GROUP alone, TYPE_CHAT_RECORD
     * alone or any unmatched combination keeps the default full tab menu.
     */
    public static final int TYPE_CONTACTS = 0x01;
    public static final int TYPE_DEPT = 0x02;
    public static final int TYPE_GROUP = 0x04;
    public static final int TYPE_CHAT_RECORD = 0x08;
    public static final int TYPE_APP = 0x10;
    public static final int TYPE_SUBSCRIPTION = 0x20;
    public static final int TYPE_ALL = 0x00;
    public static final int TYPE_MASK = 0xff;
    /**
     * Applied as an InputFilter on the search field, and also used to clamp the cursor when a
     * history chip fills the field.
     */
    private static final int MAX_KEYWORD_LENGTH = 50;

    /**
     * 类型展示
     * {@link V5SearchActivity#EXTRA_TYPE} 可以不传，默认显示全部类型的 Tab
     */
    private static final String EXTRA_TYPE = "type_extra";

    /**
     * Holds a menu resource id. When present it takes precedence over EXTRA_TYPE in createTabMenu.
     */
    private static final String EXTRA_MENU = "menu_extra";

    /**
     * 显示tab的位置
     */
    public static final String EXTRA_TAB_POSITION = "tabPosition";


    /**
     * MAX 历史记录 个数
     */
    private static final int MAX_HISTORY_COUNT = 20;

    /**
     * Passed as the first argument of every SearchResultFragment.search call made here, always
     * with 0 as the second.
     */
    public static final int PAGE_SIZE = 15;

    /**
     * 是否显示快捷方式
     */
    public static final String EXTRA_SHOW_SHORTCUT = "showShortcut";

    /**
     * Starts from a copy of the calling activity's extras, so a new search screen inherits its
     * caller's mode. For example, a caller launched in picker mode passes EXTRA_SELECT along. Each
     * setter then overwrites the inherited value under the same key.
     */
    public static class IntentBuilder {
        private final Context context;
        private final Intent intent;

        /**
         * Extras are copied only from an Activity context; any other context gives an intent with
         * no extras.
         */
        public IntentBuilder (Context context) {
            this.context = context;
            this.intent = new Intent(context, V5SearchActivity.class);
            if (context instanceof Activity) {
                Bundle bundle = ((Activity) context).getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }
        }

        public IntentBuilder toSelect () {
            intent.putExtra(EXTRA_SELECT, true);
            return this;
        }

        public IntentBuilder type (int value) {
            intent.putExtra(EXTRA_TYPE, value);
            return this;
        }

        public IntentBuilder tabPosition (int value) {
            intent.putExtra(EXTRA_TAB_POSITION, value);
            return this;
        }

        public IntentBuilder multiSelect (boolean isMulti) {
            intent.putExtra(EXTRA_MULTI_SELECT, isMulti);
            return this;
        }

        public IntentBuilder maxSelectedCount (int maxSelectedCount) {
            intent.putExtra(EXTRA_MAX_SELECTED_COUNT, maxSelectedCount);
            return this;
        }

        public IntentBuilder minSelectedCount (int minSelectedCount) {
            intent.putExtra(EXTRA_MIN_SELECTED_COUNT, minSelectedCount);
            return this;
        }

        public IntentBuilder hideTabBar (boolean hideTabBar) {
            intent.putExtra(EXTRA_HIDE_TAB_BAR, hideTabBar);
            return this;
        }

        public IntentBuilder canChooseOwn (boolean canChooseOwn) {
            intent.putExtra(EXTRA_CAN_CHOOSE_OWN, canChooseOwn);
            return this;
        }

        public IntentBuilder selectedItems (ArrayList<SelectedItem> selectedItems) {
            intent.putExtra(EXTRA_SELECTED_ITEMS, selectedItems);
            return this;
        }

        public IntentBuilder finalSelectedItems (ArrayList<SelectedItem> finalSelectedItems) {
            intent.putExtra(EXTRA_FINAL_SELECTED_ITEMS, finalSelectedItems);
            return this;
        }

        public IntentBuilder selectActionType (int selectActionType) {
            intent.putExtra(SELECT_ACTION_TYPE, selectActionType);
            return this;
        }

        /**
         * Returns the built intent so a caller can launch it for a result instead of using
         * start().
         */
        public Intent get () {
            return intent;
        }

        public void start () {
            context.startActivity(intent);
        }

    }

    /**
     * Launches with no extras: not in picker mode, default tab menu, no shortcut layout.
     */
    public static void start (Context context) {
        context.startActivity(new Intent(context, V5SearchActivity.class));
    }

    public static void startWithShortcut (Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        intent.putExtra(EXTRA_SHOW_SHORTCUT, true);
        context.startActivity(intent);
    }

    /**
     * 快捷 搜索群
     */
    public static void searchGroup (Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        // A fixed menu resource skips the type-to-menu mapping in createTabMenu.
        intent.putExtra(EXTRA_MENU, R.menu.p_search_menu_group);
        context.startActivity(intent);
    }

    /**
     * 快捷 搜索远程群
     */
    public static void searchRemoteGroup (Context context) {
        Intent intent = new Intent(context, V5SearchActivity.class);
        intent.putExtra(EXTRA_MENU, R.menu.p_search_menu_remote_group);
        context.startActivity(intent);
    }

    /**
     * Starts false and is set in onCreate from the inverted config flag, so it is true only until
     * showGuideView records the flag.
     */
    private boolean showGuide = false;
    @BindView(R.id.search_view)
    public McSearchView searchView;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.icon_description)
    public TextView iconDescription;
    @BindView(R.id.pager)
    public ViewPager pager;
    private TabPagerAdapter pagerAdapter;
    @BindView(R.id.history_layout)
    public ConstraintLayout historyLayout;
    @BindView(R.id.shortcut_layout)
    public View shortcutLayout;
    @BindView(R.id.group_btn)
    public View groupBtn;
    @BindView(R.id.notice_btn)
    public View noticeBtn;
    @BindView(R.id.subscription_btn)
    public View subscriptionBtn;
    @BindView(R.id.file_transfer_btn)
    public View fileTransferBtn;
    @BindView(R.id.ext_layout)
    public View extLayout;
    @BindView(R.id.history_list)
    public FlexboxLayout historyList;
    @BindView(R.id.history_group)
    public Group historyGroup;
    @BindView(R.id.multiple_bottom_bar)
    public View multipleBottomBar;
    @BindView(R.id.selected_count)
    public TextView selectedCount;
    @BindView(R.id.selected_list)
    public RecyclerView selectedList;
    @BindView(R.id.ok_btn)
    public McButton okBtn;
    @BindView(R.id.scale_button)
    public FrameLayout scaleButton;

    /**
     * originalSelectedItemSet is the view model's selected set, handed to the adapter.
     * finalSelectedItemSet is a LinkedHashSet copy of the read-only items. Both stay null outside
     * picker mode, and whether finalSelectedItemSet is null decides canRemoveOrigin.
     */
    private Set<SelectedItem> originalSelectedItemSet;
    private Set<SelectedItem> finalSelectedItemSet;
    private SelectHandler mSelectHandler;
    private SelectedAdapter mSelectedAdapter;

    /**
     * Newest keyword first, at most MAX_HISTORY_COUNT entries. getSearchHistory may replace this
     * list with one parsed by Gson.
     */
    private List<String> mHistory = new ArrayList<>();

    /**
     * Rebuilds the chips from mHistory. Because every child is removed first, getChildAt returns
     * null for each index and every keyword gets a new themed TextView. An empty history shows one
     * centered placeholder instead: full width, 76dp tall, with 16dp top padding.
     */
    private void fillFlexLayout () {
        historyList.removeAllViews();
        if (mHistory == null || mHistory.isEmpty()) {
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.p_search_has_not_history));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#40000000"));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(this, 76));
            textView.setPadding(0, SizeUtils.dp2px(this, 16), 0, 0);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            historyList.addView(textView, params);
            return;
        }
        int size = mHistory.size();
        for (int index = 0; index < size; index++) {
            TextView textView = (TextView) historyList.getChildAt(index);
            if (textView == null) {
                textView = new TextView(new ContextThemeWrapper(getContext(), R.style.SearchChipStyle));
                historyList.addView(textView);
            }
            textView.setText(mHistory.get(index));
            // Setting the text fires the text watcher, which searches. addHistory then moves the
            // keyword to the front.
            textView.setOnClickListener(view -> {
                CharSequence charSequence = ((TextView) view).getText();
                searchView.getEditText().setText(charSequence);
                // The length filter has already cut the chip text to at most 50 characters, so the
                // clamp keeps the cursor index within the filtered text.
                searchView.getEditText().setSelection(Math.min(charSequence.length(), MAX_KEYWORD_LENGTH));
                addHistory();
            });
        }
    }

    /**
     * Views must be bound before any field is used. The picker setup runs before the search
     * listeners, and the pager is given its adapter and first page before the page-change listener
     * is added, so opening on EXTRA_TAB_POSITION does not start a search.
     */
    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_search_activity_index);
        ButterKnife.bind(this);
        // The stored flag means the guide was already shown, so its inverse decides whether to
        // show it now.
        showGuide = !ConfigBean.getInstance().getBoolean("show_first_search_guide");
        if (selectable()) {
            mSelectHandler = getSelectHandler();
            // The bottom bar with count and confirm button appears only in multi-select mode,
            // though selection state is tracked either way.
            multipleBottomBar.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
            originalSelectedItemSet = getViewModel().getSelectedItems();
            // Copies the read-only items so later view-model changes do not alter this set.
            // Because it is non-null in picker mode, canRemoveOrigin is false here and
            // checkSelected refuses to toggle these items.
            finalSelectedItemSet = new LinkedHashSet<>(getViewModel().getReadOnlySelectedItems());
            mSelectedAdapter = new SelectedAdapter(this, originalSelectedItemSet);
            mSelectedAdapter.showFileTransfer(supportFileTransfer());
            selectedList.setAdapter(mSelectedAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            selectedList.setLayoutManager(layoutManager);
            selectedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged (@NonNull RecyclerView recyclerView, int newState) {
                    // Glide requests pause while a fling is settling and resume in every other
                    // state, so images do not load during fast scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        Glide.with(recyclerView.getContext()).pauseRequests();
                    } else {
                        Glide.with(recyclerView.getContext()).resumeRequests();
                    }
                }

            });
            // Any full change, insertion or removal in the selected-chip adapter refreshes the
            // count text and the confirm button. Range-changed and move notifications are not
            // overridden, so they do not refresh the bar.
            mSelectedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged () {
                    updateBottomBar();
                }

                @Override
                public void onItemRangeInserted (int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved (int positionStart, int itemCount) {
                    onChanged();
                }
            });
            // Finishes with RESULT_OK. The selection goes into the result only when the caller
            // passed EXTRA_SELECTED_ITEMS; otherwise the result intent is empty.
            okBtn.setOnClickListener(v -> {
                Intent intent = new Intent();
                if (getIntent().hasExtra(EXTRA_SELECTED_ITEMS)) {
                    intent.putExtra(EXTRA_SELECTED_ITEMS, new ArrayList<>(getSelectedItemSet()));
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
            scaleButton.setOnClickListener(view -> showSelected());
            // The first count uses the adapter's item count. Later updates go through
            // updateBottomBar, which uses totalCount.
            selectedCount.setText(String.format(Locale.getDefault(), "%d/%d", mSelectedAdapter.getItemCount(), maxSelectedCount()));
        }
        searchView.setInputEnable(true);
        searchView.showCancelButton(true);
        searchView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_KEYWORD_LENGTH)});
        searchView.setOnCancelListener(v -> {
            onBackPressed();
        });
        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int start, int before, int count) {
                // Whitespace-only text does not search. History is recorded on the keyboard's
                // search action and on leaving, not on every edit.
                if (charSequence != null && !TextUtils.isEmpty(charSequence.toString().trim())) {
                    SearchResultFragment selectedFragment = getSelectedFragment();
                    selectedFragment.search(PAGE_SIZE, 0,true);
                }
            }

            @Override
            public void afterTextChanged (Editable editable) {
                // Shortcut visibility is re-applied from EXTRA_SHOW_SHORTCUT on every edit.
                shortcutLayout.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_SHORTCUT, false) ? View.VISIBLE : View.GONE);
                int length;
                try {
                    // Trimmed length, so whitespace-only text counts as empty: the extra layout
                    // shows and results are cleared. If the read throws, the raw length is used
                    // instead.
                    length = searchView.getEditText().getText().toString().trim().length();
                } catch (Exception e) {
                    MLog.e(e);
                    length = searchView.getEditText().length();
                }
                extLayout.setVisibility(length == 0 ? View.VISIBLE : View.GONE);
                if (length == 0) {
                    if (pagerAdapter != null) {
                        // Looks up keys 0 to size-1 in the fragment map, skipping nulls, and
                        // clears each fragment's data so old results don't reappear.
                        for (int index = 0; index < pagerAdapter.getFragmentArrayMap().size(); index++) {
                            SearchResultFragment searchResultFragment = pagerAdapter.getFragmentArrayMap().get(index);
                            if (searchResultFragment != null) {
                                searchResultFragment.clearData();
                            }
                        }
                    }
                    // INVISIBLE keeps the pager's layout space while hiding old content.
                    pager.setVisibility(View.INVISIBLE);
                } else {
                    pager.setVisibility(View.VISIBLE);
                }
            }


        });
        // Any editor action with a non-empty trimmed keyword records history. Returning false lets
        // the default action handling continue.
        searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (!TextUtils.isEmpty(getKeyword())) addHistory();
            return false;
        });

        Menu menu = createTabMenu();
        pagerAdapter = new TabPagerAdapter(getActivity(), menu);
        ((View) tabLayout.getParent()).setVisibility(menu.size() > 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(pagerAdapter);
        if (menu.size() <= 3) {
            //设置tab布局模式：
            //MODE_FIXED 固定标签大小  平均分配宽度
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Setting the off-screen limit to the page count keeps every page's fragment created
        // rather than destroyed when it goes off-screen.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(pager);

        iconDescription.setOnClickListener(v -> {
            clearHistory();
        });
        // Defaults to the first tab. EXTRA_HIDE_TAB_BAR hides only the TabLayout, not its
        // container.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB_POSITION, 0));
        if(getIntent().getBooleanExtra(EXTRA_HIDE_TAB_BAR,false)){
            tabLayout.setVisibility(View.GONE);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected (int position) {
                // Searches the newly shown tab with false as the third argument, while typing
                // passes true. This check uses untrimmed length, so whitespace-only text also
                // triggers a search here.
                if (searchView.getEditText().length() > 0) {
                    SearchResultFragment selectedFragment = getSelectedFragment();
                    selectedFragment.search(PAGE_SIZE, 0,false);
                }
            }

            @Override
            public void onPageScrollStateChanged (int state) {

            }
        });
        // History loads asynchronously; the chips appear once getSearchHistory's subscriber runs
        // refreshHistoryUI.
        getSearchHistory();
        showGuideView();
        fileTransferBtn.setOnClickListener(view -> {
            clickFileTransfer();
        });
        subscriptionBtn.setOnClickListener(view -> {
            clickSubscriptAid();
        });
        noticeBtn.setOnClickListener(view -> {
            clickGroupNotice();
        });
        groupBtn.setOnClickListener(view -> {
            clickGroupAid();
        });
        // When the IM client is disabled, the file-transfer, notice and group shortcuts are
        // hidden; the subscription shortcut stays.
        if (MIMClient.disable()) {
            fileTransferBtn.setVisibility(View.GONE);
            noticeBtn.setVisibility(View.GONE);
            groupBtn.setVisibility(View.GONE);
        }
    }

    private void clickFileTransfer () {
        BundleHandler.handleBundle("search_enter_fileTransfer", null);
        // Builds a session id with the current user's uid on both sides of the delimiter, opening
        // a chat with oneself.
        String sid = MucSdk.uid() + BuildConfigHelper.sidDelimiter() + MucSdk.uid();
        V5ChatActivity.intent(getActivity())
                .sid(sid)
                .name(getString(R.string.p_contacts_file_transfer))
                .appkey(MucSdk.appKey())
                .rollback(1)
                .uid(MucSdk.uid()).start();
    }

    private void clickSubscriptAid () {
        BundleHandler.handleBundle("search_enter_officialAccount", null);
        Intent intent = new Intent(getActivity(), V5AidActivity.class);
        // V5AidActivity is opened with type 2 here and type 1 in clickGroupAid.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void clickGroupNotice () {
        BundleHandler.handleBundle("search_enter_groupNotice", null);
        // The session lookup runs on the io scheduler. With no observeOn, the subscriber also runs
        // there. If no stored session exists, a session holding only the sid is built so the
        // notice screen still opens. Errors are only logged.
        Observable.fromCallable(() -> {
            String sid = "team|" + MucSdk.uid();
            IMSession query = SessionManager2.getInstance().query(sid);
            if (query == null) {
                query = IMSession.builder().sid(sid).build();
            }
            return query;
        }).subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                .subscribe(imSession -> {
                    GroupNoticeActivity.intent(getActivity()).sid(imSession.getSid()).start();
                }, throwable -> {
                    MLog.e("Click group notice error:" + throwable.getMessage());
                });
    }

    private void clickGroupAid () {
        BundleHandler.handleBundle("search_enter_groups", null);
        Intent intent = new Intent(getActivity(), V5AidActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * EXTRA_MENU wins over EXTRA_TYPE, and with neither the full tab menu is used. Example: type
     * 0x03 (contacts | dept) maps to the contacts-and-dept menu. When the IM client is disabled,
     * the group-chat and chat-record tabs are removed after inflation, whichever menu was chosen.
     * MenuBuilder is a restricted API, so lint is suppressed.
     */
    @SuppressLint("RestrictedApi")
    private Menu createTabMenu () {
        int menuRes = R.menu.p_search_menu_tab;
        if (getIntent().hasExtra(EXTRA_MENU)) {
            menuRes = getIntent().getIntExtra(EXTRA_MENU, R.menu.p_search_menu_tab);
        } else if (getIntent().hasExtra(EXTRA_TYPE)) {
            int type = getIntent().getIntExtra(EXTRA_TYPE, -1) & TYPE_MASK;
            switch (type) {
                case TYPE_CONTACTS:
                    menuRes = R.menu.p_search_menu_contacts;
                    break;
                case TYPE_DEPT:
                    menuRes = R.menu.p_search_menu_dept;
                    break;
                case TYPE_CONTACTS | TYPE_DEPT:
                    menuRes = R.menu.p_search_menu_contacts_and_dept;
                    break;
                case TYPE_APP:
                    menuRes = R.menu.p_search_menu_app;
                    break;
                case TYPE_SUBSCRIPTION:
                    menuRes = R.menu.p_search_menu_suscriptions;
                    break;
                case TYPE_CONTACTS | TYPE_GROUP:
                    menuRes = R.menu.p_search_menu_contacts_and_group;
                    break;
            }
        }
        Menu menu = new MenuBuilder(this);
        getMenuInflater().inflate(menuRes, menu);
        if (MIMClient.disable()){
            if(menu.findItem(R.id.tab_group_chat)!=null){
                menu.removeItem(R.id.tab_group_chat);
            }
            if(menu.findItem(R.id.tab_chat_record)!=null){
                menu.removeItem(R.id.tab_chat_record);
            }
        }
        return menu;
    }

    @Override
    public void setCurrentTab (int item) {
        pager.setCurrentItem(item);
    }

    @Override
    public SparseArray<SearchResultFragment> getFragmentArrayMap () {
        return pagerAdapter.getFragmentArrayMap();
    }

    /**
     * Records the shown flag first, so the guide runs once per install. The global-layout listener
     * removes itself on its first callback, using the pre-JELLY_BEAN method name on older
     * platforms.
     */
    private void showGuideView () {
        if (!showGuide) {
            return;
        }
        ConfigBean.getInstance().config("show_first_search_guide", true, true);
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout () {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getActivity().getWindow().getDecorView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            getActivity().getWindow().getDecorView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

    }

    /**
     * Resolves the fragment from the TabLayout's selected position, which setupWithViewPager keeps
     * in step with the pager.
     */
    private SearchResultFragment getSelectedFragment () {
        return pagerAdapter.getItem(tabLayout.getSelectedTabPosition());
    }

    @Override
    public BaseActivity context () {
        return this;
    }

    /**
     * Delegates the min-count rule to ChooseHelper. updateBottomBar uses the result to enable the
     * confirm button.
     */
    @Override
    public boolean isEnableConfirm () {
        return ChooseHelper.isMinSelectedMet(this);
    }

    @Override
    public boolean hasActionbar () {
        return false;
    }

    @Override
    public boolean isSupportSwipeBack () {
        return false;
    }

    @Override
    public void setCheckBoxCanChooseByHasChoose (McCheckBox checkBox, String[] selectedItems, String selectedItem) {
        ChooseHelper.applyDisabledState(this, checkBox, selectedItems, selectedItem);
    }

    @Override
    public boolean canChooseOwn () {
        return getIntent().getBooleanExtra(EXTRA_CAN_CHOOSE_OWN, false);
    }

    /**
     * True only when finalSelectedItemSet is null, which is the case outside picker mode.
     */
    @Override
    public boolean canRemoveOrigin () {
        return finalSelectedItemSet == null;
    }

    @Override
    public boolean selectable () {
        return getIntent().getBooleanExtra(EXTRA_SELECT, false);
    }

    @Override
    public boolean isMultiple () {
        return getIntent().getBooleanExtra(EXTRA_MULTI_SELECT, false);
    }

    @Override
    public void setCheckBoxCanChooseOwn (McCheckBox checkBox, SelectedItem selectedItem) {
        ChooseHelper.bindCheckBox(this, checkBox, selectedItem);
    }

    @Override
    public int maxSelectedCount () {
        // Without the extra, the limit falls back to UserAppAccess.getGroupLimit().
        return getIntent().getIntExtra(EXTRA_MAX_SELECTED_COUNT, UserAppAccess.getGroupLimit());
    }

    @Override
    public int minSelectedCount () {
        // Defaults to 0, meaning no minimum unless the caller sets one.
        return getIntent().getIntExtra(EXTRA_MIN_SELECTED_COUNT, 0);
    }

    @Override
    public int getActionType () {
        return getIntent().getIntExtra(SELECT_ACTION_TYPE, 0);
    }

    @Override
    public void forceMultiple () {
        ChooseHelper.forceMultiple(this);
    }

    @Override
    public SelectedViewModel getViewModel () {
        return ChooseHelper.getViewModel(this);
    }

    /**
     * Refreshes only the visible tab and does not use the item argument; addSelected and
     * removeSelected refresh every tab.
     */
    @Override
    public void notifyItemChange (SelectedItem selectedItem) {
        SearchResultFragment selectedFragment = getSelectedFragment();
        selectedFragment.notifyDataSetChange();
    }

    /**
     * Reuses the confirm button's listener, which onCreate sets only in picker mode.
     */
    @Override
    public void setResultForMulti () {
        okBtn.performClick();
    }

    /**
     * Stores the choice in the view model rather than in the result intent: multi-select adds it,
     * single-select replaces it. The activity then finishes with RESULT_OK and an empty intent.
     */
    @Override
    public void setResult (SelectedItem selectedItem) {
        Intent intent = new Intent();
        if (isMultiple()) {
            getViewModel().addSelectedItem(selectedItem);
        } else {
            getViewModel().replaceSelectedItem(selectedItem);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the item through ChooseHelper, then from the adapter. It updates the bar explicitly
     * even if the adapter observer also fires, then refreshes every tab by value so their
     * checkboxes reflect the removal.
     */
    @Override
    public void removeSelected (SelectedItem item) {
        ChooseHelper.removeSelected(this, item);
        if (mSelectedAdapter != null) {
            mSelectedAdapter.removeSelectedItem(item);
        }
        updateBottomBar();
        SparseArray<SearchResultFragment> fragmentArrayMap = getFragmentArrayMap();
        if (fragmentArrayMap != null) {
            for (int index = 0; index < fragmentArrayMap.size(); index++) {
                SearchResultFragment searchResultFragment = fragmentArrayMap.valueAt(index);
                searchResultFragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Unlike removeSelected, this does not call updateBottomBar. The bar refreshes through the
     * adapter observer when the adapter reports an insertion or change.
     */
    @Override
    public void addSelected (SelectedItem selectedItem) {
        ChooseHelper.addSelected(this, selectedItem);
        if (mSelectedAdapter != null) {
            mSelectedAdapter.addSelectedItem(selectedItem);
        }
        SparseArray<SearchResultFragment> fragmentArrayMap = getFragmentArrayMap();
        if (fragmentArrayMap != null) {
            for (int index = 0; index < fragmentArrayMap.size(); index++) {
                SearchResultFragment searchResultFragment = fragmentArrayMap.valueAt(index);
                searchResultFragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Checks run in order: limit, then self-selection, then locked originals; at the limit, a self
     * item shows the limit tip. For a department with max 10, a total of 8 and count 3 not yet
     * selected, 8+3=11 > 10 rejects it; an already-selected department passes when the total ≤ 10.
     * Any other item passes if already selected or if the set size is below the max (9 < 10
     * passes). Users matching the own uid or employee id are refused unless canChooseOwn. Items in
     * finalSelectedItemSet return false with no tip while originals can't be removed.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public boolean checkSelected (SelectedItem selectedItem) {
        boolean canSelected;
        if (selectedItem instanceof DeptSelectedItem) {
            if (getSelectedItemSet().contains(selectedItem)) {
                canSelected = mSelectedAdapter.getSelectedItemTotalCount(mSelectHandler.useSelectedSetCount()) <= maxSelectedCount();
            } else {
                canSelected = mSelectedAdapter.getSelectedItemTotalCount(mSelectHandler.useSelectedSetCount()) + selectedItem.count() <= maxSelectedCount();
            }
        } else {
            canSelected = getSelectedItemSet().contains(selectedItem) || (getSelectedItemSet().size() < maxSelectedCount());
        }
        if (!canSelected) {
            showTips(3, getString(R.string.p_contacts_cannot_select_limit_tip_format, maxSelectedCount()));
            return false;
        }
        if (selectedItem instanceof UserSelectedItem) {
            if (!canChooseOwn() && (TextUtils.equals(selectedItem.uniqueKey(), MucSdk.uid())
                    || TextUtils.equals(selectedItem.uniqueKey(), MucSdk.empId()))) {
                canSelected = false;
            }
        }

        if (!canSelected) {
            showTips(3, getString(R.string.p_contacts_cannot_select_yourself_tip));
            return false;
        }
        if (!canRemoveOrigin() && finalSelectedItemSet.contains(selectedItem)) {
            return false;
        }
        return true;
    }

    /**
     * Clears only the adapter and refreshes every tab. It calls neither ChooseHelper nor
     * updateBottomBar, so the bar depends on the adapter observer.
     */
    @Override
    public void clearSelected () {
        if (mSelectedAdapter != null) {
            mSelectedAdapter.clear();
        }
        SparseArray<SearchResultFragment> fragmentArrayMap = getFragmentArrayMap();
        if (fragmentArrayMap != null) {
            for (int index = 0; index < fragmentArrayMap.size(); index++) {
                SearchResultFragment searchResultFragment = fragmentArrayMap.valueAt(index);
                searchResultFragment.notifyDataSetChange();
            }
        }
    }

    /**
     * Created lazily; onCreate stores the same instance in mSelectHandler, which checkSelected and
     * totalCount read directly.
     */
    @NonNull
    @Override
    public SelectHandler getSelectHandler () {
        if (mSelectHandler == null) {
            mSelectHandler = ChooseHelper.createSelectHandler(this);
        }
        return mSelectHandler;
    }

    /**
     * Returns 0 outside picker mode, where no adapter exists.
     */
    @Override
    public int totalCount () {
        if (mSelectedAdapter == null) {
            return 0;
        }
        return mSelectedAdapter.getSelectedItemTotalCount(mSelectHandler.useSelectedSetCount());
    }

    private void updateBottomBar () {
        selectedCount.setText(String.format(Locale.getDefault(), "%d/%d", totalCount(), maxSelectedCount()));
        okBtn.setEnabled(isEnableConfirm());
    }

    @Override
    public void addFragment (McChooseFragment fragment) {
        ChooseHelper.onFragmentBound(this, fragment);
    }

    /**
     * Returns the copied finalSelectedItemSet, not the originalSelectedItemSet field; it is null
     * outside picker mode.
     */
    @Override
    public @Nullable Set<SelectedItem> getOriginalSelectedItemSet () {
        return finalSelectedItemSet;
    }

    /**
     * Outside picker mode this returns a new empty set each call, so changes to it are not kept.
     */
    @Override
    public Set<SelectedItem> getSelectedItemSet () {
        if (mSelectedAdapter != null) {
            return mSelectedAdapter.getSelectedItemSet();
        } else {
            return new LinkedHashSet<>();
        }
    }

    @Override
    public boolean onlySelectUser () {
        // False until a handler exists.
        return mSelectHandler != null && mSelectHandler.onlySelectUser();
    }

    @Override
    public boolean supportCustomTitle () {
        return ChooseHelper.isSearchEnabled(this);
    }

    @Override
    public boolean supportFileTransfer () {
        return ChooseHelper.supportsFileTransfer(this);
    }

    /**
     * The search view's cancel button also routes here, so both record a non-empty keyword before
     * leaving. Multi-select mode sets RESULT_CANCELED explicitly.
     */
    @Override
    public void onBackPressed () {
        if (!TextUtils.isEmpty(getKeyword())) addHistory();
        if (isMultiple()) {
            setResult(Activity.RESULT_CANCELED);

        }
        super.onBackPressed();
    }

    @Override
    public void showSelected () {
        SelectedBottomDialogFragment.newInstance(this)
                .show(getSupportFragmentManager());
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        // Hides the soft keyboard on every touch event before normal dispatch, including taps on
        // the search field itself.
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads storage only when the in-memory list is empty, on the io scheduler. A missing or empty
     * stored string (clearHistory writes "") returns early and keeps the current list. The
     * subscriber runs on the main thread and refreshes the chips whether or not anything was
     * loaded; failures are only logged.
     */
    private void getSearchHistory () {
        boolean isHistoryNull = (mHistory == null || mHistory.isEmpty());
        Observable.just(isHistoryNull)
                .doOnNext(empty -> {
                    if (empty) {
                        String string = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().getLastUid()).
                                getString("user_search_history", null);
                        if (TextUtils.isEmpty(string)) {
                            return;
                        }
                        mHistory = new Gson().fromJson(string, new TypeToken<ArrayList<String>>() {
                        }.getType());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new McObserver<Boolean>(getContext()) {
                    @Override
                    public void onFailed (Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess (Boolean atStatus) throws Exception {
                        refreshHistoryUI();
                    }

                    @Override
                    public void report (Context context, Throwable e) {
                    }
                });
    }

    /**
     * Moves the keyword to the front without duplicates and trims the oldest. For example, 20
     * entries plus a new keyword gives 21, and index 20 is removed; a repeated keyword is removed
     * first, so the size is unchanged. The list is saved as JSON under the last uid's preferences
     * with apply(), which writes asynchronously.
     */
    public void addHistory () {
        String keyword = getKeyword();
        mHistory.remove(keyword);
        mHistory.add(0, keyword);
        if (mHistory.size() > MAX_HISTORY_COUNT) {
            mHistory.remove(MAX_HISTORY_COUNT);
        }
        PreferencesBean.getInstance().getUserPreferences(getAppContext().getLastUid()).edit()
                .putString("user_search_history", new Gson().toJson(mHistory)).apply();
        refreshHistoryUI();
    }

    /**
     * Makes the history group visible through a cloned ConstraintSet, animated by a delayed
     * transition. It shows even when history is empty, with fillFlexLayout's placeholder.
     */
    private void refreshHistoryUI () {
        fillFlexLayout();
        ConstraintSet set = new ConstraintSet();
        set.clone(historyLayout);
        set.setVisibility(R.id.history_group, View.VISIBLE);
        label.setText(R.string.p_search_history);
        TransitionManager.beginDelayedTransition(historyLayout);
        set.applyTo(historyLayout);
    }

    /**
     * Empties memory and storage. The empty string written here is what getSearchHistory treats as
     * no saved history.
     */
    private void clearHistory () {
        mHistory.clear();
        refreshHistoryUI();
        PreferencesBean.getInstance().getUserPreferences(getAppContext().getLastUid()).edit()
                .putString("user_search_history", "").apply();
    }

    /**
     * Trimmed, so whitespace-only input gives an empty keyword and callers skip recording it.
     */
    @Override
    public @Nullable String getKeyword () {
        return searchView.getEditText().getText().toString().trim();
    }
}
