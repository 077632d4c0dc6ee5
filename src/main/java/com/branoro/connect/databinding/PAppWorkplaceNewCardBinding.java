/*
 * Binds the views of the p_app_workplace_new_card layout to typed final fields, so callers can
 * reach them without repeated lookups. A binding comes from inflate, which creates the layout and
 * hands its root to bind, or from bind called directly on a root that already exists. bind looks
 * up sixteen child views by id in a fixed order and builds the binding only when every one is
 * found. Otherwise it throws, naming the first id that is absent. The root itself is kept as
 * rootLayout and is what getRoot returns.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drarezo.widget.McViewPager;
import com.branoro.commonui.widget.ExtendTabLayout;
import com.branoro.connect.R;

public final class PAppWorkplaceNewCardBinding implements ViewBinding {
  /**
   * The layout's top view, cast to RelativeLayout by bind and returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView appTitleTv;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final LinearLayout cardBtnLinear;

  @NonNull
  public final RelativeLayout cardRelativeLayout;

  @NonNull
  public final ImageView editAppImg;

  @NonNull
  public final TextView loadingTv;

  @NonNull
  public final ExtendTabLayout tabLayout;

  @NonNull
  public final RelativeLayout tabRelative;

  @NonNull
  public final LinearLayout tagEmptyTip;

  @NonNull
  public final TextView tagReloadTv;

  @NonNull
  public final ImageView tagTipsImg;

  @NonNull
  public final LinearLayout tagTitle;

  @NonNull
  public final TextView tipsTv;

  @NonNull
  public final TextView title;

  @NonNull
  public final McViewPager viewpager;

  @NonNull
  public final RelativeLayout workPlaceTitleRl;

  /**
   * Stores each view as given, with no lookup or null check. bind is the path that finds every
   * argument under one root, so a direct caller must supply matching views itself.
   */
  public PAppWorkplaceNewCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView appTitleTv,
      @NonNull ImageView btnMore, @NonNull LinearLayout cardBtnLinear,
      @NonNull RelativeLayout cardRelativeLayout, @NonNull ImageView editAppImg,
      @NonNull TextView loadingTv, @NonNull ExtendTabLayout tabLayout,
      @NonNull RelativeLayout tabRelative, @NonNull LinearLayout tagEmptyTip,
      @NonNull TextView tagReloadTv, @NonNull ImageView tagTipsImg, @NonNull LinearLayout tagTitle,
      @NonNull TextView tipsTv, @NonNull TextView title, @NonNull McViewPager viewpager,
      @NonNull RelativeLayout workPlaceTitleRl) {
    this.rootLayout = rootView;
    this.appTitleTv = appTitleTv;
    this.btnMore = btnMore;
    this.cardBtnLinear = cardBtnLinear;
    this.cardRelativeLayout = cardRelativeLayout;
    this.editAppImg = editAppImg;
    this.loadingTv = loadingTv;
    this.tabLayout = tabLayout;
    this.tabRelative = tabRelative;
    this.tagEmptyTip = tagEmptyTip;
    this.tagReloadTv = tagReloadTv;
    this.tagTipsImg = tagTipsImg;
    this.tagTitle = tagTitle;
    this.tipsTv = tipsTv;
    this.title = title;
    this.viewpager = viewpager;
    this.workPlaceTitleRl = workPlaceTitleRl;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static PAppWorkplaceNewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PAppWorkplaceNewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false because inflating with true would return the parent instead of the new root, and
    // bind needs the root.
    View root = inflater.inflate(R.layout.p_app_workplace_new_card, parent, false);
    // Attaching by hand keeps the returned binding pointing at the inflated root. A true flag
    // needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PAppWorkplaceNewCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup assigns id before searching. When a break leaves the block, id still names the
    // view that was not found, and the later lookups are skipped.
    missingId: {
      id = R.id.app_title_tv;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when no
      // view there has the id.
      TextView appTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (appTitleTv == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.card_btn_linear;
      LinearLayout cardBtnLinear = ViewBindings.findChildViewById(rootView, id);
      if (cardBtnLinear == null) {
        break missingId;
      }

      id = R.id.card_relative_layout;
      RelativeLayout cardRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardRelativeLayout == null) {
        break missingId;
      }

      id = R.id.edit_app_img;
      ImageView editAppImg = ViewBindings.findChildViewById(rootView, id);
      if (editAppImg == null) {
        break missingId;
      }

      id = R.id.loading_tv;
      TextView loadingTv = ViewBindings.findChildViewById(rootView, id);
      if (loadingTv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      ExtendTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_relative;
      RelativeLayout tabRelative = ViewBindings.findChildViewById(rootView, id);
      if (tabRelative == null) {
        break missingId;
      }

      id = R.id.tag_empty_tip;
      LinearLayout tagEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (tagEmptyTip == null) {
        break missingId;
      }

      id = R.id.tag_reload_tv;
      TextView tagReloadTv = ViewBindings.findChildViewById(rootView, id);
      if (tagReloadTv == null) {
        break missingId;
      }

      id = R.id.tag_tips_img;
      ImageView tagTipsImg = ViewBindings.findChildViewById(rootView, id);
      if (tagTipsImg == null) {
        break missingId;
      }

      id = R.id.tag_title;
      LinearLayout tagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tagTitle == null) {
        break missingId;
      }

      id = R.id.tips_tv;
      TextView tipsTv = ViewBindings.findChildViewById(rootView, id);
      if (tipsTv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewpager;
      McViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      id = R.id.work_place_title_rl;
      RelativeLayout workPlaceTitleRl = ViewBindings.findChildViewById(rootView, id);
      if (workPlaceTitleRl == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new PAppWorkplaceNewCardBinding((RelativeLayout) rootView, appTitleTv, btnMore,
          cardBtnLinear, cardRelativeLayout, editAppImg, loadingTv, tabLayout, tabRelative,
          tagEmptyTip, tagReloadTv, tagTipsImg, tagTitle, tipsTv, title, viewpager,
          workPlaceTitleRl);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, if only
    // btn_more is absent, the break after the second lookup leaves id at R.id.btn_more, and the
    // message ends in id/btn_more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
