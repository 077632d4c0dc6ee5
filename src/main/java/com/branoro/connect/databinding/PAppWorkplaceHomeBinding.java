/*
 * Binds the p_app_workplace_home layout: a LinearLayout root plus sixteen further fields, among
 * them a banner, a pull-to-refresh container, a RecyclerView, a NestedScrollView and a nested
 * title binding. inflate feeds the inflated root into bind, which looks up each child by ID in
 * order and stops at the first absent one with a NullPointerException naming it. The cate_title
 * child is not stored as a view; it is handed to PAppTitleBinding.bind, and the result becomes the
 * cateTitle field. The root itself fills both rootView and rootLayout.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.banner.BannerViewOne;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PAppWorkplaceHomeBinding implements ViewBinding {
    /**
     * Outermost LinearLayout, returned by getRoot; bind passes the same object as rootLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final BannerViewOne banner;

    @NonNull
    public final FrameLayout bannerLayout;

    @NonNull
    public final TextView btnAdd;

    @NonNull
    public final TextView btnCancel;

    /**
     * A binding object for the cate_title view, not a view; the title's views are reached through
     * this object rather than through a field here.
     */
    @NonNull
    public final PAppTitleBinding cateTitle;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final ConstraintLayout emptyView;

    /**
     * Same instance as rootView, produced by a cast rather than a lookup.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout indicator;

    @NonNull
    public final TextView labelTv;

    @NonNull
    public final FrameLayout normalTitle;

    @NonNull
    public final SmartRefreshLayout pullRefreshLayout;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout weexList;

    /**
     * Stores the arguments without checking them; only bind verifies that each view exists.
     */
    public PAppWorkplaceHomeBinding(@NonNull LinearLayout rootView,
                                    @NonNull BannerViewOne banner, @NonNull FrameLayout bannerLayout,
                                    @NonNull TextView btnAdd, @NonNull TextView btnCancel,
                                    @NonNull PAppTitleBinding cateTitle, @NonNull ImageView emptyIcon,
                                    @NonNull FrameLayout emptyLayout, @NonNull ConstraintLayout emptyView,
                                    @NonNull LinearLayout rootLayout,
                                    @NonNull LinearLayout indicator, @NonNull TextView labelTv,
                                    @NonNull FrameLayout normalTitle, @NonNull SmartRefreshLayout pullRefreshLayout,
                                    @NonNull RecyclerView recycleView, @NonNull NestedScrollView scrollView,
                                    @NonNull LinearLayout weexList) {
        this.rootView = rootView;
        this.banner = banner;
        this.bannerLayout = bannerLayout;
        this.btnAdd = btnAdd;
        this.btnCancel = btnCancel;
        this.cateTitle = cateTitle;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyView = emptyView;
        this.rootLayout = rootLayout;
        this.indicator = indicator;
        this.labelTv = labelTv;
        this.normalTitle = normalTitle;
        this.pullRefreshLayout = pullRefreshLayout;
        this.recycleView = recycleView;
        this.scrollView = scrollView;
        this.weexList = weexList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root is not attached and
        // gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent false lets parent supply layout params without adding the root; when
        // attachToParent is true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.p_app_workplace_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppWorkplaceHomeBinding bind(@NonNull View rootView) {
        // id holds the resource ID of the last looked-up view, reported when it is missing.
        int id;
        missingId: {
            id = R.id.banner;
            BannerViewOne banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.banner_layout;
            FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerLayout == null) {
                break missingId;
            }

            id = R.id.btn_add;
            TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.cate_title;
            // Looked up as a plain View because only the presence of the ID is checked here; its
            // type and contents are left to PAppTitleBinding.bind.
            View cateTitle = ViewBindings.findChildViewById(rootView, id);
            if (cateTitle == null) {
                break missingId;
            }
            // Any exception from the nested bind propagates out of this method unchanged. The
            // nested binding is built before the remaining lookups, so it is discarded if a later
            // ID is missing.
            PAppTitleBinding bindingCateTitle = PAppTitleBinding.bind(cateTitle);

            id = R.id.empty_icon;
            ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            id = R.id.empty_layout;
            FrameLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.empty_view;
            ConstraintLayout emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            // The cast sits mid-sequence: a root that is not a LinearLayout passes the first eight
            // lookups and then throws ClassCastException, so the missing-view message is never
            // reached.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.indicator;
            LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.label_tv;
            TextView labelTv = ViewBindings.findChildViewById(rootView, id);
            if (labelTv == null) {
                break missingId;
            }

            id = R.id.normal_title;
            FrameLayout normalTitle = ViewBindings.findChildViewById(rootView, id);
            if (normalTitle == null) {
                break missingId;
            }

            id = R.id.pull_refresh_layout;
            SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.weex_list;
            LinearLayout weexList = ViewBindings.findChildViewById(rootView, id);
            if (weexList == null) {
                break missingId;
            }

            // rootLayout fills both the rootView and rootLayout parameters, so getRoot and the
            // rootLayout field return the same object.
            return new PAppWorkplaceHomeBinding(rootLayout, banner, bannerLayout, btnAdd, btnCancel,
                    bindingCateTitle, emptyIcon, emptyLayout, emptyView, rootLayout, indicator, labelTv, normalTitle,
                    pullRefreshLayout, recycleView, scrollView, weexList);
        }
        // Reached only by a break, with id set to the first lookup that returned null;
        // getResourceName gives its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
