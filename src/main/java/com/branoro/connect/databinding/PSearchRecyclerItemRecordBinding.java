/*
 * Gives typed fields for the p_search_recycler_item_record layout: an avatar image, date,
 * description and name texts, and a nested ConstraintLayout, all below a ConstraintLayout root.
 * Either inflate overload inflates the layout and passes it to bind; bind also accepts an existing
 * root. bind constructs the object only when all five children are found, so no field is ever
 * null; any gap makes it throw. Fields are final and reflect the tree as it was when bind ran.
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

import com.branoro.connect.R;

public final class PSearchRecyclerItemRecordBinding implements ViewBinding {
    /**
     * The exact root passed to bind; getRoot returns it unchanged.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView description;

    @NonNull
    public final ConstraintLayout layoutItemRecord;

    @NonNull
    public final TextView name;

    public PSearchRecyclerItemRecordBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView avatar, @NonNull TextView date, @NonNull TextView description,
            @NonNull ConstraintLayout layoutItemRecord, @NonNull TextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.date = date;
        this.description = description;
        this.layoutItemRecord = layoutItemRecord;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the item view, not parent, comes back, while parent still
        // provides layout params; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.p_search_recycler_item_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemRecordBinding bind(@NonNull View rootView) {
        int id;
        // id holds whichever id is being looked up, so a break leaves it naming the missing view;
        // the order is avatar, date, description, layout_item_record, name, and only the first
        // missing one is reported.
        missingId: {
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.layout_item_record;
            ConstraintLayout layoutItemRecord = ViewBindings.findChildViewById(rootView, id);
            if (layoutItemRecord == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // All five views were found; the cast fails if the root is not a ConstraintLayout.
            return new PSearchRecyclerItemRecordBinding((ConstraintLayout) rootView, avatar, date,
                    description, layoutItemRecord, name);
        }
        // The missing id is turned into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
