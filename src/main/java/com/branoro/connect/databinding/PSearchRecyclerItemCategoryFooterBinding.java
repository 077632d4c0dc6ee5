/*
 * Binds the p_search_recycler_item_category_footer layout to typed fields. Its LinearLayout root
 * contains a ConstraintLayout section, a LinearLayout section, two image views, two text views and
 * a plain divider view. inflate builds the tree, and bind resolves the seven children by ID in
 * alphabetical ID order and passes them to the constructor. Any missing child ends bind with a
 * NullPointerException naming its ID; afterwards the fields simply expose those views, and the
 * binding keeps no other state.
 */
package com.branoro.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.branoro.connect.R;

public final class PSearchRecyclerItemCategoryFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView arrowImage;

  @NonNull
  public final ConstraintLayout footerMoreLayout;

  @NonNull
  public final LinearLayout footerTipsLayout;

  @NonNull
  public final TextView tipsText;

  /**
   * Typed as plain View because only its ID is required; any view class at that ID satisfies the
   * lookup.
   */
  @NonNull
  public final View dividerView;

  /**
   * descriptionText and tipsText share a type, as do iconImage and arrowImage, so a swap would
   * still compile. bind supplies them in parameter order.
   */
  public PSearchRecyclerItemCategoryFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionText, @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatImageView arrowImage, @NonNull ConstraintLayout footerMoreLayout,
      @NonNull LinearLayout footerTipsLayout, @NonNull TextView tipsText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.footerMoreLayout = footerMoreLayout;
    this.footerTipsLayout = footerTipsLayout;
    this.tipsText = tipsText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent; the result is neither attached nor given container layout
   * params.
   */
  @NonNull
  public static PSearchRecyclerItemCategoryFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PSearchRecyclerItemCategoryFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p_search_recycler_item_category_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PSearchRecyclerItemCategoryFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id first, so breaking out leaves the absent view's ID for the
    // error below.
    missingId: {
      id = R.id.description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      AppCompatImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.layout_footer_more;
      ConstraintLayout footerMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerMoreLayout == null) {
        break missingId;
      }

      id = R.id.layout_footer_tips;
      LinearLayout footerTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerTipsLayout == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tipsText = ViewBindings.findChildViewById(rootView, id);
      if (tipsText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // This is the last check; passing it means all seven views exist.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new PSearchRecyclerItemCategoryFooterBinding((LinearLayout) rootView, descriptionText,
          iconImage, arrowImage, footerMoreLayout, footerTipsLayout, tipsText, dividerView);
    }
    // With layout_footer_more and tv_tips both absent, layout_footer_more is checked first and
    // alone appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
