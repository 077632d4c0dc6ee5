/*
 * A mail sign-in screen that serves three modes read from the launching intent: log in, add an
 * account, or edit the current account. onCreate reads the intent extras (mode, prefilled login,
 * recipients, file uri), then afterView wires the field watchers and buttons, and setup either
 * redirects at once or fetches the server configuration list. In login mode, setup can skip the
 * form entirely and go to compose or the mail list when a valid current account exists. Otherwise
 * getMultiConfig fills mMailConfigs and curMailConfig, which the config picker, clickLogin and
 * initAccountListData all read. initAccountListData then fills mAccountList for the "other
 * accounts" list.
 */
package com.drarezo.mail.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.store.RemoteStore;
import com.google.android.material.textfield.TextInputEditText;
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
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.controller.MailEvents.AccountChangedEvent;
import com.drarezo.mail.controller.MailEvents.AccountRemovedEvent;
import com.drarezo.mail.utils.DrareZoMailHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.rest.result.MailAccountData;
import com.branoro.map.sdk.rest.result.MapObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import mailhelper.PasswordCodec;
import mailutil.EmailAddressUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMailActivity extends BaseMailActivity {
    /**
     * Mode values carried in EXTRA_MODE; MODE_LOGIN is also the fallback when the extra is absent.
     */
    public static final int MODE_LOGIN = 0;
    public static final int MODE_ADD = 1;
    public static final int MODE_MODIFY = 2;
    public static final String EXTRA_MODE = "EXTRA_MODE";
    /**
     * When this extra is true, setup shows the auto-login failure dialog and skips the automatic
     * redirect to an already valid account.
     */
    public static final String SHOW_AUTO_LOGIN_FAIL = "show_auto_login_fail";
    @BindView(R.id.login_btn)
    public Button loginBtn;
    @BindView(R.id.pwd_edit)
    public TextInputEditText passwordET;
    @BindView(R.id.pwd_show_btn)
    public ImageButton pwdShowBtn;
    @BindView(R.id.pwd_clear_btn)
    public ImageButton pwdClearBtn;
    @BindView(R.id.email_edit)
    public TextInputEditText usernameET;
    @BindView(R.id.user_clear_btn)
    public ImageButton userClearBtn;
    @BindView(R.id.ll_other_email)
    public LinearLayout mLlOtherMailLay;
    @BindView(R.id.account_recycler_view)
    public RecyclerView mAccountRecyclerView;
    /**
     * Overwritten in onCreate from EXTRA_MODE, before any view or setup code reads it.
     */
    public int mode = MODE_LOGIN;
    /**
     * Read from ACCOUNT_LOGIN; it prefills the username field and in setup decides whether an
     * existing valid account may be opened directly.
     */
    public String extraUsername;
    /**
     * Prefilled into the password field by afterView; when non-empty, focus starts in the password
     * field instead of the username field.
     */
    public String extraPassword;
    @BindView(R.id.configDropDown)
    public ImageView configDropDown;
    @BindView(R.id.config_selector)
    public View config_selector;
    @BindView(R.id.curConfigName)
    public TextView curConfigName;
    /**
     * 有些地方发邮件，将收件人地址跳过来
     */
    public static final String EXTRA_ADDRESSES = "addresses";
    //邮件账号
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_LOGIN = "account_login";
    //文件地址
    public static final String EXTRA_URI = "uri";
    //收件人名称
    public static final String PERSONAL = "personal";
    /**
     * From the "toSend" extra; when true, gotoMailList opens compose for the recipient instead of
     * the mail list.
     */
    private boolean toSend;
    /**
     * Selected server config; stays null until getMultiConfig finishes or the user picks one, and
     * clickLogin refuses to proceed while it is null.
     */
    private MailConfig curMailConfig;
    /**
     * Null means the config fetch has not finished; clickConfigSelector relies on that to show a
     * loading tip. It is assigned on the io scheduler inside getMultiConfig.
     */
    private List<MailConfig> mMailConfigs;
    /**
     * Single recipient built from the ACCOUNT and PERSONAL extras; used by gotoMailList only when
     * addresses is null or empty.
     */
    private Address address;
    private ArrayList<Address> addresses;
    /**
     * Optional file to send; in gotoMailList it takes priority over any recipients.
     */
    private Uri uri;
    /**
     * Backing list for mAccountListAdapter; only initAccountListData adds to it.
     */
    private List<Account> mAccountList;
    /**
     * 多账号列表
     */
    public AccountListAdapter mAccountListAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mail);
        ButterKnife.bind(this);
        // Missing extra falls back to MODE_LOGIN, so a plain launch shows the login screen.
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_LOGIN);
        if (mode == MODE_MODIFY) {
            setToolbarTitle(R.string.mail_title_edit_mail);
            loginBtn.setText(R.string.mail_action_sure);
        } else if (mode == MODE_ADD) {
            setToolbarTitle(R.string.meiclound_mail_add_account);
        } else {
            setToolbarTitle(R.string.meiclound_mail_login);
        }
        toSend = getIntent().getBooleanExtra("toSend", false);
        String extraAddress = getIntent().getStringExtra(ACCOUNT);
        String personal = getIntent().getStringExtra(PERSONAL);
        if (!TextUtils.isEmpty(extraAddress)) {
            address = new Address(extraAddress, TextUtils.isEmpty(personal) ? extraAddress : personal);
        }
        extraUsername = getIntent().getStringExtra(ACCOUNT_LOGIN);
        String extraAddresses = getIntent().getStringExtra(EXTRA_ADDRESSES);
        if (!TextUtils.isEmpty(extraAddresses)) {
            // The extra is a JSON array of Address objects; the anonymous TypeToken keeps the List
            // element type so Gson builds Address instances.
            addresses = new Gson().fromJson(extraAddresses, new TypeToken<List<Address>>() {
            }.getType());
        }
        uri = getIntent().getParcelableExtra(EXTRA_URI);
        // The list and adapter are created before afterView and setup, because setup can start
        // initAccountListData, which appends to mAccountList and notifies this adapter.
        mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAccountList = new ArrayList<>();
        mAccountListAdapter = new AccountListAdapter();
        mAccountRecyclerView.setAdapter(mAccountListAdapter);
        // afterView must run first: its watchers are then already attached when setup calls
        // setText, so the clear buttons and the login button update for prefilled text.
        afterView();
        setup();
    }

    private void afterView() {
        // The password starts masked; PasswordToggleWatcher switches between this instance and
        // HideReturnsTransformationMethod by identity.
        passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        usernameET.addTextChangedListener(new ClearButtonWatcher(usernameET, userClearBtn));
        passwordET.addTextChangedListener(new PasswordToggleWatcher(passwordET, pwdClearBtn, pwdShowBtn));
        // Enables the login button only when both trimmed fields are non-empty; for example, a
        // password of only spaces keeps it disabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //不必实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //不必实现
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String account = usernameET.getText().toString().trim();
                String password = passwordET.getText().toString().trim();
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        };
        usernameET.addTextChangedListener(watcher);
        passwordET.addTextChangedListener(watcher);
        // setText after the listeners are attached, so the watchers fire and the button states
        // match the prefilled values.
        usernameET.setText(extraUsername);
        passwordET.setText(extraPassword);
        if (!TextUtils.isEmpty(extraPassword)) {
            // Puts the cursor after the prefilled password so typing appends to it.
            passwordET.setSelection(TextUtils.isEmpty(extraPassword) ? 0 : extraPassword.length());
            passwordET.requestFocus();
        } else {
            // Null-safe cursor placement, because extraUsername is absent when ACCOUNT_LOGIN was
            // not passed.
            usernameET.setSelection(extraUsername != null ? extraUsername.length() : 0);
            usernameET.requestFocus();
        }
        loginBtn.setOnClickListener(view -> clickLogin());
        // Both the drop-down arrow and the selector row open the same config picker.
        configDropDown.setOnClickListener(view -> clickConfigSelector());

        config_selector.setOnClickListener(view -> clickConfigSelector());
    }

    private void clickConfigSelector() {
        // Null means getMultiConfig has not parsed the list yet, so there is nothing to choose
        // from.
        if (mMailConfigs == null) {
            ToastUtils.showShort(this, R.string.mail_login_tips_loading_config);
            return;
        }
        // The picker's first row is a title, so ListAdapter shifts item indexes by one.
        ListAdapter<MailConfig> adapter = new ListAdapter<>(mMailConfigs.toArray(new MailConfig[0]));
        // Selecting a row stores it as the current config, closes the sheet and updates the label.
        adapter.setOnItemClickListener((actionSheet, holder, item) -> {
            curMailConfig = item;
            actionSheet.dismiss();
            refreshConfigView();
        });
        McActionSheet actionSheet = new McActionSheet.Builder()
                .setAdapter(adapter)
                .build();
        actionSheet.show(getSupportFragmentManager());
        // The adapter gets the sheet after it is built so the click callback can dismiss it; rows
        // can only be tapped once the sheet is showing.
        adapter.setActionSheet(actionSheet);
    }

    private void clickLogin() {
        // Hides the keyboard before validation toasts or the login flow appear.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(passwordET.getWindowToken(), 0);
        String account = usernameET.getText().toString().trim();
        // The password is read untrimmed, so surrounding spaces are kept, while the account is
        // trimmed.
        String password = passwordET.getText().toString();
        if (curMailConfig == null) {
            ToastUtils.showShort(this, R.string.mail_login_tips_must_select_config);
            return;
        }
        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        if (!Pattern.matches(regex, account)) {
            ToastUtils.showShort(this, getString(R.string.mail_input_right_email));
            return;
        }
        // Edit mode first rebuilds the current account from the new credentials and config, then
        // logs in with flag 1. A MalformedURLException is only printed, and the login still runs.
        if (mode == MODE_MODIFY) {
            Account varAccount = AccountManager.getInstance(this).getCurrentAccount();
            try {
                AccountFactory.createAccountFromConfig(varAccount, account, password, curMailConfig);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            DrareZoMailHelper.Companion.getInstance().login(this, account, password, curMailConfig, 1, false);
        } else {
            // Login mode passes 1 and add mode passes 2 to the helper.
            DrareZoMailHelper.Companion.getInstance().login(this, account, password, curMailConfig, mode == MODE_LOGIN ? 1 : 2, false);
        }
    }

    private void alert(String text) {
        // The AlertDialog is wrapped in McDialogFragment so it is shown through the fragment
        // manager.
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setMessage(text).setPositiveButton(R.string.ok, null).create()).show(getSupportFragmentManager());
    }

    private void refreshConfigView() {
        // A null config clears the label instead of leaving the previous name.
        if (curMailConfig != null) {
            curConfigName.setText(curMailConfig.getName());
        } else {
            curConfigName.setText("");
        }
    }

    private void getMultiConfig() {
        // Parsing runs on the io scheduler, and mMailConfigs is set there as a side effect, so the
        // picker becomes usable once this map step has run.
        MailSDK.getInstance().multiConfig().observeOn(Schedulers.io()).map(s -> {
            Type type = new TypeToken<List<MailConfig>>() {
            }.getType();
            mMailConfigs = new Gson().fromJson(s, type);
            return mMailConfigs;
        }).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(mailConfigs -> {
            // Picks the first config flagged by isDefaultX, otherwise the first entry; [A,
            // B(flagged), C] gives B, and [A, B] with no flag gives A.
            if (!mailConfigs.isEmpty()) {
                MailConfig defaultConfig = mailConfigs.get(0);
                for (MailConfig mailConfig : mailConfigs) {
                    if (mailConfig.isDefaultX()) {
                        defaultConfig = mailConfig;
                        break;
                    }
                }
                curMailConfig = defaultConfig;
                refreshConfigView();
                // Other accounts load only in login mode and only here, because
                // initAccountListData matches protocol ids against mMailConfigs, which is filled
                // by this point.
                if (mode == MODE_LOGIN) {
                    initAccountListData();
                }
            } else {
                ToastUtils.showShort(this, R.string.mail_login_tips_fetch_config_empty);
            }
        }, MLog::e);
    }

    private void setup() {
        boolean showAutoLoginFail = getIntent().getBooleanExtra(SHOW_AUTO_LOGIN_FAIL, false);
        if (showAutoLoginFail) {
            onAutoLoginFailedDialog();
        }
        if (mode == MODE_LOGIN && !showAutoLoginFail) {
            Account account = AccountManager.getInstance(this).getCurrentAccount();
            if (account != null && account.isValid()) {
                if (TextUtils.isEmpty(extraUsername) || TextUtils.equals(account.getEmail(), extraUsername)) {
                    gotoMailList(account);
                    // Returning skips the prefill and the config fetch, since gotoMailList
                    // finishes this activity.
                    return;
                }
            }
        }
        if (mode == MODE_LOGIN) {
            // In login mode the SDK's email replaces the extraUsername prefilled by afterView.
            String loginId = MailSDK.getInstance().getEmail();
            usernameET.setText(loginId);
        }
        if (mode == MODE_MODIFY) {
            Account account = AccountManager.getInstance(this).getCurrentAccount();
            // Edit mode prefills the email of the current account so the user changes its
            // credentials.
            usernameET.setText(account.getEmail());
        }
        getMultiConfig();
    }

    /**
     * Opens the login screen with the failure flag, so the dialog appears and the auto redirect in
     * setup is skipped.
     */
    public static void onShowAutoLoginFail(Context context) {
        Intent intent = new Intent(context, AddMailActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_LOGIN);
        intent.putExtra(SHOW_AUTO_LOGIN_FAIL, true);
        context.startActivity(intent);
    }

    private void onAutoLoginFailedDialog() {
        McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setMessage(getString(R.string.meiclound_mail_auto_login_fail))
                .setPositiveButton(R.string.mail_action_sure, null).create());
        fragment.show(getSupportFragmentManager());
    }

    private void tips(Integer messageId) {
        ToastUtils.showShort(this, messageId);
    }

    private void gotoMailList(Account account) {
        // Priority order: a pending file uri first, then recipients, and otherwise the mail list.
        if (uri != null) {   //有文件需要发送
            ComposeLauncher.startComposeWithAddressesAndUri(this, null, null, uri);
            this.finish();
            // Zero animations make the finish and the next screen appear as one switch.
            AddMailActivity.this.overridePendingTransition(0, 0);
            return;
        }
        if (toSend || address != null || (addresses != null && addresses.size() > 0)) {
            // A non-empty recipient list wins over the single address; when only toSend is set,
            // address may be null.
            if (addresses != null && addresses.size() > 0) {
                ComposeLauncher.startComposeToAddresses(this, account, addresses);
            } else {
                ComposeLauncher.startComposeToAddress(this, account, address);
            }
            this.finish();
            AddMailActivity.this.overridePendingTransition(0, 0);
        } else {
            // The loading indicator shows while the helper opens the mail list, just before this
            // screen finishes.
            showLoading();
            DrareZoMailHelper.Companion.getInstance().openMailList(this);
            this.finish();
            AddMailActivity.this.overridePendingTransition(0, 0);
        }
    }

    /**
     * Any account change or removal posted on the event bus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangedEvent changedEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountRemovedEvent accountRemoveEvent) {
        finish();
    }

    /**
     * Shows the clear button only while the field has text; INVISIBLE keeps its layout space so
     * the field does not shift.
     */
    public class ClearButtonWatcher implements TextWatcher {
        public ImageButton clearButton;
        public EditText editText;

        public ClearButtonWatcher(EditText editText, ImageButton clearButton) {
            this.editText = editText;
            this.clearButton = clearButton;
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the field fires onTextChanged, which hides the clear button again.
                    editText.setText("");
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (TextUtils.isEmpty(s)) {
                if (clearButton.getVisibility() != View.INVISIBLE) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing to do
        }
    }


    /**
     * Manages both the clear button and the show/hide toggle of a password field; the
     * transformation is compared by singleton identity.
     */
    public class PasswordToggleWatcher implements TextWatcher {
        public TextInputEditText passwordEdit;
        public ImageButton clearButton;
        public ImageButton toggleButton;


        public PasswordToggleWatcher(TextInputEditText passwordEdit, ImageButton clearButton, ImageButton toggleButton) {
            this.passwordEdit = passwordEdit;
            this.clearButton = clearButton;
            this.toggleButton = toggleButton;
            clearButton.setOnClickListener((view) -> {
                clearText(passwordEdit, view);
            });
            toggleButton.setOnClickListener((view) -> {
                onToggleClicked(view);
            });
        }

        /**
         * Setting empty text triggers onTextChanged, which hides both buttons and resets masking.
         */
        public static void clearText(TextInputEditText passwordEdit, View view) {
            passwordEdit.setText("");
        }

        private void onToggleClicked(View view) {
            togglePasswordVisibility();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both buttons hide when the field is empty and show once it has text.
            updateButtonVisibility(clearButton, s);
            updateButtonVisibility(toggleButton, s);
            // An emptied field returns to the masked state with the "visible" icon, so new input
            // starts hidden.
            if (TextUtils.isEmpty(s)) {
                // Reset to the hidden password state
                toggleButton.setImageResource(R.drawable.p_start_login_visible);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing to do
        }

        /**
         * The clear button is shown only when the field uses one of the two known transformations;
         * with any other or none, its visibility is left unchanged. Other buttons simply follow
         * the text.
         */
        public final void updateButtonVisibility(ImageButton button, CharSequence s) {
            if (button != null) {
                if (TextUtils.isEmpty(s)) {
                    if (button.getVisibility() != View.INVISIBLE) {
                        button.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (button == clearButton) {
                        if (passwordEdit.getTransformationMethod() != null) {
                            TransformationMethod mode = passwordEdit.getTransformationMethod();
                            if (mode == PasswordTransformationMethod.getInstance()) {
                                button.setVisibility(View.VISIBLE);
                            } else if (mode == HideReturnsTransformationMethod.getInstance()) {
                                button.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        button.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Swaps between masked and plain display, updates the icon and keeps the cursor at the
         * end; with any other transformation, or none, nothing changes.
         */
        public final void togglePasswordVisibility() {
            if (this.passwordEdit.getTransformationMethod() != null) {
                TransformationMethod mode = this.passwordEdit.getTransformationMethod();
                if (mode == PasswordTransformationMethod.getInstance()) {
                    this.toggleButton.setImageResource(R.drawable.p_start_login_invisible);
                    this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.passwordEdit.setSelection(this.passwordEdit.getEditableText().length());
                    this.clearButton.setVisibility(View.VISIBLE);
                } else if (mode == HideReturnsTransformationMethod.getInstance()) {
                    this.toggleButton.setImageResource(R.drawable.p_start_login_visible);
                    this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.passwordEdit.setSelection(this.passwordEdit.getEditableText().length());
                    this.clearButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Single-section picker adapter: position 0 is a title row and item i is shown at position i +
     * 1.
     */
    public static class ListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_TITLE = 100;
        public List<T> items;
        public McActionSheet actionSheet;
        public McActionSheet.OnItemClickListener<T> itemClickListener;

        public ListAdapter(T... items) {
            this.items = Arrays.asList(items);
        }

        public ListAdapter(List<T> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // One extra row for the title; null items give 0 rows, so no title either.
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TITLE;
            }
            // Non-title rows use the default type 0, which differs from TYPE_TITLE (100).
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof McActionSheet.ItemHolder) {
                McActionSheet.ItemHolder itemHolder = (McActionSheet.ItemHolder) holder;
                // Each option shows its item's toString, shifted back by one for the title row.
                itemHolder.option.setText(items.get(position - 1).toString());
                itemHolder.option.setOnClickListener(v -> onOptionClicked(holder, v));
            } else if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.titleText.setText(R.string.mail_config_select);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return new TitleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mail_config_title, parent, false));
            } else {
                return new McActionSheet.ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mc_ui_recycler_item_action_sheet_option, parent, false));
            }
        }

        private void onOptionClicked(RecyclerView.ViewHolder holder, View v) {
            if (itemClickListener != null) {
                // Uses the position at click time minus the title row; tapping position 3 passes
                // items.get(2).
                itemClickListener.onItemClick(actionSheet, (McActionSheet.ItemHolder) holder,
                        items.get(holder.getAdapterPosition() - 1));
            }
        }

        public void setActionSheet(McActionSheet actionSheet) {
            this.actionSheet = actionSheet;
        }

        public void setOnItemClickListener(McActionSheet.OnItemClickListener<T> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public static class TitleHolder extends RecyclerView.ViewHolder {
            public TextView titleText;

            public TitleHolder(View itemView) {
                super(itemView);
                this.titleText = itemView.findViewById(R.id.title);
            }
        }
    }


    private void initAccountListData() {
        // The request runs on io, and the results are handled on the main thread.
        MamSdk.mailClient().getMailList().subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<MailAccountData>>>() {
                    @Override
                    public void onFailed(Throwable e) {
                        Log.d("OKHTTP", "请求失败");
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(Result<List<MailAccountData>> mailAccountDataResult) {
                        // Each remote account is matched to the config whose id equals its
                        // protocolId as text; the last match wins. An unmatched account keeps a
                        // blank MailConfig with an empty name and is skipped.
                        for (final MailAccountData data : mailAccountDataResult.getData()) {
                            Log.d("OKHTTP", data.email);
                            MailConfig mailConfig = new MailConfig();
                            for (MailConfig config : mMailConfigs) {
                                if (TextUtils.equals(String.valueOf(data.protocolId), config.getId())) {
                                    mailConfig = config;
                                }
                            }
                            if (TextUtils.isEmpty(mailConfig.getName())) {
                                continue;
                            }
                            try {
                                // The stored password is decoded first. The account currently in
                                // the username field is left out of the list, and any failure
                                // while building an entry is logged and that entry skipped.
                                Account newAccount = AccountFactory.createAccount(data.email, PasswordCodec.decode(data.password), mailConfig);
                                if (!TextUtils.equals(usernameET.getText().toString().trim(), data.email)) {
                                    mAccountList.add(newAccount);
                                }
                            } catch (Exception e) {
                                MLog.d(e);
                            }
                        }
                        // The "other accounts" section is shown only when at least one account was
                        // added.
                        mLlOtherMailLay.setVisibility(mAccountList.size() > 0 ? View.VISIBLE : View.GONE);
                        mAccountListAdapter.notifyDataSetChanged();
                    }
                });

    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView emailText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            emailText = itemView.findViewById(R.id.tv_mail);
        }

    }

    public class AccountListAdapter extends RecyclerView.Adapter<AccountViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
            // The label prefers the real email of the AccountManager copy, found by normalized
            // address, over the one built from remote data.
            Account storedAccount = mAccountList.get(position);
            Account managerAccount = AccountManager.getInstance(AddMailActivity.this).getAccount(EmailAddressUtils.normalize(storedAccount.getEmail()));

            String email = storedAccount.getRealEmail();
            if (managerAccount != null) {
                email = managerAccount.getRealEmail();
            }
            holder.emailText.setText(email);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping logs in again with the password from the account's store URI and the
                    // config stored as JSON under "extra_config", passing flag 1.
                    ServerSettings serverSettings = RemoteStore.decodeStoreUri(storedAccount.getStoreUri());
                    MailConfig config = new Gson().fromJson(storedAccount.getExtra("extra_config"), MailConfig.class);
                    DrareZoMailHelper.Companion.getInstance().login(AddMailActivity.this, storedAccount.getEmail(), serverSettings.password, config, 1, false);
                }
            });
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_account, parent, false);
            return new AccountViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Guards against the list not being created yet, since it is only assigned in
            // onCreate.
            if (mAccountList == null) {
                return 0;
            } else {
                return mAccountList.size();
            }
        }
    }
}
