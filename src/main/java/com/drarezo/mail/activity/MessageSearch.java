/*
 * Runs a mail search screen for one account: the user types a query, and a tabbed pager of
 * message-list fragments calls back into getSearch for a LocalSearch built from that text and the
 * tab's id. Up to twenty past queries, newest first, are kept as a JSON string array in
 * per-account SharedPreferences and shown as clickable chips. The history panel shows while the
 * query box is empty and the result pager shows after a search. onCreate must run first, because
 * it opens the preferences and creates the adapter that the other methods use. Stored history is
 * merged into memory at most once, by whichever of getSearchHistory's callback or addHistory runs
 * first, as tracked by mHistoryLoaded.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melletix.k9.mail.Folder;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.SearchViewPagerAdapter;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchSpecification;
import com.drarezo.util.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

//todo 代码需要整理
public class MessageSearch extends BaseMailActivity implements NewMessageListFragment.SearchProvider, NewMessageListFragment.ActivityCallback {
    /**
     * Intent extra keys written by start and read back in onCreate.
     */
    private static final String EXTRA_ACCOUNT_UUID = "account_uuid";
    private static final String EXTRA_CURRENT_FOLDER_NAME = "folder_name";

    @BindView(R.id.tabs)
    public TabLayout tabs;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.search)
    public EditText searchText;
    @BindView(R.id.history_layout)
    public ConstraintLayout historyLayout;
    @BindView(R.id.label)
    public TextView label;
    @BindView(R.id.icon_description)
    public TextView iconDescription;
    @BindView(R.id.history_list)
    public FlexboxLayout historyList;
    @BindView(R.id.history_group)
    public Group historyGroup;
    @BindView(R.id.btn_cancel)
    public TextView mCancel;
    @BindView(R.id.iv_clear)
    public View ivClear;

    /**
     * Opened in onCreate under a name built from PRE_USER_NAME and the account uuid, so each
     * account keeps its own history; for example, uuid "abc" gives the file
     * "abc_mail_preferences".
     */
    public SharedPreferences sharedPreferences;

    private String mAccountUuid;
    private String mCurrentFolder;
    private SearchViewPagerAdapter mAdapter;
    /**
     * Newest entry first, at most MAX_HISTORY_COUNT entries. The stored history is added to it
     * once, on the main thread: by getSearchHistory, or by an addHistory that comes first.
     */
    private List<String> mHistory = new ArrayList<>();
    /**
     * Becomes true once stored history has been merged into mHistory, or once history is cleared,
     * so the stored entries are never added to the list a second time.
     */
    private boolean mHistoryLoaded;

    /**
     * Preference key for the history, stored as a JSON array of strings; an empty string is read
     * back as no history.
     */
    public static final String USER_SEARCH_HISTORY = "user_mail_search_history";
    /**
     * File-name pattern for the preferences; the account uuid fills the %s.
     */
    public static final String PRE_USER_NAME = "%s_mail_preferences";
    /**
     * Cap on kept entries; addHistory drops the last, oldest entry once the list grows past it.
     */
    private final int MAX_HISTORY_COUNT = 20;


    /**
     * Setting the loaded flag first means a getSearchHistory result that arrives later cannot
     * bring the cleared entries back.
     */
    private void clearHistory() {
        mHistoryLoaded = true;
        mHistory.clear();
        refreshHistoryUI();
        // readStoredHistory treats this empty string the same as a missing value.
        sharedPreferences.edit().putString(USER_SEARCH_HISTORY, "").apply();
    }

    /**
     * Chooses between the history panel (blank query) and the result pager, then records the
     * query.
     */
    private void doSearch() {
        String text = searchText.getText().toString().trim();
        historyLayout.setVisibility(text.length() == 0 ? View.VISIBLE : View.GONE);
        viewpager.setVisibility(text.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        mAdapter.clearSeenItems();
        // addHistory checks the text itself and returns without recording when it is blank.
        addHistory();
    }


    /**
     * Reuses existing chip views by position and creates only the missing ones; views are removed
     * only when the history is empty.
     */
    private void fillFlexLayout() {
        if (mHistory != null && mHistory.size() > 0) {
            for (int i = 0; i < mHistory.size(); i++) {
                TextView chip = (TextView) this.historyList.getChildAt(i);
                if (chip == null) {
                    // The themed context applies the chip style to a plain TextView.
                    chip = new TextView(new ContextThemeWrapper(this.getContext(), R.style.MailSearchChipStyle));
                    this.historyList.addView(chip);
                }

                chip.setText(mHistory.get(i));
                // chip is reassigned above, so the lambda needs this separate copy that is never
                // reassigned.
                TextView chipView = chip;
                // A chip click puts its text in the box and searches again, and addHistory then
                // moves that entry to the top.
                chip.setOnClickListener((v) -> {
                    searchText.setText(chipView.getText());
                    doSearch();
                });

            }
        } else {
            this.historyList.removeAllViews();
        }
    }

    //get search history and add to history list
    private void getSearchHistory() {
        // Storage is read only while the in-memory list is empty; otherwise an empty list is
        // emitted and onSuccess just redraws.
        boolean isRead = mHistory == null || mHistory.isEmpty();
        // The preference read and JSON parse run on the io scheduler, and the result is handled on
        // the main thread, where mHistory is changed.
        Observable.just(isRead).map((r) -> r ? readStoredHistory() : new ArrayList<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new McObserver<List<String>>(getContext()) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onSuccess(List<String> stored) throws Exception {
                        // If addHistory or clearHistory ran while the read was in flight, the flag
                        // is already set and the stored list is dropped, so no entries are
                        // duplicated.
                        if (!mHistoryLoaded) {
                            mHistoryLoaded = true;
                            mHistory.addAll(stored);
                        }
                        refreshHistoryUI();
                    }
                });

    }

    /**
     * Returns an empty list for a missing or empty preference; otherwise parses the JSON into an
     * ArrayList of strings.
     */
    private List<String> readStoredHistory() {
        String search = sharedPreferences.getString(USER_SEARCH_HISTORY, null);
        if (TextUtils.isEmpty(search)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(search, new TypeToken<ArrayList<String>>() {
        }.getType());
    }


    /**
     * Redraws the chips, then shows or hides the history group through a cloned ConstraintSet.
     * beginDelayedTransition must be called before applyTo, or the change is not animated.
     */
    private void refreshHistoryUI() {
        fillFlexLayout();
        View root = this.historyLayout;
        ConstraintSet cs = new ConstraintSet();
        cs.clone((ConstraintLayout) root);
        cs.setVisibility(R.id.history_group, View.VISIBLE);
        // With no history, the label switches to the no-history text and the chip group is hidden.
        if (mHistory.isEmpty()) {
            label.setText(R.string.mail_search_no_search_history);
            cs.setVisibility(R.id.history_group, View.GONE);
        } else {
            label.setText(R.string.mail_search_history);
            cs.setVisibility(R.id.history_group, View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition((ConstraintLayout) root);
        cs.applyTo((ConstraintLayout) root);
    }

    /**
     * Launch point; the folder name is used only by the current-folder tab in getSearch.
     */
    public static void start(Context context, String accountUuid, String currentFolder) {
        Intent intent = new Intent(context, MessageSearch.class);
        intent.putExtra(EXTRA_ACCOUNT_UUID, accountUuid);
        intent.putExtra(EXTRA_CURRENT_FOLDER_NAME, currentFolder);
        context.startActivity(intent);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false; // 禁用侧滑返回功能
    }

    /**
     * Puts the raw box text at the top of the history, which keeps its surrounding spaces even
     * though the blank check trims them. For example, [a, b] becomes [b, a] after searching "b",
     * and a new query added to a full list of 20 first gives 21 entries, then drops the entry at
     * index 20.
     */
    public void addHistory() {
        String input = searchText.getEditableText().toString();
        if (input.trim().length() == 0) {
            return;
        }
        // Loads storage synchronously when the io read has not finished yet, so the new entry
        // lands on top of the full stored list.
        if (!mHistoryLoaded) {
            mHistoryLoaded = true;
            mHistory.addAll(readStoredHistory());
        }
        mHistory.remove(input);
        mHistory.add(0, input);
        if (mHistory.size() > MAX_HISTORY_COUNT) {
            mHistory.remove(MAX_HISTORY_COUNT);
        }
        // The whole list is saved again after every recorded search.
        sharedPreferences.edit().putString(USER_SEARCH_HISTORY, new Gson().toJson(mHistory)).apply();
        refreshHistoryUI();
    }


    @OnClick(R.id.btn_cancel)
    public void cancel() {
        onBackPressed();
    }

    @OnClick(R.id.icon_description)
    public void clear() {
        clearHistory();
    }

    /**
     * This and the other empty overrides below are callbacks that this screen does not use.
     */
    @Override
    public void inEditMode() {
        //do nothing
    }

    @Override
    public void exitEditMode() {
        //do nothing
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search);
        ButterKnife.bind(this);
        searchText.requestFocus();

        mCancel.setVisibility(View.VISIBLE);
        mAccountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT_UUID);
        // Must be set before getSearchHistory below, whose io read uses these preferences.
        sharedPreferences = getSharedPreferences(String.format(PRE_USER_NAME, mAccountUuid), Context.MODE_PRIVATE);
        mCurrentFolder = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER_NAME);
        mAdapter = new SearchViewPagerAdapter(this, mAccountUuid);

        viewpager.setAdapter(mAdapter);
        mAdapter.setMenuResource(R.menu.message_search_advise_tab);
        tabs.setupWithViewPager(viewpager);

        getSearchHistory();

        // The IME search key searches only when the box has text, and returning true consumes the
        // action. The check is untrimmed, so "  " still reaches doSearch, which then shows history
        // and records nothing.
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.getText().length() > 0) {
                    doSearch();
                    KeyboardUtils.hideSoftInput(v);
                    return true;
                }
            }
            return false;
        });
        searchText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Emptying the box, by typing or by the clear icon, returns to the history panel. The
            // pager is shown again only by doSearch, not by typing. The clear icon is visible only
            // while there is text.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchText.getText().toString().length() == 0) {
                    viewpager.setVisibility(View.INVISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                }
                if (searchText.getText().toString().length() == 0) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which swaps the panels and
                // hides this icon.
                searchText.setText("");
            }
        });
    }

    /**
     * Returns null for an empty box. Otherwise it matches the untrimmed text in To, sender,
     * subject or body, limited to this account, with a remote text condition.
     */
    @Override
    public LocalSearch getSearch(int tabIndex) {
        String origin = searchText.getText().toString();
        if (origin.length() <= 0) {
            return null;
        }
        LocalSearch search = new LocalSearch(origin);
        // tabIndex is compared below with a view id, so it carries a tab's id rather than a
        // position.
        search.setTag(tabIndex);
        search.addAccountUuid(mAccountUuid);
        search.setManualSearch(true);
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.TO, SearchSpecification.Attribute.CONTAINS, origin));
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, origin));
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, origin));
        search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.MESSAGE_CONTENTS, SearchSpecification.Attribute.CONTAINS, origin));
        search.setRemoteSearchCondition(Folder.SearchCondition.TEXT);
        if (tabIndex == R.id.tab_current_folder) {
            // The name is the current time in milliseconds.
            search.setName(String.valueOf(System.currentTimeMillis()));
            if (tabIndex == R.id.tab_current_folder) {
                // For the folder name "K9Mail-FLAGGED", the search requires FLAGGED to equal "1"
                // and turns off the remote condition; any other folder becomes the only allowed
                // folder.
                if (TextUtils.equals(mCurrentFolder, "K9Mail-FLAGGED")) {
                    search.and(SearchSpecification.SearchField.FLAGGED, "1", SearchSpecification.Attribute.EQUALS);
                    search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
                } else {
                    search.addAllowedFolder(mCurrentFolder);
                }
            }
        }
        return search;
    }

    @Override
    public void enableActionBarProgress(boolean enable) {
        //do nothing
    }

    @Override
    public void updateUnreadCount(String uuid, int unreadCount) {
        //do nothing
    }

    @Override
    public void updateSelectTitle(int selectNum) {

    }

    /**
     * Delegates to whichever fragment the adapter reports as primary.
     */
    @Override
    public ActivityListener getActivityListener() {
        return mAdapter.getPrimaryFragment().getActivityListener();
    }
}
