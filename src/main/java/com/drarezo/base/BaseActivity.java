package com.drarezo.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.drarezo.ExceptionReporter;
import com.drarezo.util.ResUtils;
import com.drarezo.util.SizeUtils;
import com.goertek.im.R;

import app.swipeback.SwipeBackManager;
import app.swipeback.SwipeListener;
import webview.scan.WebViewQrAspect;

/**
 * The app's base activity: a tool bar with a back button and a title above the content, the
 * status bar's colour, loading and tips dialogs, a bar of actions for choosing items, and back
 * presses handed to fragments first.
 *
 * @param <T> the application the activity runs in, which getAppContext returns
 */
public abstract class BaseActivity<T extends BaseApplication> extends LifecycleActivity
        implements ITipsDialog, ActionModeHost {

    /** A fragment that handles back presses before its activity; true when handled. */
    public interface BackPressListener {
        boolean onBackPressed();
    }

    private TipsDialogDelegate dialogDelegate;
    private Toolbar toolbar;
    private TextView navigationButton;
    private TextView titleView;
    private TextView subtitleView;
    private View actionModeBar;
    private boolean resumed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogDelegate = getTipsDialogDelegate();
        SwipeBackManager.attach(this);
        // The previous screen trails the swiped one (PreviousLayerScroller); with that linkage on, the
        // swipe layout stays attached without the gesture, for screens that drive it themselves. It
        // is put in place here, before the screen's fragments make their views (a web page's float
        // corner goes into the window beside it).
        SwipeBackManager.requireHelper(this).setSlideBackEnabled(true);
        SwipeBackManager.requireHelper(this).setEnableGesture(isSupportSwipeBack());
        SwipeBackManager.requireHelper(this).addSwipeListener(new SwipeListener() {
            @Override
            public void onEdgeTouch() {
            }

            @Override
            public void onSwipeLayoutScroll(float v, int i) {
                BaseActivity.this.onSwipeLayoutScroll(v, i);
            }

            @Override
            public void onScrollToClose() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /** The font size chosen in the settings, for the screens that FontScaleManager lists. */
    @Override
    public float getFontScale() {
        return FontScaleManager.getActivityFontScale(this);
    }

    /**
     * Every screen is an EventBus subscriber from onStart to onDestroy, so that the @Subscribe
     * methods of the screens get their events; this one makes sure that each has one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int stateCode) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (dialogDelegate != null) dialogDelegate.hideTipsDialog();
        if (SwipeBackManager.findHelper(this) != null) SwipeBackManager.detach(this);
        super.onDestroy();
    }

    /** True between onResume and onPause. */
    public boolean isResumedState() {
        return resumed;
    }

    public BaseActivity<T> getActivity() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public T getAppContext() {
        return (T) getApplication();
    }

    // ---- content and tool bar ----

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * With an action bar, the content's own tool bar (getToolbarId) is used, or one is put above
     * the content. afterCreateView then gets the window's decor view.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        View content = view;
        if (hasActionbar()) {
            Toolbar found = getToolbarId() != 0 ? view.findViewById(getToolbarId()) : null;
            if (found == null) {
                LinearLayout root = new LinearLayout(this);
                root.setOrientation(LinearLayout.VERTICAL);
                found = createToolbar();
                root.addView(found, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ResUtils.getAttrDimen(this, androidx.appcompat.R.attr.actionBarSize)));
                root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                content = root;
            }
            toolbar = found;
        }
        super.setContentView(content, params);
        // The status bar is styled once the content is there: some screens colour their drawer.
        initStatusBar();
        if (toolbar != null) initActionbar(toolbar);
        afterCreateView(getWindow().getDecorView());
    }

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterCreateView",
                "com.drarezo.base.BaseActivity", "android.view.View", "decorView", "", "void"), 188);
    }

    /**
     * Called once the content is set; the app's aspects join here (WebViewQrAspect's advice runs
     * after it, as after each override that doesn't call this one).
     */
    public void afterCreateView(@Nullable View decorView) {
        WebViewQrAspect.aspectOf().onAfterCreateView(Factory.makeJP(ajc$tjp_0, this, this, decorView));
    }

    public boolean hasActionbar() {
        return true;
    }

    /** The id of a tool bar in the content's layout; 0 puts one above the content. */
    public int getToolbarId() {
        return 0;
    }

    /** A built tool bar's title is android:id/text1 (the About, Feedback and mail screens look it up so). */
    public int getToolbarTitleId() {
        return titleView != null ? titleView.getId() : R.id.toolbar_title;
    }

    /** The title's string resource; 0 shows the activity's label. */
    public int getActionBarTitle() {
        return 0;
    }

    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    private Toolbar createToolbar() {
        Toolbar bar = new Toolbar(this);
        bar.setId(R.id.toolbar);
        bar.setBackgroundColor(ResUtils.getAttrColor(this, androidx.appcompat.R.attr.colorPrimary));
        bar.setContentInsetsAbsolute(0, 0);
        addNavigationButton(bar);
        addTitleViews(bar);
        return bar;
    }

    /** The back button at the tool bar's start, its first child: it takes its width before the title. */
    private void addNavigationButton(Toolbar bar) {
        navigationButton = new TextView(this);
        navigationButton.setId(R.id.toolbar_navigation);
        navigationButton.setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtils.dp2px(this, 12);
        navigationButton.setPadding(padding, 0, padding, 0);
        navigationButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        navigationButton.setCompoundDrawablesWithIntrinsicBounds(getNavigationIconDrawable(), null, null, null);
        if (showNavigationText() != 0) {
            navigationButton.setText(showNavigationText());
        }
        navigationButton.setContentDescription(getString(R.string.mc_back));
        bar.addView(navigationButton, 0, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }

    /** The title, with the subtitle below it (hidden while empty), in the tool bar's middle. */
    private void addTitleViews(Toolbar bar) {
        LinearLayout titles = new LinearLayout(this);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new AppCompatTextView(this);
        titleView.setId(android.R.id.text1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titles.addView(titleView);
        subtitleView = new TextView(this);
        subtitleView.setId(getToolbarSubtitleId());
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subtitleView.setVisibility(View.GONE);
        titles.addView(subtitleView);
        bar.addView(titles, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public int getToolbarSubtitleId() {
        return R.id.toolbar_subtitle;
    }

    /** Makes the tool bar the action bar, with the back button and the title. */
    public void initActionbar(@NonNull Toolbar toolbar) {
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (titleView == null) titleView = toolbar.findViewById(getToolbarTitleId());
        if (titleView == null) addTitleViews(toolbar);
        if (navigationButton == null) navigationButton = toolbar.findViewById(R.id.toolbar_navigation);
        if (navigationButton == null) addNavigationButton(toolbar);
        if (navigationButton != null) navigationButton.setOnClickListener(v -> onBackPressed());
        if (getActionBarTitle() != 0) setToolbarTitle(getActionBarTitle());
        else setToolbarTitle(getTitle());
    }

    /** The back button at the tool bar's start. */
    public TextView getNavigationButton() {
        return navigationButton;
    }

    public Drawable getNavigationIconDrawable() {
        return ContextCompat.getDrawable(this, getNavigationIconRes());
    }

    /** The back button's icon. */
    public int getNavigationIconRes() {
        return R.drawable.mc_ic_navigation_back;
    }

    public void setToolbarTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    public void setToolbarTitle(CharSequence title) {
        TextView view = titleView != null ? titleView : toolbar != null ? toolbar.findViewById(getToolbarTitleId()) : null;
        if (view != null) {
            view.setText(title);
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarSubtitle(CharSequence subtitle) {
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        } else if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    public void disableToolbarElevation() {
        if (toolbar != null) ViewCompat.setElevation(toolbar, 0);
        if (getSupportActionBar() != null) getSupportActionBar().setElevation(0);
    }

    // ---- status bar ----

    public void initStatusBar() {
        setStatusBarColor(getStatusBarColor());
    }

    public int getStatusBarColor() {
        return ResUtils.getAttrColor(this, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, compactWhiteBackgroundTxtColor(color));
    }

    /**
     * The colour to put behind the status bar's icons: below Android 6 the icons stay white, so a
     * light colour is darkened for them to be seen.
     */
    public int compactWhiteBackgroundTxtColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && StatusBarUtil.isLight(color)) {
            return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
        }
        return color;
    }

    public void setWindowLightStatusBar(boolean light) {
        StatusBarUtil.setLightStatusBar(this, light);
    }

    /** True keeps a translucent window as it is. */
    public boolean disableConvertActivityFromTranslucent() {
        return false;
    }

    /** Whether the screen can be swiped away from its left edge. */
    public boolean isSupportSwipeBack() {
        return true;
    }

    /** A word (a string id) beside the back arrow; 0 shows the arrow alone. */
    public int showNavigationText() {
        return 0;
    }

    /** The screen is being swiped away: the part swiped (0 to 1) and the offset in pixels. */
    public void onSwipeLayoutScroll(float scrollPercent, int offset) {
    }

    /** A secure window can't be captured by screenshots or shown in the recent screens. */
    public void setSecureActivity(boolean secure) {
        if (secure) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void reportException(Throwable e) {
        if (getApplication() instanceof ExceptionReporter) {
            ((ExceptionReporter) getApplication()).reportException(e);
        }
    }

    // ---- back presses ----

    @Override
    public void onBackPressed() {
        if (actionModeBar != null) {
            exitActionMode();
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment instanceof BackPressListener
                    && ((BackPressListener) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    // ---- action mode ----

    /** Shows the menu's items in a bar at the bottom of the screen. */
    @Nullable
    @Override
    public View startActionMode(int menuResId) {
        exitActionMode();
        Menu menu = new PopupMenu(this, getWindow().getDecorView()).getMenu();
        getMenuInflater().inflate(menuResId, menu);
        LinearLayout bar = new LinearLayout(this);
        bar.setId(R.id.action_mode_bar);
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.mc_action_mode_background));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView button = new TextView(this);
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(ContextCompat.getColor(this, R.color.mc_action_mode_text));
            button.setOnClickListener(this::dispatchActionModeItemClick);
            bar.addView(button, new LinearLayout.LayoutParams(0, SizeUtils.dp2px(this, 48), 1f));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((ViewGroup) findViewById(android.R.id.content)).addView(bar, params);
        actionModeBar = bar;
        return bar;
    }

    private void dispatchActionModeItemClick(View itemView) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActionModeHost && ((ActionModeHost) fragment).onActionModeItemClick(itemView)) {
                return;
            }
        }
        onActionModeItemClick(itemView);
    }

    @Override
    public void exitActionMode() {
        if (actionModeBar != null) {
            ((ViewGroup) actionModeBar.getParent()).removeView(actionModeBar);
            actionModeBar = null;
        }
    }

    @Override
    public boolean onActionModeItemClick(@NonNull View itemView) {
        return false;
    }

    // ---- tips ----

    @Override
    public TipsDialogDelegate getTipsDialogDelegate() {
        return new TipsDialogDelegate(this);
    }

    /** The delegate made in onCreate. */
    public TipsDialogDelegate getDialogDelegate() {
        return dialogDelegate;
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

    @Override
    public void showLoading(boolean cancelable) {
        runOnUiThread(() -> dialogDelegate.showLoading(cancelable));
    }

    @Override
    public void showLoading(String message, boolean cancelable) {
        runOnUiThread(() -> dialogDelegate.showLoading(message, cancelable));
    }

    @Override
    public void showTips(int iconType, String tips) {
        runOnUiThread(() -> dialogDelegate.showTips(iconType, tips));
    }

    @Override
    public void showTips(int iconType, String tips, boolean cancelable) {
        runOnUiThread(() -> dialogDelegate.showTips(iconType, tips, cancelable));
    }

    @Override
    public void showTips(int iconType, String tips, long duration) {
        runOnUiThread(() -> dialogDelegate.showTips(iconType, tips, duration));
    }

    @Override
    public void hideTipsDialog() {
        runOnUiThread(() -> dialogDelegate.hideTipsDialog());
    }

    @Override
    public boolean isShowing() {
        return dialogDelegate != null && dialogDelegate.isShowing();
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    /** Runs the action on the main thread after delayMillis. */
    public boolean postDelayed(Runnable action, long delayMillis) {
        return new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }
}
