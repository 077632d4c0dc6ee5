/*
 * Connects FVListFragment's six view fields to the views with matching ids under the given root,
 * and disconnects them again. The constructor looks up each one as a required view of the expected
 * type. unbind sets all six fields to null and throws IllegalStateException on a second call.
 */
package com.drarezo.search.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;

import butterknife.internal.Utils;

public class FVListFragment_ViewBinding implements Unbinder {
    private FVListFragment target;

    @UiThread
    public FVListFragment_ViewBinding(FVListFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.layout_filter_item = Utils.findRequiredViewAsType(source, R.id.layout_filter_item, "field 'layout_filter_item'", LinearLayout.class);
        target.tv_item_filter = Utils.findRequiredViewAsType(source, R.id.tv_item_filter, "field 'tv_item_filter'", TextView.class);
        target.im_item_filter = Utils.findRequiredViewAsType(source, R.id.im_item_filter, "field 'im_item_filter'", ImageView.class);
        target.im_filter_clear = Utils.findRequiredViewAsType(source, R.id.im_filter_clear, "field 'im_filter_clear'", ImageView.class);
        target.tv_type_tips = Utils.findRequiredViewAsType(source, R.id.tv_type_tips, "field 'tv_type_tips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FVListFragment target = this.target;
        // A null target marks an earlier unbind, so a repeated call fails instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.layout_filter_item = null;
        target.tv_item_filter = null;
        target.im_item_filter = null;
        target.im_filter_clear = null;
        target.tv_type_tips = null;
    }
}
