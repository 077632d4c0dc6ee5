/*
 * Hosts the mail list screen: a content area with the message list, a left navigation drawer and a
 * collapsible folder catalogue opened from the title bar, plus toolbar edit mode and a
 * send-progress bar. onCreate binds the views, builds the fragments through initMailListFragment,
 * and wires the back handling, the drawer, a send listener and account events. The fragments call
 * back through the ActivityCallback methods to update the title, the selection count and edit
 * mode. Edit mode is kept in the list fragment, and the toolbar is redrawn by invalidating the
 * options menu, which makes onPrepareOptionsMenu restyle the toolbar.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.base.StatusBarUtil;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.activity.home.MailCatalogueFragment;
import com.drarezo.mail.activity.home.MailListFragment;
import com.drarezo.mail.activity.home.NavFragment;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.controller.MailEvents;
import com.drarezo.mail.controller.MailEventBus;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.utils.DrareZoMailHelper;
import com.drarezo.util.ResUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.commonui.fragment.McDialogFragment;

import mailevents.FoldersChangedEvent;

import app.mail.compose.ParcelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fragmentutil.FragmentUtils2;

public class NewMessageList extends BaseMailActivity implements NewMessageListFragment.ActivityCallback {
    /**
     * Intent extra key holding the marshalled LocalSearch bytes; initMailListFragment hands these
     * bytes unchanged to MailListFragment.
     */
    private static final String EXTRA_SEARCH = "search";
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    /**
     * 邮件文件夹目录 隐藏和展示
     */
    @BindView(R.id.mail_catalogue_fragment)
    public FrameLayout mMailCatalogueLay;
    @BindView(R.id.ll_title_lay)
    public LinearLayout mLlTitleLay;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    public TextView mTvSubTitle;
    @BindView(R.id.iv_arrow)
    public ImageView mIvArrowImg;
    /**
     * Folder catalogue shown in mMailCatalogueLay; created only once a usable account is found.
     */
    private MailCatalogueFragment mCatalogueFragment;
    private NavFragment mNavFragment;
    private MailListFragment mMailListFragment;

    /**
     * Folder name last shown in the title, written by updateUnreadCount and switchFolder.
     */
    private String currentDisplayFolderName;

    public static void start(Context context, LocalSearch search) {
        context.startActivity(NewMessageList.intent(context, search));
    }

    /**
     * The search is passed as a marshalled byte array rather than a Parcelable, so the receiver
     * must unmarshall it with the matching helper.
     */
    public static Intent intent(Context context, LocalSearch search) {
        return new Intent(context, NewMessageList.class)
                .putExtra(EXTRA_SEARCH, ParcelUtils.marshall(search));
    }

    /**
     * Adds the catalogue fragment and wires the title row so that the arrow icon, the catalogue
     * visibility and the toolbar edit button always flip together.
     */
    private void initMailCatalogueView(Account account) {
        mCatalogueFragment = MailCatalogueFragment.Companion.newInstance(account);
        FragmentUtils2.addFragment(getSupportFragmentManager(), mCatalogueFragment, R.id.mail_catalogue_fragment);
        // The catalogue passes its folder id as the second argument, which switchFolder forwards
        // to the list fragment.
        mCatalogueFragment.setOnClickListener(new MailCatalogueFragment.OnFolderClickListener() {
            @Override
            public void onFolderSelected(@NonNull String folderName, @NonNull String folderId) {
                switchFolder(folderName, folderId);
            }

            @Override
            public void onClosed() {
                // Closing restores the collapsed state: catalogue hidden, arrow pointing down,
                // edit button shown again.
                mMailCatalogueLay.setVisibility(View.GONE);
                mIvArrowImg.setImageResource(R.drawable.ic_arrow_down_000000);
                getToolbar().findViewById(R.id.edit).setVisibility(View.VISIBLE);
            }
        });
        mTvSubTitle.setText(AccountManager.getInstance(this).getDefaultAccount().getRealEmail());
        mLlTitleLay.setOnClickListener(v -> {
            // The new visibility is read back on the following lines, so this toggle has to come
            // first.
            mMailCatalogueLay.setVisibility(mMailCatalogueLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mIvArrowImg.setImageResource(mMailCatalogueLay.getVisibility() == View.VISIBLE ? R.drawable.ic_arrow_up_000000 : R.drawable.ic_arrow_down_000000);
            // The edit button is hidden while the catalogue is open so that edit mode cannot be
            // entered over the folder list.
            if (getToolbar().findViewById(R.id.edit) != null) {
                getToolbar().findViewById(R.id.edit).setVisibility(mMailCatalogueLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });


    }

    /**
     * Builds the drawer and list fragments only when the default account exists and is available;
     * otherwise it shows a load-failed toast and finishes. It runs again on every
     * AccountChangedEvent from MailEventBus.
     */
    private void initMailListFragment() {
        Account account = AccountManager.getInstance(getContext()).getDefaultAccount();
        if (account != null && account.isAvailable(getContext())) {
            mNavFragment = NavFragment.newInstance(account);
            mMailListFragment = MailListFragment.newInstance(account, getIntent().getByteArrayExtra(EXTRA_SEARCH));
            FragmentUtils2.addFragment(getSupportFragmentManager(), mNavFragment, R.id.left_drawer);
            FragmentUtils2.addFragment(getSupportFragmentManager(), mMailListFragment, R.id.content_frame);
            initMailCatalogueView(account);
        } else {
            MLog.i("MailSDK", "not opening MessageList of unavailable account");
            ToastUtils.showShort(NewMessageList.this, R.string.mail_load_failed);
            getActivity().finish();
        }
    }

    /**
     * Shows the default account's name as the toolbar subtitle, but only when the provider
     * supports multiple accounts and more than one account exists.
     */
    private void refreshSubtitle() {
        if (MailSDK.getProvider().isSupportMultiAccount() && AccountManager.getInstance(this).getAccounts() != null
                && AccountManager.getInstance(this).getAccounts().size() > 1) {
            setToolbarSubtitle(AccountManager.getInstance(getContext()).getDefaultAccount().getName());
        }
    }

    @Override
    public void enableActionBarProgress(boolean enable) {
    }

    @Override
    public void setStatusBarColor(int statusBarColor) {
        // The colour is applied through the drawer layout so that it is drawn behind the drawer as
        // well.
        StatusBarUtil.setColorForDrawerLayout(getActivity(), findViewById(R.id.drawer_layout),
                statusBarColor);
    }

    /**
     * Writes the selection count into the toolbar's edit view; it does nothing when there is no
     * toolbar or no such view.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void updateSelectTitle(int count) {
        if (getToolbar() != null) {
            TextView customView = getToolbar().findViewById(R.id.edit);
            if (customView == null)
                return;
            customView.setText(getString(R.string.actionbar_selected, count));
        }
    }

    /**
     * A zero count shows the bare folder name, for example "Inbox"; a count of 3 formats the name
     * and the count through message_list_bar_title.
     */
    @Override
    public void updateUnreadCount(String folderName, int unreadCount) {
        currentDisplayFolderName = folderName;
        if (unreadCount == 0) {
            mTvTitle.setText(folderName);
        } else {
            mTvTitle.setText(getString(R.string.message_list_bar_title, folderName, unreadCount));
        }
    }

    /**
     * Both edit-mode switches invalidate the menu so that onPrepareOptionsMenu restyles the
     * toolbar for the new mode.
     */
    @Override
    public void exitEditMode() {
        mMailListFragment.setEditMode(false);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void inEditMode() {
        // Any open list item is closed before selection mode starts.
        mMailListFragment.closeMailListItem();
        mMailListFragment.setEditMode(true);
        supportInvalidateOptionsMenu();
    }

    @Override
    public ActivityListener getActivityListener() {
        return mMailListFragment.getActivityListener();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 10001 reloads the current list page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                if (mMailListFragment != null && mMailListFragment.getCurrentFragment() != null)
                    mMailListFragment.getCurrentFragment().refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first leaves edit mode, then closes an open drawer, and only then performs the normal
     * back action.
     */
    @Override
    public void onBackPressed() {
        if (mMailListFragment != null && mMailListFragment.isEditMode()) {
            exitEditMode();
            return;
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);
        // The drawer is locked closed, so a swipe cannot open it and only openDrawer can.
        mDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Needs the views bound above, because it fills mTvSubTitle and the title row's click
        // handler.
        initMailListFragment();
        // The toolbar navigation button acts as "cancel" while the current page is in edit mode
        // and closes the screen otherwise.
        getNavigationButton().setOnClickListener(v -> {
            if (mMailListFragment != null) {
                if (mMailListFragment.getCurrentFragment() != null && mMailListFragment.getCurrentFragment().getEditMode()) {
                    exitEditMode();
                    return;
                }
            }
            finish();
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                // Opening the drawer closes any open list item and posts FoldersChangedEvent on
                // the default EventBus.
                mMailListFragment.closeMailListItem();
                EventBus.getDefault().post(new FoldersChangedEvent());
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        // Tracks background sending: sendPendingMessagesStarted sets the sending flag and shows
        // the bar at 80%. Success is ignored unless a start was seen; it fills the bar to 100%
        // and, 500 ms later, hides it and shows a tip. Failure hides the tips dialog and, 500 ms
        // later, hides the bar and shows a failure tip.
        MessagingListener messagingListener = new MessagingListener() {
            public boolean sending = false;

            @Override
            public void listFoldersFinished(Account account) {
                super.listFoldersFinished(account);
                invalidateOptionsMenu();
            }

            @Override
            public void sendPendingMessagesCompleted(Account account) {
                MLog.d("Message Send Listener:Completed");
            }

            @Override
            public void sendPendingMessagesFailed(Account account, Throwable e) {
                MLog.d("Message Send Listener:Failed");
                hideTipsDialog();
                mProgressBar.postDelayed(this::showSendFailed, 500);
                sending = false;

            }

            @Override
            public void sendPendingMessagesStarted(Account account) {
                MLog.d("Message Send Listener:Started");
                sending = true;
                runOnUiThread(this::showSendProgress);
            }

            @Override
            public void sendPendingMessagesSuccess(Account account) {
                MLog.d("Message Send Listener:Success");
                // Without a preceding start the progress bar was never shown, so no success
                // feedback is given.
                if (!sending) return;
                runOnUiThread(this::showSendProgressDone);
                mProgressBar.postDelayed(this::showSendSuccess, 500);
                sending = false;

            }

            private void showSendProgress() {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(80);
            }

            private void showSendProgressDone() {
                mProgressBar.setProgress(100);
            }

            private void showSendSuccess() {
                mProgressBar.setVisibility(View.GONE);
                showTips(2, getString(R.string.mail_action_send_success));
            }

            private void showSendFailed() {
                mProgressBar.setVisibility(View.GONE);
                showTips(3, getString(R.string.mail_action_send_fail), 1000L);
            }
        };
        // The listener is registered both as a lifecycle observer and with the
        // MessagingController.
        getLifecycle().addObserver(messagingListener);
        MessagingController.getInstance(this).addListener(messagingListener);

        // Reacts to an account change on the main thread by rebuilding the fragments and, for
        // multi-account providers, refreshing the e-mail subtitle; the subscription is tied to
        // this activity's lifecycle.
        MailEventBus.getInstance()
                .toObservable()
                .ofType(MailEvents.AccountChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    initMailListFragment();
                    if (MailSDK.getProvider().isSupportMultiAccount()) {
                        mTvSubTitle.setText(AccountManager.getInstance(this).getDefaultAccount().getRealEmail());
                    }

                }, MLog::e);

        // When automatic login fails, a dialog asks the user either to close this screen or to
        // open the provider's login activity and then close.
        MailEventBus.getInstance()
                .toObservable()
                .ofType(MailEvents.AutoLoginFailedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(event -> {
                    McDialogFragment.newInstance(new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.meiclound_mail_auto_login_fail))
                            .setNegativeButton(R.string.mail_action_cancel, (dialogInterface, i) -> {
                                finish();
                            })
                            .setPositiveButton(R.string.mail_action_sure, (dialogInterface, i) -> {
                                Intent intent = new Intent(this, MailSDK.getLoginActivityClass());
                                intent.putExtra("EXTRA_MODE", 0);
                                startActivity(intent);
                                finish();
                            })
                            .create())
                            .show(getSupportFragmentManager());
                }, MLog::e);

        MailSDK.getProvider().bindMailTitle(this, getToolbar().findViewById(android.R.id.text1));
        // Asks the helper to verify the default account's configuration once the screen is built.
        DrareZoMailHelper.Companion.getInstance().verifyAccountConfig(this, AccountManager.getInstance(this).getDefaultAccount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_message_list_option, menu);
        // The edit item is shown only when the list fragment has a current page to edit.
        menu.findItem(R.id.edit).setVisible(mMailListFragment.getCurrentFragment() != null);
        return true;
    }

    /**
     * Each of these EventBus handlers simply closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailEvents.AccountRemovedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailEvents.AccountChangedEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailEvents.ForceLogoutEvent event) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item is always consumed, but edit mode starts only when a current page exists
        // and its list is not empty.
        if (item.getItemId() == R.id.edit) {
            if (mMailListFragment.getCurrentFragment() != null && !mMailListFragment.getCurrentFragment().isMailListEmpty()) {
                inEditMode();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean rv = super.onPrepareOptionsMenu(menu);
        // The toolbar work is posted so that it runs after the current menu pass; it is skipped
        // when there is no toolbar or no list fragment.
        if (getToolbar() != null && mMailListFragment != null) getToolbar().post(() -> {
            if (mMailListFragment.getCurrentFragment() != null && mMailListFragment.getCurrentFragment().getEditMode()) {
                // In edit mode the edit view shows a selected count of zero, the title is hidden
                // and the navigation button becomes a text-only "cancel" button.
                TextView customView = getToolbar().findViewById(R.id.edit);
                if (customView != null) {
                    customView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_148EF5));
                    customView.setText(getString(R.string.actionbar_selected, 0));
                }
                getToolbar().findViewById(getToolbarTitleId()).setVisibility(View.GONE);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                getNavigationButton().setText(R.string.cancel_action);
            } else {
                TextView customView = getToolbar().findViewById(R.id.edit);
                if (customView != null) {
                    if (mMailListFragment.getCurrentFragment() != null && mMailListFragment.getCurrentFragment().isMailListEmpty()) {
                        customView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_148EF5));
                    } else {
                        customView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_148EF5));
                    }
                }

                // Outside edit mode the title returns and the navigation icon is restored from the
                // theme's navigationIcon attribute, with its text cleared.
                getToolbar().findViewById(getToolbarTitleId()).setVisibility(View.VISIBLE);
                getNavigationButton().setCompoundDrawablesWithIntrinsicBounds(ResUtils.getAttrDrawable(NewMessageList.this, R.attr.navigationIcon), null, null, null);

                getNavigationButton().setText(null);
            }
        });
        return rv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mail decryption cache is cleared on every resume.
        DrareZoMailHelper.Companion.getInstance().clearMailDecryptCache(this);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Leaves edit mode first, then shows the folder name, switches the list to the given id,
     * re-shows the edit button and collapses the catalogue.
     */
    public void switchFolder(String folderName, String accountId) {
        if (mMailListFragment.isEditMode()) {
            exitEditMode();
        }

        currentDisplayFolderName = folderName;
        mTvTitle.setText(folderName);
        mMailListFragment.switchFolder(accountId);

        if (getToolbar().findViewById(R.id.edit) != null) {
            getToolbar().findViewById(R.id.edit).setVisibility(View.VISIBLE);
        }
        mIvArrowImg.setImageResource(R.drawable.ic_arrow_down_000000);
        mMailCatalogueLay.setVisibility(View.GONE);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
