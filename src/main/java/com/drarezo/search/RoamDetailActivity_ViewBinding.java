/*
 * ButterKnife-style binder that finds a RoamDetailActivity's refresh layout and list by id and
 * assigns them to its fields, then nulls them in unbind. The lookups run in the constructor, so
 * create it only after the layout is set.
 */
package com.drarezo.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class RoamDetailActivity_ViewBinding implements Unbinder {
    private RoamDetailActivity target;

    @UiThread
    public RoamDetailActivity_ViewBinding(RoamDetailActivity target) {
        // The window's decor view is the search root, so the content view must already be in
        // place.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoamDetailActivity_ViewBinding(RoamDetailActivity target, View source) {
        this.target = target;

        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.detail_list = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'detail_list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoamDetailActivity target = this.target;
        // A second unbind throws instead of quietly succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh_layout = null;
        target.detail_list = null;
    }
}
