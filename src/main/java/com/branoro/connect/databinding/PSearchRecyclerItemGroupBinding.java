/*
 * Gives typed access to the five child views of the p_search_recycler_item_group layout: an avatar
 * and a star image, a check box, and name and description texts, all under a ConstraintLayout
 * root. The no-parent inflate overload delegates to the three-argument one, which inflates and
 * then calls bind. bind is the only path that builds an instance, and it does so only after every
 * lookup has succeeded. The fields are final and are set once, so they keep pointing at the views
 * found at bind time.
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

import com.drarezo.widget.McCheckBox;
import com.branoro.connect.R;

public final class PSearchRecyclerItemGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final McCheckBox checkbox;

    @NonNull
    public final TextView description;

    @NonNull
    public final ImageView imgStar;

    @NonNull
    public final TextView name;

    public PSearchRecyclerItemGroupBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView avatar, @NonNull McCheckBox checkbox,
            @NonNull TextView description, @NonNull ImageView imgStar, @NonNull TextView name) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.checkbox = checkbox;
        this.description = description;
        this.imgStar = imgStar;
        this.name = name;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand so that the inflated root, not
        // parent, is returned; parent is still used for layout params. attachToParent true with a
        // null parent fails at addView.
        View root = inflater.inflate(R.layout.p_search_recycler_item_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemGroupBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id set to the view it wanted, so one
        // exception covers all five checks; only the first missing view, in the order avatar,
        // checkbox, description, img_star, name, is reported.
        missingId: {
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.checkbox;
            McCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.img_star;
            ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
            if (imgStar == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast fails if the layout's root is
            // not a ConstraintLayout.
            return new PSearchRecyclerItemGroupBinding((ConstraintLayout) rootView, avatar,
                    checkbox, description, imgStar, name);
        }
        // The exception message carries the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
