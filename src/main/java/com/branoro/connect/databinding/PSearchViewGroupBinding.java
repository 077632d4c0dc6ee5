/*
 * Holds typed references into the p_search_view_group layout: a LinearLayout root containing a
 * ConstraintLayout, two image views and a title text. Inflation through either overload ends in
 * bind, which also accepts a root inflated elsewhere. bind gives back an instance only after
 * finding all four children, so no field is null; if one is missing it throws naming it. The
 * fields are final and reflect the view tree at bind time.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchViewGroupBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout and returned by getRoot.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView itemArrow;

    /**
     * A ConstraintLayout found below the root by its own id, separate from rootView.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final ImageView messageItemIcon;

    @NonNull
    public final TextView messageItemTitle;

    public PSearchViewGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemArrow,
            @NonNull ConstraintLayout itemLayout, @NonNull ImageView messageItemIcon,
            @NonNull TextView messageItemTitle) {
        this.rootView = rootView;
        this.itemArrow = itemArrow;
        this.itemLayout = itemLayout;
        this.messageItemIcon = messageItemIcon;
        this.messageItemTitle = messageItemTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchViewGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchViewGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false and added by hand, so the inflater
        // returns the new view, not parent, while parent still supplies layout params;
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.p_search_view_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchViewGroupBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup, in the order item_arrow, item_layout, message_item_icon,
        // message_item_title; a null result breaks out at once, so only the first missing view is
        // named.
        missingId: {
            id = R.id.item_arrow;
            ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
            if (itemArrow == null) {
                break missingId;
            }

            id = R.id.item_layout;
            ConstraintLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
            if (itemLayout == null) {
                break missingId;
            }

            id = R.id.message_item_icon;
            ImageView messageItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (messageItemIcon == null) {
                break missingId;
            }

            id = R.id.message_item_title;
            TextView messageItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (messageItemTitle == null) {
                break missingId;
            }

            // Reached only with all four views found; the cast fails if the root is not a
            // LinearLayout.
            return new PSearchViewGroupBinding((LinearLayout) rootView, itemArrow, itemLayout,
                    messageItemIcon, messageItemTitle);
        }
        // Turns the missing id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
