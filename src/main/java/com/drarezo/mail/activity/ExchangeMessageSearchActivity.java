/*
 * Provides a per-account mail search screen whose results live in a two-page ViewPager and whose
 * recent search terms appear as tappable chips. onCreate binds views, builds the pager, starts an
 * asynchronous load of stored history and wires the listeners, in that order. The history is a
 * JSON string list kept in SharedPreferences under USER_SEARCH_HISTORY, most recent first and
 * capped at MAX_HISTORY_COUNT. mHistory and mHistoryLoaded are shared between the background load
 * and the main-thread add and clear paths, so whichever touches the stored list first merges it
 * exactly once.
 */
package com.drarezo.mail.activity;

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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseActivity;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.adapter.ExchangeSearchViewPagerAdapter;
import com.drarezo.mail.fragment.ExchangeSearchMailListFragment;
import com.drarezo.util.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExchangeMessageSearchActivity extends BaseActivity {
    public static final String PRE_USER_NAME = "%s_mail_preferences";
    public static final String USER_SEARCH_HISTORY = "user_mail_search_history";
    private static final String EXTRA_FOLDER_ID = "folder_id";
    private static final String EXTRA_CURRENT_FOLDER_NAME = "current_folder_name";
    /**
     * Cap on stored search terms; addHistory drops the oldest entry when a new term pushes the
     * list past it.
     */
    private final int MAX_HISTORY_COUNT = 20;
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
     * In-memory history, index 0 being the newest term; it is the list that is serialized back to
     * preferences.
     */
    private List<String> mHistory = new ArrayList<>();
    /**
     * Set once the stored history has been merged into mHistory (or deliberately discarded by a
     * clear), so the load and addHistory never merge it twice.
     */
    private boolean mHistoryLoaded;
    public SharedPreferences sharedPreferences;
    private Account mAccount;
    private ExchangeSearchViewPagerAdapter mAdapter;
    private String mFolderId;
    private String mFolderName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_message_search);
        ButterKnife.bind(this);
        initViews();
        initSearchHistoryData();
        initListener();
    }

    private void initViews() {
        searchText.requestFocus();
        mCancel.setVisibility(View.VISIBLE);
        mAccount = AccountManager.getInstance(this).getCurrentAccount();
        // Each account gets its own preferences file, named by substituting its UUID into
        // PRE_USER_NAME (for example "<uuid>_mail_preferences"), so histories of different
        // accounts stay apart; this needs a current account to exist.
        sharedPreferences = getSharedPreferences(String.format(PRE_USER_NAME, mAccount.getUuid()), Context.MODE_PRIVATE);
        mFolderId = getIntent().getStringExtra(EXTRA_FOLDER_ID);
        mFolderName = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER_NAME);
        List<ExchangeSearchMailListFragment> fragments = new ArrayList<>();
        // Both pages start with an empty query; the adapter later pushes the real query to them
        // through updateSearch2.
        fragments.add(ExchangeSearchMailListFragment.newInstance("", mFolderId, mFolderName));
        fragments.add(ExchangeSearchMailListFragment.newInstance("", mFolderId, mFolderName));
        mAdapter = new ExchangeSearchViewPagerAdapter(this, mFolderId, mFolderName, fragments);
        viewpager.setAdapter(mAdapter);
        mAdapter.setMenuRes(R.menu.message_search_advise_tab);
        tabs.setupWithViewPager(viewpager);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    public static void start(Context context, String folderId, String folderName) {
        Intent intent = new Intent(context, ExchangeMessageSearchActivity.class);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        intent.putExtra(EXTRA_CURRENT_FOLDER_NAME, folderName);
        context.startActivity(intent);
    }

    private void initSearchHistoryData() {
        // At onCreate mHistory is still the empty list it was created with, so this is true and
        // the stored history is read on the IO thread.
        boolean shouldReadDatabase = mHistory == null || mHistory.isEmpty();
        // Reading preferences and parsing JSON happens on Schedulers.io(), the merge and UI
        // refresh on the main thread, and bindToLifecycle drops the result if the activity goes
        // away first.
        Observable.just(shouldReadDatabase).map(aBoolean -> aBoolean ? readStoredHistory() : new ArrayList<String>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new McObserver<List<String>>(getContext()) {

            @Override
            public void onSuccess(List<String> stored) throws Exception {
                // A search or a clear made before the read finished has already taken the stored
                // history into account.
                if (!mHistoryLoaded) {
                    mHistoryLoaded = true;
                    mHistory.addAll(stored);
                }
                refreshHistoryUI();
            }

            @Override
            public void onFailed(Throwable throwable) {
                MLog.e(throwable);
            }

            @Override
            public void report(Context context, Throwable throwable) {

            }
        });
    }

    private List<String> readStoredHistory() {
        String historyJson = sharedPreferences.getString(USER_SEARCH_HISTORY, null);
        // A missing key or the "" written by clearHistory gives no history.
        if (TextUtils.isEmpty(historyJson)) {
            return new ArrayList<>();
        }
        // Gson needs the TypeToken to rebuild an ArrayList<String> rather than a raw list.
        return new Gson().fromJson(historyJson, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    private void initListener() {
        //回车键的监听
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action with non-empty text starts a search; text of only
            // spaces still reaches doSearch, which trims it to "" and shows the history instead of
            // results.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
                doSearch();
                return true;
            }
            return false;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or through ivClear, puts the history back in
                // front; typing text alone does not show results until a search is run.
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
            public void onClick(View v) {
                searchText.setText("");
            }
        });
    }

    private void refreshHistoryUI() {
        fillFlexLayout();
        // The set is cloned from the current layout so applying it changes only history_group's
        // visibility, and beginDelayedTransition before applyTo animates that change.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(historyLayout);
        constraintSet.setVisibility(R.id.history_group, View.VISIBLE);
        if (mHistory.isEmpty()) {
            label.setText(R.string.mail_search_no_search_history);
            constraintSet.setVisibility(R.id.history_group, View.GONE);
        } else {
            label.setText(R.string.mail_search_history);
            constraintSet.setVisibility(R.id.history_group, View.VISIBLE);
        }
        TransitionManager.beginDelayedTransition(historyLayout);
        constraintSet.applyTo(historyLayout);
    }

    @OnClick(R.id.btn_cancel)
    public void cancel() {
        onBackPressed();
    }

    @OnClick(R.id.icon_description)
    public void clear() {
        clearHistory();
    }

    private void clearHistory() {
        // Marking the history as loaded stops a still-running read from adding the cleared entries
        // back, and the "" written below is read as no history next time.
        mHistoryLoaded = true;
        mHistory.clear();
        refreshHistoryUI();
        sharedPreferences.edit().putString(USER_SEARCH_HISTORY, "").apply();
    }

    /**
     * Moves the trimmed field text to the front of the history, removing any earlier copy, then
     * persists and redraws; for example [a, b] plus a search for "b" gives [b, a], and a new term
     * added to 20 entries makes 21, so index 20, the oldest, is dropped.
     */
    public void addHistory() {
        Editable s = searchText.getEditableText();
        String text = s.toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // A search made before the background read finished merges the stored list here first, so
        // older terms are not lost when the list is rewritten.
        if (!mHistoryLoaded) {
            mHistoryLoaded = true;
            mHistory.addAll(readStoredHistory());
        }
        mHistory.remove(text);
        mHistory.add(0, text);
        if (mHistory.size() > MAX_HISTORY_COUNT) {
            mHistory.remove(MAX_HISTORY_COUNT);
        }
        // apply() writes asynchronously; mHistory is already updated, so the UI does not wait for
        // the write.
        sharedPreferences.edit().putString(USER_SEARCH_HISTORY, new Gson().toJson(mHistory)).apply();
        refreshHistoryUI();
    }

    private void doSearch() {
        String text = searchText.getText().toString().trim();
        // An empty trimmed query shows history and hides results; anything else does the reverse.
        historyLayout.setVisibility(text.length() == 0 ? View.VISIBLE : View.GONE);
        viewpager.setVisibility(text.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        mAdapter.updateSearch2(text);
        // addHistory reads the field again rather than taking text, so the field must still hold
        // the query at this point.
        addHistory();
        KeyboardUtils.hideSoftInput(this);
    }

    private void fillFlexLayout() {
        if (mHistory != null && mHistory.size() > 0) {
            // Existing chip views are reused by index and only missing ones are created, so each
            // refresh rebinds text and click handlers instead of rebuilding the layout.
            for (int i = 0; i < mHistory.size(); i++) {
                TextView historyItem = (TextView) historyList.getChildAt(i);
                if (historyItem == null) {
                    historyItem = new TextView(new ContextThemeWrapper(getContext(), R.style.MailSearchChipStyle));
                    historyList.addView(historyItem);
                }
                historyItem.setText(mHistory.get(i));
                TextView finalHistoryItem = historyItem;
                // Tapping a chip copies its term into the field, puts the cursor at the end and
                // runs the search, which also moves that term to the front of the history.
                historyItem.setOnClickListener(v -> {
                    searchText.setText(finalHistoryItem.getText());
                    searchText.setSelection(finalHistoryItem.getText().toString().length());
                    doSearch();
                });
            }
        } else {
            // With no history every chip is removed, as happens after clearHistory.
            historyList.removeAllViews();
        }
    }
}
