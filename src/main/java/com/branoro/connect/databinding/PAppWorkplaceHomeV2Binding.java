/*
 * Binds the p_app_workplace_home_v2 layout: a LinearLayout root with an AppCompatImageButton, a
 * RecyclerView, a RelativeLayout, a SmartRefreshLayout and a TextView. inflate produces the root
 * and calls bind, which resolves the five children by ID and casts the root once for both rootView
 * and rootLayout. The first child that cannot be found stops construction with a
 * NullPointerException naming its resource.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PAppWorkplaceHomeV2Binding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton btnMore;

    @NonNull
    public final RecyclerView cardList;

    /**
     * Held as a plain RelativeLayout, unlike the nested title binding that
     * PAppWorkplaceHomeBinding keeps under the same ID name.
     */
    @NonNull
    public final RelativeLayout cateTitle;

    /**
     * Same instance as rootView; bind passes the cast root for both.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final SmartRefreshLayout pullRefreshLayout;

    @NonNull
    public final TextView title;

    public PAppWorkplaceHomeV2Binding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton btnMore,
                                      @NonNull RecyclerView cardList, @NonNull RelativeLayout cateTitle,
                                      @NonNull LinearLayout rootLayout,
                                      @NonNull SmartRefreshLayout pullRefreshLayout, @NonNull TextView title) {
        this.rootView = rootView;
        this.btnMore = btnMore;
        this.cardList = cardList;
        this.cateTitle = cateTitle;
        this.rootLayout = rootLayout;
        this.pullRefreshLayout = pullRefreshLayout;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PAppWorkplaceHomeV2Binding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PAppWorkplaceHomeV2Binding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; with attachToParent true it must be non-null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.p_app_workplace_home_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PAppWorkplaceHomeV2Binding bind(@NonNull View rootView) {
        // id holds the resource ID of the last looked-up view, reported when it is missing.
        int id;
        missingId: {
            id = R.id.btn_more;
            AppCompatImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
            if (btnMore == null) {
                break missingId;
            }

            id = R.id.card_list;
            RecyclerView cardList = ViewBindings.findChildViewById(rootView, id);
            if (cardList == null) {
                break missingId;
            }

            id = R.id.cate_title;
            RelativeLayout cateTitle = ViewBindings.findChildViewById(rootView, id);
            if (cateTitle == null) {
                break missingId;
            }

            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.pull_refresh_layout;
            SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (pullRefreshLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new PAppWorkplaceHomeV2Binding(rootLayout, btnMore, cardList, cateTitle, rootLayout,
                    pullRefreshLayout, title);
        }
        // id still holds the lookup that broke out of the block; its resource name makes the
        // exception message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
