/*
 * Runs the username/password login screen and the steps around it. In onCreate the views are
 * bound, then initExtras reads user, password and code from the launching Intent, then afterViews
 * wires the listeners and prefills the form, so the prefill sees the extras. clickLogin validates
 * the input, saves the username, asks for runtime permissions and then calls login, which signs in
 * through MucSdk and opens MainActivity. Login links are drawn into three containers, first from a
 * JSON cache in ConfigBean and then from a network request that refreshes that cache. A pending
 * data-erase job is observed at startup and restarts the app once it succeeds.
 */
package com.drarezo.start.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.interceptor.McLanguageInterceptor;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.DeviceHelper;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.SettingBean;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shape.ShapeOptions;

import chat.util.WebLauncher;

import zhy.com.highlight.HighLight;

@Deprecated
public class LoginActivityBak extends McBaseActivity {
    /**
     * Request code that onActivityResult reacts to; any result code for it, including a cancel,
     * opens MainActivity and finishes this screen.
     */
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;
    /**
     * Extra keys shared by IntentBuilder, which writes them, and initExtras, which reads them back
     * into user, password and code.
     */
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_USER_INPUT = "password";
    private static final String EXTRA_CODE = "code";

    /**
     * togglePassword compares the field's transformation with this exact instance by identity, so
     * it must be the same object that afterViews installs.
     */
    public PasswordTransformationMethod passwordTransformationMethod;
    /**
     * Created in afterViews; it measures the keyboard height at startup and hides the keyboard
     * before login starts.
     */
    public ChatUtil chatUtil;
    @BindView(R.id.login_username_et)
    public EditText login_username_et;

    @BindView(R.id.login_pwd_show)
    public ImageButton login_pwd_show;
    @BindView(R.id.login_pwd_clear)
    public ImageButton login_pwd_clear;


    @BindView(R.id.login_password_et)
    public EditText login_password_et;

    @BindView(R.id.login_user_clear)
    public ImageButton login_user_clear;

    @BindView(R.id.login)
    public Button login;

    @BindView(R.id.login_scrollview)
    public ScrollView login_scrollview;

    @BindView(R.id.login_logo)
    public ImageView login_logo;

    @BindView(R.id.login_can_not)
    public TextView login_can_not;

    @BindView(R.id.login_forget_password)
    public TextView login_forget_password;

    @BindView(R.id.login_code_et)
    public EditText login_code_et;

    @BindView(R.id.code_layout)
    public LinearLayout code_layout;


    @BindView(R.id.login_img_code)
    public ImageView login_img_code;

    @BindView(R.id.tv_gesture_tips)
    public TextView tv_gesture_tips;

    @BindView(R.id.layout_safe_first_recognize)
    public View layout_safe_first_recognize;

    @BindView(R.id.version)
    public TextView version;

    @BindView(R.id.login_href_center)
    public LinearLayout login_href_center;

    @BindView(R.id.login_href_left)
    public LinearLayout login_href_left;

    @BindView(R.id.login_href_right)
    public LinearLayout login_href_right;

    /**
     * Filled from the Intent extras first, then overwritten with the field text on each
     * clickLogin; login and clickCodeImg read these copies, not the EditTexts.
     */
    private String user;
    private String password;
    private String code;

    private TranslateAnimation showFirstChooseRecognizeAnim;
    private TranslateAnimation hideFirstChooseRecognizeAnim;
    private HighLight mHighLight;
    /**
     * Indexed by LoginHref.getPosition(): 0 is the centre container, 1 the left and 2 the right.
     * getLoginHref fills it, so positions must stay within 0 to 2.
     */
    private LinearLayout[] loginHrefLayouts = new LinearLayout[3];
    /**
     * True until the first-login guide has been shown once; set in onCreate from the stored flag
     * and checked by showHighLight.
     */
    private boolean showGuide = false;

    /**
     * Wires the click, touch, text and focus listeners, then prefills the form and starts the link
     * and data-erase checks; it needs the ButterKnife bindings from onCreate.
     */
    private void afterViews() {
        chatUtil = new ChatUtil();
        login.setOnClickListener(v -> clickLogin());
        findViewById(R.id.login_language).setOnClickListener(v -> clickChangeLanguage());
        login_user_clear.setOnClickListener(v -> login_username_et.setText(""));
        login_pwd_clear.setOnClickListener(v -> login_password_et.setText(""));
        login_pwd_show.setOnClickListener(v -> togglePassword());
        login_img_code.setOnClickListener(v -> clickCodeImg());
        login_username_et.setOnTouchListener((v, event) -> onEditTextTouch(v, event));
        login_password_et.setOnTouchListener((v, event) -> onEditTextTouch(v, event));
        login_code_et.setOnTouchListener((v, event) -> onEditTextTouch(v, event));
        // Each watcher shows its clear button while its field has text and hides it when the field
        // is empty.
        login_username_et.addTextChangedListener(new LoginTextWatcher(login_username_et, login_user_clear));
        login_password_et.addTextChangedListener(new LoginTextWatcher(login_password_et, login_pwd_clear));
        // Index 0 of each icon pair is the unfocused icon and index 1 the focused one; the hint
        // passed here is restored when focus leaves.
        login_username_et.setOnFocusChangeListener(
                new LoginFocusChange(
                        login_username_et,
                        login_user_clear,
                        new int[]{R.drawable.ic_user, R.drawable.ic_user_input},
                        DiffBean.getInstance().getLoginUsernameHint())
        );
        login_password_et.setOnFocusChangeListener(
                new LoginFocusChange(
                        login_password_et,
                        login_pwd_clear,
                        new int[]{R.drawable.ic_pwd_lock, R.drawable.ic_pwd_lock_input},
                        DiffBean.getInstance().getLoginPasswordHint())
        );

        chatUtil.setActivity(this);
        chatUtil.calcKeyboardHeight();
        // The clear buttons are hidden before fillLastUserData sets any text, so the text watchers
        // can show them again for prefilled fields.
        login_user_clear.setVisibility(View.INVISIBLE);
        login_pwd_clear.setVisibility(View.INVISIBLE);
        fillLastUserData();
        login_forget_password.setVisibility(View.GONE);
        code_layout.setVisibility(View.GONE);
        passwordTransformationMethod = new PasswordTransformationMethod();
        login_password_et.setTransformationMethod(passwordTransformationMethod);

        // Builds the slide animations for the recognise panel; they are only stored in fields.
        initFirstChooseRecognizeAnim();

        version.setText(String.format("V%s", "1.0.1.240105001"));

        login_logo.setImageResource(DiffBean.getInstance().getLoginLogo());
        login_username_et.setHint(DiffBean.getInstance().getLoginUsernameHint());
        login_password_et.setHint(DiffBean.getInstance().getLoginPasswordHint());

        // Link loading and the data-erase check both run after the views are set up; the erase
        // check may cover the screen with a loading dialog.
        getLoginHref();
        checkDataErase();
    }

    /**
     * Waits 500 ms after a touch on an input field, then scrolls the form to its bottom so the
     * layout can settle first; bindToLifecycle drops the timer if the screen is destroyed.
     */
    private void changeScrollView() {
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> login_scrollview.smoothScrollTo(0, login_scrollview.getHeight()), throwable -> {
                    MLog.e(throwable);
                });
    }

    /**
     * Acts only when a data erase is pending. It enqueues the job and watches its WorkInfo
     * LiveData for the activity's lifetime. ENQUEUED shows a loading dialog, RUNNING leaves the
     * screen unchanged, and any other state hides the dialog. Only SUCCEEDED restarts the app, so
     * after a failed or cancelled erase the login screen stays usable.
     */
    private void checkDataErase() {
        if (DataEraseJob.hasPendingDataErase(this)) {
            Observer<WorkInfo> ob = workInfo -> {
                if (workInfo != null) {
                    if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                        showLoading(getString(R.string.mc_erasing_data), false);
                    } else if (workInfo.getState() != WorkInfo.State.RUNNING) {
                        hideTipsDialog();
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            DataEraseJob.restartApp(BaseApplication.getInstance());
                        }
                    }
                }
            };
            DataEraseJob.enqueueDataErase().observe(this, ob);
        }
    }


    /**
     * The picked option's third callback value is stored as the app locale. The screen is then
     * relaunched with CLEAR_TASK, which replaces the CLEAR_TOP flag from IntentBuilder, and
     * finished, so the new locale applies to freshly created views.
     */
    private void clickChangeLanguage() {
        LanguageOptionAdapter adapter = new LanguageOptionAdapter(getContext());
        adapter.setLanguageListener((holder, s, s2) -> {
            LocaleHelper.setLocale(getContext().getApplicationContext(), s2);
            LoginActivityBak.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            finish();
            return Unit.INSTANCE;
        });
        new McActionSheet.Builder().setAdapter(adapter).build().show(getSupportFragmentManager());
    }


    /**
     * Loads the captcha image on the io scheduler, using the user field as it stood at the last
     * fill or login attempt rather than the current text. Errors are dropped silently, so the old
     * image stays.
     */
    private void clickCodeImg() {
        Flowable.fromCallable(() -> {
            String ss = "/user/captcha?username=" + user + "&appKey=" + BuildConfigHelper.appKey() + "&imageWidth=500&imageHeight=200";
            String s = ss;
            return Drawable.createFromStream(new URL(s)
                    .openStream(), "image.jpg");
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawable -> {
                    login_img_code.setImageDrawable(drawable);
                }, throwable -> {
                });
    }

    /**
     * Logs the previous session out of ServiceBean before a new login; any exception is only
     * logged so the login chain carries on.
     */
    private void closeDb() {
        try {
            ServiceBean.doLogout();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Uses the username from the extras, or else the last saved username. A non-blank username
     * moves focus to the password field. A whitespace-only name such as "  " is cleared and focus
     * returns to the username field. The password cursor is put at the end of any prefilled text.
     */
    private void fillLastUserData() {
        if (TextUtils.isEmpty(this.user)) {
            this.user = ConfigBean.getInstance().get("sys_last_login_page_username");
        }
        if (!TextUtils.isEmpty(this.user)) {
            login_username_et.setText(this.user);
            if (!TextUtils.isEmpty(this.password))
                login_password_et.setText(this.password);
            else
                login_password_et.setText("");

            if (this.user.trim().length() > 0)
                login_password_et.requestFocus();
            else {
                login_username_et.setText("");
                login_username_et.requestFocus();
            }
            login_password_et.setSelection(login_password_et.length());
        } else {
            login_username_et.requestFocus();
            login_username_et.setText("");
            login_password_et.setText("");
        }
    }


    /**
     * The containers are registered before the cache is loaded because refreshLoginHref indexes
     * them. Only successful results pass the filter, so a failed request leaves the cached links
     * on screen. Links are sorted by seq in ascending order: seq 3 against seq 1 gives 3 - 1 = 2,
     * so seq 1 comes first. The sorted list is saved as JSON for the next start and then drawn.
     */
    private void getLoginHref() {
        loginHrefLayouts[0] = login_href_center;
        loginHrefLayouts[1] = login_href_left;
        loginHrefLayouts[2] = login_href_right;
        loadLoginHrefCache();
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new McLanguageInterceptor(getActivity()));
        RetrofitRegistry.ServiceBuilder builder = new RetrofitRegistry.ServiceBuilder()
                .setClient(okHttpClient)
                .setBaseUrl(BuildConfigHelper.mamApi());
        MapRestClient client = builder.create(MapRestClient.class);
        client.getLoginHref(ConnectApplication.getInstance().getBaseAppKey())
                .filter(Result::isSuccess)
                .map(result -> {
                    Collections.sort(result.getData(), (lhs, rhs) -> lhs.getSeq() - rhs.getSeq());
                    return result.getData();
                }).map(loginHrefs -> {
            ConfigBean.getInstance().config("sys_login_href_cache", new Gson().toJson(loginHrefs));
            return loginHrefs;
        })
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<List<LoginHref>>(this) {
                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void onSuccess(List<LoginHref> loginHrefs) {
                        refreshLoginHref(loginHrefs);
                    }

                    // failures are only logged, never reported to the user
                    @Override
                    public void report(Context context, Throwable e) {
                    }
                });
    }

    /**
     * Without extras the method returns at once; each missing key leaves its field null, so
     * fillLastUserData falls back to the saved username.
     */
    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        if (bundle.containsKey(EXTRA_USER)) {
            user = bundle.getString(EXTRA_USER);
        }

        if (bundle.containsKey(EXTRA_USER_INPUT)) {
            password = bundle.getString(EXTRA_USER_INPUT);
        }

        if (bundle.containsKey(EXTRA_CODE)) {
            code = bundle.getString(EXTRA_CODE);
        }
    }

    /**
     * Both animations take 250 ms. The show animation slides the view up from one of its own
     * heights below into place, and the hide animation slides it back down.
     */
    private void initFirstChooseRecognizeAnim() {
        showFirstChooseRecognizeAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        showFirstChooseRecognizeAnim.setDuration(250);
        hideFirstChooseRecognizeAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        hideFirstChooseRecognizeAnim.setDuration(250);
    }

    /**
     * Entry point for starting this screen; the builder sets CLEAR_TOP by default.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Reads the cached JSON with an empty default. An empty value is filtered out, so nothing is
     * drawn and the containers keep whatever they hold. Otherwise Gson parses the text into a list
     * of links.
     */
    private void loadLoginHrefCache() {
        Single.just("sys_login_href_cache")
                .map(s -> ConfigBean.getInstance().get(s, ""))
                .filter(s -> !TextUtils.isEmpty(s))
                .map(s -> {
                    Type type = new TypeToken<List<LoginHref>>() {
                    }.getType();
                    return (List<LoginHref>) new Gson().fromJson(s, type);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginHrefs -> refreshLoginHref(loginHrefs), throwable -> {
                    MLog.e(throwable);
                });
    }


    /**
     * Runs after the permissions are granted. On subscription the old session is closed and the
     * loading dialog shown. doOnTerminate hides the dialog on both success and error because it
     * sits after observeOn on the main thread.
     */
    private void login() {
        Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    closeDb();
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    showLoading();
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideTipsDialog();
                    }
                })
                .map(new Function<Long, String>() {
                    @Override
                    public String apply(Long aLong) throws Exception {
                        // The device id check runs on the main thread. An empty or blank id opens
                        // the permission dialog and throws, which sends the chain to the error
                        // consumer and its toast.
                        String deviceId = DeviceHelper.deviceId(LoginActivityBak.this);
                        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
                            showPermissions();
                            throw new IllegalArgumentException("can't get deviceId!");
                        }
                        return deviceId;
                    }
                })
                .flatMap(new Function<String, ObservableSource<Result<LoginInfo>>>() {
                    @Override
                    public ObservableSource<Result<LoginInfo>> apply(String s) throws Exception {
                        // Resets the stored flag for a web-page login before calling the password
                        // login, so later code can tell which path signed in.
                        ConfigBean.getInstance().config("sys_login_from_h5", false);
                        return MucSdk.getInstance().pwdLogin(LoginActivityBak.this.user, password);
                    }
                })
                .subscribe(new Consumer<Result<LoginInfo>>() {
                    @Override
                    public void accept(Result<LoginInfo> loginInfoResult) throws Exception {
                        // Starts MainActivity in a new task with from set to LOGIN and finishes
                        // this screen; through the finish override it may also open
                        // LoginSelectActivity.
                        Intent intent = new Intent(LoginActivityBak.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", MainFromType.LOGIN);
                        startActivity(intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        // Turns the failure into a user-facing message with ErrorTipBean and shows
                        // it as a long toast after logging it.
                        ToastUtils.showLong(LoginActivityBak.this, ErrorTipBean.getErrorMsg(getContext(), throwable));
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
    }

    /**
     * Returns false so the EditText still handles the touch itself for focus and cursor; only
     * ACTION_UP on one of the three input fields starts the delayed scroll.
     */
    private boolean onEditTextTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                if (view.getId() == R.id.login_username_et || view.getId() == R.id.login_password_et || view.getId() == R.id.login_code_et) {
                    changeScrollView();
                }
                break;
        }
        return false;
    }

    /**
     * Empties all three containers first, so the cached list followed by the network list never
     * draws duplicates; a null list leaves them empty.
     */
    private void refreshLoginHref(List<LoginHref> loginHrefs) {
        for (int i = 0; i < loginHrefLayouts.length; i++) {
            loginHrefLayouts[i].removeAllViews();
        }
        if (loginHrefs == null) return;
        for (LoginHref loginHref : loginHrefs) {
            addLoginHref(loginHref);
        }
    }

    /**
     * Inflates one link item. The icon is loaded with Glide only when an icon URL is present and
     * is hidden otherwise. The item goes into the container chosen by its position.
     */
    private void addLoginHref(LoginHref loginHref) {
        View view = View.inflate(this, R.layout.p_start_login_href_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView hrefName = (TextView) view.findViewById(R.id.tv_href_name);
        hrefName.setText(loginHref.getHrefName());
        if (!TextUtils.isEmpty(loginHref.getIcon())) {
            GlideApp.with(this)
                    .load(loginHref.getIcon())
                    .into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        view.setOnClickListener(v -> toHref(loginHref));
        loginHrefLayouts[loginHref.getPosition()].addView(view);
    }

    /**
     * A masked field becomes plain text and the other way round, with the eye icon swapped to
     * match; the cursor is put back at the end after each switch.
     */
    private void togglePassword() {
        if (login_password_et.getTransformationMethod() == passwordTransformationMethod) {
            login_pwd_show.setImageResource(R.drawable.ic_visible);
            login_password_et.setTransformationMethod(null);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        } else {
            login_pwd_show.setImageResource(R.drawable.ic_invisible);
            login_password_et.setTransformationMethod(passwordTransformationMethod);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        }

    }

    /**
     * Returns early when showHighLight has not built a guide, for example after the guide was
     * already shown once.
     */
    public void clickKnown(View v) {
        if (mHighLight == null) {
            return;
        }
        if (mHighLight.k() && mHighLight.j()) {
            mHighLight.next();
        } else {
            mHighLight.remove();
        }
    }

    /**
     * Checks run in order: an empty username, then an empty password, then a password shorter than
     * 4 characters, so "abc" is rejected and "abcd" passes. The username is saved before the
     * permission request, so it is kept even if permissions are refused. The request emits true
     * only when all four permissions are granted; otherwise the settings dialog is shown.
     */
    public void clickLogin() {
        user = login_username_et.getText().toString();
        password = login_password_et.getText().toString();
        code = login_code_et.getText().toString();
        if (TextUtils.isEmpty(user)) {
            showErrorDialog(getString(R.string.login_username_cannot_be_empty));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showErrorDialog(R.string.login_password_cannot_be_empty);
            return;
        }

        if (password.length() < 4) {
            showErrorDialog(R.string.login_password_short);
            return;
        }

        ConfigBean.getInstance().config("sys_last_login_page_username", this.user);
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .compose(bindToLifecycle())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        chatUtil.hideKeyboard(this);
                        login();
                    } else {
                        showPermissions();
                    }
                }, t -> {
                    MLog.e(t);
                });
    }

    /**
     * Every finish, including after a successful login or a language relaunch, also opens
     * LoginSelectActivity with a slide transition when face lock is enabled.
     */
    @Override
    public void finish() {
        super.finish();
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(getContext(), LoginSelectActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public boolean hasActionbar() {
        return false;
    }

    /**
     * Only LOGIN_REQUEST_FOR_RECOGNIZE is handled; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_REQUEST_FOR_RECOGNIZE:
            {
                Intent it = new Intent(getContext(), MainActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("from", MainFromType.LOGIN);
                startActivity(it);
                finish();
            }
            break;
        }
    }

    /**
     * Views must be bound before initExtras and afterViews, because the prefill and listeners
     * touch the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bak);
        ButterKnife.bind(this);

        initExtras();
        afterViews();
        showGuide = !ConfigBean.getInstance().getBoolean("show_first_login_guide");
    }

    /**
     * Resolves a string resource and passes it to the String overload.
     */
    public void showErrorDialog(int res) {
        showErrorDialog(getString(res));
    }

    /**
     * The guide flag is stored before the guide is shown, so it appears at most once. The first
     * target's id is looked up by name at runtime. Its tip offsets come from the target's
     * horizontal centre minus half of 300 dp in pixels, and from its top minus that same
     * half-width. At 3x density that is 450 px, so a centre at x = 400 gives -50.
     */
    public void showHighLight() {
        if (!showGuide) {
            return;
        }
        ConfigBean.getInstance().config("show_first_login_guide", true);
        int newStaffRes = getResources().getIdentifier("new_staff", "id", getPackageName());
        mHighLight = new HighLight(this)
                .g(false)
                .i(true)
                .h()
                .d(newStaffRes, R.layout.layout_new_staff_tips,
                        (rightMargin, bottomMargin, rectF, marginInfo) -> {
                            int width = SizeUtils.dp2px(LoginActivityBak.this, 300);
                            float centerX = rectF.right - (rectF.width() / 2f);
                            marginInfo.b = centerX - (width / 2f);
                            marginInfo.a = rectF.top - (width / 2f);
                        }, new ShapeOptions(0, 0, 15))
                .d(R.id.login_can_not, R.layout.layout_forget_password_tips,
                        (rightMargin, bottomMargin, rectF, marginInfo) -> {
                            marginInfo.b = rectF.right;
                            marginInfo.d = bottomMargin + rectF.height();
                        }, new ShapeOptions(0, 0, 15));
        mHighLight.show();
    }


    /**
     * Shows a dialog that cannot be cancelled and explains why the permissions are needed; the
     * positive button opens this app's system settings page.
     */
    public void showPermissions() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.mc_permissions_title)
                .setMessage(AppUtil.getPermissionsAskMsg())
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtil.startInstalledAppDetailsActivity(LoginActivityBak.this);
                    }
                }).setNegativeButton(us.zoom.core.R.string.cancel, null)
                .setCancelable(false).create();
        if (alertDialog != null) {
            McDialogFragment dialogFragment = McDialogFragment.newInstance(alertDialog);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager());
        }
    }


    /**
     * Builds the Intent that starts this screen. The constructor sets CLEAR_TOP, and flags()
     * replaces the flags entirely rather than adding to them.
     */
    public static class IntentBuilder {
        private Intent intent;
        private Context context;

        /**
         * Stores the code under EXTRA_CODE, which initExtras reads back.
         */
        public IntentBuilder code(String code) {
            intent.putExtra(EXTRA_CODE, code);
            return this;
        }


        public IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public Intent get() {
            return intent;
        }


        /**
         * Stores the password under EXTRA_USER_INPUT, which fillLastUserData puts into the
         * password field.
         */
        public IntentBuilder password(String password) {
            intent.putExtra(EXTRA_USER_INPUT, password);
            return this;
        }

        /**
         * Starts the screen with the Context given to intent().
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Stores the username under EXTRA_USER, which takes precedence over the saved last
         * username.
         */
        public IntentBuilder user(String user) {
            intent.putExtra(EXTRA_USER, user);
            return this;
        }

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, LoginActivityBak.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * On focus it swaps in the focused icon and clears the hint, and shows the clear button only
     * if the field has text. On blur it hides the clear button and restores the unfocused icon and
     * the hint.
     */
    public class LoginFocusChange implements View.OnFocusChangeListener {
        private EditText editText;
        private ImageButton clearBtn;
        private int[] icons;
        private int hint;

        public LoginFocusChange(EditText editText, ImageButton clearBtn, int[] drawableIds, int hint) {
            this.editText = editText;
            this.clearBtn = clearBtn;
            this.icons = drawableIds;
            this.hint = hint;

        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (editText.getText().toString().length() > 0)
                    clearBtn.setVisibility(View.VISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
                editText.setHint("");
            } else {
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
                editText.setHint(hint);
            }
        }
    }

    /**
     * Shows or hides the clear button after each text change, whatever the focus, so the button
     * can appear on a field that is not focused.
     */
    public class LoginTextWatcher implements TextWatcher {
        private int id;
        private View view;
        private ImageButton clear;

        public LoginTextWatcher(View view, ImageButton image) {
            this.view = view;
            this.id = view.getId();
            this.clear = image;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (TextUtils.isEmpty(charSequence)) {
                clear.setVisibility(View.INVISIBLE);
            } else {
                clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Opens the link's content in the in-app web launcher from this activity.
     */
    public void toHref(LoginHref loginHref) {
        WebLauncher.openWebPage(loginHref.getHrefContent(), getActivity(), null);
    }

    /**
     * The message is always logged, but the dialog is shown only while the activity is resumed;
     * otherwise the error stays in the log alone.
     */
    public void showErrorDialog(String res) {
        MLog.e("error:" + res);
        if (isResumedState()) {
            McDialogFragment dialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(this).setMessage(res)
                    .setPositiveButton(us.zoom.core.R.string.ok, null)
                    .setCancelable(false).create());
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager());
        }
    }
}
