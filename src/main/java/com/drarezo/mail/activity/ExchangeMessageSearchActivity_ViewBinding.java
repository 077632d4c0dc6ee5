/*
 * Connects ExchangeMessageSearchActivity's annotated fields to views found by id under a root
 * view, and routes clicks on the clear-history and cancel views to the activity's clear and cancel
 * methods. The constructor does every lookup and listener hookup, and unbind reverses it by
 * nulling the activity's view fields and detaching the two click listeners. Each lookup is
 * required, so a missing or wrongly typed view fails with the field name in its message.
 */
package com.drarezo.mail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.mail.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExchangeMessageSearchActivity_ViewBinding implements Unbinder {
    public ExchangeMessageSearchActivity target;

    /**
     * Kept only so unbind can detach the listener set on these two views.
     */
    public View clearView;
    public View cancelView;

    @UiThread
    public ExchangeMessageSearchActivity_ViewBinding(ExchangeMessageSearchActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeMessageSearchActivity_ViewBinding(final ExchangeMessageSearchActivity target, View source) {
        this.target = target;

        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchText'", EditText.class);
        target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", ConstraintLayout.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        View view;
        // One lookup serves both the iconDescription field and the clear click handler, which is
        // why its description names both.
        view = Utils.findRequiredView(source, R.id.icon_description, "field 'iconDescription' and method 'clear'");
        target.iconDescription = Utils.castView(view, R.id.icon_description, "field 'iconDescription'", TextView.class);
        clearView = view;
        // DebouncingOnClickListener delivers rapid repeated taps as a single call to clear.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clear();
            }
        });
        target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", FlexboxLayout.class);
        target.historyGroup = Utils.findRequiredViewAsType(source, R.id.history_group, "field 'historyGroup'", Group.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mCancel' and method 'cancel'");
        target.mCancel = Utils.castView(view, R.id.btn_cancel, "field 'mCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        // ivClear is kept as a plain View, so no cast is needed here.
        target.ivClear = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeMessageSearchActivity target = this.target;
        // target is nulled on the first unbind, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs = null;
        target.viewpager = null;
        target.searchText = null;
        target.historyLayout = null;
        target.label = null;
        target.iconDescription = null;
        target.historyList = null;
        target.historyGroup = null;
        target.mCancel = null;
        target.ivClear = null;

        // Removing the listeners stops the views from holding references to the activity after
        // unbinding.
        clearView.setOnClickListener(null);
        clearView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
