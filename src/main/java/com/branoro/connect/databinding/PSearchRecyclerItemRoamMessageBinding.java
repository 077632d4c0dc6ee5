/*
 * Binds the p_search_recycler_item_roam_message layout, whose root is a LinearLayout, to an avatar
 * image and four text views: date, description, name and tvSession. The inflate overloads inflate
 * and then call bind, and bind can also wrap a root that is already inflated. bind returns an
 * instance only if every child is found, so every field is non-null; otherwise it throws naming
 * the first missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchRecyclerItemRoamMessageBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, unlike the ConstraintLayout roots of the other item bindings; getRoot
     * returns it with that type.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView tvSession;

    public PSearchRecyclerItemRoamMessageBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView avatar, @NonNull TextView date, @NonNull TextView description,
            @NonNull TextView name, @NonNull TextView tvSession) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.date = date;
        this.description = description;
        this.name = name;
        this.tvSession = tvSession;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemRoamMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemRoamMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the new view while parent still sets its
        // layout params; when attachToParent is true, a null parent throws at addView.
        View root = inflater.inflate(R.layout.p_search_recycler_item_roam_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemRoamMessageBinding bind(@NonNull View rootView) {
        int id;
        // Lookups go avatar, date, description, name, tv_session; the first null one breaks out,
        // leaving id set to it, and later views are not searched.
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

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.tv_session;
            TextView tvSession = ViewBindings.findChildViewById(rootView, id);
            if (tvSession == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a LinearLayout.
            return new PSearchRecyclerItemRoamMessageBinding((LinearLayout) rootView, avatar, date,
                    description, name, tvSession);
        }
        // The message uses the full resource name of the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
