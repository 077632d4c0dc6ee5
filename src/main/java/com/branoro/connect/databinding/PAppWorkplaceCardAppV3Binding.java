/*
 * Binds the p_app_workplace_card_app_v3 layout, whose root is a LinearLayout, to seven typed
 * child-view fields. The inflate overloads inflate the layout, optionally add the root to a
 * parent, and then call bind. bind resolves each child by ID in declaration order and constructs
 * the instance only if none is missing. A missing child ends the lookups at once and surfaces as a
 * NullPointerException carrying that view's resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PAppWorkplaceCardAppV3Binding implements ViewBinding {
    /**
     * Outermost LinearLayout, returned by getRoot; unlike the child fields it is not looked up by
     * ID.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView categoryName;

    @NonNull
    public final ImageView emptyIcon;

    @NonNull
    public final FrameLayout emptyLayout;

    @NonNull
    public final ConstraintLayout emptyView;

    @NonNull
    public final TextView labelTv;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final FrameLayout titleFrameLayout;

    /**
     * Assigns the fields without checks; values are known to be non-null only when the call comes
     * through bind.
     */
    public PAppWorkplaceCardAppV3Binding(@NonNull LinearLayout rootView,
                                         @NonNull TextView categoryName, @NonNull ImageView emptyIcon,
                                         @NonNull FrameLayout emptyLayout, @NonNull ConstraintLayout emptyView,
                                         @NonNull TextView labelTv, @NonNull RecyclerView recycleView,
                                         @NonNull FrameLayout titleFrameLayout) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyView = emptyView;
        this.labelTv = labelTv;
        this.recycleView = recycleView;
        this.titleFrameLayout = titleFrameLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppWorkplaceCardAppV3Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root is neither attached
        // nor given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWorkplaceCardAppV3Binding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView afterwards lets the root get parent-derived
        // layout params even when it is not attached; with attachToParent true the parent must be
        // non-null.
        View root = inflater.inflate(R.layout.p_app_workplace_card_app_v3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppWorkplaceCardAppV3Binding bind(@NonNull View rootView) {
        // id holds the resource ID of the last looked-up view, reported when it is missing.
        int id;
        missingId: {
            id = R.id.category_name;
            TextView categoryName = ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
                break missingId;
            }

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

            id = R.id.label_tv;
            TextView labelTv = ViewBindings.findChildViewById(rootView, id);
            if (labelTv == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.title_frame_layout;
            FrameLayout titleFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleFrameLayout == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after every lookup has passed, so a root
            // of another type fails with ClassCastException rather than the missing-view message.
            return new PAppWorkplaceCardAppV3Binding((LinearLayout) rootView, categoryName, emptyIcon, emptyLayout,
                    emptyView, labelTv, recycleView, titleFrameLayout);
        }
        // Runs only after a break from the labelled block, with id still set to the lookup that
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
