/*
 * Shows the message lists of one account as pages of a non-swipeable pager. It also has a nav bar,
 * a bottom selection bar for edit mode, and buttons that open the folder drawer or start a new
 * message. newInstance puts the account and a marshalled LocalSearch into the arguments; onCreate
 * reads them back, and onCreateView unmarshals the search, takes the default account and builds
 * the pager adapter. onResume registers one lazily built ActivityListener with MessagingController
 * and starts folder refresh, folder listing and remote search; onPause removes that listener. The
 * listener builds the pager's folder list and forwards sync and search callbacks to the page
 * currently shown, while switchFolder moves the pager to another folder.
 */
package com.drarezo.mail.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.mail.compose.ParcelUtils;

import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.drarezo.base.BaseFragment;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.adapter.MessagePagerAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.view.SelectBottomBar;
import com.drarezo.widget.McViewPager;

import mailevents.CloseMailListEvent;
import event.FoldersUpdatedEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MailListFragment extends BaseFragment {

    /**
     * Created in onCreateView only when decodeExtras succeeds, so it stays null otherwise;
     * getCurrentFragment checks for that null.
     */
    private MessagePagerAdapter mMessagePagerAdapter;
    /**
     * Starts true, so the listFolders call with true runs on the first onResume of this instance
     * only and is skipped on later resumes.
     */
    private boolean forceLoadRemoteListFolder = true;
    /**
     * Built once by getActivityListener and reused, so the instance added to the controller in
     * onResume is the same one removed in onPause.
     */
    private ActivityListener mActivityListener;

    /**
     * This and the other view fields below are filled by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.viewpager)
    public McViewPager viewpager;

    @BindView(R.id.mail_folders_layout)
    public View mailFolderLayout;
    @BindView(R.id.mail_new_layout)
    public View mailNewLayout;

    @BindView(R.id.mail_list_nav)
    public View mailListNav;

    @BindView(R.id.select_bar)
    public SelectBottomBar selectBar;

    @BindView(R.id.rl_select_bar)
    public RelativeLayout mRlSelectBarLay;

    /**
     * Read from the arguments in onCreate, then replaced by the default account in decodeExtras.
     */
    private Account mAccount;
    /**
     * Current search and folder name; both are replaced together by switchFolder.
     */
    private LocalSearch mSearch;
    private String mFolderName;
    /**
     * Marshalled LocalSearch bytes, set by newInstance and restored from the arguments in
     * onCreate.
     */
    private byte[] searchData;


    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SEARCH = "search";



    /**
     * Returns false and finishes the activity when there is no default account or it is not
     * available; onCreateView then skips building the adapter. On success the current folder is
     * the first folder name of the search, so the search must name at least one folder.
     */
    private boolean decodeExtras() {
        mSearch = ParcelUtils.unmarshall(searchData, LocalSearch.CREATOR);
        mAccount = AccountManager.getInstance(getContext()).getDefaultAccount();

        if (mAccount == null || !mAccount.isAvailable(getContext())) {
            Log.i("MailSDK", "not opening MessageList of unavailable account");
            getActivity().finish();
            return false;
        }
        mFolderName = mSearch.getFolderNames().get(0);

        return true;
    }

    /**
     * Posted after opening the drawer or starting compose so that an open swiped list item is
     * closed.
     */
    public void closeMailListItem() {
        EventBus.getDefault().post(new CloseMailListEvent());
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * Synchronized so that concurrent callers get a single listener. requireActivity throws if the
     * fragment is not attached. Callbacks that touch the adapter or the select bar go through
     * runOnUiThread because the controller may call them on other threads.
     */
    public synchronized ActivityListener getActivityListener() {  //内部类
        if (mActivityListener == null) {
            mActivityListener = new ActivityListener((AppCompatActivity) requireActivity()) {
                private void refreshMessageAdapter() {
                    mMessagePagerAdapter.notifyDataSetChanged();
                }

                // Hands the new folder list to the pager, clears any selection, and posts the same
                // list with the account on the EventBus.
                private void applyFolders(List<FolderInfoHolder> folders) {
                    mMessagePagerAdapter.setFolders(folders);
                    selectBar.reset();
                    FoldersUpdatedEvent event = new FoldersUpdatedEvent(mAccount, folders);
                    EventBus.getDefault().post(event);
                }

                private void refreshMessageAdapterAfterFolders() {
                    mMessagePagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void messageListChanged() {
                    super.messageListChanged();
                    // The pager is refreshed on the UI thread, then the event is passed on to the
                    // listener of the page currently shown, if any.
                    MailListFragment.this.runOnUiThread(this::refreshMessageAdapter);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().messageListChanged();
                    }
                }

                @Override
                public void enableProgressIndicator(boolean enable) {
                    super.enableProgressIndicator(enable);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().enableProgressIndicator(enable);
                    }
                }

                @Override
                public void folderStatusChanged(Account account, String folderName, int unreadMessageCount) {
                    super.folderStatusChanged(account, folderName, unreadMessageCount);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().folderStatusChanged(account, folderName, unreadMessageCount);
                    }
                }

                @Override
                public void listFolders(Account account, List<LocalFolder> folders) {
                    super.listFolders(account, folders);
                    if (account.equals(mAccount)) {
                        List<FolderInfoHolder> normalFolders = new ArrayList<>();
                        List<FolderInfoHolder> specialFolders = new ArrayList<>();
                        Account.FolderMode folderDisplayMode = account.getFolderDisplayMode();
                        try {
                            // The flagged folder is inserted at index 1 when the store has no such
                            // folder. The passed list is changed in place. If the list is empty,
                            // add(1, …) throws, the catch logs it and no flagged entry is added.
                            LocalFolder flagged = account.getLocalStore().getFolder("K9Mail-FLAGGED");
                            if (!flagged.exists()) {
                                folders.add(1, flagged);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        for (LocalFolder folder : folders) {
                            final Folder.FolderClass fDisplayClass = folder.getDisplayClass();
                            // Skips folders the mode hides. FIRST_CLASS keeps only first class;
                            // FIRST_AND_SECOND_CLASS keeps first and second class;
                            // NOT_SECOND_CLASS drops second class. Any other mode keeps every
                            // folder.
                            if ((folderDisplayMode == Account.FolderMode.FIRST_CLASS && fDisplayClass != Folder.FolderClass.FIRST_CLASS)
                                    || (folderDisplayMode == Account.FolderMode.FIRST_AND_SECOND_CLASS && fDisplayClass != Folder.FolderClass.FIRST_CLASS && fDisplayClass != Folder.FolderClass.SECOND_CLASS)
                                    || (folderDisplayMode == Account.FolderMode.NOT_SECOND_CLASS && fDisplayClass == Folder.FolderClass.SECOND_CLASS)) {
                                continue;
                            }

                            long folderId = folder.getId();
                            FolderInfoHolder aHolder = null;
                            // A negative position means the adapter has no holder for this name,
                            // so a new one is created. Otherwise the existing holder is reloaded
                            // in place, so the pager keeps the same objects.
                            final int position = mMessagePagerAdapter.getFolderPosition(folder.getName());
                            if (position >= 0) {
                                aHolder = mMessagePagerAdapter.getFolder(position);
                            }
                            if (aHolder == null) {
                                aHolder = new FolderInfoHolder(MailListFragment.this.getContext(), folder, mAccount, -1);
                            } else {
                                aHolder.loadAt(MailListFragment.this.getContext(), folder, mAccount, -1);
                            }
                            try {
                                // The holder's position field receives the unread count. If
                                // counting fails, it keeps the value the constructor or loadAt
                                // left.
                                aHolder.position = folder.getUnreadMessageCount();
                            } catch (MessagingException e) {
                                e.printStackTrace();
                            }
                            aHolder.dbId = folderId;
                            // A top-group folder is kept only if its name matches one of the
                            // listed special folders; other top-group folders are dropped. Every
                            // folder outside the top group is kept as normal.
                            if (folder.isInTopGroup()) {
                                if (TextUtils.equals(folder.getName(), mAccount.getInboxFolderName())
                                        || TextUtils.equals(folder.getName(), "K9Mail-FLAGGED")
                                        || TextUtils.equals(folder.getName(), mAccount.getDraftsFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getSentFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getTrashFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getSpamFolderName())
                                        || TextUtils.equals(folder.getName(), "Virus Items")) {

                                    specialFolders.add(aHolder);
                                }
                            } else {
                                normalFolders.add(aHolder);
                            }

                        }
                        // Merging and then sorting means the final order comes from
                        // FolderInfoHolder's compareTo, not from the special/normal split.
                        specialFolders.addAll(normalFolders);
                        Collections.sort(specialFolders);
                        MailListFragment.this.runOnUiThread(() -> applyFolders(specialFolders));
                    }
                }

                @Override
                public void listFoldersFailed(Account account, String message) {
                    super.listFoldersFailed(account, message);
                }

                @Override
                public void listFoldersFinished(Account account) {
                    super.listFoldersFinished(account);
                    // The listener unregisters itself from folder listing once it finishes and
                    // refreshes the pager again on the UI thread.
                    MessagingController.getInstance(MailListFragment.this.getContext()).removeListFoldersListener(this);
                    MailListFragment.this.runOnUiThread(this::refreshMessageAdapterAfterFolders);

                }

                @Override
                public void listFoldersStarted(Account account) {
                    super.listFoldersStarted(account);
                }

                @Override
                public void remoteSearchFailed(String folderName, String err) {
                    super.remoteSearchFailed(folderName, err);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().remoteSearchFailed(folderName, err);
                    }
                }

                @Override
                public void remoteSearchFinished(String folderName, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
                    super.remoteSearchFinished(folderName, numResults, maxResults, extraResults);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().remoteSearchFinished(folderName, numResults, maxResults, extraResults);
                    }
                }

                @Override
                public void remoteSearchStarted(String folder) {
                    super.remoteSearchStarted(folder);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().remoteSearchStarted(folder);
                    }
                }

                @Override
                public void synchronizeMailboxFailed(Account account, String folder, String message) {
                    super.synchronizeMailboxFailed(account, folder, message);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().synchronizeMailboxFailed(account, folder, message);
                    }
                }

                @Override
                public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
                    super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
                    }
                }

                @Override
                public void synchronizeMailboxProgress(Account account, String folder, int completed, int total) {
                    super.synchronizeMailboxProgress(account, folder, completed, total);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().synchronizeMailboxProgress(account, folder, completed, total);
                    }
                }

                @Override
                public void synchronizeMailboxStarted(Account account, String folder) {
                    super.synchronizeMailboxStarted(account, folder);
                    if (getCurrentFragment() != null) {
                        getCurrentFragment().getActivityListener().synchronizeMailboxStarted(account, folder);
                    }
                }

            };
        }
        return mActivityListener;
    }

    @Nullable
    public NewMessageListFragment getCurrentFragment() {
        // Null before the adapter exists or when it has no primary page.
        return mMessagePagerAdapter == null ? null : mMessagePagerAdapter.getPrimaryFragment();
    }

    public boolean isEditMode() {
        // False when no page is shown.
        return getCurrentFragment() != null && getCurrentFragment().getEditMode();
    }

    /**
     * searchData is set both on the field and in the arguments. A fragment rebuilt by the system
     * still gets it back through onCreate.
     */
    public static MailListFragment newInstance(Account account, byte[] bytes) {
        MailListFragment mailListFragment = new MailListFragment();
        mailListFragment.searchData = bytes;
        Bundle args = new Bundle();
        args.putSerializable(MailListFragment.KEY_ACCOUNT, account);
        args.putByteArray(MailListFragment.KEY_SEARCH, bytes);
        mailListFragment.setArguments(args);
        return mailListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAccount = (Account) bundle.getSerializable(KEY_ACCOUNT);
            searchData = bundle.getByteArray(KEY_SEARCH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail_list, container, false);
        ButterKnife.bind(this, view);
        // decodeExtras runs first, so on failure the activity is already finishing and the view is
        // returned without an adapter.
        if (decodeExtras() && getActivity() != null) {
            mMessagePagerAdapter = new MessagePagerAdapter(getChildFragmentManager(), mAccount);
            viewpager.setAdapter(mMessagePagerAdapter);
            // Swiping is off, so pages change only through switchFolder.
            viewpager.setScrollEnable(false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, removing the same cached listener and detaching it.
        MessagingController.getInstance(getContext()).removeListener(getActivityListener());
        getActivityListener().detach(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before any request is started, so it receives their callbacks.
        // Folders are then refreshed and listed with false, and with true only on the first
        // resume. Notifications are cleared, a remote search starts, and the listener is attached
        // last.
        MessagingController.getInstance(getContext()).addListener(getActivityListener());
        MessagingController.getInstance(getContext()).refreshFolders(getContext(), mAccount, getActivityListener());
        MessagingController.getInstance(getContext()).listFolders(mAccount, false, getActivityListener());
        if (forceLoadRemoteListFolder) {
            MessagingController.getInstance(getContext()).listFolders(mAccount, true, getActivityListener());
            forceLoadRemoteListFolder = false;
        }
        MessagingController.getInstance(getContext()).clearNotifications(mAccount);
        MessagingController.getInstance(getContext()).searchRemote(mAccount, getActivityListener());
        getActivityListener().attach(requireContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The drawer opens only when the host activity is a NewMessageList.
        mailFolderLayout.setOnClickListener(v -> {

            //打开左侧文件夹侧拉栏
            if (getActivity() != null && getActivity() instanceof NewMessageList) {
                ((NewMessageList) getActivity()).openDrawer();
                closeMailListItem();//关闭侧滑
            }

        });
        mailNewLayout.setOnClickListener(v -> {
            ComposeLauncher.startCompose(getActivity(), mAccount);
            closeMailListItem();//关闭侧滑
        });

        // Each bottom-bar button is forwarded to the page the pager currently shows.
        selectBar.setOnButtonClickListener(new SelectBottomBar.OnButtonClickListener() {
            @Override
            public void onClickDelete() {
                getCurrentFragment().onClickDelete();
            }

            @Override
            public void onClickRead() {
                getCurrentFragment().onClickRead();
            }

            @Override
            public void onClickMark() {
                getCurrentFragment().onClickMark();
            }

            @Override
            public void onClickSelect(boolean isSelectedAll) {
                getCurrentFragment().onClickSelect(isSelectedAll);
            }
        });
    }

    /**
     * Turning edit mode on hides the nav and shows the select bar. In drafts the flag and read
     * buttons are hidden and Delete keeps its normal label. In trash both buttons are hidden and
     * Delete gets the mail_downright_delete label. In other folders all buttons are shown. Turning
     * it off reverses the visibility and resets the selection.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            getCurrentFragment().setEditMode(true);
            mailListNav.setVisibility(View.GONE);
            selectBar.setVisibility(View.VISIBLE);
            mRlSelectBarLay.setVisibility(View.VISIBLE);
            // mFolderName is the folder chosen by switchFolder or decodeExtras, so the buttons
            // follow the current page.
            boolean darftOrTrashFolder = mAccount.getDraftsFolderName().equals(mFolderName) || mAccount.getTrashFolderName().equals(mFolderName);
            selectBar.getFlagButton().setVisibility(darftOrTrashFolder ? View.INVISIBLE : View.VISIBLE);
            if (mAccount.getTrashFolderName().equals(mFolderName)){  //垃圾箱不可以执行"标为"和"已读"操作
                selectBar.getReadButton().setVisibility(View.INVISIBLE);
            } else{
                selectBar.getReadButton().setVisibility(darftOrTrashFolder ? View.INVISIBLE : View.VISIBLE);
            }
            if (mAccount.getTrashFolderName().equals(mFolderName)) {
                selectBar.getDeleteButton().setText(R.string.mail_downright_delete);
            } else {
                selectBar.getDeleteButton().setText(R.string.delete_action);
            }
        } else {
            getCurrentFragment().setEditMode(false);
            mailListNav.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.GONE);
            selectBar.reset();
            mRlSelectBarLay.setVisibility(View.GONE);
        }
    }

    public void switchFolder(String folderName) {
        // TextUtils.equals also treats two nulls as equal, so re-selecting the current folder does
        // nothing.
        if (TextUtils.equals(folderName, mFolderName)) { //已经切换过了
            return;
        }

        Observable.fromCallable(() -> {
            final LocalSearch search;
            LocalSearch defaultFolder;
            // The flagged name builds a flagged-messages search. Any other name builds a search
            // limited to that single folder. Both are limited to this account's uuid.
            if (TextUtils.equals("K9Mail-FLAGGED", folderName)) {
                defaultFolder = LocalSearch.newFlaggedSearch();
                defaultFolder.addAccountUuid(mAccount.getUuid());
                search = defaultFolder;

            } else {
                defaultFolder = new LocalSearch(folderName);
                defaultFolder.addAccountUuid(mAccount.getUuid());
                defaultFolder.addAllowedFolder(folderName);
                search = defaultFolder;
            }
            // The search is built on the io thread. Search, folder name and pager are updated on
            // the main thread.
            return search;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(search -> {
                    // Runs on the main thread. It updates the search and folder name, jumps to the
                    // folder's page without animation, and clears any selection.
                    mSearch = search;
                    mFolderName = folderName;
                    viewpager.setCurrentItem(mMessagePagerAdapter.getFolderPosition(folderName), false);
                    selectBar.reset();
                }).subscribe(integer -> {
                }, e -> {
                    // Errors from building the search are only logged.
                    MLog.e(e.getMessage());
                });
    }
}
