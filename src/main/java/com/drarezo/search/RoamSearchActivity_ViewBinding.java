/*
 * Binds fourteen views of a RoamSearchActivity to its fields by resource id and releases them in
 * unbind. The views are the back icon, search view, condition and result lists, refresh layout,
 * empty-state layouts and a scroll view. All lookups run eagerly in the constructor, so the layout
 * must be inflated first, and unbind may run at most once.
 */
package com.drarezo.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McSearchView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class RoamSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private RoamSearchActivity target;

    @UiThread
    public RoamSearchActivity_ViewBinding(RoamSearchActivity target) {
        // Delegates with the decor view as root, which covers the whole window hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoamSearchActivity_ViewBinding(RoamSearchActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field description if the id is absent under
        // source or the view is not of the given class. A layout change that drops or retypes a
        // view therefore shows up here rather than as a null later.
        target.im_back = Utils.findRequiredViewAsType(source, R.id.im_back, "field 'im_back'", ImageView.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", McSearchView.class);
        target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", LinearLayout.class);
        target.message_item_icon = Utils.findRequiredViewAsType(source, R.id.message_item_icon, "field 'message_item_icon'", ImageView.class);
        target.message_item_title = Utils.findRequiredViewAsType(source, R.id.message_item_title, "field 'message_item_title'", TextView.class);
        target.list_condition = Utils.findRequiredViewAsType(source, R.id.list_condition, "field 'list_condition'", RecyclerView.class);
        target.tv_reset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tv_reset'", TextView.class);
        target.list_data = Utils.findRequiredViewAsType(source, R.id.list_data, "field 'list_data'", RecyclerView.class);
        target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
        target.roam_data = Utils.findRequiredViewAsType(source, R.id.roam_data, "field 'roam_data'", RecyclerView.class);
        target.layout_no_data_view = Utils.findRequiredViewAsType(source, R.id.layout_no_data_view, "field 'layout_no_data_view'", LinearLayout.class);
        target.tv_data_empty_tips = Utils.findRequiredViewAsType(source, R.id.tv_data_empty_tips, "field 'tv_data_empty_tips'", TextView.class);
        target.layout_no_condition_view = Utils.findRequiredViewAsType(source, R.id.layout_no_condition_view, "field 'layout_no_condition_view'", LinearLayout.class);
        target.sv_view = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'sv_view'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoamSearchActivity target = this.target;
        // Guards against a double unbind; target is cleared before the fields, so any repeated
        // call reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its view tree; the activity must
        // not use these fields after unbind.
        target.im_back = null;
        target.search_view = null;
        target.item_layout = null;
        target.message_item_icon = null;
        target.message_item_title = null;
        target.list_condition = null;
        target.tv_reset = null;
        target.list_data = null;
        target.refresh_layout = null;
        target.roam_data = null;
        target.layout_no_data_view = null;
        target.tv_data_empty_tips = null;
        target.layout_no_condition_view = null;
        target.sv_view = null;
    }
}
