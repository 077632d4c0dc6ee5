/*
 * Binds the p_search_recycler_item_dept layout to typed fields: two image views, a check box and a
 * text view under a ConstraintLayout root. Both inflate overloads end in bind, and bind can also
 * take a root that is already inflated. bind fills the fields only after it has found every child,
 * so a built object never holds a null view; if a child is absent it throws instead.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSearchRecyclerItemDeptBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView arrow;

    @NonNull
    public final AppCompatImageView avatar;

    @NonNull
    public final McCheckBox checkbox;

    @NonNull
    public final TextView name;

    public PSearchRecyclerItemDeptBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView arrow, @NonNull AppCompatImageView avatar,
            @NonNull McCheckBox checkbox, @NonNull TextView name) {
        this.rootView = rootView;
        this.arrow = arrow;
        this.avatar = avatar;
        this.checkbox = checkbox;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemDeptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemDeptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout params, and it returns
        // the new view rather than parent, which is what bind needs. When attachToParent is true,
        // parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.p_search_recycler_item_dept, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemDeptBinding bind(@NonNull View rootView) {
        int id;
        // id keeps the last id looked up, so after a break it names the missing view; checks stop
        // at the first gap, in the order arrow, avatar, checkbox, name.
        missingId: {
            id = R.id.arrow;
            AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.avatar;
            AppCompatImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.checkbox;
            McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout.
            return new PSearchRecyclerItemDeptBinding((ConstraintLayout) rootView, arrow, avatar,
                    checkbox, name);
        }
        // getResourceName gives the full resource name, of the form package:id/entry, for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
