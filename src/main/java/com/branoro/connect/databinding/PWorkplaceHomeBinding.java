/*
 * Binds the workplace home layout R.layout.p_workplace_home. inflate builds the view tree and
 * hands its root to bind, which looks up each required child by id and keeps the views in final
 * fields. The root must be a LinearLayout. The cate_title child is wrapped in a PAppTitleBinding,
 * so its own views are reached through that nested binding. bind throws a NullPointerException
 * naming the first id it cannot find, so a layout edit that drops or renames one of these ids
 * fails at bind time instead of leaving a null field.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;
import com.branoro.widget.banner.BannerViewOne;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class PWorkplaceHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BannerViewOne banner;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final PAppTitleBinding cateTitle;

  /**
   * Holds the same object as rootView, because bind takes it by casting the root rather than by a
   * child lookup.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final FrameLayout normalTitle;

  @NonNull
  public final SmartRefreshLayout pullRefreshLayout;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final LinearLayout weexList;

  public PWorkplaceHomeBinding(@NonNull LinearLayout rootView, @NonNull BannerViewOne banner,
      @NonNull TextView btnAdd, @NonNull TextView btnCancel, @NonNull PAppTitleBinding cateTitle,
      @NonNull LinearLayout container, @NonNull LinearLayout indicator,
      @NonNull FrameLayout normalTitle, @NonNull SmartRefreshLayout pullRefreshLayout,
      @NonNull RecyclerView recycleView, @NonNull LinearLayout weexList) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.cateTitle = cateTitle;
    this.container = container;
    this.indicator = indicator;
    this.normalTitle = normalTitle;
    this.pullRefreshLayout = pullRefreshLayout;
    this.recycleView = recycleView;
    this.weexList = weexList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params generated from a container's
    // type.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PWorkplaceHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params of the parent's type.
    // attachToRoot stays false so the call returns the layout's own root instead of the parent,
    // and attaching is done by hand below. A true attachToParent therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.p_workplace_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PWorkplaceHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.banner;
      BannerViewOne banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_add;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cate_title;
      // Found as a plain View because it is the root of a nested layout that PAppTitleBinding.bind
      // then binds. If cate_title is absent, the break fires before the nested bind runs.
      View cateTitle = ViewBindings.findChildViewById(rootView, id);
      if (cateTitle == null) {
        break missingId;
      }
      PAppTitleBinding binding_cateTitle = PAppTitleBinding.bind(cateTitle);

      // findChildViewById searches only below rootView, so the root itself is taken by cast rather
      // than by id. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.normal_title;
      FrameLayout normalTitle = ViewBindings.findChildViewById(rootView, id);
      if (normalTitle == null) {
        break missingId;
      }

      id = R.id.pull_refresh_layout;
      SmartRefreshLayout pullRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pullRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.weex_list;
      LinearLayout weexList = ViewBindings.findChildViewById(rootView, id);
      if (weexList == null) {
        break missingId;
      }

      return new PWorkplaceHomeBinding((LinearLayout) rootView, banner, btnAdd, btnCancel,
          binding_cateTitle, container, indicator, normalTitle, pullRefreshLayout, recycleView,
          weexList);
    }
    // Reached only through a break, with id holding the last id assigned, which is the one whose
    // lookup returned null. For example, if banner and btn_add are found but btn_cancel is not,
    // the message carries btn_cancel's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
