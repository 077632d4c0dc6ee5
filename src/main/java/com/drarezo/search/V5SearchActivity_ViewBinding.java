/*
 * Looks up nineteen views of V5SearchActivity by id under one root and assigns them to its fields,
 * and unbind sets every one of those fields back to null. Twelve lookups also check the view's
 * class; the seven made through findRequiredView keep the view as a plain View. A missing id, or a
 * view of the wrong class, makes the constructor throw, so the layout must contain every one of
 * them.
 */
package com.drarezo.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McButton;
import com.drarezo.widget.McSearchView;

import butterknife.internal.Utils;

public class V5SearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; it is null after unbind, which is how a repeated unbind is
     * detected.
     */
    private V5SearchActivity target;

    @UiThread
    public V5SearchActivity_ViewBinding(V5SearchActivity target) {
        // The window's decor view is the root, so any view in the activity's content can be found.
        this(target, target.getWindow().getDecorView());
    }


    /**
     * With an explicit source, the same bindings can run against any view tree that holds these
     * ids.
     */
    @UiThread
    public V5SearchActivity_ViewBinding(V5SearchActivity target, View source) {
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", McSearchView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.iconDescription = Utils.findRequiredViewAsType(source, R.id.icon_description, "field 'iconDescription'", TextView.class);
        target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", FlexboxLayout.class);
        // historyGroup is a ConstraintLayout Group, a helper that is looked up by id like any
        // other view.
        target.historyGroup = Utils.findRequiredViewAsType(source, R.id.history_group, "field 'historyGroup'", Group.class);
        target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", ConstraintLayout.class);
        // From here on, several views are bound without a class check, so any view type is
        // accepted under these ids.
        target.shortcutLayout = Utils.findRequiredView(source, R.id.shortcut_layout,"field 'shortcutLayout'");
        target.extLayout = Utils.findRequiredView(source, R.id.ext_layout,"field 'extLayout'");
        target.selectedCount = Utils.findRequiredViewAsType(source, R.id.selected_count, "field 'selectedCount'", TextView.class);
        target.scaleButton = Utils.findRequiredViewAsType(source, R.id.scale_button, "field 'scaleButton'", FrameLayout.class);
        target.selectedList = Utils.findRequiredViewAsType(source, R.id.selected_list, "field 'selectedList'", RecyclerView.class);
        target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", McButton.class);
        target.multipleBottomBar = Utils.findRequiredView(source, R.id.multiple_bottom_bar,"field 'multipleBottomBar'");
        target.fileTransferBtn = Utils.findRequiredView(source, R.id.file_transfer_btn,"field 'fileTransferBtn'");
        target.subscriptionBtn = Utils.findRequiredView(source, R.id.subscription_btn,"field 'subscriptionBtn'");
        target.noticeBtn = Utils.findRequiredView(source, R.id.notice_btn,"field 'noticeBtn'");
        target.groupBtn = Utils.findRequiredView(source, R.id.group_btn,"field 'groupBtn'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so its views can still be
        // nulled. A later call finds null and throws.
        V5SearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference keeps the activity from holding the views once unbind has run.
        target.searchView = null;
        target.tabLayout = null;
        target.pager = null;
        target.label = null;
        target.iconDescription = null;
        target.historyList = null;
        target.historyGroup = null;
        target.historyLayout = null;
        target.shortcutLayout = null;
        target.extLayout = null;
        target.selectedCount = null;
        target.scaleButton = null;
        target.selectedList = null;
        target.okBtn = null;
        target.multipleBottomBar = null;
        target.fileTransferBtn = null;
        target.subscriptionBtn = null;
        target.noticeBtn = null;
        target.groupBtn = null;
    }
}
