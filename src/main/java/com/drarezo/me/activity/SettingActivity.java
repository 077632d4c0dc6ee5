/*
 * Runs the settings screen: it binds option rows, fills their subtitles (current language, an
 * update badge, total cache size) and routes taps to sub-screens or to confirm dialogs that clear
 * caches, clear message data or log out. Slow work such as deleting files, summing folder sizes
 * and clearing message stores runs on the RxJava IO scheduler, and results come back on the main
 * thread to update the rows. Both afterViews and clearFileCache pass through aspect advice:
 * afterViews hands its body to CustomAspect as a closure, and clearFileCache calls MailAspect in a
 * finally block. refreshCache runs at set-up and after each clear, so the cache row follows the
 * new size.
 */
package com.drarezo.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goertek.im.R;
import com.drarezo.aop.CustomAspect;
import com.drarezo.aop.MailAspect;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.call.IncomingCallFragment;
import com.drarezo.LanguageHelper;
import com.drarezo.hybird.CookieExtBean;
import com.drarezo.im.api.MIMClient;
import com.drarezo.log.MLog;
import com.drarezo.main.AppCheckUpdateCallback;
import com.drarezo.main.AppUpdateTask;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.start.widget.LanguageOptionAdapter;
import com.drarezo.tanslate.TranslateHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.FileUtils;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.PushUtil;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.McButton;
import com.drarezo.widget.SettingOptionView;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.activity.AccountAndSafeActivity;
import com.branoro.activity.McBaseActivity;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.transfer.Transfer;
import com.branoro.utils.MailUtil;

import app.bundle.BundleHandler;
import app.im.core.AndroidManagerProvider;
import app.im.core.SessionManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.SoftException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends McBaseActivity {
    /**
     * These fields stay null until ButterKnife.bind in onCreate fills them, and the binding's
     * unbind sets them back to null.
     */
    @BindView(R.id.account)
    public SettingOptionView accountOption;
    @BindView(R.id.new_message)
    public SettingOptionView newMessageOption;
    @BindView(R.id.call_reminder)
    public SettingOptionView callReminderOption;
    @BindView(R.id.language)
    public SettingOptionView languageOption;
    @BindView(R.id.main_config)
    public SettingOptionView mainConfigOption;
    @BindView(R.id.clear_cache)
    public SettingOptionView clearCacheOption;
    @BindView(R.id.clear_all_message)
    public SettingOptionView clearAllMessageOption;
    @BindView(R.id.nav_feedback)
    public SettingOptionView navFeedbackOption;
    @BindView(R.id.about)
    public SettingOptionView aboutOption;
    @BindView(R.id.logout)
    public McButton logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView because the views are looked up in the content just
        // set, and afterViews must follow binding because it reads these fields.
        ButterKnife.bind(this);
        afterViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume, not only at creation, so the switch matches the stored reminder
        // setting each time the screen comes back to the foreground.
        callReminderOption.setChecked(IncomingCallFragment.isEnableCallReminder(this));
    }

    /**
     * Join-point descriptors are built once during class initialisation and passed to
     * Factory.makeJP on every call: tjp_0 describes afterViews and tjp_1 describes clearFileCache.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterViews",
                "com.drarezo.me.activity.SettingActivity", "", "", "", "void"), 101);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clearFileCache",
                "com.drarezo.me.activity.SettingActivity", "", "", "", "void"), 281);
    }

    /** CustomAspect's advice hides the feedback row, then goes on to the screen's own set-up. */
    @McAspect
    public void afterViews() {
        // The body does not run here; the activity and join point are packed into AjcClosure1, and
        // CustomAspect's advice runs the body through that closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        try {
            CustomAspect.aspectOf().settingActivityAfterViews(
                    new AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new SoftException(t);
        }
    }

    /**
     * Closure state holds the activity at index 0 and the join point at index 1; run ignores its
     * own args, calls the real body with the stored pair and returns null because the body is
     * void.
     */
    private static class AjcClosure1 extends AroundClosure {
        AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ((SettingActivity) state[0]).afterViews_aroundBody0((JoinPoint) state[1]);
            return null;
        }
    }

    private void afterViews_aroundBody0(JoinPoint joinPoint) {
        languageOption.setSubtitle(LanguageHelper.getCurrentLanguageName(getContext()));
        // The update check is asynchronous; its callback sets the About subtitle later.
        checkForUpgrade();
        refreshCache();
        // The row is shown only when fCallerInfo() is true, yet its checked state and listener are
        // still set when it is hidden.
        callReminderOption.setVisibility(BuildConfigHelper.fCallerInfo() ? View.VISIBLE : View.GONE);
        callReminderOption.setChecked(IncomingCallFragment.isEnableCallReminder(this));
        // The listener branches on the switch's current state: checked enables the reminder for
        // this activity, unchecked disables it.
        callReminderOption.setSwitchOnClickListener(view -> {
            if(callReminderOption.isChecked()) {
                IncomingCallFragment.enableCallReminder(this, true);
            } else {
                IncomingCallFragment.disableCallReminder();
            }
        });
        // The font-scale row is wired by hand here instead of through @OnClick, so the binding
        // class has no field or listener for it.
        findViewById(R.id.font_scale).setOnClickListener(this::clickFontScale);
    }

    @Override public int getActionBarTitle() {
        return R.string.settings;
    }

    private void checkForUpgrade() {
        AppUpdateTask.checkUpdate(this, false,true, new AppCheckUpdateCallback() {
            @Override
            public void onSuccess(boolean hasNewVersion) {
                if (hasNewVersion) {
                    // A null subtitle clears any earlier badge when no newer version is reported.
                    aboutOption.setSubtitle("NEW");
                } else {
                    aboutOption.setSubtitle(null);
                }
            }
        });
    }

    @OnClick(R.id.account)
    public void clickAccount(View view) {
        BundleHandler.handleBundle("me_enter_settings_AccountAndSecurity", null);
        startActivity(new Intent(getContext(), AccountAndSafeActivity.class));
    }

    @OnClick(R.id.new_message)
    public void clickNewMessage(View view) {
        startActivity(new Intent(getContext(), SettingMessageActivity.class));
    }

    @OnClick(R.id.language)
    public void clickLanguage(View view) {
        LanguageOptionAdapter adapter = new LanguageOptionAdapter(this);
        // On a pick, the locale is set on the application context, translations are cleared, the
        // row subtitle is updated and push is registered again; the lambda returns Unit.INSTANCE
        // because the listener is a Kotlin function type.
        adapter.setLanguageListener((holder, item, value) -> {
            LocaleHelper.setLocale(getAppContext().getApplicationContext(), value);
            TranslateHelper.clear();
            languageOption.setSubtitle(item);
            // A push registration failure is only logged, so the language-change event below is
            // still posted.
            try {
                PushUtil.register(getApplicationContext());
            } catch (Exception e) {
                MLog.e(e);
            }
            /**
             * 广播语言发生变化
             */
            EventBus.getDefault().post(new MdEvent.RefreshLanguageEvent());
            return Unit.INSTANCE;
        });
        new McActionSheet.Builder()
                .setAdapter(adapter)
                .build()
                .show(getSupportFragmentManager());
    }

    @OnClick(R.id.main_config)
    public void clickMailConfig(View view) {
        // Mail reset needs the current user's info; without it the user gets a toast and nothing
        // else happens.
        if (MucSdk.curUserInfo() != null) {
            MailUtil.resetMail(this);
        } else {
            ToastUtils.showShort(this, R.string.mc_get_user_info_error);
        }
    }

    @OnClick(R.id.clear_cache)
    public void clickClearCache(View view) {
        // The AlertDialog is shown inside McDialogFragment through the fragment manager; the
        // negative button has a null listener, so it only dismisses.
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setTitle(R.string.mc_setting_cache)
                .setMessage(R.string.confirm_clear_cache)
                .setPositiveButton(R.string.p_me_setting_clear, (dialog, which) -> handleClearCache())
                .setNegativeButton(us.zoom.core.R.string.cancel, null)
                .create()
        ).show(getSupportFragmentManager());
    }

    private void handleClearCache() {
        // The deletion runs on the IO thread; after success, Glide's memory cache is cleared on
        // the main thread and the cache size is measured again, while any failure is only logged.
        Observable.fromCallable(() -> {
            clearFileCache();
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // clearMemory
                    GlideApp.get(this).clearMemory();
                    refreshCache();
                }, MLog::e);
    }

    @OnClick(R.id.clear_all_message)
    public void clickClearAllMessage(View view) {
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_setting_clear)
                .setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> handleClearMessage())
                .setNegativeButton(us.zoom.core.R.string.cancel, null)
                .create()
        ).show(getSupportFragmentManager());
    }

    private void handleClearMessage() {
        // Message stores are cleared off the main thread, and the chain is composed with
        // bindToLifecycle before subscribing.
        Observable.fromCallable(() -> {
            MIMClient.clearData();
            ServiceBean.getInstance().clearData();
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(success -> {
                    // Session listeners are told the data changed before the toast and the size
                    // refresh.
                    SessionManager2.getInstance().notifyChanged();
                    ToastUtils.showShort(this, R.string.success_setting_clear);
                    refreshCache();
                }, MLog::e);
    }

    @OnClick(R.id.nav_feedback)
    public void clickFeedback(View view) {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    public void clickFontScale(View view){
        startActivity(new Intent(getContext(), SettingFontScaleActivity.class));
    }

    @OnClick(R.id.about)
    public void clickAbout(View view) {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    @OnClick(R.id.logout)
    public void clickLogout(View view) {
        McDialogFragment.newInstance(new AlertDialog.Builder(this)
                .setMessage(R.string.logout_tips)
                .setNegativeButton(us.zoom.core.R.string.cancel, null)
                .setPositiveButton(us.zoom.core.R.string.ok, (dialog, which) -> {
                    // doFinally runs on success and on error alike, so LogoutEvent is posted, the
                    // loading dialog hidden and the screen finished in both cases; errors are only
                    // logged.
                    showLoading();
                    ConnectApplication.getInstance().logout()
                            .doFinally(() -> {
                                EventBus.getDefault().post(new LogoutEvent());
                                hideTipsDialog();
                                finish();
                            })
                            .subscribe(result -> {
                            }, MLog::e);
                })
                .create())
                .show(getSupportFragmentManager());
    }
    /**
     * 清除应用缓存
     */
    @WorkerThread
    @McAspect
    private void clearFileCache(){
        // This is only called from the IO callable in handleClearCache, because Glide's
        // clearDiskCache must run on a background thread. MailAspect's advice then clears the
        // mail cache, however the method ends.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        try {
            // If any step throws, the later deletions are skipped; the exception reaches the
            // callable in handleClearCache and ends in MLog::e there.
            FileUtils.deleteAllInDir(getCacheDir());
            FileUtils.deleteAllInDir(getExternalCacheDir());
            Transfer.clearFileCache2();
            GlideApp.get(this).clearDiskCache();
            CookieExtBean.forceClearWebViewCache(this);
        } finally {
            MailAspect.aspectOf().afterHandleClearMessageP(joinPoint);
        }
    }
    private void refreshCache() {
        Observable.fromCallable(() -> {
            // The shown size sums three folders: for example 600 KB + 300 KB + 200 KB gives
            // 1,126,400 bytes, which is at least 1,048,576, so the row shows a formatted size.
            long CR = FileUtils.getDirLength(getCacheDir());
            long ECR = FileUtils.getDirLength(getExternalCacheDir());
            long RR = FileUtils.getDirLength(AndroidManagerProvider.getInstance().recFileDir());
            return CR + ECR + RR;
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(size -> {
                    // Sizes below 1 MB show no subtitle
                    if (size < 1024L * 1024) {
                        clearCacheOption.setSubtitle(null);
                    } else {
                        clearCacheOption.setSubtitle(FileUtils.byte2FitMemorySize(size));
                    }
                }, MLog::e);
    }

}
