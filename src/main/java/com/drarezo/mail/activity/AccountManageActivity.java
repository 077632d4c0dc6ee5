/*
 * Lists the user's mail accounts and lets them switch to one, delete one, or open the add-account
 * screen up to a count limit. On create and on each refresh event, the locally stored accounts are
 * loaded first. Then the server's mail configuration list is fetched, and only after it arrives is
 * the server's account list fetched, turned into Account objects and appended where its email is
 * not already listed. The adapter reads the activity's accountList and isEditState directly, so
 * both must be set before notifyDataSetChanged. Deletion runs as a confirm dialog, a server
 * delete, a local removal, and then either a login of another account or a return to login.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.store.RemoteStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.MailConfig;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.R;
import com.drarezo.mail.account.AccountFactory;
import com.drarezo.mail.controller.MailEvents;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.utils.DrareZoMailHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.ToastUtils;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.rest.result.DeleteMailBean;
import com.branoro.map.sdk.rest.result.MailAccountData;
import com.branoro.map.sdk.rest.result.MapObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import mailhelper.AccountKeys;
import mailhelper.PasswordCodec;

public class AccountManageActivity extends BaseMailActivity {

    @BindView(R.id.account_list)
    public RecyclerView account_list;
    @BindView(R.id.ll_add_account_lay)
    public LinearLayout ll_add_account_lay;
    @BindView(R.id.add_new_account_lay)
    public LinearLayout add_new_account;
    @BindView(R.id.tv_edit)
    public TextView tvEdit;
    @BindView(R.id.tv_done)
    public TextView tvDone;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;

    public AccountAdapter accountAdapter;
    private List<Account> accountList;
    /**
     * True while the list is in delete mode; onBindViewHolder and the row clicks read it to choose
     * between delete and switch.
     */
    private boolean isEditState = false;
    /**
     * Email of the logged-in SDK user, set in onCreate; its row gets the main-mail badge, and its
     * server account goes first in each fetched batch.
     */
    private String mMainMail = "";
    /**
     * Set only by ForceLogoutEvent; when true, back and the toolbar navigation open the mail list
     * instead of just finishing.
     */
    private boolean mIsChangeAccount = false;
    /**
     * Account limit, replaced in onCreate from DrareZoMailHelper; it is 1 until then.
     */
    private int mMaxEmailCount = 1;

    /**
     * Refuses with a toast once the list already holds mMaxEmailCount accounts, for example 3 of
     * 3; otherwise opens AddMailActivity with EXTRA_MODE 1.
     */
    private void clickAddAccount() {

        if (accountList.size() >= mMaxEmailCount) {
            ToastUtils.showShort(this, getString(R.string.meiclound_mail_account_limit, String.valueOf(mMaxEmailCount)));
            return;
        }
        Intent intent = new Intent(this, AddMailActivity.class);
        intent.putExtra("EXTRA_MODE", 1);
        startActivity(intent);
    }

    /**
     * Protocol configurations from the server, matched by id against each server account's
     * protocolId; null until getMultiConfig succeeds.
     */
    private List<MailConfig> mMailConfigs;

    /**
     * 获取服务器的配置表
     */
    private void getMultiConfig() {
        // On failure only the loading tip is hidden, and the account list request is never made;
        // on success initAccountListData runs, so the two requests always happen in this order.
        MamSdk.sysClient().getMultiEmailConfig()
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<com.branoro.map.sdk.rest.result.MailConfig>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        hideTipsDialog();
                        Log.d("OKHTTP", "请求失败");
                    }

                    @Override
                    public void onSuccess(Result<List<com.branoro.map.sdk.rest.result.MailConfig>> mailResult) {
                        Type type = new TypeToken<List<MailConfig>>() {
                        }.getType();
                        // The SDK's MailConfig list is serialized to JSON and parsed back as the
                        // local MailConfig type, so fields with the same names carry over between
                        // the two classes.
                        mMailConfigs = new Gson().fromJson(new Gson().toJson(mailResult.getData()), type);
                        initAccountListData();
                    }
                });
    }

    /**
     * Shows loading, asks the helper to open the mail list, and closes this screen.
     */
    private void gotoMailList() {
        showLoading();
        DrareZoMailHelper.Companion.getInstance().openMailList(this);
        finish();
    }

    /**
     * 重新获取服务器邮箱列表
     */
    private void initAccountListData() {
        // The success callback iterates mMailConfigs, which is set because this method is only
        // called from getMultiConfig's success path.
        MamSdk.mailClient().getMailList()
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<MailAccountData>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        hideTipsDialog();
                        Log.d("OKHTTP", "请求失败");
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(Result<List<MailAccountData>> mailResult) {
                        List<Account> addAccountList = new ArrayList<>();
                        for (MailAccountData datum : mailResult.getData()) {
                            Log.d("OKHTTP", datum.email);
                            MailConfig mailConfig = new MailConfig();
                            // If several configs share the id, the last match wins; with no match
                            // the empty MailConfig stays and the account is skipped at the name
                            // check below.
                            for (MailConfig config : mMailConfigs) {
                                if (TextUtils.equals(String.valueOf(datum.protocolId), config.getId())) {
                                    mailConfig = config;
                                }
                            }
                            if (TextUtils.isEmpty(mailConfig.getName())) continue;
                            try {
                                // An account already stored locally is rebuilt from the server
                                // email, decoded password and config but keeps its previous real
                                // email; an unknown one is created fresh.
                                Account account = AccountManager.getInstance(AccountManageActivity.this)
                                        .getAccount(AccountKeys.fromEmail(datum.email));
                                if (account == null) {
                                    account = AccountFactory.createAccount(datum.email, PasswordCodec.decode(datum.password), mailConfig);
                                } else {
                                    String realMail = account.getRealEmail();
                                    account = AccountFactory.createAccountFromConfig(account, datum.email, PasswordCodec.decode(datum.password), mailConfig);
                                    account.setRealEmail(realMail);
                                }
                                // Settings are applied and the account saved before it is put in
                                // the batch.
                                setUpOptions(account);
                                // The login user's account is moved to the front of this batch
                                // while the others keep server order; a server list of b, main, c
                                // becomes main, b, c.
                                if (TextUtils.equals(mMainMail, account.getEmail())) {
                                    addAccountList.add(0, account);
                                } else {
                                    addAccountList.add(account);
                                }
                            } catch (Exception exception) {
                                MLog.d("创建账号异常" + exception.getMessage());
                            }
                        }

                        hideTipsDialog();

                        // Append accounts from the server that are not listed yet
                        for (Account newAccount : addAccountList) {
                            // Duplicates are detected by getEmail, so an account already shown
                            // stays as it is and its rebuilt copy is not added.
                            boolean isAdd = false;
                            for (Account account : accountList) {

                                if (account != null && newAccount != null) {
                                    if (TextUtils.equals(account.getEmail(), newAccount.getEmail())) {
                                        isAdd = true;
                                    }
                                }
                            }

                            if (!isAdd) {
                                accountList.add(newAccount);
                            }

                        }

                        // New items land after those already shown, so the main mail comes first
                        // only among the newly added accounts.
                        accountAdapter.notifyDataSetChanged();
                        onRefreshAddView();
                    }
                });
    }

    /**
     * Rows come straight from the activity's accountList; the adapter keeps no copy, so replacing
     * accountList takes effect at the next notify.
     */
    public class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        @Override
        public int getItemCount() {
            // Guards binds and count checks that run before accountList is assigned.
            if (accountList == null) {
                return 0;
            }
            return accountList.size();
        }

        /**
         * Builds a new list without every entry whose real email matches, so all duplicates by
         * real email go, then deletes the account from AccountManager.
         */
        @SuppressLint("NotifyDataSetChanged")
        public final void removeAccount(Account account, boolean currentAccount) {
            List<Account> list = new ArrayList<>();
            for (Account value : accountList) {
                if (!TextUtils.equals(value.getRealEmail(), account.getRealEmail())) {
                    list.add(value);
                }
            }
            accountList = list;
            notifyDataSetChanged();
            onRefreshAddView();
            AccountManager.getInstance(getApplicationContext()).deleteAccount(account);
            // With no accounts left, the login screen opens with EXTRA_MODE 0, AccountRemovedEvent
            // is posted, and this screen finishes.
            if (accountList.size() == 0) {
                Intent intent = new Intent(getActivity(), MailSDK.getLoginActivityClass());
                intent.putExtra("EXTRA_MODE", 0);
                startActivity(intent);
                EventBus.getDefault().post(new MailEvents.AccountRemovedEvent());
                finish();
            } else {
                // When the removed account was the current one, the first remaining account is
                // logged in with the password from its decoded store URI and the config stored in
                // its extra_config extra.
                if (currentAccount) {
                    Account storage = accountList.get(0);
                    ServerSettings serverSettings = RemoteStore.decodeStoreUri(storage.getStoreUri());
                    MailConfig mailConfig = new Gson().fromJson(storage.getExtra("extra_config"), MailConfig.class);
                    DrareZoMailHelper.Companion.getInstance().login(AccountManageActivity.this, storage.getEmail(), serverSettings.password, mailConfig, 3, false);
                }
            }
        }

        /**
         * Cancel only closes the dialog; confirm starts the server delete through
         * onDeleteConfirmed.
         */
        public final void showDeleteDialog(Account account, boolean currentAccount) {
            McDialogFragment.newInstance(new AlertDialog.Builder(AccountManageActivity.this)
                    .setMessage(R.string.meiclound_mail_del_account_tips)
                    .setNegativeButton(R.string.mail_action_cancel, null)
                    .setPositiveButton(R.string.mail_action_sure, (dialog, which) -> onDeleteConfirmed(account, currentAccount, dialog, which))
                    .create()).show(getSupportFragmentManager());
        }

        /**
         * Sends the account's email to the server delete endpoint; the local removal is chained
         * onto the same request.
         */
        public final void deleteAccountFromServer(Account account, boolean currentAccount) {
            DeleteMailBean deleteMailBean = new DeleteMailBean();
            deleteMailBean.emailAddr = account.getEmail();
            // Loading is shown on subscribe and hidden on terminate. doFinally then removes the
            // account locally, and because doFinally also runs after an error or disposal, that
            // removal happens whatever the server answers.
            MamSdk.mailClient().delMailData(deleteMailBean)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .doOnSubscribe(this::onDeleteSubscribe)
                    .doOnTerminate(AccountManageActivity.this::hideTipsDialog)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> onDeleteFinally(account, currentAccount))
                    .subscribe(new MapObserver<Result<String>>() {
                        @Override
                        public void onNext(Result<String> stringResult) {
                            // Code 202 is treated as success here; any other code goes to the base
                            // observer's own handling.
                            if (stringResult.getCode() == 202) {
                                onSuccess(stringResult);
                            } else {
                                super.onNext(stringResult);
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            // Shows the exception message, or its toString when the message is
                            // null.
                            ToastUtils.showShort(AccountManageActivity.this, (CharSequence) Objects.toString(e.getMessage(), e.toString()));
                            Log.e("MailSDK", e.toString());
                        }

                        @Override
                        public void onSuccess(Result<String> stringResult) {
                            Log.d("MailSDK", new Gson().toJson(stringResult));
                        }

                    });
        }

        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            Account account = accountList.get(position);
            // Rows are matched to the current account and the main mail by real email here, unlike
            // the getEmail match used when merging server accounts.
            Account currentAccount = AccountManager.getInstance(AccountManageActivity.this).getCurrentAccount();
            boolean isMainMail = TextUtils.equals(account.getRealEmail(), mMainMail);
            boolean isCurrent = TextUtils.equals(account.getRealEmail(), currentAccount.getRealEmail());
            holder.nameView.setText(account.getRealEmail());
            holder.mainMailView.setVisibility(isMainMail ? View.VISIBLE : View.GONE);
            // In edit mode every row except the main mail shows the delete icon in black text;
            // otherwise the current row shows the selected check in blue and the others the normal
            // check.
            if (isEditState) {
                holder.checkView.setVisibility(isMainMail ? View.GONE : View.VISIBLE);
                holder.checkView.setImageResource(R.drawable.ic_mail_delete);
                holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black_000000));
            } else {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setImageResource(isCurrent ? R.drawable.ic_check_sel : R.drawable.ic_check_normal);
                holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), isCurrent ? R.color.blue_148EF5 : R.color.black_000000));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap asks to delete the row and passes whether it is current;
                    // otherwise tapping the current row does nothing and any other row logs in to
                    // that account.
                    if (isEditState) {
                        requestDelete(AccountAdapter.this, account, isCurrent);
                    } else {
                        if (isCurrent) return;
                        ServerSettings serverSettings = RemoteStore.decodeStoreUri(account.getStoreUri());
                        MailConfig mailConfig = new Gson().fromJson(account.getExtra("extra_config"), MailConfig.class);
                        // Same login call as after deleting the current account, with the password
                        // from the store URI and the stored config, but with true as the last
                        // argument.
                        DrareZoMailHelper.Companion.getInstance().login(AccountManageActivity.this, account.getEmail(), serverSettings.password, mailConfig, 3, true);

                    }
                }
            });
        }

        /**
         * Dialog callback; the dialog and button arguments are ignored.
         */
        private void onDeleteConfirmed(Account account, boolean currentAccount, DialogInterface dialog, int which){
            deleteAccountFromServer(account, currentAccount);
        }
        /**
         * Shows the activity's loading dialog when the delete request subscribes.
         */
        private void onDeleteSubscribe(Disposable d) throws Exception {
            AccountManageActivity.this.showLoading();
        }
        /**
         * Called from doFinally of the delete request to drop the account locally.
         */
        private void onDeleteFinally(Account account, boolean currentAccount) throws Exception {
            removeAccount(account, currentAccount);
        }
        /**
         * Static entry point used by row clicks to open the delete dialog on the given adapter.
         */
        public static void requestDelete(AccountAdapter adapter, Account account, boolean currentAccount) {
            adapter.showDeleteDialog(account, currentAccount);
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without attaching, so the RecyclerView can add the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
            return new AccountViewHolder(view);
        }
    }

    /**
     * Holds the item_account views, looked up once per holder: the address text, the main-mail
     * badge and the check or delete icon.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView mainMailView;
        public ImageView checkView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            mainMailView = itemView.findViewById(R.id.tv_main_mail);
            checkView = itemView.findViewById(R.id.iv_check_img);
        }
    }


    /**
     * onRefreshAddView runs before accountList is replaced with the stored accounts, so it uses
     * the previous list. The adapter is not notified of the new list until the server account list
     * arrives, and it is not notified at all if either request fails.
     */
    private void initData() {

        showLoading();
        onRefreshAddView();
        accountList = AccountManager.getInstance(this).getAccounts();
        getMultiConfig();

    }

    /**
     * Applies the fixed settings used for every server account and saves them through
     * AccountManager before the account is listed.
     */
    private void setUpOptions(Account account) {
        account.setDescription(account.getEmail());
        account.setNotifyNewMail(false);
        account.setShowOngoing(false);
        account.setAutomaticCheckIntervalMinutes(-1);
        account.setDisplayCount(50);
        account.setFolderPushMode(Account.FolderMode.NONE);
        account.setName(account.getEmail());
        account.setValid(true);
        account.save(AccountManager.getInstance(this));

        LocalSearch search = new LocalSearch(account.getAutoExpandFolderName());
        search.addAllowedFolder(account.getAutoExpandFolderName());
        search.addAccountUuid(account.getUuid());
    }

    /**
     * After a forced logout all rows are rebound and mIsChangeAccount is set, so leaving this
     * screen reopens the mail list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onEvent(MailEvents.ForceLogoutEvent forceLogoutEvent) {
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
        mIsChangeAccount = true;
    }

    /**
     * Any account change closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailEvents.AccountChangedEvent accountChangedEvent) {
        finish();
    }

    /**
     * Reloads local accounts and repeats both server requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MailEvents.RefreshAccountsEvent event) {
        initData();
    }


    /**
     * At the limit the add button drops to half opacity. The add area shows only when the list
     * holds between one account and one fewer than the limit: with a limit of 3, counts 0 and 3
     * hide it, while 1 and 2 show it.
     */
    private void onRefreshAddView() {
        add_new_account.setAlpha(accountList.size() < mMaxEmailCount ? 1.0F : 0.5F);
        ll_add_account_lay.setVisibility(accountAdapter.getItemCount() > 0 ? (accountAdapter.getItemCount() >= mMaxEmailCount ? View.GONE : View.VISIBLE) : View.GONE);
    }

    /**
     * Views are bound, accountList and the adapter created, and the limit read before initData,
     * because onRefreshAddView dereferences all of them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_account_manage);
        setToolbarTitle(R.string.meiclound_mail_account_manage);
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        account_list.setLayoutManager(linearLayoutManager);
        accountList = new ArrayList<>();
        accountAdapter = new AccountAdapter();
        account_list.setAdapter(accountAdapter);
        add_new_account.setOnClickListener(v -> clickAddAccount());
        // Both must be set before initData, since merging and row badges compare against mMainMail
        // and the add checks use the limit.
        mMainMail = MailSDK.getLoginUser().getEmail();
        mMaxEmailCount = DrareZoMailHelper.Companion.getMaxEmailCount();
        initListener();
        initData();
    }

    /**
     * Edit enters delete mode, while Done and Cancel both leave it the same way by restoring the
     * labels and the add button. Each change rebinds all rows because onBindViewHolder reads
     * isEditState.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initListener() {
        tvEdit.setOnClickListener(v -> {
            tvEdit.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvCancel.setText(getString(R.string.cancel_action));
            isEditState = true;
            accountAdapter.notifyDataSetChanged();
            add_new_account.setVisibility(View.GONE);
        });
        tvDone.setOnClickListener(v -> {
            tvEdit.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
            tvCancel.setText(getString(R.string.meiclound_mail_change_account));
            isEditState = false;
            accountAdapter.notifyDataSetChanged();
            add_new_account.setVisibility(View.VISIBLE);
        });
        tvCancel.setOnClickListener(v -> {
            tvEdit.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
            tvCancel.setText(getString(R.string.meiclound_mail_change_account));
            isEditState = false;
            accountAdapter.notifyDataSetChanged();
            add_new_account.setVisibility(View.VISIBLE);
        });

        // The toolbar navigation button behaves the same as back.
        getNavigationButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsChangeAccount) {
                    gotoMailList();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After a forced logout, leaving goes through the mail list instead of simply closing.
        if (mIsChangeAccount) {
            gotoMailList();
        } else {
            finish();
        }
    }
}
