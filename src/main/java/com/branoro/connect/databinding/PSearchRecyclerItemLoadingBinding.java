/*
 * Holds the progress bar and text view of the p_search_recycler_item_loading layout under its
 * ConstraintLayout root. Callers inflate the layout through either inflate overload, or hand an
 * existing root to bind; both routes end in bind. bind returns an instance only when both children
 * are found, otherwise it throws naming the first missing one.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchRecyclerItemLoadingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView text;

    public PSearchRecyclerItemLoadingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar progress, @NonNull TextView text) {
        this.rootView = rootView;
        this.progress = progress;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PSearchRecyclerItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PSearchRecyclerItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the item view itself while parent still shapes
        // its layout params; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.p_search_recycler_item_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PSearchRecyclerItemLoadingBinding bind(@NonNull View rootView) {
        int id;
        // id is rewritten before each lookup, so if progress is missing the message names
        // progress, and text is not searched for.
        missingId: {
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Casting fails with ClassCastException unless the root view is a ConstraintLayout.
            return new PSearchRecyclerItemLoadingBinding((ConstraintLayout) rootView, progress,
                    text);
        }
        // The full resource name of the last looked-up id goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
