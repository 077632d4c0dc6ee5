/*
 * Shows one account's messages for a folder or search as a RecyclerView list, read through a
 * CursorLoader from the email content provider and sorted by the account's settings. onCreate
 * turns the fragment arguments into the search, account and folder. onActivityCreated then wires
 * the adapters, the refresh layout and loader 0, whose finished cursor goes into
 * MessageListAdapter beside a search header. Controller callbacks arrive on
 * MessageListActivityListener and reach the views only through FragmentHandler, the handler held
 * in mHandler. Deletion is deferred: the pending batch in mDeleteMessageList is filtered out of
 * the query until its undo snackbar is dismissed, and only then does the controller delete it.
 */
package com.drarezo.mail.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.google.android.material.snackbar.Snackbar;
import com.drarezo.base.BaseFragment;
import com.drarezo.base.LifecycleProvider;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.MessageSearch;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.adapter.MessageListAdapter;
import com.drarezo.mail.adapter.SearchHeaderAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchQueryBuilder;
import com.drarezo.mail.view.RecycleViewDivider;
import com.drarezo.mail.view.SelectBottomBar;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.adapter.MergeAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import mailevents.CloseMailListEvent;
import mailevents.DeleteMessageEvent;
import mailevents.DeleteResultEvent;
import mailevents.EditModeEvent;
import mailevents.FolderRefreshEvent;
import mailevents.FoldersChangedEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import columns.MessageColumns;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing LoaderCallbacks lets loader id 0 feed the message list, and implementing the bottom
 * bar listener routes edit-mode batch actions here.
 */
public class NewMessageListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SelectBottomBar.OnButtonClickListener {
    /**
     * Column set handed to the CursorLoader. The click and swipe handlers read cursor columns by
     * fixed position (1, 6, 8, 9, 17, 18, 23, 24), so the order of the first 25 entries of
     * MessageColumns.PROJECTION must not change.
     */
    private static final String[] PROJECTION;
    /**
     * Bundle key for the layout manager state written by saveListState and read back by
     * restoreInstanceState.
     */
    private static final String STATE_MESSAGE_LIST = "listState";
    private static final String STATE_ACTIVE_MESSAGE = "activeMessage";
    /**
     * Argument keys written by newInstance and read back in decodeArguments.
     */
    private static final String ARG_SEARCH = "searchObject";
    private static final String ARG_FROM_SEARCH = "fromSearch";

    /**
     * Resolves Account objects from the uuids carried in the search and in message references.
     */
    private AccountManager mPreferences;
    /**
     * Created in onCreate and handed to the controller's remote search and result-loading calls,
     * so their progress callbacks come back to this fragment.
     */
    private ActivityListener mListener;
    private SearchHeaderAdapter mHeaderAdapter;
    private MessageListAdapter mAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Holds the header adapter first and the message adapter second, and is the one adapter set on
     * the RecyclerView.
     */
    private MergeAdapter mRecyclerAdapter;
    private MessagingController mController;
    public SmartRefreshLayout mRefreshLayout;
    /**
     * Inflated once and returned again by later onCreateView calls, so the views and the listeners
     * set on them outlive a destroyed view.
     */
    private View mCacheView;
    private ImageView mIvTopImg, mIvWriteImg;
    /**
     * Defines which messages the loader selects. It is set from the arguments and replaced by
     * doSearch when a SearchProvider host supplies another search.
     */
    private LocalSearch mSearch = null;
    private ActivityCallback mActivityCallback;
    private boolean mFromSearch = false;
    /**
     * Index passed to SearchProvider.getSearch, so each pager page asks for its own search.
     */
    private int mViewPagerPosition;
    /**
     * Folder this list shows, as chosen by getFolderName(false). It can also be the flagged marker
     * string, which the refresh and loader code treat as a virtual folder.
     */
    private String mFolderName;
    private FolderInfoHolder mCurrentFolder;
    /**
     * Pending deletion batch. While it is non-null, onCreateLoader leaves its uids out of the
     * query. Undo clears it, and so does dismissal of the snackbar shown for that batch.
     */
    private MessageListAdapter.SelectionSummary mDeleteMessageList;
    private Account mAccount;
    private Parcelable mSavedListState;
    /**
     * Unread count shown in the title. Deletes lower it and undo raises it at once, before the
     * store confirms, so it can drop below zero; updateWindowTitle clamps it to 0 for display.
     */
    private int mUnreadMessageCount;
    /**
     * These defaults are replaced by initializeSortSettings before the first query is built.
     */
    private Account.SortType mSortType = Account.SortType.SORT_DATE;
    private boolean mSortAscending = true;
    private boolean mSortDateAscending = false;
    private FragmentHandler mHandler = new FragmentHandler(this);
    /**
     * Future of the running remote search. onStop cancels it when mRemoteSearchPerformed is set.
     */
    private Future<?> mRemoteSearchFuture = null;
    private boolean mRemoteSearchPerformed = false;
    /**
     * Remote results not yet loaded, keyed by folder. loadPageDataFromRemoteResult takes one page
     * of them at a time.
     */
    private Map<String, List<Message>> mExtraSearchResultsMap = null;
    /**
     * True until the first onResume. Only while it is true does onActivityCreated do its one-time
     * setup of the refresh layout, the RecyclerView and the loader.
     */
    private boolean firstLoad = true;
    /**
     * Non-null once registered on the merged adapter, which keeps it from being registered twice
     * when the view is recreated.
     */
    private McEmptyLayout.SimpleAdapterDataObserver simpleAdapterDataObserver;
    /**
     * Set each time the page becomes visible. updateFolderMailCount consumes it to start exactly
     * one automatic refresh.
     */
    private boolean autoRefresh = true;
    /**
     * Mirrors edit mode so the scroll listener keeps the scroll-to-top button hidden while rows
     * are being selected.
     */
    private boolean mIsEditState = false;

    /**
     * The search and fromSearch are put into the arguments so they survive recreation. The
     * visibility hint starts false, so the loading triggered from setUserVisibleHint and onResume
     * waits until a pager actually shows the page.
     */
    public static NewMessageListFragment newInstance(@NonNull LocalSearch search, boolean fromSearch) {
        NewMessageListFragment fragment = new NewMessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH, search);
        args.putBoolean(ARG_FROM_SEARCH, fromSearch);
        fragment.setArguments(args);
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    /**
     * Plain folder list, with search mode off.
     */
    public static NewMessageListFragment newInstance(@NonNull LocalSearch search) {
        return newInstance(search, false);
    }

    static {
        // Takes the first 25 provider columns, indices 0 to 24. The highest index the handlers
        // read is 24, the charset column, so the projection must keep at least this many columns.
        int projectionLen = 25;
        PROJECTION = Arrays.copyOf(MessageColumns.PROJECTION, projectionLen);
    }

    /**
     * Posts UI updates to the main thread; holds the fragment only weakly.
     */
    public static class FragmentHandler extends Handler {
        /**
         * Message codes carried in android.os.Message.what. For folder loading and progress, arg1
         * is 1 for true and 0 for false.
         */
        public static final int MSG_FOLDER_LOADING = 1;

        public static final int MSG_UPDATE_TITLE = 2;

        public static final int MSG_PROGRESS = 3;

        public static final int MSG_REMOTE_SEARCH_DONE = 4;

        public static final int MSG_SYNC_STATE = 5;

        public static final int MSG_RESTORE_LIST_STATE = 6;

        public static final int MSG_REFRESH_LIST = 7;

        /**
         * Held weakly so queued messages do not keep a destroyed fragment reachable; once the
         * reference is cleared, handleMessage drops everything.
         */
        public WeakReference<NewMessageListFragment> fragmentRef;

        public FragmentHandler(NewMessageListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Packs the flag into arg1 and the folder into obj. For example, ("INBOX", false) becomes
         * what 1, arg1 0, and is handled as folderLoading("INBOX", false).
         */
        public void enqueueFolderLoading(String folder, boolean started) {
            int teamMessage = started ? 1 : 0;
            android.os.Message msg = android.os.Message.obtain(this, MSG_FOLDER_LOADING, teamMessage, 0, folder);
            sendMessage(msg);
        }

        public void enqueueProgress(boolean progress) {
            sendMessage(android.os.Message.obtain(this, MSG_PROGRESS, progress ? 1 : 0, 0));
        }

        public void enqueueTitleUpdate() {
            sendMessage(android.os.Message.obtain(this, MSG_UPDATE_TITLE));
        }

        public void enqueueRemoteSearchDone() {
            sendMessage(android.os.Message.obtain(this, MSG_REMOTE_SEARCH_DONE));
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The checks run in this order: drop the message if the fragment is gone, consume a
            // remote-search-done message with no further work, then require an attached activity,
            // because the remaining cases touch views and resources.
            NewMessageListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == MSG_REMOTE_SEARCH_DONE) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FOLDER_LOADING:
                    String folder = (String) msg.obj;
                    boolean started = msg.arg1 == 1;
                    fragment.folderLoading(folder, started);
                    break;
                case MSG_RESTORE_LIST_STATE:
                    fragment.mRecyclerView.getLayoutManager().onRestoreInstanceState((Parcelable) msg.obj);
                    break;
                case MSG_PROGRESS:
                    fragment.progress(msg.arg1 == 1);
                    break;
                case MSG_UPDATE_TITLE:
                    fragment.updateWindowTitle();
                    break;
            }
        }
    }

    /**
     * Builds the ORDER BY clause from the primary column and direction, then date as a tie-breaker
     * unless the primary key already is a date, then id DESC. For example, subject ascending with
     * date descending gives "subject COLLATE NOCASE ASC, date DESC, id DESC", and date descending
     * gives "date DESC, id DESC".
     */
    private String buildSortOrder() {
        String sortColumn = "date";

        switch (mSortType) {
            case SORT_ARRIVAL: {
                sortColumn = "internal_date";
                break;
            }
            case SORT_ATTACHMENT: {
                // These comparisons sort as 0 or 1. Messages with attachments (or flagged ones,
                // below) evaluate to 0 and so come first in ascending order.
                sortColumn = "(attachment_count < 1)";
                break;
            }
            case SORT_FLAGGED: {
                sortColumn = "(flagged != 1)";
                break;
            }
            case SORT_SENDER: {
                sortColumn = "sender_list";
                break;
            }
            case SORT_SUBJECT: {
                sortColumn = "subject COLLATE NOCASE";
                break;
            }
            case SORT_UNREAD: {
                sortColumn = "read";
                break;
            }
            case SORT_DATE: {
                sortColumn = "date";
                break;
            }
        }

        String sortDirection = (mSortAscending ? " ASC" : " DESC");
        String secondarySort;
        // A date-based primary sort needs no date tie-breaker, so only the id fallback is added.
        if (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) {
            secondarySort = "";
        } else {
            secondarySort = "date" + (mSortDateAscending ? " ASC, " : " DESC, ");
        }

        String sortOrder = sortColumn + sortDirection + ", " + secondarySort + "id DESC";
        return sortOrder;
    }

    /**
     * Sets every animation duration to zero and turns off change animations, so rows do not fade
     * or slide each time swapCursor replaces the data.
     */
    private void closeAnim(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) animator;
            simpleItemAnimator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * Drives the action bar progress indicator. When loading ends it also closes the
     * pull-to-refresh spinner; the null check covers calls that arrive after onDestroyView has
     * dropped the layout.
     */
    private void progress(final boolean progress) {
        mActivityCallback.enableActionBarProgress(progress);
        // 下拉刷新时关闭刷新提示
        if (mRefreshLayout != null && !progress) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void copy(List<MessageReference> messages, final String toFolder) {
        copyOrMove(messages, toFolder, FolderOperation.COPY);
    }

    private void move(List<MessageReference> messages, final String toFolder) {
        copyOrMove(messages, toFolder, FolderOperation.MOVE);
    }

    /**
     * Any single reference the controller cannot move or copy aborts the whole operation with a
     * toast, before any controller call is made. References already in the target folder are
     * skipped. The rest are grouped by source folder, and the account for each group comes from
     * its first reference. For example, moving A and B from INBOX and C from Sent into Sent leaves
     * C out and makes one moveMessages call for [A, B].
     */
    private void copyOrMove(List<MessageReference> messages, final String folder, final FolderOperation operation) {
        Map<String, List<MessageReference>> folderMap = new HashMap<>();
        for (MessageReference ref : messages) {
            if ((operation == FolderOperation.MOVE && !mController.isMoveCapable(ref)) ||
                    (operation == FolderOperation.COPY && !mController.isCopyCapable(ref))) {
                ToastUtils.showShort(getActivity(), R.string.move_copy_cannot_copy_unsynced_message);
                return;
            }

            String ourFolder = ref.getFolderName();
            if (!ourFolder.equals(folder)) {
                List<MessageReference> outMessages = folderMap.get(ourFolder);
                if (outMessages == null) {
                    outMessages = new ArrayList<>();
                    folderMap.put(ourFolder, outMessages);
                }
                outMessages.add(ref);
            }
        }

        for (Map.Entry<String, List<MessageReference>> entry : folderMap.entrySet()) {
            String srcFolder = entry.getKey();
            List<MessageReference> messageList = entry.getValue();
            Account account = mPreferences.getAccount(messageList.get(0).getAccountUuid());

            if (operation == FolderOperation.MOVE) {
                mController.moveMessages(account, srcFolder, messageList, folder);
            } else {
                mController.copyMessages(account, srcFolder, messageList, folder);
            }
        }
    }

    /**
     * Opens the folder before returning it, because callers read its counts and flags straight
     * away.
     */
    private LocalFolder getFolder(String folderName, Account account) throws MessagingException {
        LocalFolder localFolder = account.getLocalStore().getFolder(folderName);
        localFolder.open(1);
        return localFolder;
    }

    /**
     * Returns null when there is no account. A store failure is rethrown unchecked, so it
     * propagates to the lifecycle method that asked for the folder.
     */
    private FolderInfoHolder getFolderInfoHolder(String folderName, Account account) {
        if (account == null) {
            return null;
        }
        try {
            LocalFolder localFolder = getFolder(folderName, account);
            return new FolderInfoHolder(getActivity(), localFolder, account);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the trash folder's id by comparing the account's trash folder name with each
     * personal-namespace folder name. It returns -1 when nothing matches, when the list is empty
     * or when the store throws, and onCreateLoader uses the id only when it is greater than 0.
     */
    private long getTrashFolderId() {
        try {
            List<LocalFolder> remoteFolders = mAccount.getLocalStore().getPersonalNamespaces(false);
            if (remoteFolders != null && !remoteFolders.isEmpty()) {
                for (LocalFolder folder : remoteFolders) {
                    if (TextUtils.equals(folder.getName(), mAccount.getTrashFolderName())) {
                        return folder.getId();
                    }
                }
            }
        } catch (MessagingException ex) {
            ex.printStackTrace();
        }
        return -1;
    }


    /**
     * The secondary date direction is read separately because buildSortOrder uses it as a
     * tie-breaker under every non-date sort.
     */
    private void initializeSortSettings() {
        mSortType = mAccount.getSortType();
        mSortAscending = mAccount.isSortAscending(mSortType);
        mSortDateAscending = mAccount.isSortAscending(Account.SortType.SORT_DATE);
    }

    /**
     * Pull-to-refresh applies only to searches the user did not type in, and only once a search
     * exists.
     */
    private boolean isPullToRefreshAllowed() {
        return mSearch != null && !mSearch.isManualSearch();
    }

    /**
     * A message opens in the draft composer, with its recipients filled in, when the list or the
     * message's folder is the drafts folder; otherwise it opens in the viewer. The unread position
     * passed on is the count minus one for an unread message: with 5 unread, a read message passes
     * 5 and an unread one passes 4.
     */
    private void toDetail(final String accountUuid, final String folderServerId, String uid,
                          final boolean read, final String accessory, final int charset, final ArrayList<Address> toList) {
        MessageReference messageReference = new MessageReference(accountUuid, folderServerId, uid, null, accessory, charset);
        if (TextUtils.equals(mSearch.getName(), mAccount.getDraftsFolderName()) ||
                TextUtils.equals(messageReference.getFolderName(), mAccount.getDraftsFolderName())) {
            ComposeLauncher.startEditDraftWithAddresses(getContext(), messageReference, toList);
        } else {
            int unreadPosition = read ? mUnreadMessageCount : mUnreadMessageCount - 1;
            MessageViewActivity.start(getContext(), messageReference, unreadPosition);
        }
    }

    /**
     * Re-reads the local folder to refresh the current folder's has-more state, which needs
     * mCurrentFolder to be set whenever mFolderName is non-empty. An empty folder name makes this
     * a no-op.
     */
    private void updateMoreMessagesOfCurrentFolder() {
        if (!TextUtils.isEmpty(mFolderName)) {
            try {
                LocalFolder folder = getFolder(mFolderName, mAccount);
                mCurrentFolder.updateHasMore(folder);
            } catch (MessagingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Loads the first map entry in pages of the account's remote result count. With a limit of 25
     * and 60 messages, the first call loads 25 and stores a 35-item sublist view back into the
     * entry, the second loads 25 more, and the third loads the last 10 and removes the entry. The
     * map must not be empty, which doSearch checks before calling.
     */
    private void loadPageDataFromRemoteResult() {
        int remoteSearchNumResults = mAccount.getRemoteSearchNumResults();
        Iterator<Map.Entry<String, List<Message>>> iterator = mExtraSearchResultsMap.entrySet().iterator();

        Map.Entry<String, List<Message>> entry = iterator.next();
        String folderId = entry.getKey();
        List<Message> extraSearchMessagesList = entry.getValue();
        if (extraSearchMessagesList.size() > remoteSearchNumResults) {
            extraSearchMessagesList = extraSearchMessagesList.subList(0, remoteSearchNumResults);
            List<Message> leftMessages = entry.getValue().subList(remoteSearchNumResults, entry.getValue().size());
            entry.setValue(leftMessages);
        } else {
            iterator.remove();
        }
        mController.loadSearchResults(mAccount, folderId, extraSearchMessagesList, mListener);
    }

    /**
     * The title is updated only when the page is visible, resumed and not part of a manual search.
     * A negative count shows as 0.
     */
    private void updateWindowTitle() {
        if (getUserVisibleHint() && isResumed() && !isManualSearch()) {
            String displayName = FolderInfoHolder.localizeFolderName(getActivity(), mAccount, mSearch.getName());
            mActivityCallback.updateUnreadCount(displayName, Math.max(0, mUnreadMessageCount));
        }
    }

    /**
     * May run again for the same fragment instance when its view is recreated, so most setup is
     * guarded by null checks or by firstLoad to avoid creating duplicate adapters, listeners or
     * loaders.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ActivityCallback; this cast fails for any other host.
        mActivityCallback = (ActivityCallback) getActivity();
        if (mAccount == null) {
            return;
        }
        if (mFolderName != null) {
            // Resolved again here, so the folder info reflects the store at the time the view is
            // built.
            mCurrentFolder = getFolderInfoHolder(mFolderName, mAccount);
        }
        if (mAdapter == null) {
            // The adapter is built with the current folder, so mCurrentFolder must be non-null on
            // first creation.
            mAdapter = new MessageListAdapter(getActivity(), null, mCurrentFolder.folder);
            // Search results turn off swipe actions and hide the compose button.
            if (mFromSearch) {
                mAdapter.setSwipeEnabled(false);
                mIvWriteImg.setVisibility(View.GONE);
            }
            mAdapter.setItemClickListener((pos, cursor) -> {
                // Positions in PROJECTION: 17 is the account uuid, 18 the folder server id, 1 the
                // uid, 23 and 24 the values passed as accessory and charset, 8 the read flag and 6
                // the packed recipient list.
                String accountUuid = cursor.getString(17);
                String serverId = cursor.getString(18);
                String uid = cursor.getString(1);
                String accessory = cursor.getString(23);
                int charset = cursor.getInt(24);
                boolean read = cursor.getInt(8) == 1;
                String toMailAddressStr = cursor.getString(6);
                // The recipients are unpacked into a mutable list so the draft composer can fill
                // in its address fields.
                toDetail(accountUuid, serverId, uid, read, accessory, charset, new ArrayList<>(Arrays.asList(Address.unpack(toMailAddressStr))));
            });
            mAdapter.setItemLongClickListener((v, adapter) -> {
                mActivityCallback.inEditMode();
            });
            // Each selection change updates the selected count in the title and the bottom bar
            // found in the activity; the bar may be absent, hence the null check.
            mAdapter.setSelectionListener(summary -> {
                mActivityCallback.updateSelectTitle(summary.selected);
                SelectBottomBar selectBar = (SelectBottomBar) getActivity().findViewById(R.id.select_bar);
                if (selectBar != null) {
                    selectBar.changeState(summary);
                }
            });
            // The read and flag swipes send the inverse of the row's current state to the
            // controller.
            mAdapter.setActionListener(new MessageListAdapter.ItemActionListener() {
                @Override
                public void onReadClick(int position, Cursor cursor, long uniqueId, boolean read) {
                    mController.setFlag(mAccount, Collections.singletonList(uniqueId), Flag.SEEN, !read);
                }

                @Override
                public void onFlagClick(int position, Cursor cursor, long uniqueId, boolean flagged) {
                    mController.setFlag(mAccount, Collections.singletonList(uniqueId), Flag.FLAGGED, !flagged);
                }

                @Override
                public void onDeleteClick(int position, Cursor cursor, long uniqueId) {
                    // The cursor can be closed by the time the swipe callback runs, if swapCursor
                    // has replaced it, so the row's columns are read only while it is open.
                    if (cursor.isClosed()) return;
                    String accountUuid = cursor.getString(17);
                    String serverId = cursor.getString(18);
                    String uid = cursor.getString(1);
                    boolean read = cursor.getInt(8) == 1;
                    boolean flagged = cursor.getInt(9) == 1;
                    // 删除前取消收藏
                    if (flagged) {
                        mController.setFlag(mAccount, Collections.singletonList(uniqueId), Flag.FLAGGED, false);
                    }
                    // A swipe delete of one message builds the same pending batch as a
                    // multi-select delete, so it also gets the undo snackbar. Its unread count is
                    // 1 only when the message was unread.
                    MessageReference reference = new MessageReference(accountUuid, serverId, uid, null);
                    mDeleteMessageList = new MessageListAdapter.SelectionSummary();
                    mDeleteMessageList.messages = Collections.singletonList(reference);
                    mDeleteMessageList.unreadCount = read ? 0 : 1;
                    deleteMessages();
                }
            });
        }

        if (mHeaderAdapter == null) {
            mHeaderAdapter = new SearchHeaderAdapter();
            // Tapping the header opens message search scoped to this account and folder.
            mHeaderAdapter.setListener(view -> {
                MessageSearch.start(getActivity(), mAccount.getUuid(), mFolderName);
            });
        }

        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new MergeAdapter(mHeaderAdapter, mAdapter);
        }

        if (!mFromSearch) {//非搜索模式才显示头部
            mHeaderAdapter.setVisible(true);
        }

        if (firstLoad) {
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.FixedFront));
            // Pulling down syncs the folder. The flagged marker is not a real folder, so for it
            // the refresh runs a remote search with no folder for messages that are flagged and
            // fully downloaded.
            mRefreshLayout.setOnRefreshListener(refreshLayout -> {
                if (!TextUtils.equals(mFolderName, "K9Mail-FLAGGED")) {
                    mController.synchronizeMailbox(mAccount, mFolderName, mActivityCallback.getActivityListener(), null);
                } else {
                    Set<Flag> requiredFlags = new HashSet<>();
                    requiredFlags.add(Flag.FLAGGED);
                    requiredFlags.add(Flag.X_DOWNLOADED_FULL);
                    mRemoteSearchFuture = mController.searchRemoteMessages(mAccount.getUuid(), null, null, Folder.SearchCondition.TEXT, requiredFlags, null, mListener);
                }
            });

            // 点加载更多的时候
            mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
                // Load-more uses the same split: a remote flagged search for the flagged marker,
                // otherwise one more page of the real folder.
                if (TextUtils.equals(mCurrentFolder.name, "K9Mail-FLAGGED")) {
                    Set<Flag> requiredFlags = new HashSet<>();
                    requiredFlags.add(Flag.FLAGGED);
                    requiredFlags.add(Flag.X_DOWNLOADED_FULL);
                    mRemoteSearchFuture = mController.searchRemoteMessages(mAccount.getUuid(), null, null, Folder.SearchCondition.TEXT, requiredFlags, null, mListener);
                } else {
                    mController.loadMoreMessages(mAccount, mFolderName, null);
                }
            });
            mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 1, R.drawable.mail_list_divider));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // closeAnim must run after the adapter is set so that it changes the animator of the
            // list being shown.
            closeAnim(mRecyclerView);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mAdapter.isEditMode();
                    }

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // 置顶按钮显隐
                    super.onScrolled(recyclerView, dx, dy);
                    // The scroll-to-top button shows only when the list can scroll up, edit mode
                    // is off and the list is not search results.
                    boolean canScrollUpVertically = mRecyclerView.canScrollVertically(-1);
                    mIvTopImg.setVisibility(canScrollUpVertically && !mIsEditState ? View.VISIBLE : View.GONE);
                    if (mFromSearch) {
                        mIvTopImg.setVisibility(View.GONE);
                    }
                }
            });
            // Sort settings must be read before initLoader, because onCreateLoader builds the
            // ORDER BY from them.
            initializeSortSettings();
            if (!isManualSearch()) {// 不是手动搜索，则加载消息列表
                // Loader id 0 is shared with restartLoader, so each later restart replaces this
                // query instead of adding a second one.
                getLoaderManager().initLoader(0, null, this);
            }
        }

        //empty layout
        if (simpleAdapterDataObserver == null) {
            // The empty view is attached to the RecyclerView once. The observer registered below
            // reacts to adapter changes, and onLoadFinished also calls it directly.
            McEmptyLayout emptyLayout = McEmptyLayout.bindTarget(mRecyclerView);
            emptyLayout.setVisibility(View.GONE);
            simpleAdapterDataObserver = new McEmptyLayout.SimpleAdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only the message adapter's items count toward emptiness, so a visible search
                    // header alone still shows the empty view.
                    if (mRecyclerView.getAdapter() == null || isMailListEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mIvTopImg.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            };
            mRecyclerAdapter.registerAdapterDataObserver(simpleAdapterDataObserver);
            emptyLayout.setStateAppearance(0, getString(mFromSearch ? R.string.mail_list_no_search_result : R.string.mail_list_no_data));
            // 当前不是收件箱的时候，设置空空布局可以点击操作
            if (mCurrentFolder != null && !TextUtils.equals(mCurrentFolder.name, "INBOX")) {
                // Outside the inbox, the empty view becomes a button that posts EditModeEvent.
                emptyLayout.setOnClickListener(v -> EventBus.getDefault().post(new EditModeEvent()));
                emptyLayout.setButtonText(R.string.mail_list_go_to_inbox);
                emptyLayout.showButton(true);
            }
        }

        // 写邮件
        mIvWriteImg.setOnClickListener(v -> ComposeLauncher.startCompose(getActivity(), mAccount));
        // Set on every call, since the cached view outlives each onActivityCreated.
        mIvTopImg.setOnClickListener(v -> {
            mRecyclerView.smoothScrollToPosition(0);
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Waits until the calling thread's queue is idle, so the refresh starts after pending
        // layout work. Returning false removes the idle handler, so it runs only once.
        Looper.myQueue().addIdleHandler(() -> {
            mRefreshLayout.autoRefresh();
            return false;
        });
    }

    /**
     * Reports false until the adapter exists.
     */
    public boolean getEditMode() {
        return mAdapter != null && mAdapter.isEditMode();
    }

    /**
     * Order matters: decodeArguments needs mPreferences to resolve the account. Everything here
     * runs before onCreateView and onActivityCreated, which rely on mAccount and the folder set
     * now.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = AccountManager.getInstance(requireActivity());
        mController = MessagingController.getInstance(requireActivity());
        mListener = new MessageListActivityListener(this, (AppCompatActivity) requireActivity());
        restoreInstanceState(savedInstanceState);
        decodeArguments();
    }

    private void restoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // In onCreate the RecyclerView usually does not exist yet. The state is therefore kept in
        // mSavedListState and applied once the first list load finishes.
        mSavedListState = savedInstanceState.getParcelable(STATE_MESSAGE_LIST);
        // The state is applied at once only when the RecyclerView already exists with a layout
        // manager.
        if (mSavedListState != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mSavedListState);
        }
        savedInstanceState.getString(STATE_ACTIVE_MESSAGE);
    }

    /**
     * The search must name at least one account; only the first uuid is used. mFolderName always
     * comes from getFolderName(false), so a search without folders falls back to the inbox or the
     * flagged marker.
     */
    private void decodeArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mSearch = args.getParcelable(ARG_SEARCH);
            mFromSearch = args.getBoolean(ARG_FROM_SEARCH, false);
            String[] accountUuids = mSearch.getAccountUuids();
            String accountUuid = accountUuids[0];
            mAccount = mPreferences.getAccount(accountUuid);
            mFolderName = getFolderName(false);
            mCurrentFolder = TextUtils.isEmpty(mFolderName) ? null : getFolderInfoHolder(mFolderName, mAccount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is removed in onDestroyView, not in onStop, so a stop and start without
        // view destruction would register twice; EventBus rejects a repeated registration, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Clearing firstLoad makes any later onActivityCreated skip the one-time setup. Notifications
     * are cleared for this account, or for every account when none is set. Only a visible page
     * reloads.
     */
    @Override
    public void onResume() {
        super.onResume();
        firstLoad = false;
        for (Account account : mAccount != null ? Collections.singletonList(mAccount) : mPreferences.getAccounts()) {
            mController.cancelNotificationsForAccount(account);
        }
        if (getUserVisibleHint()) {
            if (isManualSearch()) {
                doSearch();
            } else {
                updateFolderMailCount();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveListState(outState);
    }

    /**
     * A saved state that has not been applied yet takes priority, so saving again before the first
     * load finishes keeps the older scroll position instead of an empty one.
     */
    private void saveListState(Bundle outState) {
        if (mSavedListState != null) {
            outState.putParcelable(STATE_MESSAGE_LIST, mSavedListState);
        } else if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            outState.putParcelable(STATE_MESSAGE_LIST, mRecyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onStop() {
        // Abort a running remote search
        if (mRemoteSearchPerformed && mRemoteSearchFuture != null) {
            try {
                MLog.i("MailSDK", "Remote search in progress, attempting to abort...");
                // Canceling the future stops remote search
                if (!mRemoteSearchFuture.cancel(true)) {
                    MLog.e("MailSDK", "Could not cancel remote search future.");
                }

                // Closing the folder and reporting a finished search with no results and a null
                // map stops the progress indicator and, when the page is visible, clears
                // mExtraSearchResultsMap.
                Account searchAccount = mAccount;
                // Send a remoteSearchFinished() message for good measure
                Folder folder = mCurrentFolder == null ? null : mCurrentFolder.folder;
                if (folder != null) {
                    folder.close();
                    Map<String, List<Message>> messagesMap = null;
                    mListener.remoteSearchFinished(mCurrentFolder.name, 0, searchAccount.getRemoteSearchNumResults(), messagesMap);
                }
            } catch (Exception e) {
                MLog.e("MailSDK", "Could not abort remote search before going back", e);
            }
        }
        super.onStop();
    }

    /**
     * Ends any running spinners and drops the refresh layout reference, which is why progress and
     * folderLoading check it for null. onCreateView looks it up again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            mRefreshLayout = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds the same deferred-delete path as a swipe, with an unread count of 1 only for a message
     * that was not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMessageEvent event) {
        mDeleteMessageList = new MessageListAdapter.SelectionSummary();
        mDeleteMessageList.messages = Collections.singletonList(event.getMessageReference());
        mDeleteMessageList.unreadCount = !event.isRead() ? 1 : 0;
        deleteMessages();
    }

    /**
     * Closes every row that was swiped open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseMailListEvent event) {
        if (mAdapter != null && mAdapter.mItemManger != null) {
            mAdapter.mItemManger.closeAllItems();
        }
    }

    /**
     * Only a refresh request for this page's folder triggers a refresh, and never during a manual
     * search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FolderRefreshEvent event) {
        if (TextUtils.equals(event.getFolderName(), mFolderName) && !isManualSearch()) {
            refresh();
        }
    }

    /**
     * Closes the tips dialog and shows a success or failure tip for the delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteResultEvent event) {
        hideTipsDialog();
        if (!event.isSuccess()) {
            showTips(3, getString(R.string.mail_delete_mail_fail));
        } else {
            showTips(2, getString(R.string.mail_delete_mail_success));
        }
    }

    /**
     * 监听邮件文件夹变化，重新读取未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoldersChangedEvent event) {
        // Reads the folder's unread count on the IO scheduler and applies it on the main thread.
        // On error the count resets to 0. doFinally queues a title update either way, so the title
        // also refreshes after a failure.
        Flowable.fromCallable(() -> mAccount.getLocalStore()
                .getFolder(mFolderName)
                .getUnreadMessageCount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mHandler.enqueueTitleUpdate())
                .subscribe(unreadCount -> {
                    mUnreadMessageCount = unreadCount;
                    updateWindowTitle();
                }, e -> {
                    MLog.e(e);
                    mUnreadMessageCount = 0;
                });
    }

    /**
     * 设置当前显示的页面 ViewPager使用
     */
    public void setPosition(int position) {
        // Must be set before doSearch runs, because it chooses which search the provider returns.
        mViewPagerPosition = position;
    }

    /**
     * 是否是手动搜索
     */
    public boolean isManualSearch() {
        // Depends only on the host activity implementing SearchProvider, which is separate from
        // the LocalSearch flag of the same name checked elsewhere.
        return getActivity() != null && getActivity() instanceof SearchProvider;
    }

    /**
     * Before the fragment is attached, getActivity is null and the folder branch is taken;
     * updateFolderMailCount's null checks make that branch a no-op until onCreate has set the
     * account.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isManualSearch()) {
                doSearch();
            } else {
                autoRefresh = true;
                updateFolderMailCount();
            }
        }
    }

    //快速响应：获取参数，进行本地搜索
    public void doSearch() {
        // Returns early when the provider has no search for this position, or one with the same
        // name as the current search, so the page reloading on each visibility change does not
        // restart the query. A MessageSearch host gets keyword highlighting, refresh turned off,
        // and then either the next page of cached remote results or a new remote search. Other
        // providers clear the folder and unread count and reload locally.
        LocalSearch localSearch = ((SearchProvider) getActivity()).getSearch(mViewPagerPosition);
        if (localSearch == null) {
            return;
        }
        if (mSearch != null && TextUtils.equals(mSearch.getName(), localSearch.getName())) {
            return;
        }
        this.mSearch = localSearch;
        if (getActivity() instanceof MessageSearch) {
            if (mAdapter != null) {
                mAdapter.setKeyword(((MessageSearch) getActivity()).searchText.getText().toString());
                // 搜索时关闭刷新和加载更多
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableAutoLoadMore(false);
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }
            restartLoader();
            //if current result MessageMap is not null,then load page data from the result.
            if (mExtraSearchResultsMap != null && !mExtraSearchResultsMap.isEmpty()) {
                loadPageDataFromRemoteResult();
            } else {
                onRemoteSearchRequested();
            }
        } else {
            mFolderName = null;
            mCurrentFolder = null;

            mUnreadMessageCount = 0;
            restartLoader();
        }
    }

    /**
     * 远程搜索本地没有的
     */
    private void onRemoteSearchRequested() {
        // Setting the performed flag lets onStop cancel this search. getFolderName(true) yields
        // null for a search with no folders that is not a flagged search, so the remote query is
        // not narrowed to the inbox. When flags exist, the first set goes in the position that the
        // flagged refresh uses for required flags.
        String accountUuid = mAccount.getUuid();
        mRemoteSearchPerformed = true;
        String queryString = mSearch.getRemoteSearchArguments();
        Set<Flag>[] flags = mSearch.getRemoteSearchFlags();
        String serverId = getFolderName(true);
        if (flags == null) {
            mRemoteSearchFuture = mController.searchRemoteMessages(accountUuid, serverId, queryString, Folder.SearchCondition.TEXT, null, null, mListener);
        } else {
            mRemoteSearchFuture = mController.searchRemoteMessages(accountUuid, serverId, queryString, Folder.SearchCondition.TEXT, flags[0], flags[1], mListener);
        }
    }


    /**
     * 取 localSearch 的第一个文件夹名；没有时，收藏搜索返回收藏标识，
     * 否则 checkEmpty 为 true 返回 null，为 false 返回收件箱
     */
    public String getFolderName(boolean checkEmpty) {
        // Only the first folder counts; a search over Sent and Drafts resolves to Sent.
        List<String> foldersName = mSearch.getFolderNames();
        String folderName = null;
        if (foldersName.isEmpty()) {
            if (mSearch.isFlaggedSearch()) {
                folderName = "K9Mail-FLAGGED";
            } else if (!checkEmpty) {
                folderName = mAccount.getInboxFolderName();
            }
        } else {
            folderName = foldersName.get(0);
        }
        return folderName;
    }

    /**
     * Records the folder as last selected, asks the controller for its unread count through the
     * host's listener, starts one automatic refresh per time the page becomes visible, and updates
     * the title. Manual searches skip all of this.
     */
    public void updateFolderMailCount() {
        if (mAccount != null && mFolderName != null) {
            if (mSearch != null && !mSearch.isManualSearch()) {
                mAccount.setLastSelectedFolderName(mFolderName);
                mController.getFolderUnreadMessageCount(mAccount, mFolderName, mActivityCallback.getActivityListener());
                if (autoRefresh) {
                    autoRefresh = false;
                    refresh();
                }
                updateWindowTitle();
            }
        }
    }


    /**
     * The views are looked up again on every call, even on the cached view, because onDestroyView
     * clears mRefreshLayout.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mCacheView == null) {
            mCacheView = inflater.inflate(R.layout.fragment_message_list, container, false);
        }
        mRefreshLayout = mCacheView.findViewById(R.id.pull_refresh_layout);
        mRecyclerView = mCacheView.findViewById(R.id.recycle_view);
        mIvTopImg = mCacheView.findViewById(R.id.iv_top);
        mIvWriteImg = mCacheView.findViewById(R.id.iv_write);
        return mCacheView;
    }

    /**
     * Selects or clears every row through the adapter, whose selection listener then updates the
     * title and bottom bar.
     */
    @Override
    public void onClickSelect(boolean select) {
        mAdapter.selectAll(select);
    }

    /**
     * If any selected message is unread, all selected messages are marked read; otherwise they are
     * all marked unread. For example, 3 selected with 1 unread marks all 3 read. The choice
     * travels through resource string comparison to become the flag value.
     */
    @Override
    public void onClickRead() {
        String action = getString(mAdapter.hasUnreadSelected() ? R.string.mark_as_read_action : R.string.mark_as_unread_action);
        mController.setFlag(mAccount, mAdapter.getSelectedIds(), Flag.SEEN,
                TextUtils.equals(action, getString(R.string.mark_as_read_action)));
        mActivityCallback.exitEditMode();
    }

    /**
     * The same rule applies to flags: any unflagged message in the selection flags them all,
     * otherwise all are unflagged.
     */
    @Override
    public void onClickMark() {
        String action = getString(mAdapter.hasUnflaggedSelected() ? R.string.flag_action : R.string.unflag_action);
        mController.setFlag(mAccount, mAdapter.getSelectedIds(), Flag.FLAGGED,
                TextUtils.equals(action, getString(R.string.flag_action)));
        mActivityCallback.exitEditMode();
    }

    /**
     * Takes the adapter's current selection as the pending batch.
     */
    @Override
    public void onClickDelete() {
        mDeleteMessageList = mAdapter.getSelectionSummary();
        deleteMessages();
    }

    /**
     * Nothing is deleted here. The unread count is lowered, the loader restart hides the batch
     * through onCreateLoader's exclusion, and the snackbar decides later whether to commit. A null
     * batch is ignored.
     */
    public void deleteMessages() {
        if (mDeleteMessageList == null) {
            return;
        }
        mUnreadMessageCount -= mDeleteMessageList.unreadCount;
        updateWindowTitle();
        restartLoader();
        showRecoverSnackbar();
        mActivityCallback.exitEditMode();
    }

    private void restartLoader() {
        // Restarting id 0 calls onCreateLoader again, so the query picks up the current search,
        // sort and pending exclusions.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * 显示撤销提示框
     */
    public void showRecoverSnackbar() {
        // Hidden pages return without showing a snackbar.
        if (!getUserVisibleHint()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(mRecyclerView, R.string.mail_has_deleted, Snackbar.LENGTH_LONG);
        // Captured so dismissal commits exactly the batch this snackbar was shown for. If B is
        // deleted while A's snackbar is still up, dismissing A's snackbar deletes A and leaves B
        // pending in the field.
        final MessageListAdapter.SelectionSummary pending = mDeleteMessageList;
        // Undo gives back the unread count and clears the batch, so the reload shows those
        // messages again.
        snackbar.setAction(R.string.action_undo, (v) -> {
            if (mDeleteMessageList != null) {
                mUnreadMessageCount += mDeleteMessageList.unreadCount;
                updateWindowTitle();
            }
            mDeleteMessageList = null;
            restartLoader();
        }).setActionTextColor(Color.WHITE);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // onDismissed also fires after the undo action, and then nothing is deleted. Any
                // other dismissal commits the batch this snackbar was shown for.
                if (event != DISMISS_EVENT_ACTION && pending != null) {
                    mController.deleteMessages(pending.messages, null);
                }
                // Cleared only if no newer batch has replaced it.
                if (mDeleteMessageList == pending) {
                    mDeleteMessageList = null;
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
            }
        });
        snackbar.show();
    }

    /**
     * Builds the query for the account's messages URI. Pending deletions wrap the search's where
     * clause. With two pending uids the selection reads "(uid NOT IN (?,?))  AND (<search
     * clause>)", and the arguments hold both uids before the search's own arguments, matching the
     * order of the placeholders.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Setup the loader
        mActivityCallback.enableActionBarProgress(true);

        Account account = mAccount;

        String accountUuid = account.getUuid();
        Uri uri = Uri.withAppendedPath(
                EmailProvider.CONTENT_URI,
                "account/" + accountUuid + "/messages");
        List<MessageReference> deleteMessages = null;
        if (mDeleteMessageList != null && mDeleteMessageList.messages != null) {
            deleteMessages = mDeleteMessageList.messages;
        }
        boolean hasExclusions = deleteMessages != null && deleteMessages.size() > 0;
        String[] projection = PROJECTION;
        List<String> selectionArgs = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        if (hasExclusions) {
            selection.append("(uid NOT IN (");
            for (int i = 0, len = deleteMessages.size(); i < len; i++) {
                MessageReference reference = deleteMessages.get(i);
                selectionArgs.add(reference.getUid());
                selection.append("?");
                if (i < len - 1) {
                    selection.append(",");
                }
            }
            selection.append("))  AND (");
        }
        SearchQueryBuilder.buildWhereClause(
                account, mSearch.getConditions(), selection, selectionArgs);
        if (hasExclusions) {
            selection.append(')');
        }
        // For the flagged marker, messages in the trash folder are left out whenever its id was
        // found.
        if (TextUtils.equals(mFolderName, "K9Mail-FLAGGED")) {
            long trashFolderId = getTrashFolderId();
            if (trashFolderId > 0) {
                selection.append(" AND folder_id !=" + trashFolderId);
            }
        }

        String selectionStr = selection.toString();
        String[] selectionArgsStr = selectionArgs.toArray(new String[selectionArgs.size()]);
        String sortOrder = buildSortOrder();
        MLog.i("selection:" + selectionStr + " selectionArgs:" + selectionArgsStr);
        return new CursorLoader(getActivity(), uri, projection, selectionStr, selectionArgsStr, sortOrder);
    }

    /**
     * Pull-to-refresh is re-enabled only when the cursor has rows. The saved scroll state is
     * applied once, after the adapter holds data to scroll to, and then dropped. The empty-view
     * observer is called directly so the empty view matches the new data.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data.getCount() != 0) {
            setPullToRefreshEnabled(isPullToRefreshAllowed());
        }
        updateWindowTitle();
        mAdapter.swapCursor(data);
        if (mSavedListState != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mSavedListState);
            mSavedListState = null;
        }
        //update
        if (simpleAdapterDataObserver != null) {
            simpleAdapterDataObserver.onChanged();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Detaches the cursor the loader is about to close.
        mAdapter.swapCursor(null);
    }

    /**
     * Marks the current folder as selected while it loads, refreshes its has-more state and the
     * options menu, and closes the load-more spinner when loading ends.
     */
    private void folderLoading(String folderName, boolean loading) {
        if (mCurrentFolder != null && mCurrentFolder.name.equals(folderName)) {
            mCurrentFolder.selected = loading;
        }
        updateMoreMessagesOfCurrentFolder();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        // 加载更多完成的时候关闭加载更多提示
        if (!loading && mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 开启或关闭下拉刷新和加载更多，搜索模式下不处理
     */
    private void setPullToRefreshEnabled(boolean enabled) {
        // Refresh and load-more always switch together.
        if (mFromSearch) {
            return;
        }
        if (enabled) {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 添加文件夹变化的监听
     */
    public class MessageListActivityListener extends ActivityListener {

        /**
         * Each callback returns early for hidden pages and changes the UI only by posting through
         * mHandler.
         */
        public MessageListActivityListener(LifecycleProvider lifecycleProvider, AppCompatActivity activity) {
            super(activity);
        }

        /**
         * Only queues a title update.
         */
        @Override
        public void informUserOfStatus() {
            if (getUserVisibleHint()) {
                mHandler.enqueueTitleUpdate();
            }
        }

        /**
         * Queues the progress change for the main thread.
         */
        @Override
        public void enableProgressIndicator(boolean enabled) {
            if (getUserVisibleHint()) {
                mHandler.enqueueProgress(enabled);
            }
        }

        /**
         * 同步任务处理
         */
        @Override
        public void folderStatusChanged(Account account, String folder, int unreadMessageCount) {
            // The unread count changes only for this account and this folder (any relevant folder
            // during a flagged search), and only when the value differs. FoldersChangedEvent then
            // also reaches this fragment, which reads the count again from the local store. The
            // base class is called in every case that passes the first check.
            if (!getUserVisibleHint() || !isFolderRelevant(folder)) {
                return;
            }
            if (mAccount.equals(account) && (mFolderName.equals(folder) || mSearch.isFlaggedSearch())
                    && mUnreadMessageCount != unreadMessageCount) {
                mUnreadMessageCount = unreadMessageCount;
                mHandler.enqueueTitleUpdate();
                EventBus.getDefault().post(new FoldersChangedEvent());
            }
            super.folderStatusChanged(account, folder, unreadMessageCount);
        }

        /**
         * 文件夹是否属于当前搜索
         */
        public final boolean isFolderRelevant(String folder) {
            // An empty folder name is never relevant. A search without folders accepts every
            // folder.
            if (TextUtils.isEmpty(folder)) {
                return false;
            }
            List<String> folderNames = mSearch.getFolderNames();
            return folderNames.isEmpty() || folderNames.contains(folder);
        }

        @Override
        public void remoteSearchFailed(String folder, final String err) {
            if (!getUserVisibleHint()) {
                return;
            }
            if (!TextUtils.isEmpty(folder) && !isFolderRelevant(folder)) {
                return;
            }
            String toastText = getString(R.string.remote_search_error);
            MLog.e(toastText);
            mHandler.enqueueProgress(false);
            mHandler.enqueueFolderLoading(folder, false);
        }

        @Override
        public void remoteSearchFinished(String folderName, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
            if (!getUserVisibleHint()) {
                return;
            }
            if (!TextUtils.isEmpty(folderName) && !isFolderRelevant(folderName)) {
                return;
            }
            mHandler.enqueueProgress(false);
            mHandler.enqueueFolderLoading(folderName, false);
            mHandler.enqueueRemoteSearchDone();
            mExtraSearchResultsMap = extraResults;
        }

        @Override
        public void remoteSearchServerQueryComplete(String folderName, int numResults, int maxResults) {
            if (!getUserVisibleHint() || !isFolderRelevant(folderName)) {
                return;
            }
            mHandler.enqueueProgress(true);
        }

        @Override
        public void remoteSearchStarted(String folder) {
            if (!getUserVisibleHint() || !isFolderRelevant(folder)) {
                return;
            }
            mHandler.enqueueProgress(true);
        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder, String message) {
            if (!getUserVisibleHint()) {
                return;
            }

            if (isFolderRelevant(folder)) {
                mHandler.enqueueProgress(false);
                mHandler.enqueueFolderLoading(folder, false);
            }
            super.synchronizeMailboxFailed(account, folder, message);
        }

        @Override
        public void synchronizeMailboxFinished(Account account, String folder, int tag, int completed) {
            if (!getUserVisibleHint()) {
                return;
            }
            if (isFolderRelevant(folder)) {
                mHandler.enqueueProgress(false);
                mHandler.enqueueFolderLoading(folder, false);
            }
            super.synchronizeMailboxFinished(account, folder, tag, completed);
        }

        @Override
        public void synchronizeMailboxStarted(Account account, String folder) {
            if (!getUserVisibleHint()) {
                return;
            }

            if (isFolderRelevant(folder)) {
                mHandler.enqueueProgress(true);
                mHandler.enqueueFolderLoading(folder, true);
            }
            super.synchronizeMailboxStarted(account, folder);
        }
    }

    /**
     * Supplies the LocalSearch for a given ViewPager position.
     */
    public interface SearchProvider {
        LocalSearch getSearch(int position);
    }

    /**
     * Contract the host activity must meet; onActivityCreated casts to it.
     */
    public interface ActivityCallback {

        ActivityListener getActivityListener();

        void updateUnreadCount(String title, int unreadMessageCount);

        void enableActionBarProgress(boolean enable);

        void updateSelectTitle(int selectCount);

        void exitEditMode();

        void inEditMode();
    }

    /**
     * Only MessageListAdapter children are counted, so header rows never make the list non-empty.
     */
    public boolean isMailListEmpty() {
        if (mRecyclerAdapter == null) {
            return true;
        }
        for (RecyclerView.Adapter adapter : mRecyclerAdapter.getAdapters()) {
            if (adapter instanceof MessageListAdapter && adapter != null && adapter.getItemCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether to enter the editing state
     *
     * @param isEditMode
     */

    public void setEditMode(boolean isEditMode) {
        mIsEditState = isEditMode;
        setPullToRefreshEnabled(!isEditMode);
        mAdapter.setEditMode(isEditMode);
        if (isEditMode) {
            mIvTopImg.setVisibility(View.GONE);
            mIvWriteImg.setVisibility(View.GONE);
        } else {
            mIvWriteImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * mark as read
     */
    public void markAllAsRead() {
        // Marks every message in mFolderName as read through the controller.
        mController.markAllMessagesRead(mAccount, mFolderName);
    }

    /**
     * move to {destFolder}
     *
     * @param destFolder
     * @param messageReferences
     */
    public void moveMessages(String destFolder, List<MessageReference> messageReferences) {
        // Empty input is ignored. The destination is recorded as last selected on the first
        // reference's source folder; if that fails it is only logged, and the move still runs.
        if (TextUtils.isEmpty(destFolder) || messageReferences == null || messageReferences.isEmpty()) {
            return;
        }
        try {
            MessageReference ref = messageReferences.get(0);
            Account account = mPreferences.getAccount(ref.getAccountUuid());
            LocalFolder folder = getFolder(ref.getFolderName(), account);
            folder.setLastSelectedFolderName(destFolder);
        } catch (MessagingException e) {
            MLog.e("MailSDK", "Error getting folder for setLastSelectedFolderName()", e);
        }
        move(messageReferences, destFolder);
    }

    /**
     * Same listener passed to the controller calls, so outside callers get this fragment's
     * filtering.
     */
    public ActivityListener getActivityListener() {
        return mListener;
    }

    /**
     * Selects which controller call copyOrMove makes and which capability check it applies.
     */
    public enum FolderOperation {
        COPY, MOVE
    }
}
