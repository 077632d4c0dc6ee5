/*
 * Binds the p_search_recycler_item_module layout to an image view, a button and a text view
 * beneath a ConstraintLayout root. Both inflate overloads end in bind, which also serves callers
 * that already hold an inflated root. An instance exists only if bind found all three children; a
 * missing one makes bind throw, naming it. The public final fields stay tied to the views found at
 * bind time.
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

public final class PSearchRecyclerItemModuleBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout and returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final McButton btnAdd;

    @NonNull
    public final TextView name;

    public PSearchRecyclerItemModuleBinding(@NonNull ConstraintLayout rootView,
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
    public static PSearchRecyclerItemModuleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemModuleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params; attaching through it would return
        // parent instead of the item view. A true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.p_search_recycler_item_module, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemModuleBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order avatar, btn_add, name, and the first null one breaks out with
        // id still naming it.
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

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new PSearchRecyclerItemModuleBinding((ConstraintLayout) rootView, avatar, btnAdd,
                    name);
        }
        // Converts the numeric id into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
