/*
 * Binds the p_app_workplace_card_new layout: a LinearLayout root holding twelve children found by
 * ID, among them a Material TabLayout, a NestedScrollView and an AutoHeightViewPager. Callers
 * either go through one of the inflate overloads, which both end in bind, or call bind directly on
 * a view they have already inflated. bind walks the IDs in a fixed order, keeps id pointing at the
 * current one, and on the first absent view leaves the labelled block to throw a
 * NullPointerException that names it. Construction happens only when all twelve lookups return a
 * view.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.branoro.commonui.widget.AutoHeightViewPager;
import com.branoro.connect.R;

/**
 * Fields are public and final, so callers reach the views directly and the references never change
 * after construction.
 */
public final class PAppWorkplaceCardNewBinding implements ViewBinding {
    /**
     * Outermost LinearLayout; the only field not obtained by an ID lookup.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView appTitleTv;

    @NonNull
    public final LinearLayout cardBtnLinear;

    @NonNull
    public final RelativeLayout cardRelativeLayout;

    @NonNull
    public final ImageView editAppImg;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final RelativeLayout tabRelative;

    @NonNull
    public final LinearLayout tagEmptyTip;

    @NonNull
    public final TextView tagReloadTv;

    @NonNull
    public final ImageView tagTipsImg;

    @NonNull
    public final TextView tipsTv;

    @NonNull
    public final AutoHeightViewPager viewpager;

    /**
     * Takes the views in field order and does no null checks, so a caller that constructs directly
     * bypasses the checks bind performs.
     */
    public PAppWorkplaceCardNewBinding(@NonNull LinearLayout rootView,
                                       @NonNull TextView appTitleTv, @NonNull LinearLayout cardBtnLinear,
                                       @NonNull RelativeLayout cardRelativeLayout, @NonNull ImageView editAppImg,
                                       @NonNull NestedScrollView nestedScrollView, @NonNull TabLayout tabLayout,
                                       @NonNull RelativeLayout tabRelative, @NonNull LinearLayout tagEmptyTip,
                                       @NonNull TextView tagReloadTv, @NonNull ImageView tagTipsImg,
                                       @NonNull TextView tipsTv, @NonNull AutoHeightViewPager viewpager) {
        this.rootView = rootView;
        this.appTitleTv = appTitleTv;
        this.cardBtnLinear = cardBtnLinear;
        this.cardRelativeLayout = cardRelativeLayout;
        this.editAppImg = editAppImg;
        this.nestedScrollView = nestedScrollView;
        this.tabLayout = tabLayout;
        this.tabRelative = tabRelative;
        this.tagEmptyTip = tagEmptyTip;
        this.tagReloadTv = tagReloadTv;
        this.tagTipsImg = tagTipsImg;
        this.tipsTv = tipsTv;
        this.viewpager = viewpager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppWorkplaceCardNewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root stays detached and gets no layout params from
        // any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWorkplaceCardNewBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so parent only supplies layout params; attaching, if
        // requested, is done by the addView below.
        View root = inflater.inflate(R.layout.p_app_workplace_card_new, parent, false);
        // When attaching, parent must be non-null, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppWorkplaceCardNewBinding bind(@NonNull View rootView) {
        // id holds the resource ID of the last looked-up view, reported when it is missing.
        int id;
        missingId: {
            id = R.id.app_title_tv;
            // findChildViewById is generic, so a view of the wrong class under an ID fails with
            // ClassCastException at the assignment rather than returning null.
            TextView appTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (appTitleTv == null) {
                break missingId;
            }

            id = R.id.card_btn_linear;
            LinearLayout cardBtnLinear = ViewBindings.findChildViewById(rootView, id);
            if (cardBtnLinear == null) {
                break missingId;
            }

            id = R.id.card_relative_layout;
            RelativeLayout cardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardRelativeLayout == null) {
                break missingId;
            }

            id = R.id.edit_app_img;
            ImageView editAppImg = ViewBindings.findChildViewById(rootView, id);
            if (editAppImg == null) {
                break missingId;
            }

            id = R.id.nested_scroll_view;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tab_relative;
            RelativeLayout tabRelative = ViewBindings.findChildViewById(rootView, id);
            if (tabRelative == null) {
                break missingId;
            }

            id = R.id.tag_empty_tip;
            LinearLayout tagEmptyTip = ViewBindings.findChildViewById(rootView, id);
            if (tagEmptyTip == null) {
                break missingId;
            }

            id = R.id.tag_reload_tv;
            TextView tagReloadTv = ViewBindings.findChildViewById(rootView, id);
            if (tagReloadTv == null) {
                break missingId;
            }

            id = R.id.tag_tips_img;
            ImageView tagTipsImg = ViewBindings.findChildViewById(rootView, id);
            if (tagTipsImg == null) {
                break missingId;
            }

            id = R.id.tips_tv;
            TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
            if (tipsTv == null) {
                break missingId;
            }

            id = R.id.viewpager;
            AutoHeightViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
            if (viewpager == null) {
                break missingId;
            }

            // The root is cast only here, after all twelve lookups, so a root that is not a
            // LinearLayout passes the ID checks and then fails with ClassCastException.
            return new PAppWorkplaceCardNewBinding((LinearLayout) rootView, appTitleTv, cardBtnLinear,
                    cardRelativeLayout, editAppImg, nestedScrollView, tabLayout, tabRelative, tagEmptyTip,
                    tagReloadTv, tagTipsImg, tipsTv, viewpager);
        }
        // id still holds the ID of the lookup that broke out; getResourceName expands it to a
        // package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
