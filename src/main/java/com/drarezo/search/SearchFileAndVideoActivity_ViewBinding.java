/*
 * Finds the six views that SearchFileAndVideoActivity uses by id and stores them in its public
 * fields, and unbind sets those fields back to null. Each lookup goes through a Utils.findRequired
 * call, which throws with the field's name when the id is missing, or when a typed lookup finds
 * the wrong class.
 */
package com.drarezo.search;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.widget.McViewPager;

import butterknife.internal.Utils;

public class SearchFileAndVideoActivity_ViewBinding implements Unbinder {
    private SearchFileAndVideoActivity target;

    @UiThread
    public SearchFileAndVideoActivity_ViewBinding(SearchFileAndVideoActivity target) {
        // The decor view is the root, so lookups cover the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchFileAndVideoActivity_ViewBinding(SearchFileAndVideoActivity target, View source) {
        this.target = target;

        target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", McViewPager.class);
        // bottomBar is bound without a class check, as a plain View.
        target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar,"field 'bottomBar'");
        target.forwardBtn = Utils.findRequiredViewAsType(source, R.id.forward_btn,"field 'forwardBtn'", ImageButton.class);
        target.favBtn = Utils.findRequiredViewAsType(source, R.id.fav_btn,"field 'favBtn'", ImageButton.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.download_btn,"field 'downloadBtn'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFileAndVideoActivity target = this.target;
        // A second unbind throws. The reference is cleared before the fields, so the binding no
        // longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tab_layout = null;
        target.viewpager = null;
        target.bottomBar = null;
        target.forwardBtn = null;
        target.favBtn = null;
        target.downloadBtn = null;
    }
}
