/*
 * Binds the p_search_recycler_item_subscription layout to an avatar image, a button and a name
 * text under a ConstraintLayout root. Both inflate overloads end in bind, which is also open to
 * callers holding an inflated root. bind builds the object only after all three lookups succeed; a
 * missing child makes it throw with that child's resource name.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McButton;
import com.branoro.connect.R;

public final class PSearchRecyclerItemSubscriptionBinding implements ViewBinding {
    /**
     * The root handed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final McButton btnAdd;

    @NonNull
    public final TextView name;

    public PSearchRecyclerItemSubscriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView avatar, @NonNull McButton btnAdd, @NonNull TextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.btnAdd = btnAdd;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemSubscriptionBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemSubscriptionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the item view proper layout params yet
        // returns the item itself, which bind requires. With attachToParent true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.p_search_recycler_item_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemSubscriptionBinding bind(@NonNull View rootView) {
        int id;
        // Each check sets id first, so a break reports the view that failed; the order is avatar,
        // btn_add, name.
        missingId: {
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.btn_add;
            McButton btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // Needs a ConstraintLayout root, or the cast throws ClassCastException.
            return new PSearchRecyclerItemSubscriptionBinding((ConstraintLayout) rootView, avatar,
                    btnAdd, name);
        }
        // Full resource name of the missing id, used in the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
