/*
 * Connects SettingActivity's layout to its fields and click methods. The constructor finds each
 * required view by id, casts it to the expected type, stores it in the activity's field and, for
 * each row with a click method, attaches a debouncing listener that calls that method. Views that
 * carry listeners are also kept in private fields so unbind can detach them. unbind nulls the
 * activity's fields, removes the listeners and may run only once per binding.
 */
package com.drarezo.me.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.goertek.im.R;
import com.drarezo.widget.McButton;
import com.drarezo.widget.SettingOptionView;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null as its already-cleared marker.
     */
    private SettingActivity target;

    /**
     * These nine views are kept only so unbind can remove the listeners attached to them.
     */
    private View view7f0a005b;
    private View view7f0a057d;
    private View view7f0a0f86;
    private View view7f0a057f;
    private View view7f0a0e1b;
    private View view7f0a0ddd;
    private View view7f0a0c76;
    private View view7f0a0f50;
    private View view7f0a0036;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Searches the whole window decor view, so it must be called after the activity has set
        // its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and the method, and the lookup fails with an exception
        // carrying that text when the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.account, "field 'accountOption' and method 'clickAccount'");
        target.accountOption = Utils.castView(view, R.id.account, "field 'accountOption'", SettingOptionView.class);
        view7f0a005b = view;
        // Each anonymous listener captures the final target, so it keeps the activity reachable
        // until unbind removes it; the debouncing base filters out rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAccount(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.new_message, "field 'newMessageOption' and method 'clickNewMessage'");
        target.newMessageOption = Utils.castView(view, R.id.new_message, "field 'newMessageOption'", SettingOptionView.class);
        view7f0a0f86 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickNewMessage(p0);
            }
        });
        // This row gets only a field and no listener here, because its switch listener is set in
        // afterViews.
        target.callReminderOption = Utils.findRequiredViewAsType(source, R.id.call_reminder, "field 'callReminderOption'", SettingOptionView.class);
        view = Utils.findRequiredView(source, R.id.language, "field 'languageOption' and method 'clickLanguage'");
        target.languageOption = Utils.castView(view, R.id.language, "field 'languageOption'", SettingOptionView.class);
        view7f0a0c76 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLanguage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_config, "field 'mainConfigOption' and method 'clickMailConfig'");
        target.mainConfigOption = Utils.castView(view, R.id.main_config, "field 'mainConfigOption'", SettingOptionView.class);
        view7f0a0e1b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMailConfig(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_cache, "field 'clearCacheOption' and method 'clickClearCache'");
        target.clearCacheOption = Utils.castView(view, R.id.clear_cache, "field 'clearCacheOption'", SettingOptionView.class);
        view7f0a057f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClearCache(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_all_message, "field 'clearAllMessageOption' and method 'clickClearAllMessage'");
        target.clearAllMessageOption = Utils.castView(view, R.id.clear_all_message, "field 'clearAllMessageOption'", SettingOptionView.class);
        view7f0a057d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClearAllMessage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_feedback, "field 'navFeedbackOption' and method 'clickFeedback'");
        target.navFeedbackOption = Utils.castView(view, R.id.nav_feedback, "field 'navFeedbackOption'", SettingOptionView.class);
        view7f0a0f50 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFeedback(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about, "field 'aboutOption' and method 'clickAbout'");
        target.aboutOption = Utils.castView(view, R.id.about, "field 'aboutOption'", SettingOptionView.class);
        view7f0a0036 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAbout(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'clickLogout'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", McButton.class);
        view7f0a0ddd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogout(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second call reaches this check and throws instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before anything else, so the already-cleared check works even if a
        // later step throws.
        this.target = null;

        // Activity code that runs after this point sees null for every bound view.
        target.accountOption = null;
        target.newMessageOption = null;
        target.callReminderOption = null;
        target.languageOption = null;
        target.mainConfigOption = null;
        target.clearCacheOption = null;
        target.clearAllMessageOption = null;
        target.navFeedbackOption = null;
        target.aboutOption = null;
        target.logout = null;

        // Removing each listener drops the views' link to the activity held by the anonymous
        // listener, and nulling the field releases the view itself.
        view7f0a005b.setOnClickListener(null);
        view7f0a005b = null;
        view7f0a0f86.setOnClickListener(null);
        view7f0a0f86 = null;
        view7f0a0c76.setOnClickListener(null);
        view7f0a0c76 = null;
        view7f0a0e1b.setOnClickListener(null);
        view7f0a0e1b = null;
        view7f0a057f.setOnClickListener(null);
        view7f0a057f = null;
        view7f0a057d.setOnClickListener(null);
        view7f0a057d = null;
        view7f0a0f50.setOnClickListener(null);
        view7f0a0f50 = null;
        view7f0a0036.setOnClickListener(null);
        view7f0a0036 = null;
        view7f0a0ddd.setOnClickListener(null);
        view7f0a0ddd = null;
    }
}
