/*
 * Connects the public view fields of RoamingIndexActivity to views found by id under a root view,
 * and nulls them all again on unbind. Each lookup checks that the view exists and has the declared
 * type. The activity's fields are therefore valid only between construction and unbind().
 */
package com.drarezo.session.roaming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.goertek.im.R;
import com.drarezo.widget.McSearchView;

import butterknife.internal.Utils;

public class RoamingIndexActivity_ViewBinding implements Unbinder {
    private RoamingIndexActivity target;

    @UiThread
    public RoamingIndexActivity_ViewBinding(RoamingIndexActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set. onCreate calls setContentView before ButterKnife.bind for this reason.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoamingIndexActivity_ViewBinding(RoamingIndexActivity target, View source) {
        this.target = target;

        // A missing id, or a view of a different type, fails here; the quoted field name
        // identifies which binding failed.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", McSearchView.class);
        target.searchGroupMemberBtn = Utils.findRequiredViewAsType(source, R.id.search_group_member_btn, "field 'searchGroupMemberBtn'", TextView.class);
        target.searchDateBtn = Utils.findRequiredViewAsType(source, R.id.search_date_btn, "field 'searchDateBtn'", TextView.class);
        target.searchFileBtn = Utils.findRequiredViewAsType(source, R.id.search_file_btn, "field 'searchFileBtn'", TextView.class);
        target.searchImageBtn = Utils.findRequiredViewAsType(source, R.id.search_image_btn, "field 'searchImageBtn'", TextView.class);
        target.searchVideoBtn = Utils.findRequiredViewAsType(source, R.id.search_video_btn, "field 'searchVideoBtn'", TextView.class);
        // categoryLayout is declared as a plain View, so only its presence is checked, not its
        // type.
        target.categoryLayout = Utils.findRequiredView(source, R.id.category_layout, "field 'categoryLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RoamingIndexActivity target = this.target;
        // A second unbind() throws, because the target reference was cleared by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before the fields are cleared; the local copy keeps the
        // activity reachable for the null assignments below.
        this.target = null;

        target.searchView = null;
        target.searchGroupMemberBtn = null;
        target.searchDateBtn = null;
        target.searchFileBtn = null;
        target.searchImageBtn = null;
        target.searchVideoBtn = null;
        target.categoryLayout = null;
    }
}
