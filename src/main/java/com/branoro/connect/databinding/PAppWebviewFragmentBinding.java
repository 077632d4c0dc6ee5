/*
 * Wraps the inflated p_app_webview_fragment layout and gives callers typed references to its
 * CoordinatorLayout root and eight child views. Either inflate overload inflates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up each child by
 * resource ID in a fixed order and builds the instance only when every lookup succeeds. The first
 * ID that finds no view is turned into its resource name and thrown as a NullPointerException, so
 * bind never returns a partly filled binding.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

/**
 * Every field is final and set once in the constructor; bind supplies non-null values by checking
 * each lookup before construction.
 */
public final class PAppWebviewFragmentBinding implements ViewBinding {
    /**
     * Outermost view of the layout, returned by getRoot; bind passes the same object here and as
     * rootLayout.
     */
    @NonNull
    public final CoordinatorLayout rootView;

    /**
     * Same CoordinatorLayout instance as rootView, obtained by casting the root rather than by an
     * ID lookup.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final RelativeLayout error;

    @NonNull
    public final ImageView gobackIv;

    @NonNull
    public final ImageView iconIv;

    @NonNull
    public final TextView loadingTv;

    @NonNull
    public final TextView processTv;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout updateModulePanel;

    /**
     * Stores the views as given without checking them; bind is the path that verifies each one is
     * present.
     */
    public PAppWebviewFragmentBinding(@NonNull CoordinatorLayout rootView,
                                      @NonNull CoordinatorLayout rootLayout, @NonNull RelativeLayout container,
                                      @NonNull RelativeLayout error, @NonNull ImageView gobackIv,
                                      @NonNull ImageView iconIv, @NonNull TextView loadingTv,
                                      @NonNull TextView processTv, @NonNull ProgressBar progressBar,
                                      @NonNull RelativeLayout updateModulePanel) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.container = container;
        this.error = error;
        this.gobackIv = gobackIv;
        this.iconIv = iconIv;
        this.loadingTv = loadingTv;
        this.processTv = processTv;
        this.progressBar = progressBar;
        this.updateModulePanel = updateModulePanel;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the root is not attached and gets
     * no layout params from a container.
     */
    @NonNull
    public static PAppWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToParent false lets the root receive layout params
        // from parent without being added yet; adding happens separately below.
        View root = inflater.inflate(R.layout.p_app_webview_fragment, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks children in this order: container, error, goback_iv, icon_iv, loading_tv, process_tv,
     * progress_bar, update_module_panel; a break leaves the labelled block at the first null. If
     * error and icon_iv are both absent, the message names error, since it is checked first.
     */
    @NonNull
    public static PAppWebviewFragmentBinding bind(@NonNull View rootView) {
        // id holds the resource ID of the last looked-up view, reported when it is missing.
        int id;
        missingId: {
            // The root must be a CoordinatorLayout; otherwise this cast throws ClassCastException
            // before any ID lookup runs.
            CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

            id = R.id.container;
            // findChildViewById searches beneath rootView and returns null when no view carries
            // the ID.
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.error;
            RelativeLayout error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) {
                break missingId;
            }

            id = R.id.goback_iv;
            ImageView gobackIv = ViewBindings.findChildViewById(rootView, id);
            if (gobackIv == null) {
                break missingId;
            }

            id = R.id.icon_iv;
            ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            id = R.id.loading_tv;
            TextView loadingTv = ViewBindings.findChildViewById(rootView, id);
            if (loadingTv == null) {
                break missingId;
            }

            id = R.id.process_tv;
            TextView processTv = ViewBindings.findChildViewById(rootView, id);
            if (processTv == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.update_module_panel;
            RelativeLayout updateModulePanel = ViewBindings.findChildViewById(rootView, id);
            if (updateModulePanel == null) {
                break missingId;
            }

            return new PAppWebviewFragmentBinding((CoordinatorLayout) rootView, rootLayout, container, error,
                    gobackIv, iconIv, loadingTv, processTv, progressBar, updateModulePanel);
        }
        // Reached only by a break; getResourceName turns the numeric ID into its
        // package:type/entry name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
